// Stand-in for Android-PullToRefresh, com.handmark.pulltorefresh.library (not served by Maven Central), written from this project's callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a header and the refreshable view. Pulling down while the view is
 * scrolled to its top shows the header; letting go past the threshold calls the listener, and
 * the header says "Loading..." until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { PULL_DOWN_TO_REFRESH }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final int touchSlop, threshold;
    private OnRefreshListener<T> listener;
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private boolean pulling, refreshing;
    private float startY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    /** True when the refreshable view is scrolled to its very top. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPull() && ev.getY() - startY > touchSlop) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                pulling = pulling || (canPull() && ev.getY() - startY > touchSlop);
                if (pulling) {
                    float pulled = ev.getY() - startY;
                    header.setText(pulled > threshold ? "Release to refresh..." : "Pull to refresh...");
                    header.setPadding(0, (int) Math.max(0, pulled / 2), 0, 0);
                    header.setVisibility(VISIBLE);
                }
                return pulling;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = pulling && ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - startY > threshold;
                pulling = false;
                header.setPadding(0, 0, 0, 0);
                if (release) {
                    refreshing = true;
                    header.setText("Loading...");
                    if (listener != null) listener.onRefresh(this);
                } else if (!refreshing) {
                    header.setVisibility(GONE);
                }
                return true;
        }
        return false;
    }

    private boolean canPull() {
        return mode == Mode.PULL_DOWN_TO_REFRESH && !refreshing && isReadyForPull();
    }
}
