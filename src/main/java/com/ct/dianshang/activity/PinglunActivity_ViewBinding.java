/*
 * Binds PinglunActivity's three rating bars and its recycler view by id, and clears those fields
 * again on unbind.
 */
package com.ct.dianshang.activity;

import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ct.dianshang.R;

public class PinglunActivity_ViewBinding implements Unbinder {
  private PinglunActivity target;

  /**
   * Uses the activity window's decor view as the root for finding the views.
   */
  public PinglunActivity_ViewBinding(PinglunActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PinglunActivity_ViewBinding(PinglunActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing view or a view of another type fails here instead of
    // leaving a null field.
    target.mWuLiuRating = Utils.findRequiredViewAsType(source, R.id.wuliu_rating, "field 'mWuLiuRating'", RatingBar.class);
    target.mTaiDuRating = Utils.findRequiredViewAsType(source, R.id.taidu_rating, "field 'mTaiDuRating'", RatingBar.class);
    target.mSuDuRating = Utils.findRequiredViewAsType(source, R.id.sudu_rating, "field 'mSuDuRating'", RatingBar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PinglunActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWuLiuRating = null;
    target.mTaiDuRating = null;
    target.mSuDuRating = null;
    target.mRv = null;
  }
}
