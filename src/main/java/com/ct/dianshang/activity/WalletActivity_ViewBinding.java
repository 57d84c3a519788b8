/*
 * Assigns WalletActivity's two @BindView text fields from a view tree and clears them again on
 * unbind.
 */
package com.ct.dianshang.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ct.dianshang.R;

public class WalletActivity_ViewBinding implements Unbinder {
  private WalletActivity target;

  public WalletActivity_ViewBinding(WalletActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public WalletActivity_ViewBinding(WalletActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view is not a TextView.
    target.tvProfit = Utils.findRequiredViewAsType(source, R.id.shouyi, "field 'tvg'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_now_money, "field 'tvMoney'", TextView.class);
  }

  @Override
  public void unbind() {
    WalletActivity target = this.target;
    // Because target is set to null on the first unbind, any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProfit = null;
    target.tvMoney = null;
  }
}
