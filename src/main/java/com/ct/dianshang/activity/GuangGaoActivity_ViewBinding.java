/*
 * ButterKnife binding that fills the three image fields of GuangGaoActivity from its view tree and
 * clears them on unbind.
 */
package com.ct.dianshang.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ct.dianshang.R;

public class GuangGaoActivity_ViewBinding implements Unbinder {
  private GuangGaoActivity target;

  public GuangGaoActivity_ViewBinding(GuangGaoActivity target) {
    // Uses the window's decor view as the root to search for the bound views.
    this(target, target.getWindow().getDecorView());
  }

  public GuangGaoActivity_ViewBinding(GuangGaoActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or has the wrong type, and the quoted field name appears in that
    // message.
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img_1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img_2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img_3, "field 'img3'", ImageView.class);
  }

  @Override
  public void unbind() {
    GuangGaoActivity target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
  }
}
