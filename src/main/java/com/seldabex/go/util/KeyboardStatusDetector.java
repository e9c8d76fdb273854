/*
 * Watches every layout pass of an activity's content view and turns its height into a shown or
 * hidden state. registerActivity installs the watcher and setVisibilityListener picks who hears
 * about changes, in either order, because the listener field is read on each pass. maxHeight and
 * lastWidth live in the detector, so registering a second activity on the same instance mixes both
 * views' heights.
 */
package com.seldabex.go.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells its listener when the soft keyboard shows or hides. The keyboard is taken as shown while
 * the activity's content view is more than 100dp shorter than the tallest it has been at the
 * same width (the window shrinks around the keyboard).
 */
public class KeyboardStatusDetector {

    private KeyboardVisibilityListener visibilityListener;
    private boolean keyboardVisible = false;
    private int maxHeight = 0;
    private int lastWidth = 0;

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public KeyboardStatusDetector registerActivity(Activity activity) {
        final View root = activity.findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = root.getHeight();
                // a new width (rotation) starts the measuring again
                if (root.getWidth() != lastWidth) {
                    lastWidth = root.getWidth();
                    // Zero lets the first height seen at the new width become the reference, so a
                    // rotation is not read as a keyboard.
                    maxHeight = 0;
                }
                if (height > maxHeight) {
                    maxHeight = height;
                }
                // With density 2 the threshold is 200px: a maxHeight of 1800 and a height of 1100
                // differ by 700, so the keyboard counts as shown.
                boolean visible = maxHeight - height > 100 * root.getResources().getDisplayMetrics().density;
                // Only changes are reported; a listener set later hears nothing until the state
                // flips again.
                if (visible != keyboardVisible) {
                    keyboardVisible = visible;
                    if (visibilityListener != null) {
                        visibilityListener.onVisibilityChanged(visible);
                    }
                }
            }
        });
        return this;
    }

    public KeyboardStatusDetector setVisibilityListener(KeyboardVisibilityListener listener) {
        visibilityListener = listener;
        return this;
    }
}
