/*
 * Connects the order-detail activity to its layout. The two-argument constructor looks up each
 * view by resource id under a root view and stores it, cast to its declared type, in a field of
 * the target activity. unbind later sets every one of those fields back to null. The one-argument
 * constructor uses the window's decor view as that root, so it must run after the content view is
 * set. Construction and unbind pair up once per instance, and a second unbind throws.
 */
package com.ct.dianshang.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ct.dianshang.R;

/**
 * Implements ButterKnife's Unbinder, so the activity can drop its view references through the
 * returned object when it no longer needs them.
 */
public class OrderInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It becomes null inside unbind, which is how a repeated
   * unbind call is detected.
   */
  private OrderInfoActivity target;

  /**
   * Delegates with the decor view, which covers the whole window, so any view placed through
   * setContentView can be found under it.
   */
  public OrderInfoActivity_ViewBinding(OrderInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws an IllegalStateException naming the field when the id is absent under
   * source or the view is not of the requested class. A layout change that drops or retypes one of
   * these ids therefore fails here at bind time rather than later when the field is used.
   */
  public OrderInfoActivity_ViewBinding(OrderInfoActivity target, View source) {
    this.target = target;

    // The quoted description is used only in that failure message, so keep it in step with the
    // field name if the field is renamed.
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvOrderCode = Utils.findRequiredViewAsType(source, R.id.tv_order_code, "field 'tvOrderCode'", TextView.class);
    target.tvPayTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'tvPayTime'", TextView.class);
    target.tv_pay_go = Utils.findRequiredViewAsType(source, R.id.tv_pay_go, "field 'tv_pay_go'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
    target.tv_send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tv_send'", TextView.class);
    target.tvTotalPostage = Utils.findRequiredViewAsType(source, R.id.tv_total_postage, "field 'tvTotalPostage'", TextView.class);
    target.tvPayPrice = Utils.findRequiredViewAsType(source, R.id.tv_pay_price, "field 'tvPayPrice'", TextView.class);
    target.yunfei = Utils.findRequiredViewAsType(source, R.id.yunfei, "field 'yunfei'", TextView.class);
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
    // Field and id names differ here: the shop image comes from R.id.img, and tvAddr below comes
    // from tv_shop_addr. When editing the layout, search by id rather than by field name.
    target.ivShopImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'ivShopImg'", ImageView.class);
    target.tvAddr = Utils.findRequiredViewAsType(source, R.id.tv_shop_addr, "field 'tvAddr'", TextView.class);
    target.shopAddrLl = Utils.findRequiredViewAsType(source, R.id.tv_shop_addr_ll, "field 'shopAddrLl'", LinearLayout.class);
    target.tvCancellationOrder = Utils.findRequiredViewAsType(source, R.id.tv_cancellation_order, "field 'tvCancellationOrder'", TextView.class);
    // The product list is only looked up here; its layout manager and adapter have to be set by
    // the activity itself.
    target.mProductRv = Utils.findRequiredViewAsType(source, R.id.product_rv, "field 'mProductRv'", RecyclerView.class);
    target.mExpressTime = Utils.findRequiredViewAsType(source, R.id.tv_express_time, "field 'mExpressTime'", TextView.class);
    target.mVerifyLl = Utils.findRequiredViewAsType(source, R.id.verify_ll, "field 'mVerifyLl'", LinearLayout.class);
    target.mVerifyCodeTv = Utils.findRequiredViewAsType(source, R.id.tv_verify_code, "field 'mVerifyCodeTv'", TextView.class);
    target.mPostAgeLl = Utils.findRequiredViewAsType(source, R.id.postage_ll, "field 'mPostAgeLl'", LinearLayout.class);
    target.mDeliverTimeLl = Utils.findRequiredViewAsType(source, R.id.deliver_time_ll, "field 'mDeliverTimeLl'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.mAddDaoDianTv = Utils.findRequiredViewAsType(source, R.id.tv_address_daodian, "field 'mAddDaoDianTv'", TextView.class);
    target.mPhoneDaoDianTv = Utils.findRequiredViewAsType(source, R.id.tv_phone_daodian, "field 'mPhoneDaoDianTv'", TextView.class);
    target.mGoTimeDaoDianTv = Utils.findRequiredViewAsType(source, R.id.go_time_daodian, "field 'mGoTimeDaoDianTv'", TextView.class);
    target.daodianInfoLl = Utils.findRequiredViewAsType(source, R.id.daodian_info_ll, "field 'daodianInfoLl'", LinearLayout.class);
    target.infoLl = Utils.findRequiredViewAsType(source, R.id.info_ll, "field 'infoLl'", LinearLayout.class);
    target.shopLianXiTLl = Utils.findRequiredViewAsType(source, R.id.tv_shop_lianxi_ll, "field 'shopLianXiTLl'", LinearLayout.class);
    target.shopLianXiTv = Utils.findRequiredViewAsType(source, R.id.tv_shop_lianxi, "field 'shopLianXiTv'", TextView.class);
    target.mDaiFuLl = Utils.findRequiredViewAsType(source, R.id.daifu_ll, "field 'mDaiFuLl'", LinearLayout.class);
    target.daiFuPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_daifu_price, "field 'daiFuPriceTv'", TextView.class);
    target.mPaiedTv = Utils.findRequiredViewAsType(source, R.id.paied_tv, "field 'mPaiedTv'", TextView.class);
    target.mTotalPriceTv = Utils.findRequiredViewAsType(source, R.id.total_price_tv, "field 'mTotalPriceTv'", TextView.class);
    target.mDanWeiTv = Utils.findRequiredViewAsType(source, R.id.danwei_tv, "field 'mDanWeiTv'", TextView.class);
    target.mYiFuDingJinLl = Utils.findRequiredViewAsType(source, R.id.yifu_dingjin_ll, "field 'mYiFuDingJinLl'", LinearLayout.class);
    target.mYiFuDingJinTv = Utils.findRequiredViewAsType(source, R.id.tv_yifu_dingjin, "field 'mYiFuDingJinTv'", TextView.class);
    target.mVerifyCodeCopyTv = Utils.findRequiredViewAsType(source, R.id.verify_code_copy, "field 'mVerifyCodeCopyTv'", TextView.class);
    target.remainingTimeTv = Utils.findRequiredViewAsType(source, R.id.remaining_time_tv, "field 'remainingTimeTv'", TextView.class);
    target.payTimeLl = Utils.findRequiredViewAsType(source, R.id.pay_time_ll, "field 'payTimeLl'", LinearLayout.class);
    target.cancelTimeLl = Utils.findRequiredViewAsType(source, R.id.cancel_time_ll, "field 'cancelTimeLl'", LinearLayout.class);
    target.cancelTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_cancel_time, "field 'cancelTimeTv'", TextView.class);
    target.receivingTimeLl = Utils.findRequiredViewAsType(source, R.id.receiving_time_ll, "field 'receivingTimeLl'", LinearLayout.class);
    target.receivingTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_receiving_time, "field 'receivingTimeTv'", TextView.class);
    // Requested as a LinearLayout although its id ends in _tv, so the element behind this id must
    // stay a LinearLayout or a subclass, or binding throws.
    target.shangPinZongETLl = Utils.findRequiredViewAsType(source, R.id.shangping_zonge_tv, "field 'shangPinZongETLl'", LinearLayout.class);
  }

  /**
   * Copies the target into a local before clearing the member, so only the first call gets past
   * the null check and every later call throws.
   */
  @Override
  public void unbind() {
    OrderInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here each field is cleared in the same order it was bound. After this the activity no
    // longer holds its views through these fields, and any later use of them hits null.
    target.tvStatus = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvAddress = null;
    target.tvOrderCode = null;
    target.tvPayTime = null;
    target.tv_pay_go = null;
    target.tvTotalPrice = null;
    target.tv_send = null;
    target.tvTotalPostage = null;
    target.tvPayPrice = null;
    target.yunfei = null;
    target.tvMark = null;
    target.ivShopImg = null;
    target.tvAddr = null;
    target.shopAddrLl = null;
    target.tvCancellationOrder = null;
    target.mProductRv = null;
    target.mExpressTime = null;
    target.mVerifyLl = null;
    target.mVerifyCodeTv = null;
    target.mPostAgeLl = null;
    target.mDeliverTimeLl = null;
    target.tv_title = null;
    target.mAddDaoDianTv = null;
    target.mPhoneDaoDianTv = null;
    target.mGoTimeDaoDianTv = null;
    target.daodianInfoLl = null;
    target.infoLl = null;
    target.shopLianXiTLl = null;
    target.shopLianXiTv = null;
    target.mDaiFuLl = null;
    target.daiFuPriceTv = null;
    target.mPaiedTv = null;
    target.mTotalPriceTv = null;
    target.mDanWeiTv = null;
    target.mYiFuDingJinLl = null;
    target.mYiFuDingJinTv = null;
    target.mVerifyCodeCopyTv = null;
    target.remainingTimeTv = null;
    target.payTimeLl = null;
    target.cancelTimeLl = null;
    target.cancelTimeTv = null;
    target.receivingTimeLl = null;
    target.receivingTimeTv = null;
    target.shangPinZongETLl = null;
  }
}
