/*
 * Connects the confirm-order activity's seven view fields to views looked up by id, and later
 * clears them. The one-argument constructor searches the activity window's decor view. unbind may
 * run only once.
 */
package com.ct.dianshang.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ct.dianshang.R;

public class CartConfirmOrderActivity_ViewBinding implements Unbinder {
  private CartConfirmOrderActivity target;

  public CartConfirmOrderActivity_ViewBinding(CartConfirmOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CartConfirmOrderActivity_ViewBinding(CartConfirmOrderActivity target, View source) {
    this.target = target;

    // Each lookup must find a view of the named type, or findRequiredViewAsType throws with the
    // field name in its message.
    target.mSelectionLl = Utils.findRequiredViewAsType(source, R.id.address_ll, "field 'mSelectionLl'", LinearLayout.class);
    target.mAddressTv = Utils.findRequiredViewAsType(source, R.id.tv_address_name, "field 'mAddressTv'", TextView.class);
    target.mPhoneTv = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mPhoneTv'", TextView.class);
    target.mSelectionAddressTv = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mSelectionAddressTv'", TextView.class);
    target.mProductRv = Utils.findRequiredViewAsType(source, R.id.rv_product, "field 'mProductRv'", RecyclerView.class);
    target.mTotalPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_buy_price2, "field 'mTotalPriceTv'", TextView.class);
    target.mSubmitTv = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'mSubmitTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CartConfirmOrderActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above. The fields are then
    // nulled so the activity no longer holds its views.
    this.target = null;

    target.mSelectionLl = null;
    target.mAddressTv = null;
    target.mPhoneTv = null;
    target.mSelectionAddressTv = null;
    target.mProductRv = null;
    target.mTotalPriceTv = null;
    target.mSubmitTv = null;
  }
}
