package com.ct.dianshang.inter;

/**
 * Tab clicks of view.FilterLayout: a new tab, or the selected tab again.
 */
public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
