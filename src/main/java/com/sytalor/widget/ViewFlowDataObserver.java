/*
 * On an adapter change, finds which adapter item equals the flow's current child, records that
 * index as currentAdapterIndex, then rebuilds the flow's views.
 */
package com.sytalor.widget;

import android.database.DataSetObserver;
import android.view.View;

class ViewFlowDataObserver extends DataSetObserver {    
    
    public void onChanged() {
        View v = viewFlow.getChildAt(viewFlow.currentChildIndex);
        // When the child is missing or no item matches, currentAdapterIndex keeps its earlier
        // value before refreshViews runs.
        if (v != null)
            for (int i = 0; i < viewFlow.adapter.getCount(); i++) 
                if (v.equals(viewFlow.adapter.getItem(i))) {
                    viewFlow.currentAdapterIndex = i;
                    break;
                }
        viewFlow.refreshViews();
    }
    
    /**
     * Invalidation is ignored; only onChanged updates the flow.
     */
    public void onInvalidated() {}

	final ViewFlow viewFlow;
	
	ViewFlowDataObserver(ViewFlow viewFlow) {
		super();
		this.viewFlow = viewFlow;
	}

}
