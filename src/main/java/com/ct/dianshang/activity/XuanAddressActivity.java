/*
 * Runs a picker screen with two tabs: tv1 for shipping addresses and tv2 for appointment persons.
 * The text of tv_right ("新增地址" or "新增预约人") records which tab is active, and addAddress and
 * onResume read it to choose what to open or reload. getData and getDataList each fetch a JSON
 * array, show it in their own RecyclerView, and wire two actions per row. Tapping a row returns
 * the chosen bean through setResult and closes the screen. Tapping the row's child view opens
 * AddAddressActivity with that row's raw JSON, in mode 1 for addresses and mode 2 for persons.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ct.dianshang.R;
import com.ct.dianshang.adapter.AddressListAdapter;
import com.ct.dianshang.adapter.RenListAdapter;
import com.ct.dianshang.bean.AddressListBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址页面
 */
public class XuanAddressActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.img_sel)
    ImageView imgSel;
    @BindView(R.id.tv_empty_address)
    TextView tvEmptyAddress;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.view2)
    View view2;
    View layout1, layout2;
    @BindView(R.id.rv_address)
    RecyclerView rvAddress;
    @BindView(R.id.rv_xuan_ren)
    RecyclerView rvXuanRen;

    /**
     * Uses startActivity, so the setResult data sent when a row is tapped only reaches a caller
     * that started this screen with startActivityForResult.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, XuanAddressActivity.class);
        context.startActivity(intent);
    }

    /**
     * Found by the same id as tvRight. Its text is the mode flag that addAddress, onResume and
     * onClick share.
     */
    TextView tv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuan_address);
        ButterKnife.bind(this);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv_right = findViewById(R.id.tv_right);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);

        //收货地址
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAddress.setHasFixedSize(true);
        rvAddress.setLayoutManager(manager);
        //选用人列表
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        rvXuanRen.setHasFixedSize(true);
        rvXuanRen.setLayoutManager(manager1);

        // The first load always fetches addresses, whatever the tab label says.
        getData();


    }

    /**
     * Resets both tabs to the unselected look: 13sp text, textColor2, and hidden underline views.
     * onClick calls this first and then highlights only the tab that was tapped.
     */
    private void init() {
        tv1.setTextSize(13);
        tv2.setTextSize(13);
        tv1.setTextColor(getResources().getColor(R.color.textColor2));
        tv2.setTextColor(getResources().getColor(R.color.textColor2));
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);


    }

    /**
     * Opens the editor in mode 1 or mode 2, depending on the current tab label. If the label
     * matches neither string, nothing happens.
     */
    public void addAddress(View v) {
        if (tv_right.getText().toString().equals("新增地址")) {
            AddAddressActivity.forward(this, 1);
        }
        if (tv_right.getText().toString().equals("新增预约人")) {
            AddAddressActivity.forward(this, 2);
        }

    }

    /**
     * Reloads only the active tab's list, so a record added or edited in AddAddressActivity shows
     * up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (tv_right.getText().toString().equals("新增地址")) {
            getData();
        }
        if (tv_right.getText().toString().equals("新增预约人")) {
            getDataList();//预约人列表
        }

    }

    /**
     * Fetches the address list. The data string is parsed twice: as a raw JSONArray, whose items
     * go to the editor, and as typed AddressListBean objects for display. Both come from the same
     * array, so position n refers to the same record in each.
     */
    public void getData() {
        HttpClient.getInstance().get(HttpUrl.ADDRESSLIST, "addresslist")
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        JSONArray jsonArray = JSON.parseArray(data);
                        List<AddressListBean> addressListBean = JSON.parseArray(data, AddressListBean.class);
                        // A null or empty result installs an empty adapter, so rows from an
                        // earlier load are cleared. The early return leaves tvEmptyAddress in
                        // whatever state it already had.
                        if (addressListBean == null || addressListBean.size() == 0) {
                            AddressListAdapter mAddressAdapter = new AddressListAdapter(new ArrayList<>());
                            rvAddress.setAdapter(mAddressAdapter);
                            return;
                        }
                        if (addressListBean != null && addressListBean.size() > 0) {
                            tvEmptyAddress.setVisibility(View.GONE);
                            AddressListAdapter mAddressAdapter = new AddressListAdapter(addressListBean);
                            rvAddress.setAdapter(mAddressAdapter);
                            mAddressAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Fires for the child view that AddressListAdapter registers
                                    // (img_guanggao). It passes that row's JSON text so the editor
                                    // can open prefilled in mode 1.
                                    AddAddressActivity.forward(XuanAddressActivity.this, 1, jsonArray.getString(position).toString());

                                }
                            });
                            mAddressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Returns the tapped bean under the extra "address". The
                                    // "type" extra lets the caller tell it apart from a person
                                    // pick, which uses "address_ren".
                                    AddressListBean addressBean = addressListBean.get(position);
                                    Intent intent = new Intent();
                                    intent.putExtra("address", addressBean);
                                    intent.putExtra("type", "address");
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Same flow as getData, but for the appointment-person list. Here the raw array is checked for
     * null or empty before the typed parse, and the rows use RenListAdapter.
     */
    public void getDataList() {
        HttpClient.getInstance().get(HttpUrl.APPOINTMENTLIST, "appointmentlist")
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        JSONArray jsonArray = JSON.parseArray(data);
                        if (jsonArray == null || jsonArray.size() == 0) {
                            RenListAdapter mAddressAdapter = new RenListAdapter(new ArrayList<>());
                            rvXuanRen.setAdapter(mAddressAdapter);
                            return;
                        }
                        List<AddressListBean> addressListBean = JSON.parseArray(data, AddressListBean.class);
                        if (addressListBean.size() > 0) {
                            tvEmptyAddress.setVisibility(View.GONE);
                            RenListAdapter mAddressAdapter = new RenListAdapter(addressListBean);
                            rvXuanRen.setAdapter(mAddressAdapter);
                            mAddressAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Opens the editor in mode 2 with the raw JSON of the tapped
                                    // person row.
                                    AddAddressActivity.forward(XuanAddressActivity.this, 2, jsonArray.getString(position).toString());
                                }
                            });
                            mAddressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // The person record is parsed as AddressListBean too, and is
                                    // returned under "address_ren" with type "address_ren".
                                    AddressListBean renBean = addressListBean.get(position);
                                    Intent intent = new Intent();
                                    intent.putExtra("address_ren", renBean);
                                    intent.putExtra("type", "address_ren");
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Switches tabs. For example, tapping tv2 resets both tabs, then sets tv2 to 14sp and
     * textColor and shows view2. It changes the label to "新增预约人", hides the address list, shows
     * the person list and fetches it.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.tv1 == id) {
            init();
            tv1.setTextColor(getResources().getColor(R.color.textColor));
            tv1.setTextSize(14);
            view1.setVisibility(View.VISIBLE);
            tv_right.setText("新增地址");
            rvAddress.setVisibility(View.VISIBLE);
            rvXuanRen.setVisibility(View.GONE);
            getData();
        } else if (R.id.tv2 == id) {
            init();
            tv2.setTextColor(getResources().getColor(R.color.textColor));
            tv2.setTextSize(14);
            view2.setVisibility(View.VISIBLE);
            tv_right.setText("新增预约人");
            rvAddress.setVisibility(View.GONE);
            rvXuanRen.setVisibility(View.VISIBLE);
            getDataList();
        }
    }
}
