/*
 * Flattens sections into one RecyclerView list, where each section gives a header row, its item
 * rows and, if enabled, a footer row. setupIndices builds three parallel arrays that map each flat
 * position to its section, its index within the section and its row type. getItemViewType,
 * onCreateViewHolder and onBindViewHolder read these arrays to send each row to the matching
 * abstract create or bind method. Subclasses only supply the counts and create and bind the three
 * holder kinds.
 */
package com.ct.dianshang.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of sections: each section shows a header, its items, and a footer when
 * hasFooterInSection says so. The flat positions are worked out again on every getItemCount, so
 * notifyDataSetChanged after changing the data is enough.
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    /**
     * The three arrays are always replaced together with the same length. They start empty so that
     * nothing is indexed before the first getItemCount.
     */
    private int[] sectionForPosition = new int[0];
    /**
     * Holds -1 for header and footer rows, which belong to no item.
     */
    private int[] positionWithinSection = new int[0];
    private int[] typeForPosition = new int[0];

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    private void setupIndices() {
        int sections = getSectionCount();
        int count = 0;
        // This first pass only counts rows so the arrays can be sized exactly.
        // getItemCountForSection and hasFooterInSection are called again in the second pass and
        // must give the same answers both times, or the arrays end up too short or partly
        // unfilled.
        for (int s = 0; s < sections; s++) {
            count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        sectionForPosition = new int[count];
        positionWithinSection = new int[count];
        typeForPosition = new int[count];
        int index = 0;
        // Example: section 0 with 2 items and a footer, and section 1 with 1 item and no footer,
        // give 6 rows. They are header 0, item 0/0, item 0/1, footer 0, header 1 and item 1/0.
        for (int s = 0; s < sections; s++) {
            set(index++, s, -1, TYPE_SECTION_HEADER);
            for (int i = 0, items = getItemCountForSection(s); i < items; i++) {
                set(index++, s, i, TYPE_ITEM);
            }
            if (hasFooterInSection(s)) {
                set(index++, s, -1, TYPE_SECTION_FOOTER);
            }
        }
    }

    private void set(int index, int section, int position, int type) {
        sectionForPosition[index] = section;
        positionWithinSection[index] = position;
        typeForPosition[index] = type;
    }

    @Override
    public int getItemCount() {
        // Rebuilds the map on every call. RecyclerView asks for the count after each notify, so
        // later lookups stay in step with the data.
        setupIndices();
        return typeForPosition.length;
    }

    @Override
    public int getItemViewType(int position) {
        return typeForPosition[position];
    }

    public boolean isSectionHeaderPosition(int position) {
        // Positions at or beyond the end return false instead of throwing.
        return position < typeForPosition.length && typeForPosition[position] == TYPE_SECTION_HEADER;
    }

    public boolean isSectionFooterPosition(int position) {
        return position < typeForPosition.length && typeForPosition[position] == TYPE_SECTION_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    /**
     * The casts depend on onCreateViewHolder having created each holder for the same row type, so
     * a header holder is only ever bound at a header position.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int section = sectionForPosition[position];
        if (typeForPosition[position] == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (typeForPosition[position] == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            // Items receive their index within the section, not the flat position. In the example
            // above, flat position 5 binds as section 1, item 0.
            onBindItemViewHolder((VH) holder, section, positionWithinSection[position]);
        }
    }
}
