/*
 * With margin 12, a 200×100 focused view at (40, 60) in the host gets a 224×124 border from (28,
 * 48); listeners run after layout.
 */
package org.evilbinary.tv.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TV widget library's BorderEffect, which no registry serves: places the border
 * view around the focused view, larger by the margin on each side, and tells its listeners of
 * each move.
 */
public class BorderEffect {
    public interface FocusListener {
        void onFocusChanged(View oldFocus, View newFocus);
    }

    private final List<FocusListener> listeners = new ArrayList<>();
    private int margin;

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void addOnFocusChanged(FocusListener listener) {
        listeners.add(listener);
    }

    /** Lays the border out over newFocus in the coordinates of the border's host view. */
    void onFocusChanged(View border, View host, View oldFocus, View newFocus) {
        int[] target = new int[2];
        int[] origin = new int[2];
        newFocus.getLocationInWindow(target);
        host.getLocationInWindow(origin);
        int left = target[0] - origin[0] - margin;
        int top = target[1] - origin[1] - margin;
        int width = newFocus.getWidth() + 2 * margin;
        int height = newFocus.getHeight() + 2 * margin;
        border.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        border.layout(left, top, left + width, top + height);
        for (FocusListener listener : listeners) {
            listener.onFocusChanged(oldFocus, newFocus);
        }
    }
}
