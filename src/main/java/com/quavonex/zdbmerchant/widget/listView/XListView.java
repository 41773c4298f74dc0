/*
 * A ListView with a text header for pull-to-refresh and a text footer for loading more, both
 * served by one IXListViewListener. Touch handling tracks a downward drag at the top of the list
 * and calls onRefresh once the drag passes a threshold. Stopping at the end of the list, or
 * tapping the footer, calls startLoadMore. The listener does the actual loading and must then call
 * update, which clears the busy flags, moves currentPage forward on success and marks everything
 * loaded once currentPage passes pageCount.
 */
package com.quavonex.zdbmerchant.widget.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavonex.zdbmerchant.util.DensityUtil;

/**
 * 下拉刷新、上拉加载更多的列表。
 * currentPage 是下一次要加载的页（从 1 开始）：每次加载成功（update(true)）后加一；
 * currentPage 超过 pageCount（总页数）时不再加载更多。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * The drag length that triggers a refresh. It is converted to pixels with DensityUtil.dip2px
     * at each use.
     */
    private static final int PULL_DISTANCE_DP = 60;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private final TextView mHeader;
    private final TextView mFooter;
    private int currentPage = 1;
    /**
     * This defaults to 0, so unless it is set, the first update(true) moves currentPage from 1 to
     * 2, which is past 0 and marks all loaded.
     */
    private int pageCount;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean pullLoadEnable = true;
    private boolean allLoaded;
    /**
     * -1 means no press is being tracked. ACTION_DOWN sets it, and ACTION_UP or ACTION_CANCEL
     * clears it.
     */
    private float downY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = makeLabel(context, "下拉刷新");
        mHeader.setVisibility(View.GONE);
        mFooter = makeLabel(context, "加载更多");
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Both views are added here as non-selectable and stay in every position count: getCount
        // and getLastVisiblePosition include them.
        addHeaderView(mHeader, null, false);
        addFooterView(mFooter, null, false);
        // The footer starts hidden; updateFooter decides later whether it shows.
        mFooter.setVisibility(View.GONE);
        setOnScrollListener(this);
    }

    private static TextView makeLabel(Context context, String text) {
        TextView view = new TextView(context);
        int pad = DensityUtil.dip2px(context, 12);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        updateFooter();
    }

    public void setCurrentPage(int page) {
        currentPage = page;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setPageCount(int count) {
        pageCount = count;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 回到初始状态：第 1 页，不在刷新或加载中
     */
    public void reset() {
        refreshing = false;
        loadingMore = false;
        allLoaded = false;
        currentPage = 1;
        mHeader.setVisibility(View.GONE);
        updateFooter();
    }

    /**
     * 下拉刷新：从第 1 页重新加载
     */
    public void onRefresh() {
        // A second pull while a refresh is under way is ignored until update or reset clears the
        // flag.
        if (refreshing) {
            return;
        }
        refreshing = true;
        allLoaded = false;
        // This is reset before the listener runs, so the listener reads page 1 through
        // getCurrentPage.
        currentPage = 1;
        mHeader.setText("正在刷新...");
        mHeader.setVisibility(View.VISIBLE);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // At most one load runs at a time. No load starts during a refresh, after everything is
        // loaded, while loading is disabled or without a listener. loadingMore stays true until
        // update or reset is called.
        if (loadingMore || refreshing || allLoaded || !pullLoadEnable || mListener == null) {
            return;
        }
        loadingMore = true;
        mFooter.setText("正在加载...");
        mListener.onLoadMore();
    }

    /**
     * 一次加载结束：成功时进入下一页，到最后一页后显示全部加载完成
     */
    public void update(boolean success) {
        // A failed load keeps currentPage, so the next attempt asks for the same page again.
        if (success) {
            currentPage++;
        }
        refreshing = false;
        loadingMore = false;
        mHeader.setVisibility(View.GONE);
        // Example with pageCount 3: the refresh loads page 1 and moves to 2, then loads move to 3
        // and 4. At 4 > 3 the list counts as fully loaded. This is recomputed on every update, so
        // it can also clear a flag set by onLoadMoreAllComplete.
        allLoaded = currentPage > pageCount;
        updateFooter();
    }

    /**
     * 已加载全部数据
     */
    public void onLoadMoreAllComplete() {
        allLoaded = true;
        updateFooter();
    }

    private void updateFooter() {
        // After setAdapter, getAdapter returns the header/footer wrapper, whose count includes the
        // two label views. With 0 data rows the count is 2 and the footer hides; with 1 row it is
        // 3 and the footer shows. This runs only from these methods, not when the adapter's data
        // changes.
        boolean show = pullLoadEnable && getAdapter() != null && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount();
        mFooter.setVisibility(show ? View.VISIBLE : View.GONE);
        mFooter.setText(allLoaded ? "已全部加载" : "加载更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The header follows the drag only when the first row is at the top and no refresh
                // is running. It stays visible while the finger is below the press point.
                if (downY >= 0 && getFirstVisiblePosition() == 0 && !refreshing) {
                    boolean far = ev.getRawY() - downY > DensityUtil.dip2px(getContext(), PULL_DISTANCE_DP);
                    mHeader.setText(far ? "松开刷新" : "下拉刷新");
                    mHeader.setVisibility(ev.getRawY() > downY ? View.VISIBLE : View.GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL is handled like a release, so a cancelled drag past the threshold
                // also refreshes.
                if (downY >= 0 && getFirstVisiblePosition() == 0 && !refreshing
                        && ev.getRawY() - downY > DensityUtil.dip2px(getContext(), PULL_DISTANCE_DP)) {
                    onRefresh();
                } else if (!refreshing) {
                    mHeader.setVisibility(View.GONE);
                }
                downY = -1;
                break;
        }
        // Every event still reaches ListView, so normal scrolling is unaffected; this method only
        // watches the gesture.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer's position, so loading triggers once scrolling stops with
        // the last position in view. In a list short enough to show everything, that is true on
        // every idle.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
