/*
 * Builds its tabs once, in setViewPager, from the pager's adapter, so the pager needs its adapter
 * before that call. The listener added to the pager keeps currentPosition and
 * currentPositionOffset in step with scrolling, scrolls the strip to keep the current tab in view
 * and invalidates. onDraw then reads those two fields to place the indicator. Every pager event
 * goes on to the delegate after the strip has updated itself.
 */
package com.seldabex.go.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tab titles over a ViewPager. Its only child is the LinearLayout of the tab TextViews
 * (one per page, titles from the adapter's getPageTitle). Tapping a tab shows that page; a line
 * under the current tab follows the pager, with thin dividers between the tabs. Page changes are
 * passed on to the listener given to setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private Paint paint = new Paint();
    private int indicatorColor = Color.parseColor("#E69800");
    private int dividerColor = 0x1A000000;
    private int currentPosition = 0;
    /**
     * Fraction of the way from currentPosition toward the next page, 0 at rest.
     */
    private float currentPositionOffset = 0f;
    /**
     * Last scroll state seen; onPageSelected uses it to tell a jump from a swipe.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport and weight 1 on each tab let a few tabs share the full width; tabs that do
        // not fit scroll instead.
        setFillViewport(true);
        // Needed because onDraw paints the indicator and the dividers; without it the view group
        // may skip onDraw.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // The strip scrolls by the same fraction of the current tab's width: halfway
                    // through a 200px tab scrolls 100px past that tab's left edge.
                    scrollToChild(position, (int) (positionOffset * tab.getWidth()));
                }
                invalidate();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // a jump with no scrolling (setCurrentItem without smooth scroll) moves the line at once
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    currentPosition = position;
                    currentPositionOffset = 0f;
                    scrollToChild(position, 0);
                    invalidate();
                }
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // When scrolling stops, the line snaps to the pager's current item and drops
                    // any leftover fraction.
                    currentPosition = pager.getCurrentItem();
                    currentPositionOffset = 0f;
                    scrollToChild(currentPosition, 0);
                    invalidate();
                }
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Old tabs are cleared, so a second call rebuilds the row instead of adding to it.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // With no adapter no tabs are made, and onDraw then draws nothing because getChildAt
        // returns null.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A final copy of i, so each tab's click handler keeps its own position.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(14);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, 1f));
        }
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        invalidate();
    }

    /**
     * Example: in a strip 300px wide, a tab whose left edge is at 400 scrolls the strip to 300;
     * tabs near the start give a negative value, which is clamped to 0.
     */
    private void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // keeps the current tab in view, a third of the width from the left edge
            scrollTo(Math.max(0, tab.getLeft() + offset - getWidth() / 3), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int height = getHeight();
        float left = current.getLeft();
        float right = current.getRight();
        // while scrolling, the line slides between the current tab and the next one
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (currentPositionOffset > 0f && next != null) {
            // Linear blend: an offset of 0.25, with the current tab spanning 0 to 100 and the next
            // 100 to 250, gives a line from 25 to 137.5.
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        paint.setColor(indicatorColor);
        // The line is 3dp tall along the bottom edge.
        canvas.drawRect(left, height - 3 * density, right, height, paint);
        paint.setColor(dividerColor);
        // One divider at the right edge of every tab but the last, 1dp wide and inset 12dp from
        // top and bottom.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawRect(tab.getRight(), 12 * density, tab.getRight() + density, height - 12 * density, paint);
        }
    }
}
