/*
 * Shows the signed-in user's shopping cart grouped by shop, and lets the user change quantities,
 * tick rows and delete them. getData posts with the stored bearer token, parses the reply into
 * CarListBean, resets the row flags and picks, and installs a CartShopAdapter whose shop rows each
 * hold a nested CartShopListAdapter of products. The plus and minus buttons call changeCartNum,
 * which looks up the product's attribute key and hands off to saveCartNum; that call and
 * deleteCart both reload the list through getData on success. The title's right button toggles
 * between checkout and delete mode (isClicked), and the pay button deletes only in delete mode.
 * The row listeners, select-all and mode toggle share the mChecked flags and mPicked positions
 * declared at the end of the class.
 */
package com.ct.dianshang.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.CarBean;
import com.ct.dianshang.bean.CarListBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.CommonUtil;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener; onCreate registers it only on the title's right view.
 */
public class GouWuActivity extends BaseActivity implements OnClickListener {
    /**
     * Set on each shop bind to that shop's product count, so it holds the count of the last bound
     * shop.
     */
    int count = 0;
    int isSel = 0;
    /**
     * True in checkout mode and false in delete mode; it picks the "结算" or "删除" prefix of the pay
     * button text and gates the delete action.
     */
    private boolean isClicked = true;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private TextView tv1;
    private TextView tv2;
    private TextView tvRight;
    private View layou1;
    private View layou2;
    private View ll1;
    private View ll2;
    /**
     * Holds the last parsed cart reply and is replaced on every reload.
     */
    private CarListBean carListBean = null;
    /**
     * Shared by saveCartNum and deleteCart, each of which creates a new dialog here before its
     * request.
     */
    ProgressDialog dialog = null;

    /**
     * mList holds price times cart_num for every product of every shop and mList2 holds the unit
     * prices; both are rebuilt on each shop row bind.
     */
    List<Double> mList;
    List<Double> mList2;

    /**
     * Sum of mList, i.e. the whole cart's total, which product row binds show in tvPrice while in
     * checkout mode.
     */
    double price = 0;
    /**
     * Scratch value written by the plus and minus buttons before the new number is sent.
     */
    int quantity;
    /**
     * Assigned in the product row holder's constructor, so it holds the R.id.img box of the most
     * recently created product row.
     */
    private CheckBox selectAllCheckBox;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_quanxaun)
    TextView tvx;
    @BindView(R.id.img3)
    ImageView ivAll;
    @BindView(R.id.tv_pay)
    TextView tvPay;


    /**
     * Takes no extras, as the screen loads the cart itself from the server using the stored token.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, GouWuActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gouwuche);
        ButterKnife.bind(this);
        // Not bound by ButterKnife; looked up directly so it can be registered with this activity
        // as its click listener below.
        tvRight = findViewById(R.id.rightView);

        setTitle("购物车");

        setRightContent("编辑");
        setRightColor(getResources().getColor(R.color.pk_blue));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(layoutManager);
        // The request is asynchronous, so mChecked and mPicked stay empty and the list stays blank
        // until the reply arrives.
        getData();

        tvRight.setOnClickListener(this);

    }

    private void getData21() {


    }

    public void pay( View v ) {
    }

    @Override
    public void onClick( View v ) {
        Boolean b = false;
        if (v.getId() == R.id.tv1) {
            tv1.setTextColor(getResources().getColor(R.color.textColor));
            tv2.setTextColor(getResources().getColor(R.color.textColor2));
            tv1.setBackgroundResource(R.drawable.button_gray_left_e5_bg);
            tv2.setBackgroundResource(R.drawable.button_gray_right_stroke_e5_bg);
            layou1.setVisibility(View.VISIBLE);
            layou2.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv2) {
            tv2.setTextColor(getResources().getColor(R.color.textColor));
            tv1.setTextColor(getResources().getColor(R.color.textColor2));
            tv2.setBackgroundResource(R.drawable.button_gray_right_e5_bg);
            tv1.setBackgroundResource(R.drawable.button_gray_left_stroke_e5_bg);
            layou1.setVisibility(View.GONE);
            layou2.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.layou1) {
        } else if (v.getId() == R.id.layou2) {
        } else if (v.getId() == R.id.rightView) {
            // Entering delete mode; the box states, the pay counter and every flag are reset so no
            // pick carries over from checkout mode.
            if (isClicked) {
                setRightContent("完成");
                if (shopCheckBox != null) {
                    shopCheckBox.setChecked(false);
                    selectAllCheckBox.setChecked(false);
                }
                tvPay.setText("删除(0)");
                isClicked = false;
                // mChecked is empty before any shop is bound, so this loop does nothing until the
                // data has loaded.
                for (int i = 0; i < mChecked.size(); i++) {
                    mChecked.set(i, b);
                }
            } else {
                setRightContent("编辑");
                tvPay.setText("结算(0)");
                if (shopCheckBox != null) {
                    shopCheckBox.setChecked(false);
                    selectAllCheckBox.setChecked(false);
                }
                isClicked = true;
                for (int i = 0; i < mChecked.size(); i++) {
                    mChecked.set(i, b);
                }
            }
            // the picks go with the flags, and every row box is redrawn from them
            mPicked.clear();
            // No adapter exists before the first reply, so the redraw is skipped then.
            if (recyclerview.getAdapter() != null) recyclerview.getAdapter().notifyDataSetChanged();
        }
    }



    /**
     * Assigned in the shop row holder's constructor, so it holds the R.id.img box of the most
     * recently created shop row.
     */
    private CheckBox shopCheckBox;


    public void getData() {
        // The token is read from SpUtil under "token" and sent as a Bearer value; onError is
        // empty, so a failed reload leaves the current list on screen.
        PostRequest<String> request = OkGo.<String>post(HttpUrl.CART_LIST)
                .tag(this)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                String s = response.body();
                JSON.parseObject(s);
                Gson gson = new Gson();
                carListBean = gson.fromJson(s, CarListBean.class);
                // Flags and picks belong to the rows of the old list, so a reload starts with none.
                mChecked.clear();
                mPicked.clear();
                // A fresh adapter on each reload makes every shop and product row bind again from
                // the new data.
                CartShopAdapter mCartShopAdapter = new CartShopAdapter(carListBean);
                recyclerview.setAdapter(mCartShopAdapter);

            }

            @Override
            public void onError(Response<String> response) {

            }
        });
    }

    //获取规格列表
    public void changeCartNum(int product_id, int cartId, int number) {
        PostRequest<String> request = OkGo.<String>post(HttpUrl.PRODUCT_ATTR)
                .tag(this)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .params("product_id", product_id)
                .isMultipart(true);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                String s = response.body();
                JSON.parseObject(s);
                Gson gson = new Gson();
                CarBean car = gson.fromJson(s, CarBean.class);
                // Only the first attribute value's unique key is used, and "" for a product without
                // one.
                String unique = car.getData().getAttr_values().isEmpty() ? "" : car.getData().getAttr_values().get(0).getUnique();
                saveCartNum(unique + "", cartId + "", number);

            }

            @Override
            public void onError(Response<String> response) {
                // the dialog is only created in saveCartNum, so it may not exist yet
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
    }


    //修改购物车的数量
    public void saveCartNum(String unique, String cartId, int number) {
        // Stored in the field so the onError handler in changeCartNum and the callbacks below can
        // dismiss it.
        dialog = new ProgressDialog(GouWuActivity.this);
        // A window feature must be requested before the dialog is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With outside taps ignored the spinner stays up until a callback below dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("加载中...");
        dialog.show();
        HttpClient.getInstance()
                .post(HttpUrl.CART_LIST_DETAIL, "cart_number_save")
                .params("cart_id", cartId)
                .params("number", number)
                .params("product_attr_unique", unique)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        ToastUtil.show(msg);
                        dialog.dismiss(); //结束对话框
                        // Reloading replaces the adapter, so the rows, total and counters show the
                        // server's new quantity.
                        getData();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 将字符串转换成double
     *
     * @param number       需要转换的字符串
     * @param defaultValue 转换出错返回的默认值
     * @return double
     */
    public static double convertToDouble(String number, double defaultValue) {

        // An empty or null string returns the default; "12.50" returns 12.5 and "abc" falls into
        // the catch and also returns the default.
        if (TextUtils.isEmpty(number)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(number);

        } catch (Exception e) {

            return defaultValue;

        }
    }


    //删除
    public void deleteCart(String cartIds) {
        dialog = new ProgressDialog(GouWuActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("加载中...");
        dialog.show();
        // cartIds may be a comma-joined list, such as "3,7", built by the pay button handler.
        HttpClient.getInstance()
                .post(HttpUrl.cart_del, "cart_del")
                .params("cart_id", cartIds)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        ToastUtil.show(msg);
                        dialog.dismiss(); //结束对话框
                        // Reloading drops the deleted lines and resets the flags and picks through
                        // getData.
                        getData();

                    }

                    @Override
                    public void onError() {
                        super.onError();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 条目显示
     */
    public class CartShopAdapter extends RecyclerView.Adapter<CartShopAdapter.MyHolder> {
        private CarListBean mCart = null;

        CartShopAdapter( CarListBean list ) {
            mCart = list;
        }

        @Override
        public MyHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_cart_shop, parent, false);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder( MyHolder holder, int position ) {
            holder.tv_shop_name.setText(mCart.getData().get(position).getShop_name());
            ImgLoader.displayWithError(GouWuActivity.this, HttpUrl.URLIMG + mCart.getData().get(position).getShop_name(), holder.ivadd, R.mipmap.ic_launcher_round);
            LinearLayoutManager layoutManager = new LinearLayoutManager(GouWuActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.recyclerView.setHasFixedSize(true);
            holder.recyclerView.setLayoutManager(layoutManager);


            // The loops walk all shops, not just this position, so price always comes out as the
            // whole cart's total.
            mList = new ArrayList<>();
            mList2 = new ArrayList<>();
            mList.clear();
            mList2.clear();

            for (int i = 0; i < mCart.getData().size(); i++) {

                for (int x = 0; x < mCart.getData().get(i).getProduct_list().size(); x++) {
                    mList.add(convertToDouble(mCart.getData().get(i).getProduct_list().get(x).getPrice(), 0) * mCart.getData().get(i).getProduct_list().get(x).getCart_num());
                    mList2.add(convertToDouble(mCart.getData().get(i).getProduct_list().get(x).getPrice(), 0));
                    mChecked.add(false);
                }
            }
            // For products priced "12.5" with cart_num 2 and "3" with cart_num 1, mList is [25.0,
            // 3.0] and price is 28.0.
            price = getSum(listToDouble(mList));
            count = mCart.getData().get(position).getProduct_list().size();
            List<CarListBean.DataBean.ProductListBean> product_list = mCart.getData().get(position).getProduct_list();
            CartShopListAdapter mCartShopAdapter = new CartShopListAdapter(product_list);
            holder.recyclerView.setAdapter(mCartShopAdapter);

        }

        @Override
        public int getItemCount() {
            // One row per shop in the reply's data list.
            return mCart.getData().size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView tv_shop_name;
            RecyclerView recyclerView;
            ImageView ivadd;

            public MyHolder( View itemView ) {
                super(itemView);
                tv_shop_name = itemView.findViewById(R.id.tv_shop_name);
                recyclerView = itemView.findViewById(R.id.rc_product_list);
                ivadd = itemView.findViewById(R.id.img_shop_image);
                // Writes the outer field, so the last created shop holder's box is the one the
                // mode toggle unchecks.
                shopCheckBox = itemView.findViewById(R.id.img);

            }
        }
    }


    /**
     * 条目显示
     */
    public class CartShopListAdapter extends RecyclerView.Adapter<CartShopListAdapter.MyHolder> {
        private List<CarListBean.DataBean.ProductListBean> mList;


        public CartShopListAdapter( List<CarListBean.DataBean.ProductListBean> product_list ) {
            mList = product_list;
        }

        @Override
        public MyHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_cart_product_list, parent, false);
            MyHolder holder = new MyHolder(view);
            return holder;
        }


        @Override
        public void onBindViewHolder( MyHolder holder, int position ) {

            holder.textView.setText(mList.get(position).getStore_name());
            // tv_price shows the raw price string from the reply, while holder.tvPrice shows the
            // quantity.
            holder.tv_price.setText(mList.get(position).getPrice());
            holder.tvPrice.setText(mList.get(position).getCart_num() + "");
            String str = mList.get(position).getIs_show() + "";

            // Final copy of the position for the listeners below; it indexes mChecked, so flags
            // are kept by row position.
            final int pos = position;
            // Each row's own box shows and sets its flag.
            CheckBox box = holder.itemView.findViewById(R.id.img);
            // The box is redrawn from the shared flag on each bind, so notifyDataSetChanged
            // elsewhere reflects flag changes.
            box.setChecked(mChecked.get(pos));
            box.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick( View v ) {
                    int count = 0;
                    CheckBox checkBox = (CheckBox) v;
                    // With rows 0 and 2 ticked, the loop below counts 2, mPicked becomes ["0",
                    // "2"] and the button reads "结算(2)" in checkout mode.
                    mChecked.set(pos, checkBox.isChecked());
                    mPicked.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        if (mChecked.get(i)) {
                            count++;
                            mPicked.add(i + "");
                        }
                        // The label is written on each pass, so the last pass leaves the full
                        // count.
                        if (isClicked == false) {
                            tvPay.setText("删除(" + count + ")");
                        } else {
                            tvPay.setText("结算(" + count + ")");
                        }
                    }
                }
            });

            // Each bind registers a new pay listener, so the adapter of the most recently bound
            // product row handles the tap and reads picks against its own list.
            tvPay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // Acts only in delete mode with at least one pick, which also keeps sb
                    // non-empty for deleteCharAt below.
                    if (isClicked==false&&mPicked.size()!=0)
                    {
                        StringBuffer sb = new StringBuffer();

                        List<String> cartIds= new ArrayList<>();
                        for (int i = 0; i < mPicked.size() ; i++) {
                            // Picks are stored as strings, so each is parsed back to a row
                            // position; picks "0" and "2" on lines with cart ids 3 and 7 give
                            // ["3", "7"].
                            cartIds.add(mList.get(Integer.parseInt(mPicked.get(i))).getCart_id()+"");
                        }
                        for (String str : cartIds) {
                            sb.append(str).append(",");
                        }
                        // Drops the trailing comma, turning "3,7," into "3,7".
                        String keywordStr = sb.deleteCharAt(sb.length() - 1).toString();
                        deleteCart(keywordStr) ;
                    }
                }
            });
            // Outside delete mode the total is shown instead, so the two branches update different
            // views.
            if (isClicked == false) {
                tvPay.setText("删除(" + mPicked.size() + ")");
            } else {
                // Unqualified tvPrice is the activity's total-price view, while holder.tvPrice is
                // the row's quantity view. The total is shown to two places.
                tvPrice.setText(CommonUtil.doubleToString(price));
            }
            // The minus button reads the quantity from the bound data, not from the view, so
            // repeated taps before a reload start from the same value.
            holder.ivde.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick( View v ) {


                    quantity = mList.get(position).getCart_num();
                    quantity--;
                    // cart_num 1 becomes 0 here, is clamped back to 1 and shows a toast without
                    // any request; cart_num 3 sends 2.
                    if (quantity < 1) {
                        quantity = 1;
                        holder.tvPrice.setText(quantity + "");
                        ToastUtil.show("最少购买一件");


                    } else {
                        holder.tvPrice.setText(quantity + "");
                        // The view shows the new number at once, and the reload after saving
                        // replaces it with the server's value.
                        changeCartNum(mList.get(position).getProduct_id(), mList.get(position).getCart_id(), quantity);
                    }
                }
            });
            // ivAll and tvx share one select-all listener.
            OnClickListener selectAll = new OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // Tapping ivAll or tvx flips allSelected. Every flag, the picks and the pay
                    // button counter follow it, and the rows are redrawn from the flags.
                    mPicked.clear();
                    for (int i = 0; i < mChecked.size(); i++) {
                        mChecked.set(i, allSelected);
                        // The bound list's size limits the picks, so positions beyond this shop's
                        // rows are not picked even though their flags are set.
                        if (allSelected && i < mList.size()) mPicked.add(i + "");
                    }
                    tvPay.setText((isClicked ? "结算(" : "删除(") + mPicked.size() + ")");
                    // allSelected flips after use, so the next tap applies the opposite state: the
                    // first tap ticks all and the second clears all.
                    if (allSelected) {
                        selectAllCheckBox.setChecked(true);
                        allSelected = false;
                    } else {
                        selectAllCheckBox.setChecked(false);
                        allSelected = true;
                    }
                    // Redrawing the outer adapter rebinds every shop and its product rows, which
                    // read their box state from mChecked.
                    recyclerview.getAdapter().notifyDataSetChanged();
                }
            };
            ivAll.setOnClickListener(selectAll);
            tvx.setOnClickListener(selectAll);
            // The plus button has no upper bound here; the new number is sent first and the view
            // updated after the request starts.
            holder.ivadd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick( View v ) {
                    quantity = mList.get(position).getCart_num();
                    quantity++;
                    changeCartNum(mList.get(position).getProduct_id(), mList.get(position).getCart_id(), quantity);
                    holder.tvPrice.setText(quantity + "");
                }

            });


            // Image paths from the reply are relative and are prefixed with HttpUrl.URLIMG; a
            // failed load shows the launcher icon.
            ImgLoader.displayWithError(GouWuActivity.this, HttpUrl.URLIMG + mList.get(position).getImage(), holder.image, R.mipmap.ic_launcher_round);

        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView tv_price, tv_sku;
            ImageView image, ivde, ivadd;
            TextView tvPrice;
            TextView tv_cart_num;
            TextView textView;

            public MyHolder( View itemView ) {
                super(itemView);
                textView = itemView.findViewById(R.id.tv_store_name);
                tv_sku = itemView.findViewById(R.id.tv_sku);
                tv_price = itemView.findViewById(R.id.tv_price);
                // Writes the outer select-all field, so it follows whichever product row holder
                // was created last.
                selectAllCheckBox = itemView.findViewById(R.id.img);
                image = itemView.findViewById(R.id.image);
                ivde = itemView.findViewById(R.id.iv_dele);
                ivadd = itemView.findViewById(R.id.iv_add);
                // Despite its name this holds the quantity view tv_cart_num, set by bind and by
                // the plus and minus buttons.
                tvPrice = itemView.findViewById(R.id.tv_cart_num);
            }
        }
    }

    //double转化为double数组
    public double[] listToDouble( List<Double> list ) {
        // Copies into a boxed array and then unboxes each value; an empty list gives an empty
        // array.
        Double[] doubles = new Double[list.size()];
        list.toArray(doubles);
        double[] result = new double[doubles.length];
        for (int i = 0; i < doubles.length; i++) {
            result[i] = doubles[i];
        }
        return result;
    }

    //s数组中数的相加的和
    static double getSum( double[] s ) {
        // An empty array sums to 0.0.
        double sum = 0;
        for (double i : s) {
            sum += i;
        }
        return sum;


    }

    /**
     * The state the next select-all tap applies; true at start so the first tap selects
     * everything.
     */
    boolean allSelected = true;

    /**
     * One flag per row position; cleared on reload, set false on each mode toggle, and read by row
     * binds to draw each box.
     */
    List<Boolean> mChecked = new ArrayList<>();
    /**
     * Ticked row positions stored as decimal strings, rebuilt from mChecked on each box tap or
     * select-all and read by the pay button to build cart ids.
     */
    List<String>  mPicked=new ArrayList<>();
}
