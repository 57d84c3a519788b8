/*
 * Edits either a delivery address (type 1) or a reservation contact (any other type) on one form,
 * loading and saving the record through HttpClient. onCreate reads the type and an optional JSON
 * record from the intent. A non-empty record fills the fields and its id, while an empty one
 * leaves id as "" for a new entry. Province, city and district come either from that record or
 * from a three-level picker, whose lists SelectCityUtils loads and reports back through mHandler.
 * The title-bar action calls submit, which routes to addressEdit or appointmentEdit, and delet
 * either removes the record via del or just closes.
 */
package com.ct.dianshang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.ProvinceBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.PhoneFormatCheckUtils;
import com.ct.dianshang.utils.SelectCityUtils;
import com.ct.dianshang.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddAddressActivity extends BaseActivity {

    @BindView(R.id.ed_real_name)
    EditText edRealName;
    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ll_city)
    LinearLayout llCity;
    @BindView(R.id.view_city)
    View viewCity;
    @BindView(R.id.ed_detail)
    EditText edDetail;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;
    @BindView(R.id.sw)
    Switch sw;
    @BindView(R.id.tip)
    TextView tipTv;
    private int type;

    private View ll_city;
    private View view_city;
    private View ll_address;

    /**
     * Opens the form with no record, so id stays "" and saving creates a new entry.
     */
    public static void forward(Context context, int type) {
        Intent intent = new Intent(context, AddAddressActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * data is the JSON of an existing record; for type 1 onCreate reads id, real_name, phone,
     * detail, province, city, district and is_default, and for other types id, name, phone and
     * is_default.
     */
    public static void forward(Context context, int type, String data) {
        Intent intent = new Intent(context, AddAddressActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        ButterKnife.bind(this);

        // Any type other than 1, including the default 0 when the extra is missing, takes the
        // reservation contact branch below.
        type = getIntent().getIntExtra("type", 0);

        ll_city = findViewById(R.id.ll_city);
        view_city = findViewById(R.id.view_city);
        ll_address = findViewById(R.id.ll_address);



        //默认开启
        sw.setChecked(true);
        if (1 == type) {
            data = getIntent().getStringExtra("data");
            if (TextUtils.isEmpty(data)) {
                id = "";
            } else {

                JSONObject object = JSON.parseObject(data);
                id = object.getString("id");

                edRealName.setText(object.getString("real_name"));
                edPhone.setText(object.getString("phone"));
                edDetail.setText(object.getString("detail"));
                // Province, city and district are kept in fields as well as shown, because
                // addressEdit sends them separately instead of reading tvAddress.
                province = object.getString("province");
                city = object.getString("city");
                district = object.getString("district");
                tvAddress.setText(object.getString("province") + object.getString("city")
                        + object.getString("district"));

                String is_default=object.getString("is_default");
                // Only the exact string "1" keeps the switch on; any other value turns off the
                // default set above.
                if(is_default.equals("1")){
                    sw.setChecked(true);
                }else{
                    sw.setChecked(false);
                }

            }
            setTitle("新建收货地址");
            edRealName.setHint("请填写收货人姓名");
            edPhone.setHint("请填写收货人手机号");
            tipTv.setText("提醒: 每次下单会默认推荐使用该地址");
        } else {
            setTitle("新建预约人");
            edRealName.setHint("请填写预约人姓名");
            edPhone.setHint("请填写预约人手机号");
            tipTv.setText("提醒: 每次下单会默认推荐使用该预约人");
            TextView type_tv = findViewById(R.id.type_tv);
            type_tv.setText("预约人");
            TextView default_tv = findViewById(R.id.default_tv);
            default_tv.setText("设置默认预约人");


            // Contacts have no location, so the region row, its divider and the detail row are
            // hidden, and appointmentEdit never reads them.
            ll_city.setVisibility(View.GONE);
            view_city.setVisibility(View.GONE);
            ll_address.setVisibility(View.GONE);

            data = getIntent().getStringExtra("data");
            if (TextUtils.isEmpty(data)) {
                id = "";
            } else {
                JSONObject object = JSON.parseObject(data);

                id = object.getString("id");

                edRealName.setText(object.getString("name"));
                edPhone.setText(object.getString("phone"));


                String is_default=object.getString("is_default");
                if(is_default.equals("1")){
                    sw.setChecked(true);
                }else{
                    sw.setChecked(false);
                }
            }
        }
        setRightContent("保存并使用");
        setRightColor(getResources().getColor(R.color.pk_blue));






        mEdPassword =  findViewById(R.id.ed_password);
        mEdLoginName =  findViewById(R.id.ed_loginName);


    }

    /**
     * data is the raw JSON extra, and delet uses its emptiness to tell a new entry (just close)
     * from an existing one (delete on the server); id stays "" for a new entry and is sent as such
     * on save and delete.
     */
    private String data = "";
    private String id = "";

    /**
     * Set from the record in onCreate or from the picker selection; until one of them runs they
     * are null, which jsonEscape turns into the text "null".
     */
    private String province;//省名称
    private String city;//城市名称
    private String district;//区域名称

    private OptionsPickerView pvOptions;
    /**
     * The three lists are parallel by index: options2Items.get(i) holds the cities of province i,
     * and options3Items.get(i).get(j) the districts of city j in province i.
     */
    private List<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    public static final int MSG_LOAD_DATA = 0x0011;
    public static final int MSG_LOAD_SUCCESS = 0x0022;
    public static final int MSG_LOAD_FAILED = 0x0033;

    /**
     * Receives the result of SelectCityUtils.initJsonData. On success it drops the first entry of
     * all three lists together, keeping their indices aligned, and then opens the picker. For
     * example, 5 loaded provinces leave 4 to choose from. MSG_LOAD_DATA is ignored, and a failure
     * shows a toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    break;

                case MSG_LOAD_SUCCESS:
                    if (options1Items != null && options1Items.size() > 0) {
                        if (options2Items != null && options2Items.size() > 0) {
                            if (options3Items != null && options3Items.size() > 0) {
                                options1Items.remove(0);
                                options2Items.remove(0);
                                options3Items.remove(0);
                                showPickerView(options1Items, options2Items, options3Items);
                            }
                        }
                    }
                    break;
                case MSG_LOAD_FAILED:
                    ToastUtil.show("位置数据获取失败");
                    break;
            }

        }
    };

    /**
     * Opens the picker at once when all three lists already hold data. Otherwise it starts loading
     * them and leaves opening the picker to mHandler, so only the first call loads anything.
     */
    private void showStartCity() {
        // The keyboard is hidden first so it does not cover the picker.
        hintKeyBoard();
        if (options1Items != null && options1Items.size() > 0) {
            if (options2Items != null && options2Items.size() > 0) {
                if (options3Items != null && options3Items.size() > 0) {
                    showPickerView(options1Items, options2Items, options3Items);
                    return;
                }
            }
        }
        SelectCityUtils.initJsonData(this, options1Items, options2Items, options3Items, mHandler);
    }

    /**
     * Hides the soft keyboard of the focused view; nothing happens when no view has focus or the
     * focused view has no window token.
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void showPickerView(final List<ProvinceBean> options1Items,
                               final ArrayList<ArrayList<String>> options2Items,
                               final ArrayList<ArrayList<ArrayList<String>>> options3Items) {// 弹出选择器
        // The picker is built and given its lists only on the first call; later calls just show it
        // again without calling setPicker.
        if (pvOptions == null) {
            pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String tx = options1Items.size() > 0 ?
                            options1Items.get(options1).getPickerViewText() : "";
                    province = tx;
                    tx = options2Items.size() > 0
                            && options2Items.get(options1).size() > 0 ?
                            options2Items.get(options1).get(options2) : "";
                    city = tx;
                    tx = options2Items.size() > 0
                            && options3Items.get(options1).size() > 0
                            && options3Items.get(options1).get(options2).size() > 0 ?
                            options3Items.get(options1).get(options2).get(options3) : "";

                    district=tx;
                    tx=province+city+district;
                    tvAddress.setText(tx);
                }
            }).setTitleText("")
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setTitleColor(Color.BLACK)
                    .setTitleSize(15)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .build();

            pvOptions.setPicker(options1Items, options2Items, options3Items);
            pvOptions.show();
        } else {
            pvOptions.show();
        }

    }


    /**
     * A form opened without a record has nothing stored on the server, so it only closes.
     */
    public void delet(View v) {
        if (TextUtils.isEmpty(data)) {
            finish();
        } else {
            del();
        }
    }

    public void selProvince(View view) {
        showStartCity();
    }

    /**
     * Handles the title-bar action whose label onCreate sets.
     */
    public void rightClick(View view) {
        submit();
    }

    public void submit() {
        if (1 == type) {
            addressEdit();
        } else {
            appointmentEdit();
        }
    }

    /**
     * Deletes the record with the current id from the address or the contact endpoint, chosen by
     * type, and closes the screen from onSuccess.
     */
    public void del() {
        String url = "";
        if (1 == type) {
            url = HttpUrl.ADDRESSDEL;
        } else {
            url = HttpUrl.APPOINTMENTDEL;
        }
        HttpClient.getInstance().post(url, "del")
                .params("id", id)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        finish();
                    }
                });
    }

    // 转义后嵌入 JSON 字符串字面量
    private static String jsonEscape(String value) {
        // Serializing the value as a JSON string escapes quotes, backslashes and control
        // characters, and the substring strips the surrounding quotes. For example, a"b becomes
        // "a\"b" and then a\"b. A null value becomes "null" through String.valueOf.
        String quoted = JSON.toJSONString(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Requires a non-empty region label and then a phone number accepted by PhoneFormatCheckUtils,
     * stopping at the first failure with a toast; name and detail are not checked.
     */
    public void addressEdit() {
        String address = tvAddress.getText().toString();
        if (TextUtils.isEmpty(address)) {
            ToastUtil.show("地址必须填写");
            return;
        }

        String real_name = edRealName.getText().toString();
        String phone = edPhone.getText().toString();

        if(!PhoneFormatCheckUtils.isPhoneLegal(phone)){
            ToastUtil.show("手机号格式不正确");
            return;
        }

        String detail = edDetail.getText().toString();

        // The switch maps to 1 or 0, which goes into the body as a quoted string.
        int is_default=0;

        if(sw.isChecked()){
            is_default=1;
        }


        // The body is built by hand, so every text value goes through jsonEscape to keep the JSON
        // well formed; the region is nested under "address" while the other fields sit at the top
        // level.
        String param="{\n" +
                "    \"address\": {\"province\":\""+jsonEscape(province)+"\",\"city\":\""+jsonEscape(city)+"\",\"district\":\""+jsonEscape(district)+"\"},\n" +
                "    \"detail\": \""+jsonEscape(detail)+"\"," +
                "    \"is_default\":  \""+is_default+"\"," +
                "    \"phone\": \""+jsonEscape(phone)+"\"," +
                "    \"id\": \""+jsonEscape(id)+"\"," +
                "    \"real_name\": \""+jsonEscape(real_name)+"\"" +
                "}";


        // Sent as a raw JSON body; on success the screen returns RESULT_OK to its caller and
        // closes.
        HttpClient.getInstance().post(HttpUrl.ADDRESSEDIT, "addressedit")
                .upJson(param)
                .execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Requires only a non-empty name and phone, with no format check on the phone; unlike
     * addressEdit, the values go as form parameters rather than a JSON body.
     */
    public void appointmentEdit() {

        String real_name = edRealName.getText().toString();
        String phone = edPhone.getText().toString();
        if (TextUtils.isEmpty(real_name)) {
            ToastUtil.show("请填写预约人姓名");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请填写预约人手机号");
            return;
        }

        int is_default=0;
        if(sw.isChecked()){
            is_default=1;
        }


        HttpClient.getInstance().post(HttpUrl.APPOINTMENTEDIT, "appointmentedit")
                .params("id", id)
                .params("name", real_name)
                .params("phone", phone)
                .params("is_default", is_default)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });


    }


    private EditText mEdPassword;
    private EditText mEdLoginName;

}
