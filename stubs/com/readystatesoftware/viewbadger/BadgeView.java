// Stand-in for android-viewbadger (not served by Maven Central), written from this project's callers.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A red rounded text badge drawn over the top-right corner of a target view. It lives in the
 * overlay of the target's parent, so the target keeps its place, id and type in the layout.
 * It starts hidden; setText sets the text, toggle shows or hides it.
 */
public class BadgeView extends TextView {
    private final View target;

    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        setMinHeight((int) (18 * density));
        setMinWidth((int) (18 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(9 * density);
        setBackground(background);
        setVisibility(View.GONE);
        this.target = target;
        if (target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).getOverlay().add(this);
            target.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    place();
                }
            });
            place();
        }
    }

    /** Shows the badge if hidden, else hides it. It changes at once: a fade would leave a one-off frame (a screenshot) blank. */
    public void toggle(boolean animate) {
        // The animate argument is never read, unlike android-viewbadger, which fades the badge in
        // or out when animate is true.
        setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (target != null) place();
    }

    // Overlay children are not laid out by the parent: measure and place the badge on the target's corner.
    private void place() {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        int w = Math.max(getMeasuredWidth(), getMeasuredHeight());
        layout(target.getRight() - w, target.getTop(), target.getRight(), target.getTop() + getMeasuredHeight());
    }
}
