/*
 * Profile screen that shows the user's data, whether a bank card is on file and the default
 * address, and lets the user change sex, avatar and address, or log out and cancel the account.
 * onCreate fetches the default address once, while onResume refetches the profile and card status
 * each time the screen returns, so edits made in the name, company, phone or card screens show up
 * on return. Avatar changes run choiceImage, then onActivityResult, then onUploadIcon, then
 * setAvatar, with filePath carrying the picked file along that chain. Logout and cancellation both
 * clear the stored token and isLogin flag before opening the login screen.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.AddrBean;
import com.ct.dianshang.bean.AddressListBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yanzhenjie.album.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends BaseActivity {
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.rightView)
    TextView rightView;
    @BindView(R.id.rightImgView)
    ImageView rightImgView;
    @BindView(R.id.img_avatar)
    RoundedImageView imgAvatar;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_belonging)
    TextView tvBelonging;
    @BindView(R.id.tv_industry)
    TextView tvIndustry;
    @BindView(R.id.tv_occupation)
    TextView tvOccupation;
    @BindView(R.id.tv_company)
    TextView tvCompany;

    @BindView(R.id.fl)
    FrameLayout fl;
    /**
     * Built on the first showPickerView call and reused afterwards.
     */
    OptionsPickerView pvOptions;
    /**
     * Set from the album result; read by onUploadIcon to build the upload and again by setAvatar
     * to show the picked image.
     */
    private String filePath;

    @BindView(R.id.bank_add)
    TextView tvBankAdd;

    @BindView(R.id.tv_addr)
    TextView tv_addr;

    public static void forward(Context context) {
        Intent i = new Intent(context, UserInfoActivity.class);
        context.startActivity(i);
    }

    private EditText mEdPassword;
    private EditText mEdLoginName;
    /**
     * The two sex labels for the picker; the first, "男", is the one setData sends as 1.
     */
    List<String> options1Items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        setTitle("个人中心");
        // Runs only here, not in onResume; a later address pick updates the label through
        // onActivityResult instead.
        getDefaultAddress();

        options1Items.add("男");
        options1Items.add("女");
    }

    //编辑头像
    public void edImgAva(View v) {
        choiceImage();
    }

    //修改密码
    public void edLoginPassword(View v) {
        EditLoginPasswordActivity.forward(this);
    }

    //修改昵称
    public void edName(View v) {
        EditNameActivity.forward(this, tvNickname.getText().toString());
    }

    public void edCompany(View v) {
        EditCompanyActivity.forward(this, tvCompany.getText().toString());
    }

    /**
     * 添加提现卡
     */
    public void addBankCard(View v) {
        AddBankCardActivity.forward(this);
    }

    /**
     * 修改支付密码
     */
    public void edPayPassword(View v) {
        FindPayPasswordActivity.forward(this);
    }

    public void selectAddress(View v) {


        Intent i = new Intent(UserInfoActivity.this, XuanAddressActivity.class);
        // 6666 is the request code handled by the address branch of onActivityResult.
        startActivityForResult(i, 6666);

    }

    //点击退出登录
    public void logout(View v) {
        //清空token
        SpUtil.getInstance().setStringValue("token", "");
        //设置登录状态
        SpUtil.getInstance().setBooleanValue("isLogin", false);
        //登录界面
        LoginActivity.forward(this);
        // Finishing removes this screen, so Back from the login screen does not return to the old
        // profile.
        finish();
    }

    public void setSex(View v) {
        showPickerView();
    }

    public void setPhone(View v) {

        EditPhoneActivity.forward(this, tvPhone.getText().toString());
    }

    public void showPickerView() {// 弹出选择器
        // The first call builds the picker and gives it the items; later calls only show it again.
        if (pvOptions == null) {
            pvOptions = new OptionsPickerBuilder(UserInfoActivity.this, new OnOptionsSelectListener() {
                // 选择之后
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String tx = options1Items.size() > 0 ? options1Items.get(options1) : "";
                    tvSex.setText(tx);
                    // setData reads the sex back from tvSex, so the label must be set first.
                    setData();

                }
            })

                    .setTitleText("")
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setTitleColor(Color.BLACK)
                    .setTitleSize(15)
                    .setTextColorCenter(Color.BLACK)         //设置选中项的颜色
                    .setContentTextSize(20)//滚轮文字大小
                    .build();
            // Null second and third lists leave the picker with a single wheel.
            pvOptions.setPicker(options1Items, null, null);
            pvOptions.show();
        } else {
            pvOptions.show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both fetches repeat on every resume, including the first one right after onCreate.
        getData();
        getBank();

    }

    void getBank() {
        OkGo.<String>post(HttpUrl.get_bank)
                .tag(this)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        // The answer is never empty: without a card its data has no card_number.
                        JSONObject card = JSON.parseObject(body).getJSONObject("data");
                        // Either no data object or a blank card number, e.g. {"card_number":""},
                        // counts as no card added.
                        if (card == null || TextUtils.isEmpty(card.getString("card_number"))) {
                            tvBankAdd.setText("未添加");
                        } else {
                            tvBankAdd.setText("已添加");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {

                    }
                });
    }

    /**
     * 修改用户信息（性别）
     */
    public void setData() {

        // Any label other than "男", even an empty one, is sent as 2.
        int sex = 2;
        if ("男".equals(tvSex.getText().toString())) {
            sex = 1;
        } else {
            sex = 2;
        }
        HttpClient.getInstance().post(HttpUrl.USERDATAEDIT, "userdataedit")
                .params("sex", sex)
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        ToastUtil.show("修改成功");
                    }
                });
    }

    public void getData() {
        HttpClient.getInstance()
                .post(HttpUrl.USERDATA, "userdata")
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        JSONObject jsonObject = JSON.parseObject(data);
                        // The avatar field is joined onto HttpUrl.URLIMG to form the image
                        // address.
                        ImgLoader.display(UserInfoActivity.this, HttpUrl.URLIMG + jsonObject.getString("avatar"), imgAvatar);
                        tvPhone.setText(jsonObject.getString("phone"));
                        tvNickname.setText(jsonObject.getString("nickname"));
                        String sex = jsonObject.getString("sex");
                        // Only "1" shows "男"; any other value, null included, shows "女".
                        if ("1".equals(sex)) {
                            tvSex.setText("男");
                        } else {
                            tvSex.setText("女");
                        }
                        tvBelonging.setText(jsonObject.getString("belonging"));
                        tvIndustry.setText(jsonObject.getString("industry"));
                        tvOccupation.setText(jsonObject.getString("occupation"));
                        tvCompany.setText(jsonObject.getString("company"));
                    }
                });
    }

    public void getDefaultAddress() {
        OkGo.<String>get(HttpUrl.ADDRESSLIST)
                .tag(this)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSON.parseObject(body);
                        Gson gson = new Gson();
                        AddrBean addressListBean = gson.fromJson(body, AddrBean.class);
                        // Each entry with is_default 1 overwrites the label, so with several
                        // defaults the last one wins; with none, a non-empty list leaves the label
                        // as the layout set it.
                        for (int i = 0; i < addressListBean.getData().size(); i++) {
                            if (addressListBean.getData().get(i).getIs_default() == 1) {
                                tv_addr.setText(addressListBean.getData().get(i).getProvince() + addressListBean.getData().get(i).getCity() + addressListBean.getData().get(i).getDistrict() + addressListBean.getData().get(i).getDetail());
                            }
                        }
                        // An empty list shows "未设置".
                        if (addressListBean.getData().size() == 0) {
                            tv_addr.setText("未设置");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {

                    }
                });

    }


    /**
     * Request code passed to the album picker and matched in onActivityResult.
     */
    private static final int RESULT_BACK_ALBUM = 4;

    /**
     * 选择照片
     */
    public void choiceImage() {
        Album.album(this)
                .columnCount(3)
                .selectCount(1)
                .statusBarColor(ContextCompat.getColor(this, R.color.red2)) // StatusBar color.
                .toolBarColor(ContextCompat.getColor(this, R.color.red2)) // Toolbar color.
                .navigationBarColor(ContextCompat.getColor(this, R.color.red2)) // NavigationBar color.
                .requestCode(RESULT_BACK_ALBUM)
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, ends here for both request
        // codes.
        if (resultCode != RESULT_OK) {
            return; // User canceled.
        }
        switch (requestCode) {
            case RESULT_BACK_ALBUM:
                String path = Album.parseResult(data).get(0); // The list of file paths.
                // Keeping the path in the field lets onUploadIcon and setAvatar use it after this
                // method returns.
                filePath = Album.parseResult(data).get(0);
                onUploadIcon();
                break;
            case 6666:
                // Type "address" shows the full address with spaces; any other type reads
                // "address_ren" and shows the contact name and phone.
                if (data.getStringExtra("type").equals("address")) {
                    AddressListBean item = (AddressListBean) data.getSerializableExtra("address");
                    tv_addr.setText(item.getProvince() + " " + item.getCity() + " " + item.getDistrict() + " " + item.getDetail());
                } else {
                    AddressListBean item = (AddressListBean) data.getSerializableExtra("address_ren");
                    tv_addr.setText(item.getName() + " " + item.getPhone());

                }
                break;

        }
    }

    public void onUploadIcon() {
        // The local file is sent as the multipart field "image".
        File file = new File(filePath);
        OkGo.<String>post(HttpUrl.UPLOAD)
                .tag(this)
                .params("image", file)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSON.parseObject(body);
                        // The "path" field of the upload reply is what setAvatar stores on the
                        // profile.
                        String path = jsonObject.getString("path");
                        setAvatar(path);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtil.show("修改失败");
                        // On upload failure the avatar falls back to the launcher icon.
                        imgAvatar.setImageResource(R.mipmap.ic_launcher_round);
                    }
                });
    }

    public void setAvatar(String avatar) {

        HttpClient.getInstance().post(HttpUrl.USERDATAEDIT, "userdataedit")
                .params("avatar", avatar)
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // The local file in filePath is shown, not the uploaded copy named by
                        // avatar.
                        ImgLoader.display(UserInfoActivity.this, filePath, imgAvatar);
                    }
                });
    }

    /**
     * Shows a confirm dialog with "取消" as the cancel text and one other button, "确定"; only that
     * button, at position 0, calls cancelled.
     */
    public void zhuxiaozhanghao(View view) {
        //注销账号
        new AlertView("提示", "您是否确定需要注销账户?", "取消",
                new String[]{"确定"},
                null,
                UserInfoActivity.this, AlertView.Style.Alert,
                new OnItemClickListener() {
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {//确定
                            cancelled();
                        }
                    }
                }).show();

    }


    /**
     * 注销
     */
    private void cancelled() {
        HttpClient.getInstance()
                .post(HttpUrl.ZHUXIAO_ZHANGHAO, "user_cancelled")
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // Login state is cleared only for code 200; any other code leaves the user
                        // signed in on this screen.
                        if (code == 200) {
                            ToastUtil.show("账号已注销成功");
                            //清空token
                            SpUtil.getInstance().setStringValue("token", "");
                            //设置登录状态
                            SpUtil.getInstance().setBooleanValue("isLogin", false);
                            //登录界面
                            LoginActivity.forward(UserInfoActivity.this);
                            finish();
                        }
                    }
                });
    }
}
