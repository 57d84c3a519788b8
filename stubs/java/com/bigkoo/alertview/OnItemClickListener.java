// Stand-in for AlertView's OnItemClickListener: o is the AlertView, position -1 for cancel, else the button's index.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
