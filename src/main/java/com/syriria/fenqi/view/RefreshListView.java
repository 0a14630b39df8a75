/*
 * A ListView that adds a pull-down header and a pull-up footer and runs one four-state machine for
 * each. onTouchEvent sends down, move and up/cancel events to handlers. The move handlers turn
 * finger travel into header or footer padding and step the states; onHeaderStateChange and
 * onFooterStateChange then set the text, progress bar and resting padding. On release in the
 * release state, a REFRESH-type side fires its listener. The caller must then call
 * onPulldownRefreshComplete or onPullupRefreshComplete to hide it again. Both directions share
 * mStartY, mTempY and isRecorded.
 */
package com.syriria.fenqi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syriria.fenqi.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 支持下拉刷新与上拉加载的 ListView
 */
@SuppressLint("NewApi") public class RefreshListView extends ListView
{
	/**
	 * Only TYPE_PULL_REFRESH fires a listener on release. TYPE_PULL_BUFF lets that side be pulled
	 * out, and it springs back on release. TYPE_PULL_NULL skips move handling for that side, and
	 * when both sides are NULL, onTouchEvent skips all custom handling.
	 */
	public enum PullRefreshType
	{
		// 拉触发刷新
		TYPE_PULL_REFRESH,
		// 拉动留空
		TYPE_PULL_BUFF,
		// 无刷新
		TYPE_PULL_NULL,
	}

	public interface OnPullDownRefreshListener
	{
		/**
		 * Called from inside onTouchEvent when the header is released past its height; the header
		 * stays in the refreshing state until onPulldownRefreshComplete is called.
		 */
		void pullDownRefresh();
	}

	public interface OnPullUpRefreshListener
	{
		void pullUpRefresh();
	}

	/**
	 * The usual order is DONE, PULL_TO_REFRESH, RELEASE_TO_REFERESH, then REFERESHING on finger
	 * up; only onHeaderStateChange and onFooterStateChange map these values to what is shown.
	 */
	private final int STATE_DONE = 0, STATE_PULL_TO_REFRESH = 1, STATE_RELEASE_TO_REFERESH = 2, STATE_REFERESHING = 3;
	/**
	 * Finger travel is divided by this to get padding, so a 300 px drag moves the header or footer
	 * by 100 px.
	 */
	private final float RATIO = 3.0f;

	/**
	 * The header and footer keep separate states, so one can be refreshing while the other is
	 * pulled.
	 */
	private int mRefreshDownState, mRefreshUpState;
	/**
	 * mStartY is set on the first qualifying move, not on ACTION_DOWN, so a drag that starts
	 * mid-list begins measuring only once the top or bottom is reached.
	 */
	private float mStartY, mTempY;
	private int mHeaderHeight, mFooterHeight;

	private int mScrrenH;

	/**
	 * Reset on each ACTION_DOWN; whichever move handler qualifies first records the start point,
	 * and the other reuses it.
	 */
	private boolean isRecorded;
	private View mHeaderRootView, mFooterRootView;
	private ProgressBar mHeaderProgressBar, mFooterProgressBar;
	private TextView mHeaderTitle, mFooterTitle;
	private TextView mHeaderLastUpdated, mFooterLastUpdated;

	private PullRefreshType mPullDownRefreshType, mPullUpRefreshType;

	private OnPullDownRefreshListener mOnPullDownRefreshListener;
	private OnPullUpRefreshListener mOnPullUpRefreshListener;
	/**
	 * When true, onMeasure asks for the full content height instead of the given height.
	 */
	private boolean isNeedCalcuH;

	/**
	 * Extra bottom padding used while the whole list fits on screen; it is recomputed on every
	 * ACTION_DOWN.
	 */
	private int mFooterMarginBottomH;

	public RefreshListView(Context context)
	{
		super(context);

		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context);
	}

	private void init(Context context)
	{
		initDatas(context);
		initViews(context);
	}

	private void initDatas(Context context)
	{
		mScrrenH = context.getResources().getDisplayMetrics().heightPixels;

		mRefreshDownState = STATE_DONE;
		mRefreshUpState = STATE_DONE;
		// BUFF by default: both sides can be pulled, but nothing fires until a listener is set.
		mPullDownRefreshType = PullRefreshType.TYPE_PULL_BUFF;
		mPullUpRefreshType = PullRefreshType.TYPE_PULL_BUFF;

		setCacheColorHint(getResources().getColor(R.color.transparent));
	}

	private void initViews(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);

		// 初始化 header view
		mHeaderRootView = inflater.inflate(R.layout.listview_header_layout, null);
		mHeaderProgressBar = (ProgressBar) mHeaderRootView.findViewById(R.id.progerssbar);
		mHeaderTitle = (TextView) mHeaderRootView.findViewById(R.id.title);
		mHeaderLastUpdated = (TextView) mHeaderRootView.findViewById(R.id.updated);
		// The header stays INVISIBLE, though still laid out, until setOnPullDownRefreshListener
		// gives it a listener.
		mHeaderLastUpdated.setVisibility(View.GONE);
		mHeaderRootView.setVisibility(View.INVISIBLE);

		// 初始化 footer view
		mFooterRootView = inflater.inflate(R.layout.listview_footer_layout, null);
		mFooterProgressBar = (ProgressBar) mFooterRootView.findViewById(R.id.progerssbar);
		mFooterTitle = (TextView) mFooterRootView.findViewById(R.id.title);
		mFooterLastUpdated = (TextView) mFooterRootView.findViewById(R.id.updated);
		mFooterLastUpdated.setVisibility(View.GONE);
		mFooterRootView.setVisibility(View.INVISIBLE);

		// 计算 header 和 footer view 高度
		measureView(mHeaderRootView);
		measureView(mFooterRootView);

		// 记录 header 和 footer 高度
		mHeaderHeight = mHeaderRootView.getMeasuredHeight();
		mFooterHeight = mFooterRootView.getMeasuredHeight();

		// 隐藏 header view 即视觉上将其移动到上面
		mHeaderRootView.setPadding(0, -1 * mHeaderHeight, 0, 0);
		mHeaderRootView.invalidate();

		// 隐藏 footer view 即视觉上将其移动到下面
		mFooterRootView.setPadding(0, 0, 0, -1 * mFooterHeight);
		mFooterRootView.invalidate();

		// Header and footer count in getCount, so position 0 is the header and getCount() - 1 is
		// the footer; the touch handlers rely on this.
		addHeaderView(mHeaderRootView);
		addFooterView(mFooterRootView);
	}

	// 计算 view 的宽高
	private void measureView(View v)
	{
		// 获取 view 的布局参数
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// Views inflated with a null parent have no layout params, so MATCH_PARENT width and
		// WRAP_CONTENT height are assumed.
		if (lp == null)
		{
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// 获取 宽 测量规格
		int measureWidth = ViewGroup.getChildMeasureSpec(0, 0, lp.width);

		// 获取 高 测量规格
		int measureHeight;
		if (lp.height > 0)
		{
			// 当控件布局的高等于一个具体的数值时，使用精确模式测量
			measureHeight = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		}
		else
		{
			// 使用未指定模式测量
			measureHeight = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.UNSPECIFIED);
		}

		v.measure(measureWidth, measureHeight);
	}

	/**
	 * Computes the footer gap only when the whole list fits: the first row is visible and the last
	 * visible row is the footer or the row just before it. With a 1920 px screen and a 120 px
	 * footer, the gap is 1800.
	 */
	private void onTouchActionDown(MotionEvent ev)
	{
		// 初始化底部所要填充的空隙
		mFooterMarginBottomH = 0;
		// 重新记录起始坐标
		isRecorded = false;

		// 满足条件，计算空隙
		// 条件：第一项可见且最后的 item 也可见
		if (getFirstVisiblePosition() == 0)
		{
			int lastVisiblePos = getLastVisiblePosition();
			// getCount 包含 header view 和 footer view
			int total = getCount();
			if (lastVisiblePos == total - 1 || lastVisiblePos == total - 2)
			{
				mFooterMarginBottomH = mScrrenH - mFooterRootView.getHeight();
			}
		}
	}

	/**
	 * Both directions run on every move, so in a list that fits on screen, one drag can drive the
	 * header and the footer together.
	 */
	private void onTouchActionMove(MotionEvent ev)
	{
		onTouchActionMovePullDown(ev);
		onTouchActionMovePullUp(ev);
	}

	// onTouchActionMovePull 辅助，处理还原滑动距离、中间状态等
	private void onTouchActionMovePullDown(MotionEvent ev)
	{
		// 判断是否存在下拉刷新
		if (mPullDownRefreshType == PullRefreshType.TYPE_PULL_NULL)
			return;

		// 只有在顶边位于第一个 item 才运行
		if (getFirstVisiblePosition() == 0)
		{
			// mTempY is refreshed only while the top row is visible, and the first such move
			// becomes the start point.
			mTempY = ev.getY();

			if (!isRecorded)
			{
				// 记录起始坐标
				isRecorded = true;
				mStartY = mTempY;
			}

			// View 边框距离手指按下的位置
			int padding = (int) ((mTempY - mStartY) / RATIO);
			// While refreshing, the header padding follows the finger directly, with no height
			// offset.
			if (mRefreshDownState == STATE_REFERESHING)
			{
				mHeaderRootView.setPadding(0, padding, 0, 0);
			}
			else if (mRefreshDownState == STATE_RELEASE_TO_REFERESH)
			{
				// Keeps the list pinned to the top, so the drag grows the header instead of
				// scrolling rows.
				setSelection(0);
				// 如果是原来的状态，并且没有超过临界高度，则改变状态
				if (padding < mHeaderHeight && mTempY - mStartY > 0)
				{
					mRefreshDownState = STATE_PULL_TO_REFRESH;
					onHeaderStateChange();
				}
				// 恢复原状态
				else if (mTempY - mStartY <= 0)
				{
					mRefreshDownState = STATE_DONE;
					onHeaderStateChange();
				}
			}
			else if (mRefreshDownState == STATE_PULL_TO_REFRESH)
			{
				setSelection(0);

				// A 450 px drag gives 450 / 3 = 150, which reaches a 150 px header and arms
				// release.
				if (padding >= mHeaderHeight)
				{
					mRefreshDownState = STATE_RELEASE_TO_REFERESH;
					onHeaderStateChange();
				}
				else if (mTempY - mStartY <= 0)
				{
					mRefreshDownState = STATE_DONE;
					onHeaderStateChange();
				}
			}
			else if (mRefreshDownState == STATE_DONE)
			{
				if (mTempY - mStartY > 0)
				{
					mRefreshDownState = STATE_PULL_TO_REFRESH;
					onHeaderStateChange();
				}
			}

			if (mRefreshDownState == STATE_PULL_TO_REFRESH || mRefreshDownState == STATE_RELEASE_TO_REFERESH)
			{
				// padding - height is 0 exactly at the threshold (header fully shown); a longer
				// drag leaves free space above it.
				mHeaderRootView.setPadding(0, padding - mHeaderHeight, 0, 0);
			}
		}
	}

	// onTouchActionMovePull 辅助，处理还原滑动距离、中间状态等
	private void onTouchActionMovePullUp(MotionEvent ev)
	{
		// 判断是否存在上拉刷新
		if (mPullUpRefreshType == PullRefreshType.TYPE_PULL_NULL)
			return;

		// 只有在底边位于最后的 item 才运行
		int lastVisiblePosition = getLastVisiblePosition();
		// getCount 包含 header view 和 footer view
		int total = getCount();
		// True when the footer (total - 1) or the last data row (total - 2) is the last visible
		// position.
		if (lastVisiblePosition == total - 1 || lastVisiblePosition == total - 2)
		{
			mTempY = ev.getY();

			if (!isRecorded)
			{
				// 记录起始坐标
				isRecorded = true;
				mStartY = mTempY;
			}

			// View 边框距离手指按下的位置
			int padding = (int) ((mStartY - mTempY) * 1d / RATIO);
			if (mRefreshUpState == STATE_REFERESHING)
			{
				// 底部还需要计算当前边距
				if (mPullUpRefreshType == PullRefreshType.TYPE_PULL_REFRESH)
				{
					// Adds the fits-on-screen gap so the footer still rises into view when the
					// list is shorter than the screen.
					padding += mFooterMarginBottomH;
				}

				mFooterRootView.setPadding(0, 0, 0, padding);
			}
			else if (mRefreshUpState == STATE_RELEASE_TO_REFERESH)
			{
				// 如果是原来的状态，并且没有超过临界高度，则改变状态
				if (padding < mFooterHeight && mTempY - mStartY < 0)
				{
					mRefreshUpState = STATE_PULL_TO_REFRESH;
					onFooterStateChange();
				}
				// 恢复原状态
				else if (mTempY - mStartY >= 0)
				{
					mRefreshUpState = STATE_DONE;
					onFooterStateChange();
				}
			}
			else if (mRefreshUpState == STATE_PULL_TO_REFRESH)
			{
				// Footer release needs padding strictly greater than mFooterHeight, while the
				// header uses >=.
				if (padding > mFooterHeight)
				{
					mRefreshUpState = STATE_RELEASE_TO_REFERESH;
					onFooterStateChange();
				}
				else if (mStartY - mTempY <= 0)
				{
					mRefreshUpState = STATE_DONE;
					onFooterStateChange();
				}
			}
			else if (mRefreshUpState == STATE_DONE)
			{
				if (mStartY - mTempY > 0)
				{

					mRefreshUpState = STATE_PULL_TO_REFRESH;
					onFooterStateChange();
				}
			}

			if (mRefreshUpState == STATE_PULL_TO_REFRESH || mRefreshUpState == STATE_RELEASE_TO_REFERESH)
			{
				// 计算最终的 padding 距离
				padding = padding - mFooterHeight;

				// 底部还需要计算当前边距
				if (mPullUpRefreshType == PullRefreshType.TYPE_PULL_REFRESH)
				{
					padding += mFooterMarginBottomH;
				}

				mFooterRootView.setPadding(0, 0, 0, padding);
			}
		}
	}

	/**
	 * ACTION_CANCEL comes here too, so an interrupted drag settles like a release.
	 */
	private void onTouchActionUp(MotionEvent ev)
	{
		onTouchActionUpPullDown(ev);
		onTouchActionUpPullUp(ev);
	}

	private void onTouchActionUpPullDown(MotionEvent ev)
	{
		// A drag during a refresh snaps the header back to zero padding, fully shown.
		if (mRefreshDownState == STATE_REFERESHING)
		{
			mHeaderRootView.setPadding(0, 0, 0, 0);
		}
		else if (mRefreshDownState == STATE_PULL_TO_REFRESH)
		{
			mRefreshDownState = STATE_DONE;
			onHeaderStateChange();
		}
		else if (mRefreshDownState == STATE_RELEASE_TO_REFERESH)
		{
			// Only the REFRESH type enters refreshing and notifies; a BUFF header just springs
			// back to DONE.
			if (mPullDownRefreshType == PullRefreshType.TYPE_PULL_REFRESH)
			{
				mRefreshDownState = STATE_REFERESHING;
				onHeaderStateChange();
				onPullDownRefresh();
			}
			else
			{
				mRefreshDownState = STATE_DONE;
				onHeaderStateChange();
			}
		}
	}

	private void onTouchActionUpPullUp(MotionEvent ev)
	{
		// If the list fits on screen, it jumps back to the top before the footer padding is reset.
		if (mRefreshUpState == STATE_REFERESHING)
		{
			// 底部空一点空间，则自动滑动
			if (mFooterMarginBottomH > 0)
			{
				setSelection(0);
			}
			mFooterRootView.setPadding(0, 0, 0, 0);
		}
		else if (mRefreshUpState == STATE_PULL_TO_REFRESH)
		{
			mRefreshUpState = STATE_DONE;
			onFooterStateChange();
		}
		else if (mRefreshUpState == STATE_RELEASE_TO_REFERESH)
		{
			if (mPullUpRefreshType == PullRefreshType.TYPE_PULL_REFRESH)
			{
				mRefreshUpState = STATE_REFERESHING;
				onFooterStateChange();
				onPullUpRefresh();
			}
			else
			{
				mRefreshUpState = STATE_DONE;
				onFooterStateChange();
			}
		}
	}

	/**
	 * super.onTouchEvent is always called, so normal ListView scrolling and clicks still run after
	 * the pull handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isNeedRefesh())
			return super.onTouchEvent(event);

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			onTouchActionDown(event);
			break;

		case MotionEvent.ACTION_MOVE:
			onTouchActionMove(event);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onTouchActionUp(event);
			break;
		}

		return super.onTouchEvent(event);
	}

	private boolean isNeedRefesh()
	{
		return !(mPullDownRefreshType == PullRefreshType.TYPE_PULL_NULL
				&& mPullUpRefreshType == PullRefreshType.TYPE_PULL_NULL);
	}

	// 根据下拉状态更新 header view 的显示
	private void onHeaderStateChange()
	{
		// DONE hides the header with negative padding and REFRESHING shows it with zero padding;
		// the two pull states leave padding to the move handler.
		switch (mRefreshDownState)
		{
		case STATE_DONE:
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderTitle.setVisibility(View.VISIBLE);
			mHeaderLastUpdated.setVisibility(View.GONE);
			mHeaderTitle.setText("下拉刷新");
			// 隐藏 header view
			mHeaderRootView.setPadding(0, -1 * mHeaderHeight, 0, 0);
			break;

		case STATE_PULL_TO_REFRESH:
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderTitle.setVisibility(View.VISIBLE);
			mHeaderLastUpdated.setVisibility(View.GONE);
			mHeaderTitle.setText("下拉刷新");
			break;

		case STATE_RELEASE_TO_REFERESH:
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderTitle.setVisibility(View.VISIBLE);
			mHeaderLastUpdated.setVisibility(View.GONE);
			mHeaderTitle.setText("松开正式刷新");
			break;

		case STATE_REFERESHING:
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderTitle.setVisibility(View.VISIBLE);
			mHeaderLastUpdated.setVisibility(View.GONE);
			mHeaderTitle.setText("正在努力刷新...");
			// 显示 header view
			mHeaderRootView.setPadding(0, 0, 0, 0);
			break;

		default:
			break;
		}
	}

	// 根据上拉状态更新 footer view 的显示
	private void onFooterStateChange()
	{
		// Same mapping as the header. Entering REFRESHING also jumps to the top when the list fits
		// on screen.
		switch (mRefreshUpState)
		{
		case STATE_DONE:
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterTitle.setVisibility(View.VISIBLE);
			mFooterLastUpdated.setVisibility(View.GONE);
			mFooterTitle.setText("上拉加载更多");
			// 隐藏 footer view
			mFooterRootView.setPadding(0, 0, 0, -1 * mFooterHeight);
			break;

		case STATE_PULL_TO_REFRESH:
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterTitle.setVisibility(View.VISIBLE);
			mFooterLastUpdated.setVisibility(View.GONE);
			mFooterTitle.setText("上拉加载更多");
			break;

		case STATE_RELEASE_TO_REFERESH:
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterTitle.setVisibility(View.VISIBLE);
			mFooterLastUpdated.setVisibility(View.GONE);
			mFooterTitle.setText("松开正式加载");
			break;

		case STATE_REFERESHING:
			mFooterProgressBar.setVisibility(View.VISIBLE);
			mFooterTitle.setVisibility(View.VISIBLE);
			mFooterLastUpdated.setVisibility(View.GONE);
			mFooterTitle.setText("正在玩命加载...");
			// 底部空一点空间，则自动滑动
			if (mFooterMarginBottomH > 0)
			{
				setSelection(0);
			}
			// 显示 footer view
			mFooterRootView.setPadding(0, 0, 0, 0);
			break;

		default:
			break;
		}
	}

	/**
	 * 启动下拉刷新
	 */
	public void onStartPullDownRefresh()
	{
		// Shows the refreshing header from code; the listener is not called here.
		mRefreshDownState = STATE_REFERESHING;
		onHeaderStateChange();
	}

	/**
	 * 启动上拉刷新
	 */
	public void onStartPullUpRefresh()
	{
		mRefreshUpState = STATE_REFERESHING;
		onFooterStateChange();
	}

	/**
	 * 结束下拉刷新，恢复原状
	 */
	public void onPulldownRefreshComplete()
	{
		mRefreshDownState = STATE_DONE;
		onHeaderStateChange();

		// Formats the current time with the default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String date = format.format(new Date());
		mHeaderLastUpdated.setText("最后刷新时间：" + date);
	}

	/**
	 * 结束上拉刷新，恢复原状
	 */
	public void onPullupRefreshComplete()
	{
		mRefreshUpState = STATE_DONE;
		onFooterStateChange();

		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String date = format.format(new Date());
		mFooterLastUpdated.setText("最后刷新时间：" + date);
	}

	private void onPullDownRefresh()
	{
		// The listener is optional; with none set, a release still enters the refreshing state.
		if (mOnPullDownRefreshListener != null)
		{
			mOnPullDownRefreshListener.pullDownRefresh();
		}
	}

	private void onPullUpRefresh()
	{
		if (mOnPullUpRefreshListener != null)
		{
			mOnPullUpRefreshListener.pullUpRefresh();
		}
	}

	/**
	 * Changes only the type, not header visibility; call it after setOnPullDownRefreshListener,
	 * because that setter overwrites the type.
	 */
	public void setPullDownRefreshType(PullRefreshType pullDownRefreshType)
	{
		mPullDownRefreshType = pullDownRefreshType;
	}

	public void setPullUpRefreshType(PullRefreshType pullUpRefreshType)
	{
		mPullUpRefreshType = pullUpRefreshType;
	}

	public void setOnPullDownRefreshListener(OnPullDownRefreshListener onPullDownRefreshListener)
	{
		// Setting a listener switches the header to REFRESH and shows it; passing null goes back
		// to BUFF and hides it.
		mOnPullDownRefreshListener = onPullDownRefreshListener;
		if (mOnPullDownRefreshListener == null)
		{
			mPullDownRefreshType = PullRefreshType.TYPE_PULL_BUFF;
			mHeaderRootView.setVisibility(View.INVISIBLE);
		}
		else
		{
			mPullDownRefreshType = PullRefreshType.TYPE_PULL_REFRESH;
			mHeaderRootView.setVisibility(View.VISIBLE);
		}
	}

	public void setOnPullUpRefreshListener(OnPullUpRefreshListener onPullUpRefreshListener)
	{
		mOnPullUpRefreshListener = onPullUpRefreshListener;
		if (mOnPullUpRefreshListener == null)
		{
			mPullUpRefreshType = PullRefreshType.TYPE_PULL_BUFF;
			mFooterRootView.setVisibility(View.INVISIBLE);
		}
		else
		{
			mPullUpRefreshType = PullRefreshType.TYPE_PULL_REFRESH;
			mFooterRootView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (isNeedCalcuH)
		{
			// 展开全部内容的高度
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setNeedCalcuH(boolean isNeedCalcuH)
	{
		// Read on the next measure pass only; no new layout is requested here.
		this.isNeedCalcuH = isNeedCalcuH;
	}
}
