/*
 * Adds nothing beyond GridView's inflation constructor.
 */
package org.evilbinary.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Stand-in for the TV widget library's TvGridView, which no registry serves: a GridView that a
 * layout can inflate.
 */
public class TvGridView extends GridView {
    public TvGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
