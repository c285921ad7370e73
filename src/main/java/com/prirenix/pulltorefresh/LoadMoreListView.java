/*
 * A list that adds a footer and asks an OnLoadMoreListener for more data once the user reaches the
 * end: after an idle scroll with the last position visible, on a bottom over-scroll, or when the
 * footer is clicked. It registers itself as its own scroll and over-scroll listener; listeners
 * from callers are kept in fields and called after its own handling. loadData marks isLoading and
 * shows progress, and the caller ends the round with setLoadMoreComplete, which clears the flag
 * and sets the footer text. Every onScroll recomputes footer visibility, then enables or disables
 * the parent's bottom bounce.
 */
package com.prirenix.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirenix.common.overscroll.OnOverScrollListener;
import com.prirenix.common.overscroll.OverScrollListView;

/**
 * 到底部自动加载更多的 Listview
 * 
 * 
 */
public class LoadMoreListView extends OverScrollListView implements AbsListView.OnScrollListener, OnOverScrollListener {
	private boolean loadMoreEnable = true; // 是否使能加载更多
	/**
	 * Set by loadData and cleared only by setLoadMoreComplete; while true, no second load starts
	 * and checkFooterShow does not touch the footer.
	 */
	private boolean isLoading;
	private View footer; // 加载更多的 footer
	private TextView loadMoreTextView;
	private ImageView loadMoreNoDataImage;
	private ProgressBar loadMoreProgress;
	/**
	 * Once setLoadMoreComplete(false, ...) clears this, loadData is a no-op until loadMoreReset.
	 */
	private boolean hasMoreData = true;
	private OnLoadMoreListener listener; // 加载更多的回调方法

	/**
	 * Forward target for scroll events; the list itself remains the listener registered with
	 * super.
	 */
	private OnScrollListener onScrollListener; // 需要同时存在多个 onScrollListener，可以在自己构造类中定义回调
	private OnOverScrollListener overScrollListener; // 需要同时存在多个 onOverScrollListener

	private View loadMoreView;
	private boolean footerAlwaysHide; // 隐藏 自动加载更多 footer
	private boolean footerAlwaysShow;// 一直显示自动加载更多 footer
	/**
	 * What the caller asked for; only while true may checkBottomOverScrollEnable change the
	 * parent's bounce setting.
	 */
	private boolean bottomOverScrollEnable = true; // 底部回弹

	public LoadMoreListView(Context context) {
		super(context);
		init();
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {

		footer = LayoutInflater.from(getContext()).inflate(R.layout.load_more_footer, null);
		loadMoreProgress = (ProgressBar) footer.findViewById(R.id.load_more_progress);
		loadMoreTextView = (TextView) footer.findViewById(R.id.load_more_text);
		loadMoreNoDataImage = (ImageView) footer.findViewById(R.id.load_more_no_data_img);
		loadMoreView = footer.findViewById(R.id.load_more);

		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLoading && canLoadMore()) {
					loadData();
				}
			}
		});
		// footer.getHeight() is 0 before layout, so this first hide just marks the footer gone
		// with zero padding.
		hideFooter();
		// this is routed to super and becomes the real scroll listener; see setOnScrollListener.
		setOnScrollListener(this);
		setOnOverScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Adding the footer before super.setAdapter places it after all adapter rows, where it is
		// counted as the last position.
		addFooterView(footer);
		super.setAdapter(adapter);
	}

	/**
	 * 是否使能加载更多数据，适用于 列表后面已有其他视图
	 * 
	 * @param loadMore
	 */
	public void setLoadMoreEnable(boolean loadMore) {
		loadMoreEnable = loadMore;
	}

	/**
	 * 是否使能加载更多
	 * 
	 * @return
	 */
	private boolean isLoadMoreEnable() {
		return loadMoreEnable;
	}

	/**
	 * 是否允许自动加载更多
	 * 
	 * @return
	 */
	private boolean canLoadMore() {
		// A hidden footer blocks loading from every trigger, so footer visibility also acts as the
		// on/off switch.
		return isLoadMoreEnable() && footer.getVisibility() == View.VISIBLE;
	}

	/**
	 * 自动加载更多 正在加载中
	 * 
	 * @return
	 */
	public boolean isLoading() {
		return isLoading;
	}

	@Override
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		// Any argument other than this, null included, only replaces the forwarded listener; the
		// internal one stays installed.
		if (onScrollListener == this) {
			super.setOnScrollListener(onScrollListener);
		} else {
			this.onScrollListener = onScrollListener;
		}
	}

	public void loadMoreReset() {
		hasMoreData = true;
	}

	/**
	 * 数据刷新完成
	 * 
	 * @param hasMoreData
	 *            是否还有更多数据
	 * @param success
	 *            数据刷新是否成功
	 */
	public void setLoadMoreComplete(boolean hasMoreData, boolean success) {

		// Each onLoadMore must be answered with this call, or isLoading stays true and no later
		// load can start.
		isLoading = false;
		this.hasMoreData = hasMoreData;
		if (!hasMoreData) {
			loadMoreTextView.setText(R.string.no_more_data);
			loadMoreTextView.setTextColor(Color.GRAY);
		} else {
			loadMoreTextView.setTextColor(getResources().getColor(R.color.green_color));
			// With more data left, no network overrides the success flag: success true while
			// offline still shows the connection error.
			if (!isNetWorkConnected()) {
				loadMoreTextView.setText(R.string.connective_error);
			} else if (success) {
				loadMoreTextView.setText(R.string.data_load_success);
			} else {
				loadMoreTextView.setText(R.string.data_load_failed);
			}

		}

		loadMoreProgress.setVisibility(View.GONE);

	}

	private boolean isNetWorkConnected() {

		ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null active network is treated as no connection.
		return info != null ? info.isConnected() : false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (canLoadMore()) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				int lastVisiblePosition = getLastVisiblePosition();
				// getCount() counts the footer too: 30 rows plus the footer make 31, so the load
				// starts once position 30 is visible.
				if (lastVisiblePosition >= getCount() - 1 && !isLoading) {
					loadData();
				}
			}
		}

		if (this.onScrollListener != null) {
			this.onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	private void loadData() {
		// With no listener or no more data, nothing changes and isLoading stays false.
		if (listener != null && hasMoreData) {
			isLoading = true;
			loadMoreTextView.setText(R.string.more_loading);
			loadMoreProgress.setVisibility(View.VISIBLE);
			// The listener receives the footer's image and text so it can update them itself.
			listener.onLoadMore(loadMoreNoDataImage, loadMoreTextView);
		}
	}

	private void hideFooter() {
		loadMoreView.setVisibility(View.GONE);
		footer.setVisibility(View.GONE);
		// A negative top padding of the footer's own height collapses it; showFooter restores 0.
		footer.setPadding(0, -footer.getHeight(), 0, 0);
	}

	private void showFooter() {
		loadMoreView.setVisibility(View.VISIBLE);
		footer.setVisibility(View.VISIBLE);
		footer.setPadding(0, 0, 0, 0);
	}

	/**
	 * 根据条件 是否总是显示 自动加载更多 footer，默认 为非 footerAlwaysShow
	 * 
	 * @param alwaysShow
	 */
	public void setFooterAlwaysShow(boolean alwaysShow) {
		footerAlwaysShow = alwaysShow;
		// Acts immediately only when the footer is gone; afterwards onScroll keeps showing it
		// unless footerAlwaysHide, which takes priority, is set.
		if (footerAlwaysShow && footer.getVisibility() == View.GONE) {
			showFooter();
		}
	}

	/**
	 * 设置不显示footer 优先于 footerAlwaysShow
	 * 
	 * @param alwaysHide
	 */
	public void setFooterAlwaysHide(boolean alwaysHide) {
		footerAlwaysHide = alwaysHide;
		// Turning the flag off shows nothing; the footer's state is left to the next onScroll.
		if (footerAlwaysHide) {
			hideFooter();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Forced hide takes priority over forced show; otherwise visibility is worked out from the
		// layout.
		if (footerAlwaysHide) {
			hideFooter();
		} else if (footerAlwaysShow) {
			showFooter();
		} else {
			checkFooterShow(firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Must come after the footer update, since canLoadMore depends on the footer's visibility.
		checkBottomOverScrollEnable();
		if (this.onScrollListener != null) {
			this.onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

	}

	/**
	 * 检测显示自动加载更多 footer
	 * 
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 */
	private void checkFooterShow(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// During a load the footer is left alone so the progress bar stays on screen.
		if (!isLoading()) {
			if (!isLoadMoreEnable()) {
				hideFooter();
				return;
			}

			boolean visible = false;
			// Fewer than two adapter rows keep the footer hidden.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				if (firstVisibleItem == 0 && visibleItemCount >= totalItemCount - 1) // 所有条目都可见时，内容超出高度才显示
				{
					View firstView = getChildAt(firstVisibleItem);
					// The footer occupies the last position, so totalItemCount - 2 is the last
					// data row.
					View lastView = getChildAt(totalItemCount - 2); // 最后一个数据条目
					// The footer appears only if the rows are taller than the space inside the
					// padding: rows from top 0 to bottom 700 in an 800 px list with no padding
					// keep it hidden.
					if (lastView != null && firstView != null
							&& lastView.getBottom() - firstView.getTop() > getHeight() - getPaddingBottom() - getPaddingTop()) {
						visible = true;
					}
				} else {
					// Some rows are off screen, so the content is longer than the view and the
					// footer is shown.
					visible = true;
				}
			}

			if (visible) {
				showFooter();
			} else {
				hideFooter();
			}
		}
	}

	@Override
	public void onTopOverScroll() {
		if (overScrollListener != null) {
			overScrollListener.onTopOverScroll();
		}
	}

	@Override
	public void onBottomOverScroll() {
		if (overScrollListener != null) {
			overScrollListener.onBottomOverScroll();
		}

		// Over-scrolling past the bottom also loads, under the same guard as a footer click.
		if (!isLoading && canLoadMore()) {
			loadData();
		}
	}

	@Override
	public void setOnOverScrollListener(OnOverScrollListener overScrollListener) {
		// Only this is passed to super; other listeners are stored and called from onTopOverScroll
		// and onBottomOverScroll.
		if (overScrollListener == this) {
			super.setOnOverScrollListener(overScrollListener);
		} else {
			this.overScrollListener = overScrollListener;
		}
	}

	/**
	 * 是否开启底部回弹
	 */
	@Override
	public void setBottomOverScrollEnable(boolean bottomOverScrollEnable) {
		// The parent takes the value now, and the field keeps it for later scroll checks.
		super.setBottomOverScrollEnable(bottomOverScrollEnable);
		// 用户真实想设置的值
		this.bottomOverScrollEnable = bottomOverScrollEnable;
	}

	/**
	 * 无更多数据、不能加载更多或无网络时开启底部回弹，否则禁用底部回弹
	 */
	private void checkBottomOverScrollEnable() {
		if (bottomOverScrollEnable) {
			// Bounce is disabled only while a load could run: more data, visible footer and a
			// connection give false, and losing any one re-enables it. A caller's false is never
			// overridden.
			super.setBottomOverScrollEnable(!(hasMoreData && canLoadMore() && isNetWorkConnected()));
		}
	}

	public void setOnloadMoreListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	public OnLoadMoreListener getOnloadMoreListener() {
		return listener;
	}

	/**
	 * Invoked from loadData; the implementer ends each load with setLoadMoreComplete.
	 */
	public interface OnLoadMoreListener {
		public void onLoadMore(ImageView loadMoreNoDataImage, TextView loadMoreTextView);
	}
}
