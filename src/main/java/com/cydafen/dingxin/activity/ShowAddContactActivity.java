/*
 * Lists the phone's contacts that have a number, sorted by the first pinyin letter of each name,
 * so the user can pick some to add. A side letter index scrolls the list. When flag is 1, numbers
 * already cached for the uid are left out. Saving then hands each picked contact to an
 * AddDeviceTelHttp task on the application's pool, passing it the handler, which counts replies
 * until every pick is answered. Otherwise saving returns the first picked contact's name and
 * number as the activity result. The adapter owns the selection, and it is read both on save and
 * in each handler message.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.adapter.AddDeviceTelAdapter;
import com.cydafen.dingxin.entity.ContactEntity;
import com.cydafen.dingxin.http.AddDeviceTelHttp;
import com.cydafen.dingxin.utils.CacheData;
import com.cydafen.dingxin.utils.CharacterParser;
import com.cydafen.dingxin.utils.CompanyPinyinComparator;
import com.cydafen.dingxin.utils.NetUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.AssortView;
import com.cydafen.dingxin.view.AssortView.OnTouchAssortListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowAddContactActivity extends Activity implements OnClickListener{
	
	private ListView lv;
	private ImageButton cancel;
	private ImageButton save;
	private AddDeviceTelAdapter adapter;
	private List<ContactEntity> list = new ArrayList<ContactEntity>();
	private AssortView assort;
	private CompanyPinyinComparator pin;
	private String mUid;
	private ProgressDialog mProgressDialog;
	private int mFlag;//1代表EMR
	private List<ContactEntity> templist=new ArrayList<ContactEntity>();
	/**
	 * Column indices into each cursor row. They must match the order of PHONES_PROJECTION.
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    private static final int PHONES_PHOTO_ID_INDEX = 2;  
    private static final int PHONES_CONTACT_ID_INDEX = 3;
    /**
     * Numbers already stored for this uid, filled only when flag is 1. getPhoneContacts skips any
     * phone row that matches one of them.
     */
    List<ContactEntity> mAlearyExistList=new ArrayList<ContactEntity>();
    /**
     * Count of cached entries, passed to the adapter. It stays 0 when flag is not 1 or the cache
     * has no list.
     */
    private int mCount=0;
    /**
     * Batch-save state: replies received so far, whether any reply failed, and the error code from
     * the failed reply that came in last.
     */
    private int mNewAddCount=0;
    private boolean mAddFailed=false;
    private Integer mAddError;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showaddcontact);
		mUid=getIntent().getExtras().getString("uid");
		mFlag=getIntent().getExtras().getInt("flag");
		// Must run before getPhoneContacts, or isPhoneExists would see an empty list and no number
		// would be excluded.
		if (mFlag==1) {
			getEmrPhone();
		}
		
		pin = new CompanyPinyinComparator();
		 mProgressDialog = new ProgressDialog(this);
         mProgressDialog.setMessage("正在提交，请稍后...");
		init();
		initView();
		getPhoneContacts();
		// Built only after getPhoneContacts has filled list, so the adapter starts with the sorted
		// entries.
		adapter = new AddDeviceTelAdapter(this, mCount,mFlag,list); 
		lv.setAdapter(adapter);
	}
    /**
     * Order fixes the column indices used by the *_INDEX constants above.
     */
    private final String[] PHONES_PROJECTION = new String[] {
        Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID };
	private void getEmrPhone() {
		// Each cached object is cast to ContactEntity, so the cache list must hold only that type.
		ArrayList<Object> tempList=CacheData.getCacheList(CacheData.CONTACT_CACHE, mUid);
		mCount=(tempList==null)?0:tempList.size();
		if (tempList==null) {
			return;
		}
		for(Object obj:tempList){
			ContactEntity contactEntity=(ContactEntity) obj;
			mAlearyExistList.add(contactEntity);
		}
	}
	private void initView() {
		assort.setOnTouchAssortListener(new OnTouchAssortListener() {
        	PopupWindow popupWindow;
        	View layoutView = LayoutInflater.from(ShowAddContactActivity.this).inflate(R.layout.alert_dialog_menu_layout, null);
        	TextView text=(TextView) layoutView.findViewById(R.id.content);
			
			@Override
			public void onTouchAssortListener(String str) {
				// Asks the adapter where the section for the touched letter starts. A result of -1
				// means no such section, and the list does not move.
				int position = -1;
				if (adapter != null) {
					position = adapter.getPositionForSection(str.charAt(0));
					if (position != -1) {
						lv.setSelection(position);
					}
				}
				// The 120x120 popup is created on the first touch and only relabelled while the
				// finger moves. On release it is dismissed and nulled, so the next touch creates a
				// new one.
				if (popupWindow != null) {
					text.setText(str);
				} else {
					popupWindow = new PopupWindow(layoutView, 120, 120, false);
					popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					
					text.setText(str);
				}
			}

			@Override
			public void onTouchAssortUP() {
				if (popupWindow != null)
					popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}
	private void init() {
		lv = (ListView) findViewById(R.id.lv);
		cancel=(ImageButton) findViewById(R.id.cancel);
		save=(ImageButton) findViewById(R.id.save);
		assort=(AssortView) findViewById(R.id.assort);
		cancel.setOnClickListener(this);
		save.setOnClickListener(this);
	}
	 Handler handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// In batch mode each message is one server reply. When the count equals the number
				// of picks, the dialog closes. For example, with 3 picks and replies 1, 0, 1, the
				// third reply gives 3 == 3 with a failure recorded, so the error toast shows.
				if (mFlag==1) {						
						mNewAddCount++;
						if (msg.what==0) {
							mAddFailed=true;
							mAddError=(Integer) msg.obj;
						}
						if (mNewAddCount==adapter.getNewAddList().size()) {
							mProgressDialog.dismiss();
							if (mAddFailed) {
								if (mAddError!=null) {
									ToastUtils.print(mAddError, getApplicationContext());
								} else {
									Toast.makeText(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT).show();
								}
								// Reset after a failed batch so a second tap on save counts from
								// zero again. A successful batch instead sets result 1 and closes.
								mNewAddCount=0;
								mAddFailed=false;
								mAddError=null;
							} else {
								Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
								setResult(1);
								finish();
							}
						
					}
				}else {
					// Name and number come from the first picked entry, or stay empty strings when
					// nothing is picked.
					String phoneName="";
					String phoneNum="";
					if (adapter.getNewAddList().size()>0) {
						 phoneName=adapter.getNewAddList().get(0).getContactsName();
				         phoneNum=adapter.getNewAddList().get(0).getPhone();
					}				   									         
					switch (msg.what) {
					case 0:
						// An error reply is shown only when it carries an Integer code. A null obj
						// shows nothing and keeps the screen open.
						if (msg.obj!=null) {
							int error=(Integer) msg.obj;
							ToastUtils.print(error, getApplicationContext());
						}
                       
						break;
					case 1:
						Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
						Intent intent=new Intent();
						intent.putExtra("name", phoneName);
						intent.putExtra("phone", phoneNum);
						setResult(1, intent);
						finish();
						break;
					default:
						break;
					}
				}
			}
		};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.save:
			
			// Without a network a centred long toast is shown and nothing is sent.
			if (!NetUtils.isNetOk(getApplicationContext())) {
				Toast toast=Toast.makeText(getApplicationContext(),getString(R.string.not_net) , Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else {
				List<ContactEntity> templist=adapter.getNewAddList();				
				for (int i = 0; i < templist.size(); i++) {					
					ContactEntity ce=templist.get(i);
					// Strips spaces and hyphens in place on the adapter's own entities, e.g. "12
					// 34-56" becomes "123456", before the number is sent or returned.
					ce.setPhone(ce.getPhone().replaceAll(" ", ""));
					ce.setPhone(ce.getPhone().replaceAll("-", ""));
					if (mFlag==1) {
						// Uses the static DeviceSetActivity.imeiStr as the device. Showing the
						// dialog again on later iterations has no extra effect.
						DingXinApplication.poolProxy.execute(new AddDeviceTelHttp(ce.getContactsName(),DeviceSetActivity.imeiStr,ce.getPhone(),"1",handler));
						mProgressDialog.show();
					}
					else {
						// Outside batch mode, one success message is posted per pick. The first
						// one handled finishes the activity with that result.
						handler.sendEmptyMessage(1);
					}
				}
				
			}
			break;
		}
	}
	public void getPhoneContacts() {  
        ContentResolver resolver = getContentResolver();  
        // 获取手机联系人  
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null,null);  
        if (phoneCursor != null) { 				
            while (phoneCursor.moveToNext()) { 
            	ContactEntity ce=new ContactEntity();
                //得到手机号码  
                String phoneNum = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // Rows whose number matches a cached one are skipped before any other field is
                // read.
                if (isPhoneExists(phoneNum)) {
                	Log.e("存在", "isPhoneExists"+phoneNum);
					continue;
				}else {
					ce.setPhone(phoneNum);
                }
                //得到联系人名称  
                if (!TextUtils.isEmpty(ce.getPhone())) {  
                	ce.setContactsName(phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX));	    
                	ce.setContactId(phoneCursor.getLong(PHONES_CONTACT_ID_INDEX));	  
                	 //得到联系人头像ID  
                    ce.setPhotoId(phoneCursor.getLong(PHONES_PHOTO_ID_INDEX));	  
                    //得到联系人头像Uri  
                    if(ce.getPhotoId() > 0) {  
                        // The photo id is appended to the Contacts content URI, and the URI string
                        // is kept in bm. A zero photo id leaves bm null.
                        Uri uri =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,ce.getPhotoId());  
                        ce.setBm(uri.toString());
                    }else {  
                    	ce.setBm(null);
                    }  
                    templist.add(ce);
                }   
            }
            phoneCursor.close();
            
        	// The list is replaced only when the query returned a cursor. The templist field keeps
        	// growing if this method runs again.
        	list.clear();
       		list.addAll(filledData(templist));
        }  
    }  
	private boolean isPhoneExists(String phoneNumStr) {
		String phoneNum="";
		String entityNum="";
		boolean result=false;
		// The phone's number loses only its spaces, while cached numbers are only trimmed. For
		// example, "12 34" matches a cached " 1234 ". A null or empty number never matches.
		if (phoneNumStr!=null&&!phoneNumStr.isEmpty()) {
			phoneNum=phoneNumStr.replace(" ", "");
			for(ContactEntity obj:mAlearyExistList){
				entityNum=obj.getPhone().trim();		
				if (entityNum.equals(phoneNum)) {					
					return true;
				}
			}
		}
		return result;
		
	}
    /**
     * Reads contacts from the SIM card provider and appends them straight to list, with no
     * exclusion or sorting. A SIM contact never has a photo.
     */
    public void getSIMContacts() {  
        ContentResolver resolver = getContentResolver();  
        // 获取Sims卡联系人  
        Uri uri = Uri.parse("content://icc/adn");  
        Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);  
        if (phoneCursor != null) {   
            while (phoneCursor.moveToNext()) { 
            	ContactEntity ce=new ContactEntity();
                //得到手机号码  
            	ce.setPhone(phoneCursor.getString(PHONES_NUMBER_INDEX));
                //得到联系人名称  
                if (!TextUtils.isEmpty(ce.getPhone())) {  
                	ce.setContactsName(phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX));	
                	ce.setContactId(phoneCursor.getLong(PHONES_CONTACT_ID_INDEX));	    
                    //SIM卡联系人没有头像  
                    ce.setPhotoId(0);	  
                    ce.setBm(null);
                    list.add(ce);
                }   
            }
            phoneCursor.close();  
        }  
    }  
	/**
	 * Sets each entry's sortLetters to the upper-cased first pinyin letter, or "#" when that
	 * letter is not A–Z. For example, pinyin "abc" gives "A" and "1abc" gives "#". Names whose
	 * pinyin is null or empty are dropped, and entries with a null name are kept without a letter.
	 * The result is then sorted with the pinyin comparator.
	 */
	private List<ContactEntity> filledData(
			List<ContactEntity> date) {
		List<ContactEntity> mSortList = new ArrayList<ContactEntity>();

		for (int i = 0; i < date.size(); i++) {
			ContactEntity tmpEntity = date.get(i);
			if (date.get(i).getContactsName() != null) {
				String pinyin = CharacterParser.getInstance().getSelling(
						date.get(i).getContactsName());
				if (pinyin == null || "".equals(pinyin))
					continue;
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					tmpEntity.sortLetters = sortString.toUpperCase();
				} else {
					tmpEntity.sortLetters = "#";
				}
			}
			mSortList.add(tmpEntity);
		}

		Collections.sort(mSortList, pin);
		return mSortList;

	}   
}
