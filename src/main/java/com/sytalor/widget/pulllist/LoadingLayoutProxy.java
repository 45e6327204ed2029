/*
 * Sends one last-updated label to a set of loading layouts, so a caller can update the header and
 * footer together through one object.
 */
package com.sytalor.widget.pulllist;

import com.sytalor.widget.pulllist.internal.LoadingLayout;

import java.util.HashSet;

/**
 * Passes the last-updated label on to every loading layout added to it.
 */
public class LoadingLayoutProxy {

    /**
     * A HashSet, so adding the same layout twice keeps a single entry.
     */
    private final HashSet<LoadingLayout> layouts = new HashSet<LoadingLayout>();

    public void addLayout(LoadingLayout layout) {
        // Null layouts are dropped, so the loop below never sees null.
        if (layout != null)
            layouts.add(layout);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        for (LoadingLayout layout : layouts)
            layout.setLastUpdatedLabel(label);
    }
}
