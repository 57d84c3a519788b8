package com.ct.dianshang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.lzy.okgo.model.Response;

/**
 * Withdrawal screen. It shows the bound bank card and posts a withdrawal request against that
 * card's id.
 */
public class TixianActivity extends BaseActivity {
    private TextView tvTixian, tv_bank, tv_num, tvYue, tv_fenhang;
    private String bankCardId;
    private EditText mEdPassword;
    private EditText edtNum;
    private EditText ed_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);
        setTitle("提现");
        edtNum = findViewById(R.id.edt_num);
        tv_bank = findViewById(R.id.tv_bank);
        tv_fenhang = findViewById(R.id.tv_fenhang);
        tvTixian = findViewById(R.id.tixian);
        tvYue = findViewById(R.id.tv_yue);
        tvTixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bankCardId is filled only when getBank succeeds. Until then it is null and the tap
                // does nothing.
                if (bankCardId == null) return;
                withdrawBalance(Integer.parseInt(bankCardId));
            }
        });
        // The "tt" extra is shown as the balance. The "" prefix turns a missing extra into the
        // text "null" instead of passing null.
        tvYue.setText(""+getIntent().getStringExtra("tt"));
        tv_num = findViewById(R.id.tv_num);
        getBank();
    }

    public void rightClick(View v) {
        finish();
    }

    /**
     * Click handler bound from the layout. It has the same bankCardId precondition as the button listener,
     * but it sends the typed amount through withdraw.
     */
    public void tixian(View v) {
        if (bankCardId == null) return;
        withdraw(Integer.parseInt(bankCardId));
    }

    /**
     * Sends the trimmed text of edtNum as money. An empty field or a value below 0.01 (or one that
     * is not a number, such as a lone ".") shows the prompt and sends nothing.
     */
    void withdraw(int id) {
        final String num = edtNum.getText().toString().trim();
        if (TextUtils.isEmpty(edtNum.getText().toString())) {
            ToastUtil.show("请输入提现金额");
            return;
        }
        // 0.01 is the smallest amount accepted. Zero or a negative value gets the same prompt as
        // an empty field.
        if(OrderInfoActivity.convertToDouble(num, 0)<0.01){
            ToastUtil.show("请输入提现金额");
            return;
        }

        OkGo.<String>post(HttpUrl.Withdrawal)
                .tag(this)
                .params("bank_card_id", id)
                .params("money", num)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSON.parseObject(body);
                        Gson gson = new Gson();

                        // Success is read from msg: any msg containing "ok" opens the completion
                        // screen. Other replies and errors show nothing.
                        if (jsonObject.getString("msg").indexOf("ok") != -1) {
                            WanChengActivity.forward(TixianActivity.this, "恭喜您申请提现成功！", "将尽快为您处理提现申请");
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {

                    }
                });

    }

    /**
     * Loads the user's bank card into the three labels and keeps its id in bankCardId for both withdrawal
     * calls.
     */
    void getBank() {
        OkGo.<String>post(HttpUrl.get_bank)
                .tag(this)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSON.parseObject(body);
                        Gson gson = new Gson();
                        MyCBankBean myCBankBean = gson.fromJson(body, MyCBankBean.class);
                        tv_bank.setText(myCBankBean.getData().getBank_name());
                        tv_fenhang.setText(myCBankBean.getData().getOpen_bank_name());
                        tv_num.setText(myCBankBean.getData().getCard_number());
                        // The id is stored as text and parsed back to int on each click.
                        bankCardId = myCBankBean.getData().getId()+"";
                    }

                    @Override
                    public void onError(Response<String> response) {

                    }
                });
    }
    /**
     * Sends the whole "tt" extra as money, not the typed amount. msg is shown as a toast, and the
     * completion screen opens only when it contains "ok", as in withdraw.
     */
    void withdrawBalance(int id) {
        OkGo.<String>post(HttpUrl.Withdrawal)
                .tag(this)
                .params("bank_card_id", id)
                .params("money", getIntent().getStringExtra("tt"))
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSON.parseObject(body);
                        Gson gson = new Gson();
                        ToastUtil.show(jsonObject.getString("msg"));
                        if (jsonObject.getString("msg").indexOf("ok") != -1) {
                            WanChengActivity.forward(TixianActivity.this, "恭喜您申请提现成功！", "将尽快为您处理提现申请");
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {

                    }
                });

    }
}
