/*
 * Frame that lets its first child be dragged down to refresh or up to load more, with tip text
 * views above and below it. It takes touches from the child only when the child reports it is at
 * an edge. The drag moves the child by translation. On release the state becomes REFRESHING or
 * LOADING and the listener is called. The caller ends either phase with refreshFinish or
 * loadmoreFinish, which shows the result briefly and slides the child back. The first child must
 * implement Pullable.
 */
package com.quaritix.student.cn.view.customer.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.util.DensityUtils;

/**
 * 类描述：下拉刷新、上拉加载的容器。内容是第一个子 View（实现 Pullable），头部和底部提示在代码里生成
 */
public class PullToRefreshLayout extends FrameLayout {

    /** refreshFinish / loadmoreFinish 的结果：0 成功，其它值失败 */
    public static final int SUCCEED = 0;

    /**
     * Only INIT accepts new drags; while REFRESHING or LOADING, moves are ignored until the
     * matching finish call.
     */
    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;
    private static final long RESULT_SHOW_TIME = 500;

    private int state = INIT;
    private OnRefreshListener listener;
    private View pullableView;
    private TextView headView;
    private TextView footView;
    /**
     * Pull in pixels needed to trigger an action, and also the height of each tip view.
     */
    private final int pullDistance;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    /**
     * Current translation of the content: positive while pulled down, negative while pulled up.
     */
    private float offset;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = DensityUtils.dp2px(context, 60);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headView = createTipView(context);
        footView = createTipView(context);
    }

    private TextView createTipView(Context context) {
        TextView tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(getResources().getColor(R.color.text_color_8080));
        tipView.setVisibility(GONE);
        return tipView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A fragment's root view is finished twice when the fragment is declared in a layout.
        if (pullableView == null) {
            // Head and foot are both inserted at index 0, so the content ends up last and is drawn
            // over them. A tip shows only once the content moves off it.
            pullableView = getChildAt(0);
            addView(headView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, pullDistance, Gravity.TOP));
            addView(footView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, pullDistance, Gravity.BOTTOM));
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void autoRefresh() {
        // Posted so it runs after the current layout work. It is skipped if a refresh or load
        // started in the meantime.
        post(new Runnable() {
            @Override
            public void run() {
                if (state == INIT) {
                    startRefresh();
                }
            }
        });
    }

    public void refreshFinish(int result) {
        // A result for a phase that is not running is ignored, so a late or duplicate call does
        // nothing.
        if (state == REFRESHING) {
            finish(headView, result == SUCCEED ? "刷新成功" : "刷新失败");
        }
    }

    public void loadmoreFinish(int result) {
        if (state == LOADING) {
            finish(footView, result == SUCCEED ? "加载成功" : "加载失败");
        }
    }

    private void startRefresh() {
        state = REFRESHING;
        // The content snaps to exactly pullDistance, however far the finger travelled.
        setOffset(pullDistance);
        headView.setText("正在刷新...");
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = LOADING;
        setOffset(-pullDistance);
        footView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    /** Shows the result for a moment, then closes the head or foot. */
    private void finish(TextView tipView, String result) {
        // State returns to INIT at once, so a new pull is possible while the result is still
        // showing.
        state = INIT;
        tipView.setText(result);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // If a new refresh or load began within the 500 ms, the content stays where that
                // phase put it.
                if (state == INIT) {
                    setOffset(0);
                }
            }
        }, RESULT_SHOW_TIME);
    }

    private void setOffset(float value) {
        offset = value;
        pullableView.setTranslationY(value);
        // Each tip is visible only on its own side of the offset; at 0 both are hidden.
        headView.setVisibility(value > 0 ? VISIBLE : GONE);
        footView.setVisibility(value < 0 ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == INIT) {
            float dy = ev.getY() - downY;
            // Throws ClassCastException if the first child does not implement Pullable.
            Pullable pullable = (Pullable) pullableView;
            // Intercept only past the touch slop and toward an edge the content is at. For
            // example, with a slop of 16 px, a 20 px downward move on a list at its top starts the
            // drag.
            dragging = dy > touchSlop && pullable.canPullDown() || dy < -touchSlop && pullable.canPullUp();
        }
        // Once this is true, the rest of the gesture goes to onTouchEvent instead of the child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claiming the down event keeps later moves coming when no child consumed the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == INIT) {
                    // Half the finger's travel, and only in the direction the content allows.
                    float value = (ev.getY() - downY) / 2;
                    Pullable pullable = (Pullable) pullableView;
                    setOffset(value > 0 && pullable.canPullDown() || value < 0 && pullable.canPullUp() ? value : 0);
                    // With pullDistance at 120 px, the finger must travel 240 px from downY before
                    // the tip offers release.
                    headView.setText(offset >= pullDistance ? "释放立即刷新" : "下拉刷新");
                    footView.setText(-offset >= pullDistance ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == INIT) {
                    // A release past the threshold starts that phase; anything shorter springs
                    // back to 0.
                    if (offset >= pullDistance) {
                        startRefresh();
                    } else if (-offset >= pullDistance) {
                        startLoadMore();
                    } else {
                        setOffset(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Whether a list shows its first row at its top edge (or has no rows). */
    static boolean isAtTop(AbsListView list) {
        // && binds tighter than ||, so an empty list counts as at the top without its first child
        // being checked.
        return list.getChildCount() == 0
                || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    /** Whether a list shows its last row at its bottom edge (or has no rows). */
    static boolean isAtBottom(AbsListView list) {
        return list.getChildCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
