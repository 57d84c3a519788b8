/*
 * Shows and saves the user's bank card. onCreate calls getBank, which fetches the stored card and
 * fills the form. The title-bar action runs rightClick, which validates the five fields and then
 * calls saveBank to post them. Both requests send the saved login token as a Bearer header and are
 * tagged with the activity.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.MyCBankBean;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;
import com.ct.dianshang.http.HttpUrl;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

public class AddBankCardActivity extends BaseActivity  {
    private EditText mEdPassword;
    private EditText ed_name;

    @BindView(R.id.edt_bank_name)
    EditText edt_bank_name;
    @BindView(R.id.edt_kaihu)
    EditText edt_kaihu;
    @BindView(R.id.edt_kaihuname)
    EditText edt_kaihuname;
    @BindView(R.id.edt_id_card)
    EditText edt_id_card;
    @BindView(R.id.edt_car_num)
    EditText edt_car_num;



    /**
     * Starts the screen with no extras; all of its data comes from getBank.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, AddBankCardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bankcard);
        setTitle("我的银行卡");
        setRightContent("完成");

        getBank();
    }

    /**
     * Checks run in field order and stop at the first empty field with a toast. The two
     * card-number fields must then match exactly as typed, before the trimming saveBank applies,
     * so "123 " and "123" do not match.
     */
    public void rightClick(View view) {
        if(TextUtils.isEmpty(edt_bank_name.getText().toString())){
            ToastUtil.show("请填写银行名称");
            return;
        }
        if(TextUtils.isEmpty(edt_kaihu.getText().toString())){
            ToastUtil.show("请填写开户银行");
            return;
        }
        if(TextUtils.isEmpty(edt_kaihuname.getText().toString())){
            ToastUtil.show("请填写账号对应的姓名");
            return;
        }
        if(TextUtils.isEmpty(edt_id_card.getText().toString())){
            ToastUtil.show("请填写银行卡号");
            return;
        }
        if(TextUtils.isEmpty(edt_car_num.getText().toString())){
            ToastUtil.show("请填写再次确认银行卡号");
            return;
        }
        if(!edt_car_num.getText().toString().equals(edt_id_card.getText().toString())){
            ToastUtil.show("两次卡号输入不一致");
            return;
        }
        saveBank();
    }
    /**
     * Parses the response with Gson into MyCBankBean and copies its data into the form. The card
     * number fills both number fields, so an unchanged card passes the match check in rightClick.
     * A failed request is ignored and leaves the form empty.
     */
    void getBank() {



        PostRequest request = OkGo.post(HttpUrl.get_bank).tag(this);
        // The header name is sent exactly as written, and the token is read from SpUtil under
        // "token".
        request.headers("Authori-zation","Bearer "+ SpUtil.getInstance().getStringValue("token"));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                Gson gson=new Gson();
                MyCBankBean bean = gson.fromJson(s, MyCBankBean.class);
                MyCBankBean.DataBean data = bean.getData();
                edt_bank_name.setText(data.getBank_name());
                edt_kaihu.setText(data.getOpen_bank_name());
                edt_kaihuname.setText(data.getOpen_name());
                edt_id_card.setText(data.getCard_number());
                edt_car_num.setText(data.getCard_number());

            }
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
            }
        });
    }




    /**
     * Sends trimmed values. The confirmation field is not sent, since rightClick has already
     * required it to equal edt_id_card.
     */
    void saveBank(){
    //获取输入值
        String card_number=edt_id_card.getText().toString().trim();
        String bank_name=edt_bank_name.getText().toString().trim();
        String open_bank_name=edt_kaihu.getText().toString().trim();
        String open_name=edt_kaihuname.getText().toString().trim();

    //请求
        PostRequest request = OkGo.post(HttpUrl.add_bank).tag(this);
    // 设置请求参数
        request.
                params("card_number",card_number).params("bank_name",bank_name).
                params("open_bank_name",open_bank_name).params("open_name",open_name).headers("Authori-zation","Bearer "+SpUtil.getInstance().getStringValue("token"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        // The screen closes only when the card is saved; a refusal shows the
                        // server's message and a failed request a prompt, and it stays open.
                        JSONObject jsonObject = JSON.parseObject(response.body());
                        if (jsonObject.getIntValue("status") != 200) {
                            ToastUtil.show(jsonObject.getString("msg"));
                            return;
                        }
                        finish();
                    }
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        ToastUtil.show("提交失败,请重试");
                    }
                });
}



}
