/*
 * Hosts a pull-to-refresh header and a load-more list: a vertical layout with an inflated header
 * at index 0 whose height grows and shrinks with the drag, and a ScrollOverListView with a footer
 * that reports touch and over-scroll events back here. On release, a Timer runs ResetHeaderTask or
 * SnapToRefreshTask every 10 ms; each run changes headerHeight and posts message 4 so the Handler
 * applies it. Reaching the 105 px threshold posts message 2, which calls listener.onRefresh. The
 * client must then call notifyDidRefresh, notifyDidMore or notifyDidLoad, which post messages 3, 5
 * and 1 to clear refreshing or loadingMore and reset the labels.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.Timer;
import java.util.TimerTask;

public class PullDownView extends LinearLayout implements ScrollOverListView.OnScrollOverListener {
	private View headerView;
	private View footerView;
	private ImageView headerArrow;
	private TextView headerText;
	private TextView headerDateText;
	private TextView footerText;
	private View headerLoading;
	private View footerLoading;
	private boolean loadingMore;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;

	/**
	 * Current header height in pixels, shared by the touch callbacks, both timer tasks and message
	 * 4; setHeaderHeight keeps it equal to mHeaderViewParams.height.
	 */
	private int headerHeight;
	/**
	 * 2 once the header reaches 105 px or more; 1 after dropping back below from 2; 0 when idle.
	 * From 0, a short pull stays at 0, so the arrow flips back only after the threshold was
	 * passed.
	 */
	private int pullState = 0;
	/**
	 * Set by SnapToRefreshTask and cleared by message 3; while true, onListViewTopAndPullDown
	 * ignores pulls.
	 */
	private boolean refreshing;
	private boolean autoFetchMore;
	private ScrollOverListView listView;
	public LayoutParams mHeaderViewParams;
	private Context context;
	/**
	 * Handler() binds to the looper of the thread that builds the view, so timer threads reach the
	 * views only through these messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Loading finished: restores the header prompt, shows date and arrow, and switches
				// the footer to its all-loaded text with the spinner hidden.
				if (msg.what == 1) {
					mHeaderViewParams.height = 0;
					headerLoading.setVisibility(View.GONE);
					headerText.setText("下拉可以刷新");
					headerDateText = (TextView) headerView.findViewById(R.id.pulldown_header_date);
					headerDateText.setVisibility(View.VISIBLE);
					headerArrow.setVisibility(View.VISIBLE);
					footerText.setText("数据已加载完毕");
					footerLoading.setVisibility(View.GONE);
				} else if (msg.what == 2) {
					headerArrow.clearAnimation();
					headerArrow.setVisibility(View.INVISIBLE);
					headerLoading.setVisibility(View.VISIBLE);
					listener.onRefresh();
				} else if (msg.what == 3) {
					refreshing = false;
					pullState = 0;
					headerArrow.setVisibility(View.VISIBLE);
					headerLoading.setVisibility(View.GONE);
					if (headerDateText == null) {
						headerDateText = (TextView) headerView.findViewById(R.id.pulldown_header_date);
					}
					setHeaderHeight(0);
				} else if (msg.what == 4) {
					setHeaderHeight(headerHeight);
				} else if (msg.what == 5) {
					setHeaderHeight(0);
					loadingMore = false;
					footerText.setText("滑动加载更多...");
					footerLoading.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * True between onMotionDown and onMotionUp; timer tasks cancel themselves when they see it, so
	 * a new drag stops a running animation.
	 */
	private boolean touching;
	private float touchDownY;
	/**
	 * Set once a drag shrinks the header to 0; onMotionMove then returns early until the next
	 * touch-down.
	 */
	private boolean headerReset;
	private OnPullDownListener listener;

	/**
	 * Collapses the header by 10 px per run. Released at 47: 37, 27, 17, 7, then -3 is clamped to
	 * 0 and the task cancels after five runs.
	 */
	class ResetHeaderTask extends TimerTask {
		public void run() {
			if (touching) {
				cancel();
				return;
			}
			headerHeight -= 10;
			if (headerHeight > 0)
				handler.sendEmptyMessage(4);
			else {
				headerHeight = 0;
				handler.sendEmptyMessage(4);
				cancel();
			}
		}
	}

	/**
	 * Shrinks the header to exactly 105 px, then starts one refresh. Released at 132: 122, 112,
	 * then 102 is clamped to 105, posting message 4 and then message 2.
	 */
	class SnapToRefreshTask extends TimerTask {
		public void run() {
			if (touching) {
				cancel();
				return;
			}
			headerHeight -= 10;
			if (headerHeight > 105)
				handler.sendEmptyMessage(4);
			else {
				headerHeight = 105;
				handler.sendEmptyMessage(4);
				// The refreshing flag makes sure message 2 and onRefresh are sent only once per
				// refresh.
				if (!refreshing) {
					refreshing = true;
					handler.sendEmptyMessage(2);
				}
				cancel();
			}
		}
	}

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	public PullDownView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		context.obtainStyledAttributes(attrs, R.styleable.list);

		StyleableUtil.getBoolean(attrs, "hasLine", true).booleanValue();

		initView(context);
	}

	/**
	 * Must run on the handler's thread because it changes layout params; timer tasks therefore
	 * post message 4 rather than calling it.
	 */
	private void setHeaderHeight(int height) {
		headerHeight = height;
		mHeaderViewParams.height = height;
		headerView.setLayoutParams(mHeaderViewParams);
		
	}

	/**
	 * When enabled, the footer shows the loading text and spinner in advance, and pageSize is
	 * passed on to the list; onListViewBottomAndPullUp checks autoFetchMore.
	 */
	public void enableAutoFetchMore(boolean autoload, int pageSize) {
		if (autoload) {
			listView.setBottomPosition(pageSize);
			footerText.setText("加载数据中...");
			footerLoading.setVisibility(View.VISIBLE);
		} else {
			footerText.setText("滑动加载更多...");
			footerLoading.setVisibility(View.GONE);
		}
		this.autoFetchMore = autoload;
	}

	/**
	 * Turns off the over-scroll effect on API 11 and up each time the list is fetched.
	 */
	public ListView getListView() {
		if (AndroidUtil.getSDKVersion() >= 11) {
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		return listView;
	}

	/**
	 * The notify methods only post messages, so callers may use them from any thread once their
	 * data has loaded.
	 */
	public void notifyDidLoad() {
		handler.sendEmptyMessage(1);
	}

	public void notifyDidMore() {
		handler.sendEmptyMessage(5);
	}

	public void notifyDidRefresh() {
		handler.sendEmptyMessage(3);
	}

	@Override
	public boolean onListViewBottomAndPullUp(int delta) {
		if (!autoFetchMore || loadingMore)
			return false;
		if (!isListAtBottom())
			return false;

		loadingMore = true;
		footerText.setText("加载数据中...");
		footerLoading.setVisibility(View.VISIBLE);
		listener.onMore();
		return true;
	}

	@Override
	public boolean onListViewTopAndPullDown(int delta) {
		if (refreshing)
			return false;
		if (listView.getCount() - listView.getFooterViewsCount() == 0)
			return false;
		delta = (int) Math.ceil(Math.abs(delta) / 2.0);
		headerHeight += delta;

		if (headerHeight >= 0) {
			setHeaderHeight(headerHeight);
			updateHeaderState();
		}
		return true;
	}

	@Override
	public boolean onMotionDown(MotionEvent ev) {
		this.touching = true;
		this.headerReset = false;
		this.touchDownY = ev.getRawY();
		return false;
	}

	@Override
	public boolean onMotionMove(MotionEvent ev, int delta) {
		if (headerReset)
			return true;
		int absDelta = (int) Math.abs(ev.getRawY() - touchDownY);
		if (absDelta < 50)
			return true;
		int step = (int) Math.ceil(Math.abs(delta) / 2.0);
		if ((mHeaderViewParams.height > 0) && (delta < 0)) {
			headerHeight -= step;
			if (headerHeight > 0) {
				setHeaderHeight(headerHeight);
				updateHeaderState();
			} else {
				pullState = 0;
				headerHeight = 0;
				setHeaderHeight(0);
				headerReset = true;
			}
			return true;
		}

		return false;
	}

	@Override
	public boolean onMotionUp(MotionEvent ev) {
		touching = false;
		if (mHeaderViewParams.height > 0) {
			remove: {
				Timer timer;
				int disPullDis = headerHeight - 105;
				timer = new Timer(true);
				if (disPullDis < 0) {
					timer.scheduleAtFixedRate(new ResetHeaderTask(), 0, 10);
					break remove;
				}
				timer.scheduleAtFixedRate(new SnapToRefreshTask(), 0, 10);
			}
			return true;
		}
		return false;
	}

	/**
	 * Hides only the footer text; the footer stays attached.
	 */
	public void setNotNeedPageing() {
		footerText.setVisibility(View.GONE);

	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	/**
	 * Adds the footer, then sets the list's current adapter again so the list is rebuilt with the
	 * footer included.
	 */
	private void attachFooter() {
		listView.addFooterView(footerView);
		ListView listView = this.listView;
		listView.setAdapter(listView.getAdapter());
	}

	/**
	 * Compares the number of visible non-footer rows with the total. With rows 0 to 9 visible, one
	 * footer and 21 items, 9 < 20 is true. It is true whenever the rows do not all fit on screen.
	 */
	private boolean isListAtBottom() {
		int firstVisiblePos = listView.getFirstVisiblePosition();
		int lastVisiblePos = (listView.getLastVisiblePosition() - listView.getFooterViewsCount());
		int count = lastVisiblePos - firstVisiblePos + 1;
		return count < listView.getCount() - listView.getFooterViewsCount();
	}

	/**
	 * The header is added at index 0 with wrap-content height and collapsed to 0 at the end. A
	 * no-op listener stands in so that onRefresh and onMore can be called before
	 * setOnPullDownListener. Failures are only printed.
	 */
	private void initView(Context context) {

		try {
			setOrientation(LinearLayout.VERTICAL);
			headerView = LayoutInflater.from(context).inflate(R.layout.pulldown_header, null);
			mHeaderViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, -2);
			addView(headerView, 0, mHeaderViewParams);
			headerText = (TextView) headerView.findViewById(R.id.pulldown_header_text);
			headerText.setTextColor(this.context.getResources().getColor(R.color.list_loading));
			headerArrow = (ImageView) headerView.findViewById(R.id.pulldown_header_arrow);

			headerLoading = headerView.findViewById(R.id.pulldown_header_loading);
			flipUpAnimation = new RotateAnimation(0.0F, 180.0F, RotateAnimation.RELATIVE_TO_SELF, .5F,
					RotateAnimation.RELATIVE_TO_SELF, .5F);
			flipUpAnimation.setDuration(250L);
			flipUpAnimation.setFillAfter(true);

			flipDownAnimation = new RotateAnimation(180.0F, 0.0F, RotateAnimation.RELATIVE_TO_SELF, .5F,
					RotateAnimation.RELATIVE_TO_SELF, .5F);
			flipDownAnimation.setDuration(250L);
			flipDownAnimation.setFillAfter(true);

			footerView = LayoutInflater.from(context).inflate(R.layout.pulldown_footer, null);
			footerText = (TextView) footerView.findViewById(R.id.pulldown_footer_text);

			footerText.setTextColor(this.context.getResources().getColor(R.color.list_loading));
			footerLoading = footerView.findViewById(R.id.pulldown_footer_loading);

			listView = new ScrollOverListView(context);
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			listView.setSelector(R.color.transparent);
			listView.setLayoutParams(params);

			listView.setId(R.id.lstJoyin);
			listView.setOnScrollOverListener(this);
			listView.setDividerHeight(1);
			listView.setFooterDividersEnabled(false);
			addView(listView);
			attachFooter();
			listener = new OnPullDownListener() {
				public void onRefresh() {
				}

				public void onMore() {
				}
			};
			setHeaderHeight(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the arrow animation only when the state changes across the 105 px line, so repeated
	 * moves do not restart it.
	 */
	private void updateHeaderState() {
		if (mHeaderViewParams.height >= 105) {
			if (pullState == 2)
				return;
			pullState = 2;
			headerText.setText("松开可以刷新");
			headerArrow.startAnimation(flipUpAnimation);
		} else {
			if (pullState == 1 || pullState == 0)
				return;
			pullState = 1;
			headerText.setText("下拉可以刷新");
			headerArrow.startAnimation(flipDownAnimation);
		}
	}
}
