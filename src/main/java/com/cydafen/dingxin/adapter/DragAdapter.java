/*
 * Shows CareField items in a grid, each with an icon chosen by its fId, its name, and a settings
 * icon that is visible while the static CareFragment.isDrag flag is set. As the
 * DragGridBaseAdapter implementation, it lets a drag reorder the backing list and adjust each
 * item's sort field. It can also hide the tile at one position during the drag. setData replaces
 * the list and refreshes. The handler reacts to delete results by cancelling the ProgressBar pa
 * and redrawing, or by showing an error code.
 */
package com.cydafen.dingxin.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.entity.CareField;
import com.cydafen.dingxin.fragment.CareFragment;
import com.cydafen.dingxin.utils.ProgressBar;
import com.cydafen.dingxin.utils.ToastUtils;

import java.util.Collections;
import java.util.List;

/**
 * 拖动变换位置Adapter
 */
public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter{
	/** 隐藏的position */
	private int mHidePosition = -1;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				pa.cancel();
				DragAdapter.this.notifyDataSetChanged();
				break;
			case 0:
				if (msg.obj!=null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			}
		};
	};
	/** 可以拖动的列表 */
	private List<CareField> list;
	/** 上下文*/
	private Context context ;
	private LayoutInflater mInflater;
	private ProgressBar pa;

	public DragAdapter(Context context, List<CareField> channelList){
		this.list = channelList;
		this.context=context;
		mInflater=LayoutInflater.from(context);
		pa = new ProgressBar(context);
	}
	/**
	 * Swaps in the given list under the adapter's monitor and redraws; the reference is stored as
	 * passed.
	 */
	public void setData(List<CareField> list){
		synchronized(this){
			this.list=list;
			notifyDataSetChanged();
		}
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so ids follow the current order rather than the item.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call, so the INVISIBLE state set for the hidden
		// position never carries over to another position.
		View view = mInflater.inflate(R.layout.drag_grid_item, null);

		 ImageView mImageView = (ImageView) view.findViewById(R.id.img);
		 ImageView set =  (ImageView) view.findViewById(R.id.set);
		 TextView mTextView = (TextView) view.findViewById(R.id.tv);
		 if (CareFragment.isDrag) {
			 set.setVisibility(View.VISIBLE);
		}else {
			set.setVisibility(View.GONE);
		}
		 // fId values 1 to 10 each pick an icon; any other value keeps the layout's default image.
		 switch (list.get(position).getfId()) {
		case 1:
			mImageView.setImageResource(R.drawable.heart);
			break;
		case 2:
			mImageView.setImageResource(R.drawable.blood);
			break;
		case 3:
			mImageView.setImageResource(R.drawable.oxygen);
			break;
		case 4:
			mImageView.setImageResource(R.drawable.timing);
			break;
		case 5:
			mImageView.setImageResource(R.drawable.jibu);
			break;
		case 6:
			mImageView.setImageResource(R.drawable.location);
			break;
		case 7:
			mImageView.setImageResource(R.drawable.bigdevice);
			break;
		case 8:
			mImageView.setImageResource(R.drawable.notify);
			break;
		case 9:
			mImageView.setImageResource(R.drawable.sport);
			break;
		case 10:
			mImageView.setImageResource(R.drawable.pressure);
			break;

		default:
			break;
		}
		 
		 String s = list.get(position).getName();
		 mTextView.setText(s);
		 
		// The initial mHidePosition of -1 matches no position, so every tile stays visible until
		// setHideItem is called.
		if(position ==mHidePosition){
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	 /** 拖动变更排序 */
	 public void reorderItems(int oldPosition, int newPosition) { 
		 // The dragged item is shifted step by step with adjacent swaps. Each item passed has its
		 // sort moved by one. For example, moving 1 to 3 raises the dragged item's sort by two and
		 // lowers the sort of the items that were at 2 and 3 by one.
		 // Equal positions leave the list unchanged.
		 CareField temp = list.get(oldPosition); 
		 if(oldPosition < newPosition){ 
			 for(int i=oldPosition; i<newPosition; i++){ 
				 list.get(i).setSort(list.get(i).getSort()+1); 
				 list.get(i+1).setSort(list.get(i+1).getSort()-1); 
				 Collections.swap(list, i, i+1); 
		 	} 
		 }else if(oldPosition > newPosition){ 
			 for(int i=oldPosition; i>newPosition; i--){ 
				 list.get(i).setSort(list.get(i).getSort()-1); 
				 list.get(i-1).setSort(list.get(i-1).getSort()+1); 
				 Collections.swap(list, i, i-1); 
		 	} 
		 }
		 list.set(newPosition, temp); 
	 }

	@Override
	public void setHideItem(int hidePosition) {
		// Passing -1 shows every tile again; the redraw rebuilds each tile against the new hidden
		// position.
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}
}
