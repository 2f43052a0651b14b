/*
 * ExpandableListView that reports its pull edges through PullToRefreshLayout's shared list checks,
 * so it can serve as that layout's content.
 */
package com.quaritix.student.cn.view.customer.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 类描述：可下拉刷新、上拉加载的 ExpandableListView
 */
public class PullableExpandableListView extends ExpandableListView implements Pullable {

    public PullableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        // Down is allowed only while the first row sits at the top.
        return PullToRefreshLayout.isAtTop(this);
    }

    @Override
    public boolean canPullUp() {
        return PullToRefreshLayout.isAtBottom(this);
    }
}
