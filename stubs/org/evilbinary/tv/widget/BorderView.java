/*
 * The border joins the root view's overlay at the first selection and stays; the effect receives
 * the previously selected item as old focus, null the first time.
 */
package org.evilbinary.tv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Stand-in for the TV widget library's BorderView, which no registry serves: shows the view
 * inflated from a layout as a border around the selected item of an AdapterView, drawn in the
 * window's overlay so that it does not change the layout.
 */
public class BorderView {
    private final View border;
    private final BorderEffect effect = new BorderEffect();

    public BorderView(Context context, int layoutId) {
        border = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public BorderEffect getEffect() {
        return effect;
    }

    /** Follows the selection of view; the OnItemSelectedListener that view had still runs first. */
    public void attachTo(final AdapterView<?> view) {
        final AdapterView.OnItemSelectedListener selected = view.getOnItemSelectedListener();
        view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private View last;

            @Override
            public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
                if (selected != null) {
                    selected.onItemSelected(parent, item, position, id);
                }
                ViewGroup host = (ViewGroup) view.getRootView();
                if (border.getParent() == null) {
                    host.getOverlay().add(border);
                }
                effect.onFocusChanged(border, host, last, item);
                last = item;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (selected != null) {
                    selected.onNothingSelected(parent);
                }
            }
        });
    }
}
