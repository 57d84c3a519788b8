/*
 * Loads the wallet summary (balance, cumulative profit, bank-card flag and a list of capital
 * movements) and shows it. It reloads whenever a recharge or withdrawal screen returns or a
 * "RefreshBalance" event arrives on the EventBus. getWallet is the single loader: it shows the
 * spinner, posts to MY_WALLET with the saved token, refills the shared mList, updates the text
 * views and rebinds the RecyclerView through initRecycleview. The issetBank value it stores gates
 * tixian, and a zero flag also opens the bind-card prompt, whose submit handler opens
 * AddBankCardActivity. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.ct.dianshang.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.MyCalletBean;
import com.ct.dianshang.utils.DialogUtil;
import com.ct.dianshang.utils.DpUtil;
import com.ct.dianshang.utils.ScreenDimenUtil;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.TimeUtils;
import com.ct.dianshang.utils.ToastUtil;
import com.ct.dianshang.http.HttpUrl;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletActivity extends BaseActivity {
    private EditText mEdPassword, ed_name;

    public static void forward(Context context) {
        Intent intent = new Intent(context, WalletActivity.class);
        context.startActivity(intent);
    }

    /**
     * tvMoney and tvProfit are assigned by WalletActivity_ViewBinding, not by findViewById here.
     */
    @BindView(R.id.tv_now_money)
    TextView tvMoney;
    @BindView(R.id.shouyi)
    TextView tvProfit;

    /**
     * Null until the first successful load, then the text form of the server's isset_bank number.
     */
    private String issetBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // This spinner covers every my_wallet request.
        dialog2 = new ProgressDialog(this);
        // dialog2 is configured before getWallet runs because getWallet shows it at once; touching
        // outside does not close it.
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setCanceledOnTouchOutside(false);
        dialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog2.setMessage("加载中...");
        setTitle("我的钱包");
        rlRp = findViewById(R.id.rl_rp);

        // rlRp is looked up first because the load callback sets its adapter.
        getWallet();

        // The isRegistered guard avoids registering the same instance twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    public void chongzhi2(View v) {
        Intent intent = new Intent(this, PayYuActivity.class);
        intent.putExtra("type", "");
        // Request code 111 makes onActivityResult reload the wallet when the payment screen
        // returns.
        startActivityForResult(intent, 111);
    }

    private RecyclerView rlRp;
    private LinearLayoutManager mLinearLayoutManager;
    MyRecycleViewAdapter mAdapter;


    /**
     * Each call creates a new adapter over the same mList instance that getWallet refills.
     */
    private void initRecycleview(List<MyCalletBean.DataBean.CapitalDetailsBean> mList) {
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mAdapter = new MyRecycleViewAdapter(mList);
        rlRp.setLayoutManager(mLinearLayoutManager);
        rlRp.setAdapter(mAdapter);
    }

    public void chongzhi(View v) {


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    Dialog dialog;

    /**
     * Builds a new dialog_tip dialog on each call and keeps it in the dialog field, which submit
     * later dismisses; its cancel button only closes it.
     */
    public void showDialog() {
        dialog = DialogUtil.commonDialog(this, R.layout.dialog_tip);

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = ScreenDimenUtil.getInstance().getScreenWdith() - DpUtil.dp2px(this, 100); //宽度为屏幕宽度减去100dp
        dialog.getWindow().setAttributes(p); //设置生效
        dialog.show();
    }

    public void rightClick(View v) {
        finish();

    }

    public void tixian(View v) {

        // issetBank holds getIsset_bank() as text, and only "1" allows withdrawal. Before the first
        // load it is null, so the toast is shown.
        if ("1".equals(issetBank)) {
            Intent intent = new Intent(this, TixianActivity.class);
            // The current balance text is passed as extra "tt", and request code 11 triggers a
            // reload on return.
            intent.putExtra("tt", tvMoney.getText().toString());
            startActivityForResult(intent, 11);
        } else {

            ToastUtil.show("请先绑定一张银行卡");
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes reload whatever the resultCode is, so backing out of either screen also
        // refreshes the wallet.
        if (requestCode == 11) {
            getWallet();
        }

        if (requestCode == 111) {
            getWallet();

        }
    }

    /**
     * Closes the prompt stored by showDialog, then opens the bank-card screen.
     */
    public void submit(View v) {
        dialog.dismiss();
        AddBankCardActivity.forward(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrderList(String event) {
        if (TextUtils.equals(event, "RefreshBalance")) {//余额
            getWallet();
        }
    }

    private MyCalletBean walletBean;
    /**
     * Shared by every adapter built in initRecycleview; getWallet clears and refills this same
     * instance.
     */
    private List<MyCalletBean.DataBean.CapitalDetailsBean> mList = new ArrayList<>();

    ProgressDialog dialog2 = null;

    void getWallet() {
        dialog2.show();
        OkGo.<String>post(HttpUrl.MY_WALLET)
                .tag(this)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {


                        String body = response.body();
                        JSON.parseObject(body);
                        Gson gson = new Gson();
                        walletBean = gson.fromJson(body, MyCalletBean.class);
                        // Clearing before addAll replaces the rows instead of appending, so
                        // repeated loads never duplicate entries.
                        mList.clear();
                        mList.addAll(walletBean.getData().getCapital_details());
                        tvMoney.setText(walletBean.getData().getNow_money());

                        tvProfit.setText(walletBean.getData().getCumulative_profit() + "");

                        // A flag of 0 shows the bind-card prompt on every load, including reloads
                        // after returning from other screens.
                        if (walletBean.getData().getIsset_bank() == 0) {
                            showDialog();
                        }

                        issetBank = walletBean.getData().getIsset_bank() + "";


                        // A new adapter is set each time even though the list instance is the
                        // same; the spinner is dismissed only after the views are filled.
                        initRecycleview(mList);
                        dialog2.dismiss();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On failure only the spinner is closed; the previous values and list stay
                        // on screen.
                        dialog2.dismiss();
                    }
                });
    }


    /**
     * Reads the list it was given by reference, so its item count follows whatever getWallet last
     * put into mList.
     */
    public class MyRecycleViewAdapter extends RecyclerView.Adapter<MyRecycleViewAdapter.MyHolder> {
        List<MyCalletBean.DataBean.CapitalDetailsBean> mList1;

        public MyRecycleViewAdapter(List<MyCalletBean.DataBean.CapitalDetailsBean> mList) {
            mList1 = mList;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rp, parent, false);

            return new MyHolder(view);

        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            holder.tvContent.setText(mList1.get(position).getDesc());
            // add_time is turned into display text by TimeUtils.getStrTime; the next line prefixes
            // surplus_money with a current-balance label and yen sign.
            holder.tvDate.setText(TimeUtils.getStrTime(mList1.get(position).getAdd_time()));
            holder.tvSurplusMoney.setText("当前余额: ¥" + mList1.get(position).getSurplus_money());
            holder.tvMoney.setText(mList1.get(position).getMoney());
            holder.tvField.setText(mList1.get(position).getField());

        }

        @Override
        public int getItemCount() {
            return mList1.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {

            TextView tvField, tvMoney, tvDate, tvContent, tvSurplusMoney;


            public MyHolder(View itemView) {
                super(itemView);
                tvField = itemView.findViewById(R.id.field);
                tvMoney = itemView.findViewById(R.id.tv_price);
                tvDate = itemView.findViewById(R.id.tv_date);
                tvContent = itemView.findViewById(R.id.tv_content);
                tvSurplusMoney = itemView.findViewById(R.id.surplus_money);

            }
        }
    }
}
