/*
 * Tells a GridLayoutManager how many columns each adapter position spans by asking the sectioned
 * adapter whether that position is a section header or footer.
 */
package com.ct.dianshang.utils;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ct.dianshang.adapter.SectionedRecyclerViewAdapter;

/**
 * Section headers and footers take the whole row of the grid; items take one cell.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final SectionedRecyclerViewAdapter<?, ?, ?> adapter;
    private final GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // With a span count of 3, a header at position 0 gets 3 and fills its row, while items get
        // 1 each, so three sit side by side.
        if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
