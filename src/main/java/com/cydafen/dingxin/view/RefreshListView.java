/*
 * A ListView with a pull-down refresh header and a pull-up load-more footer, each hidden by
 * negative padding equal to its measured height. onScroll records the visible range. When any
 * listener is set, onTouchEvent passes down, move and up events to doActionDown, doActionMove and
 * doActionUp. These move mViewState through IListViewState via switchViewState, which updates the
 * arrow, texts and progress views. Releasing past the threshold enters a loading state and calls
 * the listener. The caller must then call a complete or reset method before drags take effect
 * again. A separate mLoadMoreState tracks click-to-load on the same footer widgets.
 */
package com.cydafen.dingxin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydafen.dingxin.R;

import java.util.Date;

/**
 * @see 自定义ListView实现下拉刷新 上拉加载
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener{
	/**
	 * 滑动距离与布局偏移量的比例
	 */
	private final static int RATIO = 2;	
	/**
	 * True once a start Y has been recorded for the current gesture, which happens only while the
	 * first item or the list end is visible. Cleared on finger up.
	 */
	private boolean mIsRecord = false;
	private int mStartY = 0;
	/**
	 * Set by onScroll. These hold the first visible position, one past the last visible one, and
	 * the item count including header and footer. mLastItemIndex equals mTotalItemCount when the
	 * list is at its end.
	 */
	private int mFirstItemIndex = -1;
	private int mLastItemIndex = -1;
	private int mTotalItemCount = -1;
	private int mMoveY = 0;
	/**
	 * 当前刷新状态
	 */
	private int mViewState = 0;
	/**
	 * 是否从释放状态退回
	 */
	private boolean mBack = false;
	
	/**
	 * listerview刷新状态
	 */
	public interface IListViewState {
		/**
		 * 普通状态
		 */
		public final static int LVS_NORMAL = 0;
		
		
		/**
		 * 下拉刷新状态
		 */
		public final static int LVS_PULL_REFRESH = 1;
		
		
		/**
		 * 松开刷新
		 */
		public final static int LVS_RELEASE_REFRESH = 2;	
		
		
		/**
		 * 正在刷新
		 */
		public final static int LVS_LOADING = 3;
		
		
		/**
		 * 加载更多
		 */
		public final static int LVS_DOWN_LOAD = 4;
		
		
		/**
		 * 释放加载更多
		 */
		public final static int LVS_RELEASE_LOAD = 5;
		
		/**
		 * 正在加载更多
		 */
		public final static int LVS_DOWN_LOADING = 6;		
	}
	

	/**
	 * 下拉刷新监听器
	 */
	private IOnRefreshListener mOnRefreshListener;
	
	/**
	 * 加载更多监听器
	 */
	private IOnLoadMoreListener mLoadMoreListener;
	
	/**
	 * Called alongside mLoadMoreListener, with the id stored by setOnLoadMoreNewListener.
	 */
	private IOnLoadMoreNewListener mLoadMoreNewListener;

	private ProgressBar mHeadProgressBar;	
	private TextView mLastUpdateTextView;
	private ImageView mArrowImageView;
	private TextView mRefreshTextview;
	private RotateAnimation reverseAnimation;
	private RotateAnimation animation;
	private int mHeadContentWidth;
	/**
	 * Measured header height. Its negative is the top padding that hides the header, and dragging
	 * past it turns a pull into a release.
	 */
	private int mHeadContentHeight;
	private View mHeadView;
	
	private Context mContext;

	public RefreshListView(Context context) {
		super(context);
		this.mContext = context;
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init(context);
	}
	

	/**
	 * 设置下拉刷新监听器
	 * 
	 * @param listener
	 */
	public void setOnRefreshListener(IOnRefreshListener listener) {
		mOnRefreshListener = listener;	
		
	}	
	
	/**
	 * 下拉刷新接口
	 */
	public interface IOnRefreshListener {
		/**
		 * Called once per release past the header height. The list stays in LVS_LOADING, ignoring
		 * drags, until onRefreshComplete or onRefreshStateReset is called.
		 */
		void OnRefresh();
	}
	
	
	/**
	 * 下拉刷新事件通知
	 */
	private void onRefresh() {
		// With no listener the refresh completes at once, so the header does not stay open.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.OnRefresh();
		} else {
			onRefreshComplete();
		}
	}
	
	
	/**
	 * 上拉加载事件接口
	 */
	public interface IOnLoadMoreListener {
		void OnLoadMore();
	}
	
	
	/**
	 * 上拉加载更新事件接口,自己配置接口Id
	 */
	public interface IOnLoadMoreNewListener {
		void OnLoadMore(int Id);
	}
	
	/**
	 * 上拉加载更多事件通知
	 */
	private void onLoadMore() {
		// If both listeners are set, both fire; loading completes immediately only when neither is
		// set.
		if (mLoadMoreListener != null)
			mLoadMoreListener.OnLoadMore();
		
		if (mLoadMoreNewListener != null)
			mLoadMoreNewListener.OnLoadMore(mId);
		
		if(mLoadMoreListener == null && mLoadMoreNewListener == null){
			onLoadingMoreComplete();
		}
	}
	
	/**
	 * 当前刷新动作完成后，回复初始状态
	 */
	public void onRefreshComplete() {
		// Hides the header, stamps the update time in the device locale and returns to LVS_NORMAL.
		mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
		String updateTime = new Date().toLocaleString();
		mLastUpdateTextView.setText(mContext.getString(R.string.refreshed) + updateTime);
		switchViewState(IListViewState.LVS_NORMAL);
	}
	
	/**
	 * 下拉刷新完成，不重置刷新状态
	 */
	public void onRefreshCompleteNew() {
		// Leaves mViewState unchanged, so after a refresh it stays LVS_LOADING and drags are
		// ignored until onRefreshStateReset.
		mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
		String updateTime = new Date().toLocaleString();
		mLastUpdateTextView.setText(mContext.getString(R.string.refreshed) + updateTime);
	}
	
	/**
	 * 重置下拉刷新的状态
	 */
	public void onRefreshStateReset() {
		switchViewState(IListViewState.LVS_NORMAL);
	}
	
	/**
	 * 设置当前状态为刷新中
	 */
	public void setStateOnLoading(){
		// Changes only the state and the header widgets; the header padding is not touched, and
		// drags are ignored until the state is reset.
		switchViewState(IListViewState.LVS_LOADING);
	}
	
	
	private View mFootView;	
	private View mLoadMoreView;
	private TextView mLoadMoreTextView;
	private View mLoadingView;	
	private int mFootContentWidth;
	private int mFootContentHeight;
	
	/**
	 * 加载更多完成，恢复初始状态
	 */
	public void onLoadingMoreComplete() {
		// GONE together with negative bottom padding hides the footer and removes its space.
		mFootView.setVisibility(View.GONE);
		mFootView.setPadding(0, 0, 0, -1 * mFootContentHeight);	
		switchViewState(IListViewState.LVS_NORMAL);
	}
	
	
	/**
	 * 初始化view
	 */
	private void init(Context context) {
		// The list registers itself as its own scroll listener. Another setOnScrollListener call
		// would replace it and stop the index fields from updating.
		initHeadView(context);		
		initLoadMoreView(context);		
		setOnScrollListener(this);
	}

	/**
	 * 初始化头部View
	 */
	private void initHeadView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);		
		
		// Inflated without a parent, so it has no layout params and measureView supplies defaults.
		mHeadView = inflater.inflate(R.layout.refresh_header, null);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mArrowImageView.setMinimumWidth(60);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);		
		mRefreshTextview = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);		
		mLastUpdateTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		
		// Measured before being attached so its height is known up front. For example, a 120 px
		// header gets top padding -120 and takes no space.
		measureView(mHeadView);
		mHeadContentHeight = mHeadView.getMeasuredHeight();
		mHeadContentWidth = mHeadView.getMeasuredWidth();
		
		mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
		mHeadView.invalidate();
		// Passing false makes the header not selectable.
		addHeaderView(mHeadView,null,false);
		
		// Flips the arrow half a turn about its center in 250 ms when the pull passes the
		// threshold. fillAfter keeps it flipped until the animation is cleared.
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		// Turns the arrow back when a drag retreats from the release state.
		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
		
	}

	/**
	 * 初始化底部view
	 */
	private void initLoadMoreView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		
		mFootView = inflater.inflate(R.layout.refresh_footer, null);		
		mFootView.setVisibility(View.GONE);
		mLoadMoreView = mFootView.findViewById(R.id.load_more_view);	
		mLoadMoreTextView = (TextView) mFootView.findViewById(R.id.load_more_tv);
		mLoadingView = mFootView.findViewById(R.id.loading_layout);
		
		measureView(mFootView);
		mFootContentHeight = mFootView.getMeasuredHeight();
		mFootContentWidth = mFootView.getMeasuredWidth();
		
		mFootView.setPadding(0, 0, 0, -1 * mFootContentHeight);
		mFootView.invalidate();
		
		addFooterView(mFootView,null,false);
	}
	
	/**
	 * 测量view的宽高
	 */
	private void measureView(View view) {
		// Width is measured as unspecified. Height is exact only when the params give a positive
		// size; otherwise it is unspecified, so the view reports its natural height.
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height;
		int tempHeight = p.height;
		if (tempHeight > 0) {
			height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
		mFirstItemIndex = firstVisiableItem;
		mLastItemIndex = firstVisiableItem + visibleItemCount;
		mTotalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pull handling runs only when some listener is set. The event always goes on to ListView,
		// so normal scrolling still works.
		if (mOnRefreshListener != null || mLoadMoreListener != null || mLoadMoreNewListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				doActionDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				doActionMove(ev);
				break;
			case MotionEvent.ACTION_UP:
				doActionUp(ev);
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
	
	
	/**
	 * 按下
	 * 
	 * @param ev
	 */
	private void doActionDown(MotionEvent ev) {
		// The start Y is taken only at the top or the end of the list, and only once per gesture.
		if (!mIsRecord && mFirstItemIndex == 0) {
			mStartY = (int) ev.getY();
			mIsRecord = true;
		} else if (!mIsRecord && mLastItemIndex == mTotalItemCount) {
			mStartY = (int) ev.getY();
			mIsRecord = true;		
		}
	}	
	
	/**
	 * 移动
	 * 
	 * @param ev
	 */
	private void doActionMove(MotionEvent ev) {
		// Repeats the check so that a drag starting mid-list begins measuring from the point where
		// it reaches the top or the end.
		mMoveY = (int) ev.getY();
		if (!mIsRecord && mFirstItemIndex == 0) {
			mStartY = (int) ev.getY();
			mIsRecord = true;
		} else if (!mIsRecord && mLastItemIndex == mTotalItemCount) {
			mStartY = (int) ev.getY();
			mIsRecord = true;		
		}
		// No pull handling while a refresh or a load is running.
		if (mIsRecord && mViewState != IListViewState.LVS_LOADING && mIsRecord && mViewState != IListViewState.LVS_DOWN_LOADING) {
			// Halves the finger travel; a 300 px drag down gives tempY 150.
			int tempY = (mMoveY - mStartY) / RATIO;
			
			switch (mViewState) {//下拉展示头布局，并根据#tempY控制布局的显示高度
			case IListViewState.LVS_NORMAL:
				if (tempY > 0 && mFirstItemIndex == 0) {
					// A top padding of tempY minus the header height reveals tempY px of header.
					// With a 120 px header, tempY 40 gives padding -80.
					mHeadView.setPadding(0, tempY - mHeadContentHeight, 0, 0);
					switchViewState(IListViewState.LVS_PULL_REFRESH);
				} else if (tempY < 0 && mLastItemIndex == mTotalItemCount) {//上拉展示底布局，根据#tempY控制显示高度
					// A negative tempY means an upward drag. tempY -40 gives a footer bottom
					// padding of 40 - 120 = -80.
					mFootView.setPadding(0, 0, 0, -tempY -  mFootContentHeight);
					switchViewState(IListViewState.LVS_DOWN_LOAD);
				}
				break;
			case IListViewState.LVS_PULL_REFRESH://下拉刷新出来头布局加载情况下进行滑动监听
				// Keeps the list pinned to the first item while the header grows.
				setSelection(0);
				mHeadView.setPadding(0, tempY - mHeadContentHeight, 0, 0);
				if (tempY < 0) {
					switchViewState(IListViewState.LVS_NORMAL);
				} else if (tempY > mHeadContentHeight) {
					switchViewState(IListViewState.LVS_RELEASE_REFRESH);
				}
				break;
			case IListViewState.LVS_RELEASE_REFRESH://放开刷新话，根据#tempY控制是否退后
				setSelection(0);
				mHeadView.setPadding(0,  tempY - mHeadContentHeight, 0, 0);
				if (tempY >= 0 && tempY <= mHeadContentHeight) {
					// Set before switching so that LVS_PULL_REFRESH plays the reverse arrow
					// animation.
					mBack = true;
					switchViewState(IListViewState.LVS_PULL_REFRESH);
				} else if (tempY < 0) {
					switchViewState(IListViewState.LVS_NORMAL);
				}
				break;
			case IListViewState.LVS_DOWN_LOAD:
				// Keeps the list pinned to its end while the footer grows.
				setSelection(mTotalItemCount);
				mFootView.setPadding(0, 0, 0, -tempY - mFootContentHeight);
				if (tempY > 0) {
					switchViewState(IListViewState.LVS_NORMAL);
				} else if (-tempY > mFootContentHeight) {
					switchViewState(IListViewState.LVS_RELEASE_LOAD);
				}
				break;
			case IListViewState.LVS_RELEASE_LOAD:
				setSelection(mTotalItemCount);
				mFootView.setPadding(0,  0, 0, -tempY - mFootContentHeight);
				if (tempY <= 0 && -tempY <= mFootContentHeight) {
					mBack = true;
					switchViewState(IListViewState.LVS_DOWN_LOAD);
				} else if (tempY > 0) {
					switchViewState(IListViewState.LVS_NORMAL);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 抬起
	 * 
	 * @param ev
	 */
	private void doActionUp(MotionEvent ev) {
		// Ends the gesture so the next touch records a new start Y.
		mIsRecord = false;
		mBack = false;
		if (mViewState != IListViewState.LVS_LOADING && mViewState != IListViewState.LVS_DOWN_LOADING) {
			switch (mViewState) {
			case IListViewState.LVS_NORMAL:
				mFootView.setVisibility(View.GONE);//加载更多时候调整底布局显示模式
				
				break;
			case IListViewState.LVS_PULL_REFRESH://下拉刷新状态来隐藏头布局
				// Released before the threshold, so the header is hidden without refreshing.
				mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
				switchViewState(IListViewState.LVS_NORMAL);				
				break;
			case IListViewState.LVS_RELEASE_REFRESH://松开刷新状态进行刷新	
				// Zero padding shows the full header while the refresh runs.
				mHeadView.setPadding(0, 0, 0, 0);
				switchViewState(IListViewState.LVS_LOADING);				
				onRefresh();
				break;
			case IListViewState.LVS_DOWN_LOAD:
				mFootView.setPadding(0, 0, 0, -1 * mFootContentHeight);
				switchViewState(IListViewState.LVS_NORMAL);	
				
				mFootView.setVisibility(View.GONE);//加载更多时候调整底布局显示模式
				break;
			case IListViewState.LVS_RELEASE_LOAD:
				// Zero padding shows the full footer, which is made visible after the callback
				// returns.
				mFootView.setPadding(0, 0, 0, 0);
				switchViewState(IListViewState.LVS_DOWN_LOADING);				
				onLoadMore();
				mFootView.setVisibility(View.VISIBLE);//加载更多时候调整底布局显示模式
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 改变状态
	 * 
	 * @param state
	 */
	private void switchViewState(int state) {
		// Updates the widgets, then stores the state. An unknown value returns early and leaves
		// mViewState unchanged.
		switch (state) {
		case IListViewState.LVS_NORMAL:
			// The normal state only resets the arrow; header padding and footer visibility are
			// handled by the callers.
			mArrowImageView.clearAnimation();
			mArrowImageView.setImageResource(R.drawable.refresh_list_pull_down);
			break;
		case IListViewState.LVS_PULL_REFRESH:
			mHeadProgressBar.setVisibility(View.GONE);
			mArrowImageView.setVisibility(View.VISIBLE);
			mRefreshTextview.setText(R.string.down_refresh);
			mArrowImageView.clearAnimation();
			// mBack is cleared here, so the reverse animation plays once per retreat.
			if (mBack) {
				mBack = false;
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(reverseAnimation);	
			}
			break;
		case IListViewState.LVS_RELEASE_REFRESH:
			mHeadProgressBar.setVisibility(View.GONE);
			mArrowImageView.setVisibility(View.VISIBLE);
			mRefreshTextview.setText(R.string.up_refresh);
			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(animation);
			break;
		case IListViewState.LVS_LOADING:
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);			
			mRefreshTextview.setText(R.string.refreshing);
			break;
		case IListViewState.LVS_DOWN_LOAD:
			mFootView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setText(mContext.getString(R.string.up_fresh));
			mLoadMoreTextView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
			
			// Clears the mBack set by a retreat from LVS_RELEASE_LOAD; the footer has no animation
			// to play.
			if (mBack) {
				mBack = false;
			}
			
			break;
		case IListViewState.LVS_RELEASE_LOAD:
			mFootView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setText(mContext.getString(R.string.release_load));
			mLoadMoreTextView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
			break;
		case IListViewState.LVS_DOWN_LOADING:
			mFootView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.VISIBLE);
			break;	
		default:
			return;
		}
		mViewState = state;
	}	
	
	
	
	/**
	 * 设置上拉加载更多事件监听器
	 */
	public void setOnLoadMoreListener(IOnLoadMoreListener listener) {
		mLoadMoreListener = listener;	
		
	}

	@Override
	public void onClick(View v) {
		// A click starts loading only from LMVS_NORMAL, so it cannot repeat during LMVS_LOADING or
		// after LMVS_OVER. Only mLoadMoreListener is called here.
		switch (v.getId()) {
		case R.id.load_more_view:			
			if (mLoadMoreListener != null && mLoadMoreState == ILoadMoreViewState.LMVS_NORMAL) {
				updateLoadMoreViewState(ILoadMoreViewState.LMVS_LOADING);
				mLoadMoreListener.OnLoadMore();
			}			
			break;
		default:
			break;
		}		
	}
	
	/**
	 * 加载更多完成
	 */
	public void onLoadMoreComplete(boolean isOver) {
		// When isOver is true, the no-more-data text is shown and the view is left unclickable.
		if (isOver) {
			updateLoadMoreViewState(ILoadMoreViewState.LMVS_OVER);
		} else {
			updateLoadMoreViewState(ILoadMoreViewState.LMVS_NORMAL);			
		}
	}
	

	/**
	 * load more view接口
	 */
	public interface ILoadMoreViewState {
		/**
		 * load more view默认状态
		 */
		public final static int LMVS_NORMAL = 0;
		
		
		/**
		 * load more view正在加载
		 */
		public final static int LMVS_LOADING = 1;
		
		
		/**
		 * load more view加载完毕
		 */
		public final static int LMVS_OVER = 2;
	}
	
	
	/**
	 * 当前load more view状态
	 */
	private int mLoadMoreState = 0;
	
	/**
	 * 改变load more view状态
	 * 
	 * @param state
	 */
	private void updateLoadMoreViewState(int state) {
		// Uses the same footer widgets as the pull-up states of switchViewState, so the two state
		// fields can overwrite each other's display.
		switch (state) {
		case ILoadMoreViewState.LMVS_NORMAL:
			mLoadingView.setVisibility(View.GONE);
			mLoadMoreTextView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setText(R.string.more);
			break;
		case ILoadMoreViewState.LMVS_LOADING:
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setVisibility(View.GONE);
			break;
		case ILoadMoreViewState.LMVS_OVER:
			mLoadingView.setVisibility(View.GONE);
			mLoadMoreTextView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setText(R.string.load_data_no);
			// LMVS_NORMAL does not make the view clickable again.
			mLoadMoreView.setClickable(false);
			break;
		default:
			break;
		}
		mLoadMoreState = state;
	}	
	
	
	public void removeFootView() {
		removeFooterView(mFootView);		
	}
	
	public void addFootView() {
		// Re-adds the footer with the one-argument overload, which leaves it selectable, unlike
		// the call in init.
		addFooterView(mFootView);
	}

	public void removeHeadView() {
		removeHeaderView(mHeadView);		
	}
	public void addHeadView() {
		// Re-adds the header with the one-argument overload, which leaves it selectable, unlike
		// the call in initHeadView.
		addHeaderView(mHeadView);
	}
	/**
	 * Id passed back through IOnLoadMoreNewListener.OnLoadMore.
	 */
	private int mId = -1;
	
	/**
	 * 设置带自定义Id的上拉加载更多事件监听器
	 * 
	 * @param listener
	 */
	public void setOnLoadMoreNewListener(IOnLoadMoreNewListener listener, int id) {
		mLoadMoreNewListener = listener;	
		mId = id;
	}
}
