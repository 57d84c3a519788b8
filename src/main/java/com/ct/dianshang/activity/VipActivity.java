/*
 * Shows the user's current balance and lets them pick a 6- or 12-month VIP term, then hands the
 * chosen term code and price to PayYuActivity. onCreate binds the text views, prepares mList and
 * calls getData. getData fires two independent authenticated POSTs: one fills the balance text,
 * the other reads the platform VIP price, fills mList with two labels and builds the picker.
 * Tapping the date view opens that picker, and its selection sets the price text and type.
 * chongzhi2 refuses to continue until type is set.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.PingTaiBean;
import com.ct.dianshang.bean.UserMoneyBean;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;
import com.ct.dianshang.http.HttpUrl;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class VipActivity extends BaseActivity {
    private EditText mEdLoginName, mEdPassword;
    private OptionsPickerView pvOptions;
    private TextView tvUserInfo, tvPrice, tv_date;

    /**
     * Starts this screen with no extras; everything it shows is loaded by getData.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, VipActivity.class);
        context.startActivity(intent);
    }

    /**
     * vipPrice is the server's full price string, used unchanged for the 12-month option;
     * vip_price is that value halved for the 6-month option.
     */
    private String vipPrice;
    private Double vip_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        setTitle("充值VIP");

        tvUserInfo = findViewById(R.id.tv_user_info);
        tvPrice = findViewById(R.id.tv_price);
        tv_date = findViewById(R.id.tv_date);

        // mList must exist before getData runs, because the settings callback appends to it.
        mList = new ArrayList<>();
        getData();
    }

    public void getData() {

        // The two requests run independently, so the balance may arrive before or after the picker
        // is built; both send the saved token as a Bearer header.
        OkGo.<String>post(HttpUrl.now_money)
                .tag(this)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {


                        String body = response.body();
                        JSON.parseObject(body);
                        Gson gson = new Gson();
                        UserMoneyBean userMoneyBean = gson.fromJson(body, UserMoneyBean.class);
                        // The balance is shown exactly as the server's string, with no formatting.
                        tvUserInfo.setText(userMoneyBean.getData().getNow_money());


                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                });

        OkGo.<String>post(HttpUrl.get_setting)
                .tag(this)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSON.parseObject(body);
                        Gson gson = new Gson();
                        PingTaiBean pingTaiBean = gson.fromJson(body, PingTaiBean.class);

                        // Example: a vip_price of "198" gives 99.0, so the first label reads
                        // "6个月VIP/99.0元" while the second keeps "198" unchanged. A non-numeric
                        // price makes parseDouble throw here, before mList or the picker is
                        // filled.
                        vip_price = Double.parseDouble(pingTaiBean.getData().getVip_price()) / 2;
                        vipPrice = pingTaiBean.getData().getVip_price();
                        mList.add("6个月VIP/" + vip_price + "元");
                        mList.add("12个月VIP/" + pingTaiBean.getData().getVip_price() + "元");

                        // The picker is built only here, after both labels exist; until then
                        // pvOptions stays null and date() does nothing.
                        showDate();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtil.show("网络请求失败");
                    }
                });


    }

    private List<String> mList;


    private void showDate() {
        pvOptions = new OptionsPickerBuilder(VipActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // 返回的分别是三个级别的选中位置
                tv_date.setText(mList.get(options1));

                // Index 0 is the 6-month label added first, so it takes the halved price and term
                // code "0.5"; any other index is the 12-month option with the full price and "1".
                if (options1 == 0) {
                    tvPrice.setText(vip_price + "元");
                    type = "0.5";
                } else {
                    tvPrice.setText(vipPrice + "元");
                    type = "1";
                }
            }
        })
                .setSubCalSize(18)//确定和取消文字大小
                .setContentTextSize(20)//滚轮文字大小
                .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
                .build();
        pvOptions.setPicker(mList);
    }

    /**
     * Opens payment with an empty type string, unlike chongzhi2, which passes the selected term
     * and price.
     */
    public void chongzhi(View v) {

        PayYuActivity.forward(VipActivity.this, "");


    }

    private String type;

    /**
     * type stays null until the picker reports a selection, so this toast blocks payment before
     * any choice; the price sent is the text the picker wrote into tvPrice, including the 元
     * suffix.
     */
    public void chongzhi2(View v) {

        if (TextUtils.isEmpty(type)) {
            ToastUtil.show("请选择充值期限");
            return;
        }
        PayYuActivity.forward(VipActivity.this, type, tvPrice.getText().toString());
    }

    public void date(View v) {
        if (pvOptions != null) {
            pvOptions.show();
        }
    }
}
