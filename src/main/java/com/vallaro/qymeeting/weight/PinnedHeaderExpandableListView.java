/*
 * Expandable list that keeps a header view for the first visible group drawn over its top edge.
 * The header comes from OnHeaderUpdateListener and is measured along with the list. refreshHeader
 * positions it after each layout and scroll, and it is drawn after the rows so it sits above them.
 * On every refresh the listener refills it for the current group.
 */
package com.vallaro.qymeeting.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 分组标题吸顶的ExpandableListView：当前第一个可见分组的标题固定画在顶部，下一个分组标题到达时把它顶上去
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnHeaderUpdateListener {
        /**
         * 返回吸顶的标题View
         */
        View getPinnedHeader();

        /**
         * 按第一个可见分组更新标题内容，位置小于0时表示没有可见分组
         */
        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private View mHeaderView;
    private int mHeaderWidth;
    private int mHeaderHeight;
    private boolean mHeaderVisible;
    private OnHeaderUpdateListener mHeaderUpdateListener;

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to its own scrolling; setting another OnScrollListener replaces this
        // one, and the header stops following scrolls.
        setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
        // mHeaderView is non-null only when a listener is set, which lets refreshHeader call the
        // listener without a null check.
        mHeaderView = listener == null ? null : listener.getPinnedHeader();
        requestLayout();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView == null) {
            return;
        }
        // The header is measured with the list's own specs, so it can be as wide as the list.
        measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        mHeaderWidth = mHeaderView.getMeasuredWidth();
        mHeaderHeight = mHeaderView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        refreshHeader();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderView != null && mHeaderVisible) {
            // Drawn after the rows, so the header covers whatever row lies beneath it.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    private void refreshHeader() {
        if (mHeaderView == null || getExpandableListAdapter() == null) {
            return;
        }
        int firstVisiblePos = getFirstVisiblePosition();
        // Packed positions give the group of the top row and of the row after it.
        int firstGroup = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
        int nextGroup = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos + 1));
        mHeaderVisible = firstGroup >= 0;
        int offset = 0;
        View next = getChildAt(1);
        // 下一个分组的标题顶到吸顶标题时，把吸顶标题往上推
        if (nextGroup == firstGroup + 1 && next != null && next.getTop() < mHeaderHeight) {
            offset = next.getTop() - mHeaderHeight;
        }
        mHeaderView.layout(0, offset, mHeaderWidth, mHeaderHeight + offset);
        // The group index is passed even when negative, which the interface defines as no visible
        // group.
        mHeaderUpdateListener.updatePinnedHeader(mHeaderView, firstGroup);
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        refreshHeader();
    }
}
