/*
 * Shows the CareField entries in a grid inside a popup and lets the user add one of them for the
 * given user. Tapping the entry whose fId is 7 opens AddDeciceDialog with the same uid, callback
 * and progress bar. Tapping any other entry sends an AddFieldHttp request on the application pool,
 * and the result comes back through handler. On what 0 the handler hides the progress bar and
 * shows the error code; on what 1 it shows a success toast and calls UpdateField.updateField so
 * the caller can refresh.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.entity.CareField;
import com.cydafen.dingxin.http.AddFieldHttp;
import com.cydafen.dingxin.utils.ProgressBar;
import com.cydafen.dingxin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddFieldDialog {
	private MyAdapter adapter;
	private Context context;
	private List<CareField> list=new ArrayList<CareField>();
	private int uid;
	private UpdateField updateCallback;
	/**
	 * Static, so each new AddFieldDialog replaces the progress bar that every instance sees; it is
	 * also handed on to AddDeciceDialog.
	 */
	public static ProgressBar pa;
	

	public AddFieldDialog(Context context,List<CareField> list,int userId,UpdateField updateFiled) {
		this.context = context;
		this.list=list;
		this.uid=userId;
		this.updateCallback=updateFiled;
		pa=new ProgressBar(context);
	}

	public void dialog() {
		final Dialog popup = new Dialog(context, R.style.loading_dialog);
		popup.setContentView(R.layout.addfield);
		MyDialog myDialog=new MyDialog();
		myDialog.setDialogAttribute((Activity) context, popup, 0.95f, 0.60f, 17);

		GridView grid=(GridView)popup.findViewById(R.id.grid);
		// With a null list the grid gets no adapter and adapter stays null, which is why the click
		// path checks it before notifying.
		if(list!=null){
			adapter=new MyAdapter(list);
			grid.setAdapter(adapter);
		}
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//==7 增加设备
				if(list.get(position).getfId() == 7){
					// fId 7 opens the device dialog instead of sending a request, so this branch
					// closes the popup without showing the progress bar.
					AddDeciceDialog add=new AddDeciceDialog(context, uid+"", updateCallback,pa);
					add.dialog();
					popup.dismiss();
				} else{
					// Ids are sent as strings; the request runs off the UI thread and reports back
					// only through handler.
					DingXinApplication.poolProxy.execute(new AddFieldHttp(list.get(position).getfId()+"", uid+"", handler));
					pa.show();
					popup.dismiss();
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
			}

		});

		popup.show();
		popup.setCanceledOnTouchOutside(true);
	}

	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Failure: when msg.obj is present it must be an Integer error code, because the cast
			// throws on any other type.
			case 0:
				pa.cancel();
				if(msg.obj!=null){
					int errCode=(Integer)msg.obj;
					ToastUtils.print(errCode,context);
				}
				break;

			case 1:
				Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
				// Called without a null check, so the constructor's UpdateField argument must not
				// be null.
				updateCallback.updateField();
				break;
			}
		};
	};

	/**
	 * getItem returns null and getItemId returns 0, so rows can only be told apart by position;
	 * the click listener reads list directly for that reason.
	 */
	public class MyAdapter extends BaseAdapter{
		private List<CareField> items=new ArrayList<CareField>();
		private LayoutInflater inflater;


		public MyAdapter(List<CareField> items) {
			this.items = items;
			inflater=LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused.
			View view=inflater.inflate(R.layout.drag_grid_item, null);
			ImageView img=(ImageView)view.findViewById(R.id.img);
			ImageView setImage=(ImageView)view.findViewById(R.id.set);
			setImage.setVisibility(View.GONE);
			TextView tv=(TextView)view.findViewById(R.id.tv);
			tv.setText(items.get(position).getName());

			// The icon is chosen from the outer list while the name comes from items; dialog()
			// passes the same list object to both. fIds outside 1 to 10 keep the layout's default
			// image.
			int fId = list.get(position).getfId();
			switch (fId) {
			case 1:
				img.setImageResource(R.drawable.heart);
				break;

			case 2:
				img.setImageResource(R.drawable.blood);
				break;

			case 3:
				img.setImageResource(R.drawable.oxygen);
				break;

			case 4:
				img.setImageResource(R.drawable.timing);
				break;

			case 5:
				img.setImageResource(R.drawable.jibu);
				break;

			case 6:
				img.setImageResource(R.drawable.location);
				break;

			case 7:
				img.setImageResource(R.drawable.bigdevice);
				break;

			case 8:
				img.setImageResource(R.drawable.notify);
				break;
				
			case 9:
				img.setImageResource(R.drawable.sport);
				break;
				
			case 10:
				img.setImageResource(R.drawable.pressure);
				break;				
			}
			return view;	
		}

	}

	
	/**
	 * Implemented by the caller; it is invoked only after a successful add (what 1).
	 */
	public interface UpdateField{
		public void updateField();
	}
}
