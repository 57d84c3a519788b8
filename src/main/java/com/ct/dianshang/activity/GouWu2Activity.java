/*
 * Shows the signed-in user's shopping cart grouped by shop, lets the user tick single goods, whole
 * shops or everything, and then either checks out or deletes the ticked goods. getData posts to
 * the cart-list endpoint, parses the reply into a CarList2Bean, carries ticks over from the
 * previous cart by cart id, stores it in cart and builds a fresh shop adapter whose rows each hold
 * a nested goods adapter. Every tick handler writes into cart's flags, rebuilds mSelectedCartIds,
 * rewrites the tvPay label with the count and calls totalPrice. isClicked switches the bottom
 * button between checkout mode (true) and delete mode (false). Quantity buttons run changeCartNum,
 * then saveCartNum, then getData.
 */
package com.ct.dianshang.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.CarBean;
import com.ct.dianshang.bean.CarList2Bean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GouWu2Activity extends BaseActivity implements View.OnClickListener {

    private View layou1;
    private View layou2;
    private View ll1;
    private View ll2;
    private ImageView img1;
    private ImageView img2;
    private TextView tv1;
    private TextView tv2;
    private TextView tvRight;
    /**
     * Set from the "id" field of the default-address reply in getAddress; a reply with empty data
     * leaves it as it was.
     */
    private String address_id;
    @BindView(R.id.heji_ll)
    LinearLayout mHeJiLl;
    //列表
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    int type=0;
    @BindView(R.id.img3)
    CheckBox img3;

    @BindView(R.id.tv_pay)
    TextView tvPay;

    int isSel=0;

    /**
     * Takes no extras, because the cart is fetched from the server when the screen starts.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, GouWu2Activity.class);
        context.startActivity(intent);
    }

    /**
     * Replaced by a new instance on each successful cart load, so it is null until then; the
     * select-all handler returns on a null cart before it reaches this field.
     */
    CartShopAdapter mCartShopAdapter;

    /**
     * Built at the end of onCreate, shown by saveCartNum and deleteCart, and dismissed in their
     * callbacks.
     */
    ProgressDialog dialog = null;
    /**
     * True in normal checkout mode and false in edit mode. The title's right view toggles it, and
     * every label update and every tvPay and quantity handler reads it.
     */
    private boolean isClicked=true;
    /**
     * The most recently loaded cart, null until the first successful reply; both adapters read and
     * write its selection flags directly.
     */
    private CarList2Bean cart = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gouwuche2);
        ButterKnife.bind(this);
        setTitle("购物车");

        tvRight = findViewById(R.id.rightView);
        setRightContent("编辑");
        setRightColor(getResources().getColor(R.color.pk_blue));


        // Runs alongside the cart request; the two replies do not depend on each other.
        getAddress();

        // Select-all forces every shop and goods flag to the box state. It refills mSelectedCartIds with
        // every cart id, and clears it again when unchecking, so the label count matches the
        // flags. Until a cart has loaded there is nothing to select, and the box stays unchecked.
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cart == null) {
                    img3.setChecked(false);
                    return;
                }

                // Emptied first so the refill below cannot add ids left over from an earlier
                // selection. For example, two shops holding 3 and 1 goods make the checked label
                // read "(4)".
                mSelectedCartIds.clear();
                boolean is = img3.isChecked();
                for (int i = 0; i < cart.getData().size(); i++) {
                    cart.getData().get(i).isSelectShop =is;
                    for (int j = 0; j < cart.getData().get(i).getProduct_list().size(); j++) {
                        cart.getData().get(i).getProduct_list().get(j).isSelectGoods =is;
                        mSelectedCartIds.add(cart.getData().get(i).getProduct_list().get(j).getCart_id()+"");
                    }

                }
                if (isClicked) {
                    if (is){
                        tvPay.setText("结算("+mSelectedCartIds.size()+")");
                    }else {
                        tvPay.setText("结算("+0+")");
                        mSelectedCartIds.clear();
                    }

                } else {
                    if (is){
                        tvPay.setText("删除("+mSelectedCartIds.size()+")");
                    }else {
                        tvPay.setText("删除("+0+")");
                        mSelectedCartIds.clear();
                    }

                }
                // Must run after the flags change, since totalPrice sums only the goods flagged as
                // selected.
                totalPrice();
                mCartShopAdapter.notifyDataSetChanged();
            }
        });

        //编辑/取消
        tvRight.setOnClickListener(this);
        //结算 删除
        tvPay.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(layoutManager);

        // onResume calls getData again, so a first launch sends two cart requests, and each reply
        // replaces cart and the adapter. getData's reply handler never touches dialog, so creating
        // dialog below this call is fine.
        getData();

        dialog = new ProgressDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("加载中...");
    }

    public void quanxuan(View view) {




    }



    public void pay(View view) {


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Styles tv1 as the active tab, swaps tv2 to its stroked background, and shows layou1
            // in place of layou2; the tv2 case is its mirror.
            case R.id.tv1:
                tv1.setTextColor(getResources().getColor(R.color.textColor));
                tv2.setTextColor(getResources().getColor(R.color.textColor2));
                tv1.setBackgroundResource(R.drawable.button_gray_left_e5_bg);
                tv2.setBackgroundResource(R.drawable.button_gray_right_stroke_e5_bg);
                layou1.setVisibility(View.VISIBLE);
                layou2.setVisibility(View.GONE);
                break;
            case R.id.tv2:
                tv2.setTextColor(getResources().getColor(R.color.textColor));
                tv1.setTextColor(getResources().getColor(R.color.textColor2));
                tv2.setBackgroundResource(R.drawable.button_gray_right_e5_bg);
                tv1.setBackgroundResource(R.drawable.button_gray_left_stroke_e5_bg);
                layou1.setVisibility(View.GONE);
                layou2.setVisibility(View.VISIBLE);
                break;
            case R.id.layou1:
                break;
            case R.id.layou2:
                break;
            case R.id.rightView:
                // Entering or leaving edit mode clears every selection and resets the label to 0.
                // The total row is INVISIBLE rather than GONE so the bottom bar keeps its layout.
                // Until a cart has loaded there is nothing to edit.
                if (cart == null) {
                    break;
                }
                if (isClicked) {
                    // In edit mode the right view reads as a done button in red; the else branch
                    // restores the blue edit label.
                    setRightContent("完成");
                    setRightColor(getResources().getColor(R.color.red));
                    mHeJiLl.setVisibility(View.INVISIBLE);
                    tvPay.setText("删除(" + 0 + ")");
                    for (int i = 0; i < cart.getData().size(); i++) {
                        cart.getData().get(i).isSelectShop =false;
                        for (int j = 0; j < cart.getData().get(i).getProduct_list().size(); j++) {
                            cart.getData().get(i).getProduct_list().get(j).isSelectGoods =false;
                        }
                    }
                    img3.setChecked(false);
                    mCartShopAdapter.notifyDataSetChanged();
                    isClicked = false;
                } else {
                    setRightContent("编辑");
                    mHeJiLl.setVisibility(View.VISIBLE);
                    setRightColor(getResources().getColor(R.color.pk_blue));
                    tvPay.setText("结算(" + 0 + ")");
                    for (int i = 0; i < cart.getData().size(); i++) {
                        cart.getData().get(i).isSelectShop =false;
                        for (int j = 0; j < cart.getData().get(i).getProduct_list().size(); j++) {
                            cart.getData().get(i).getProduct_list().get(j).isSelectGoods =false;
                        }
                    }
                    img3.setChecked(false);
                    mCartShopAdapter.notifyDataSetChanged();
                    isClicked = true;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Sends the token stored under "token" in SpUtil as a Bearer header. Tagging the request with
     * this activity lets OkGo cancel it by tag.
     */
    public void getData() {

        OkGo.<String>post(HttpUrl.CART_LIST)
                .tag(this)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A non-200 reply leaves cart and the list as they were.
                        if (response.code() != 200) {
                            return;
                        }

                        Gson gson = new Gson();

                        final CarList2Bean cartBean = gson.fromJson(response.body(), CarList2Bean.class);
                        // Selection flags are carried over from the previous cart by cart_id, so
                        // another spec of a product stays as it was.
                        if (cart != null) {
                            // Compares every new good against every old good. For example, if
                            // cart_id 7 was ticked before a quantity change, it is still ticked
                            // after the reload.
                            for (CarList2Bean.DataBean shop : cartBean.getData()) {
                                for (CarList2Bean.DataBean.ProductListBean good : shop.getProduct_list()) {
                                    for (CarList2Bean.DataBean oldShop : cart.getData()) {
                                        for (CarList2Bean.DataBean.ProductListBean oldGood : oldShop.getProduct_list()) {
                                            if (oldGood.getCart_id() == good.getCart_id()) {
                                                good.isSelectGoods = oldGood.isSelectGoods;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // A shop counts as selected only when every one of its goods is; a shop
                        // with an empty product list therefore comes out selected. mSelectedCartIds and the
                        // label are rebuilt from the goods still selected, so goods gone from the
                        // cart (e.g. checked out) are no longer counted or sent.
                        mSelectedCartIds.clear();
                        // For example, a shop whose goods are flagged true and false ends up
                        // unselected, and it contributes one id.
                        for (CarList2Bean.DataBean shop : cartBean.getData()) {
                            boolean isSelectAll = true;
                            for (CarList2Bean.DataBean.ProductListBean good : shop.getProduct_list()) {
                                if (!good.isSelectGoods)
                                    isSelectAll = false;
                                else
                                    mSelectedCartIds.add(good.getCart_id() + "");
                            }
                            shop.isSelectShop =isSelectAll;
                        }
                        // The label keeps the current mode's prefix, so a reload in edit mode
                        // still shows the delete count.
                        tvPay.setText((isClicked ? "结算(" : "删除(") + mSelectedCartIds.size() + ")");
                        cart = cartBean;
                        // A fresh adapter is built on every load, so all row bindings, including
                        // tvPay's listener, are redone from the new cart.
                        mCartShopAdapter=new CartShopAdapter();
                        int size=cart.getData().size();
                        // An empty cart forces the checkout label to "(0)" even in edit mode;
                        // totalPrice just below then writes "0.00" over the "0" set here.
                        if (size==0){
                            tvPay.setText("结算("+0+")");
                            tv_price_count.setText("0");
                        }
                        totalPrice();
                        // The data is set before the adapter is attached, so the first layout pass
                        // already sees the new shops.
                        mCartShopAdapter.setNewData(cart.getData());
                        recyclerview.setAdapter(mCartShopAdapter);
                        mCartShopAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }

                });

    }

    //总价格
    @BindView(R.id.tv_price_count)
    TextView tv_price_count;

    /**
     * Holds the cart ids of the ticked goods as strings. The tvPay handler joins them with commas
     * into the cart_id value it sends for delete or checkout.
     */
    List<String> mSelectedCartIds = new ArrayList<>();


    /**
     * Needs cart to be non-null; every caller runs after cart is assigned or after a null check.
     * An empty or unparseable price counts as 0 through convertToDouble.
     */
    private void totalPrice() {
        DecimalFormat df = new DecimalFormat("#####0.00");
        double total = 0;
        for (CarList2Bean.DataBean shopBean : cart.getData()) {
            for (CarList2Bean.DataBean.ProductListBean goodsBean : shopBean.getProduct_list()) {
                if (goodsBean.isSelectGoods) {

                    // For example, 2 × "19.9" plus 1 × "5" gives 44.8, which the format below
                    // shows as "44.80".
                    total += goodsBean.getCart_num() * convertToDouble(goodsBean.getPrice(), 0);
                }
            }
        }
        // The pattern always prints two decimals and at least one integer digit, so a total of
        // zero prints "0.00".
        tv_price_count.setText(df.format(total));
    }


    /**
     * Unboxes each element into a primitive array of the same length; a null element would throw
     * NullPointerException while unboxing. For example, [1.5, 2.0] becomes {1.5, 2.0}.
     */
    public double[] listToDouble(List<Double> arr) {

        // list 转换为 数组.
        Double[] beanList = new Double[arr.size()];
        arr.toArray(beanList);
        double[] result = new double[beanList.length];

        for (int i = 0; i < beanList.length; i++) {
            result[i] = beanList[i];
        }
        return result;

    }

    //求和行数

    static double getSum(double[] arr) {
        // Plain running sum, so an empty array gives 0.
        double num = 0;
        for (double i : arr)
            num += i;
        return num;
    }

    /**
     * Null or empty input returns the default without parsing, and any parse failure also returns
     * it. For example, "12.50" gives 12.5, while "abc" with a default of 0 gives 0.
     */
    public static double convertToDouble(String number, double defaultValue) {
        if (TextUtils.isEmpty(number)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(number);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private void getAddress() {
        HttpClient.getInstance().post(HttpUrl.ADDRESS_DEFAULT, "address_default")
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        // Parsed with fastjson; a reply with no "id" key sets address_id to null.
                        JSONObject jsonObject = JSON.parseObject(data);

                        address_id = jsonObject.getString("id");
                    }
                });
    }

    /**
     * Looks up the product's attributes and saves the new count with the unique of the first
     * attribute value, or "" for a product without one.
     */
    public void changeCartNum(int pid,int cartId,int number) {
        // Sends the product id as a multipart form to the product-attribute endpoint, which
        // returns the unique value that saveCartNum needs.
        OkGo.<String>post(HttpUrl.PRODUCT_ATTR)
                .tag(this)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .params("product_id", pid)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        String res = response.body();
                        JSON.parseObject(res);
                        Gson gson = new Gson();
                        CarBean carBean = gson.fromJson(res, CarBean.class);
                        // A product with no attribute values sends an empty unique, as the method
                        // comment describes.
                        String uniques = carBean.getData().getAttr_values().isEmpty() ? "" : carBean.getData().getAttr_values().get(0).getUnique();
                        saveCartNum("" + uniques, "" + cartId, number);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Shows the spinner until the save answers. On success it reloads the cart, and the reload
     * keeps ticks by cart_id, so changing a count does not lose the selection.
     */
    public void saveCartNum(String unique,String cartId,int number) {
        dialog.setMessage("加载中...");
        dialog.show();
        HttpClient.getInstance().post(HttpUrl.CART_LIST_DETAIL, "cart_number_save")
                .params("cart_id", cartId)
                .params("number", number)
                .params("product_attr_unique", unique)
                .execute(new HttpCallback(){

                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        dialog.dismiss();
                        getData();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        dialog.dismiss();

                    }
                });

    }

    //删除
    public void deleteCart(String id) {
        // id may hold several cart ids joined by commas, as built by the tvPay handler.
        dialog.setMessage("加载中...");
        dialog.show();
        HttpClient.getInstance().post(HttpUrl.cart_del, "cart_del")
                .params("cart_id", id)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        dialog.dismiss();
                        // The label and select-all are reset before the reload; the reload then
                        // rebuilds mSelectedCartIds from whatever flags carry over.
                        tvPay.setText("删除("+0+")");
                        img3.setChecked(false);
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
     * Removes unselected goods, and shops left empty, from cart's own lists before forwarding.
     * cart then holds only the checkout subset until getData reloads it.
     */
    public void checkout(String id){
        List<CarList2Bean.DataBean> shops = cart.getData();
        Iterator<CarList2Bean.DataBean> shopIterator = shops.iterator();
        while (shopIterator.hasNext()) {
            CarList2Bean.DataBean shop = shopIterator.next();
            Iterator<CarList2Bean.DataBean.ProductListBean> goodsIterator = shop.getProduct_list().iterator();
            while (goodsIterator.hasNext()) {
                CarList2Bean.DataBean.ProductListBean good = goodsIterator.next();
                if (!good.isSelectGoods) {
                    goodsIterator.remove();
                }
            }
            // For example, a shop with 1 of 2 goods ticked keeps that 1, while a shop with none
            // ticked is removed from the list.
            if (shop.getProduct_list().size() == 0) {
                shopIterator.remove();
            }
        }
        // shops is the same list object as cart.getData(), so the next activity receives the
        // trimmed data itself.
        CartConfirmOrderActivity.forward(this, id, shops);

    }

    /**
     * Binds one row per shop: its checkbox, name and image, plus a nested list of its goods.
     */
    public class CartShopAdapter extends BaseQuickAdapter<CarList2Bean.DataBean, BaseViewHolder> {

        public CartShopAdapter() {
            super(R.layout.view_cart_shop);
        }

        @Override
        protected void convert(BaseViewHolder helper, CarList2Bean.DataBean item) {

            CheckBox cbShop = helper.getView(R.id.img);
            cbShop.setChecked(item.isSelectShop);
            cbShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ticking a shop applies its state to all of its goods. Select-all is then
                    // checked only when every shop is selected, and mSelectedCartIds is rebuilt from scratch
                    // from all selected goods.
                    mSelectedCartIds.clear();
                    // The adapter's list is cart.getData() itself, so the adapter position indexes
                    // the same shop.
                    cart.getData().get(helper.getAdapterPosition()).isSelectShop= cbShop.isChecked();
                    for (int i = 0; i < cart.getData().get(helper.getAdapterPosition()).getProduct_list().size(); i++) {
                        cart.getData().get(helper.getAdapterPosition()).getProduct_list().get(i).isSelectGoods= cbShop.isChecked();
                    }
                    shoplist.clear();
                    for (int i = 0; i < cart.getData().size(); i++) {
                        shoplist.add(cart.getData().get(i).isSelectShop);
                    }
                    // An empty cart leaves shoplist empty, and select-all then comes out checked.
                    if (shoplist.contains(false)) {
                        img3.setChecked(false);
                    } else {
                        img3.setChecked(true);
                    }

                    for (int i = 0; i < cart.getData().size(); i++) {
                        for (int j = 0; j < cart.getData().get(i).getProduct_list().size(); j++) {
                            if (cart.getData().get(i).getProduct_list().get(j).isSelectGoods) {
                                mSelectedCartIds.add(cart.getData().get(i).getProduct_list().get(j).getCart_id()+"");
                            }
                        }
                    }

                    if (isClicked) {
                        tvPay.setText("结算("+mSelectedCartIds.size()+")");
                    } else {
                        tvPay.setText("删除("+mSelectedCartIds.size()+")");
                    }
                    totalPrice();
                    notifyDataSetChanged();

                }
            });

            helper.setText(R.id.tv_shop_name, item.getShop_name());

            final ImageView img = helper.getView(R.id.img_shop_image);
            Glide
                    .with(mContext)
                    .load(HttpUrl.URLIMG + item.getShop_image())
                    .error(R.mipmap.ic_launcher_round)//错误默认图
                    .into(img);

            //商品
            RecyclerView rvGoods = helper.getView(R.id.rc_product_list);
            // The cast needs rvGoods's parent in view_cart_shop to be a LinearLayout; any other
            // parent throws ClassCastException here.
            LinearLayout.LayoutParams cartListLp = (LinearLayout.LayoutParams) rvGoods.getLayoutParams();
            rvGoods.setLayoutParams(cartListLp);
            rvGoods.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false));
            rvGoods.setHasFixedSize(true);
            // With nested scrolling off, the outer shop list does all the scrolling.
            rvGoods.setNestedScrollingEnabled(false);

            // A new goods adapter is made on each bind and given this shop's position, which its
            // handlers use to index cart.data.
            CartShopListAdapter mCartShopAdapter = new CartShopListAdapter(helper.getAdapterPosition());
            rvGoods.setAdapter(mCartShopAdapter);
            mCartShopAdapter.setNewData(item.getProduct_list());


        }
    }

    /**
     * Binds the goods rows of one shop. Its click handlers write into cart at positionShop rather
     * than into the bound item.
     */
    public class CartShopListAdapter extends BaseQuickAdapter<CarList2Bean.DataBean.ProductListBean, BaseViewHolder> {

        /**
         * The shop's row position at bind time; it indexes cart.data in every handler below.
         */
        private int positionShop;

        public CartShopListAdapter(int position) {
            super(R.layout.view_cart_product_list);
            positionShop = position;
        }

        @Override
        protected void convert(final BaseViewHolder helper, CarList2Bean.DataBean.ProductListBean item) {


            helper.setText(R.id.tv_store_name, item.getStore_name())

                    .setText(R.id.tv_sku, item.getSku())
                    .setText(R.id.tv_cart_num, "" + item.getCart_num())
                    .setText(R.id.tv_price, item.getPrice());

            final CheckBox cbGoods = helper.getView(R.id.img);
            cbGoods.setChecked(item.isSelectGoods);
            // Turned into a string so it can be compared with "1" further down.
            String isShow=item.getIs_show()+"";

            cbGoods.setChecked(item.isSelectGoods);

            cbGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedCartIds.clear();
                    // positionShop is the shop row position captured when the shop was bound, and
                    // indexes cart.data directly.
                    cart.data.get(positionShop).getProduct_list().get(helper.getAdapterPosition()).isSelectGoods = cbGoods.isChecked();
                    List<Boolean> goodslist = new ArrayList<>();
                    for (int i = 0; i < cart.data.get(positionShop).getProduct_list().size(); i++) {
                        goodslist.add(cart.data.get(positionShop).getProduct_list().get(i).isSelectGoods);
                    }
                    // The shop counts as selected only when none of its goods is unselected.
                    if (goodslist.contains(false)) {
                        cart.data.get(positionShop).isSelectShop=false;
                    } else {
                        cart.data.get(positionShop).isSelectShop=true;
                    }
                    shoplist.clear();
                    for (int i = 0; i < cart.data.size(); i++) {
                        shoplist.add(cart.data.get(i).isSelectShop);
                    }
                    // mSelectedCartIds is rebuilt from all shops, not just this one, so the label count
                    // covers the whole cart.
                    for (int i = 0; i < cart.data.size(); i++) {
                        for (int j = 0; j < cart.getData().get(i).getProduct_list().size(); j++) {
                            if (cart.getData().get(i).getProduct_list().get(j).isSelectGoods) {
                                mSelectedCartIds.add(cart.getData().get(i).getProduct_list().get(j).getCart_id()+"");

                            }
                        }
                    }
                    if (isClicked) {
                        tvPay.setText("结算("+mSelectedCartIds.size()+")");
                    } else {
                        tvPay.setText("删除("+mSelectedCartIds.size()+")");
                    }
                    if (shoplist.contains(false)) {
                        img3.setChecked(false);
                    } else {
                        img3.setChecked(true);
                    }
                    totalPrice();
                    // Inside this class, mCartShopAdapter means the activity's shop adapter, not
                    // the local in the shop binder, so the shop checkboxes redraw; the next call
                    // refreshes this goods list.
                    mCartShopAdapter.notifyDataSetChanged();
                        notifyDataSetChanged();
                }
            });

            //商品是否下架

            if ("1".equals(isShow)) {
                //没有下架
                helper.setGone(R.id.img_is_show, false);
            } else {
                //已下架
                helper.setGone(R.id.img_is_show, true);
            }
            final ImageView img = helper.getView(R.id.image);
            Glide
                    .with(mContext)
                    .load(HttpUrl.URLIMG + item.getImage())
                    .error(R.mipmap.ic_launcher_round)//错误默认图
                    .into(img);

            ImageView btnJian = helper.getView(R.id.iv_dele);
            ImageView btnJia = helper.getView(R.id.iv_add);
            final TextView tvCount = helper.getView(R.id.tv_cart_num);
            //加减回调

            tvCount.setText("" + item.getCart_num());
            // Active only in normal mode. The new count must stay within stock: with stock 5 and
            // count 4 it sends 5, and with count 5 it shows the stock toast instead.
            btnJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClicked) {
                    // Reads the live values from cart through the row's position instead of from
                    // the bound item.
                    int stock = cart.data.get(positionShop).getProduct_list().get(helper.getPosition()).getStock();
                    int number = cart.data.get(positionShop).getProduct_list().get(helper.getPosition()).getCart_num();
                    if ((stock - number) > 0) {
                        number = number + 1;
                        int cartId = cart.data.get(positionShop).getProduct_list().get(helper.getPosition()).getCart_id();
                        int pid = cart.data.get(positionShop).getProduct_list().get(helper.getPosition()).getProduct_id();
                        if (isClicked) {
                            changeCartNum(pid, cartId, number);
                        }
                    } else {
                        ToastUtil.show("最大购买数不可超过库存数");
                    }

                }
                }
            });
            List<Double> mCarNum = new ArrayList<>();
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < cart.data.size(); i++) {
                for (int j = 0; j < cart.getData().get(i).getProduct_list().size(); j++) {
                    mCarNum.add(convertToDouble(cart.getData().get(i).getProduct_list().get(j).getPrice(), 0) *
                            cart.getData().get(i).getProduct_list().get(j).getCart_num());

                }
            }



            // Active only in normal mode, with a lower bound of 1. A count of 1 shows the minimum
            // toast and sends no request.
            btnJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClicked) {

                    int number = cart.data.get(positionShop).getProduct_list().get(helper.getPosition()).getCart_num();
                    number = number - 1;
                    if (number < 1) {
                        ToastUtil.show("最少选择一件商品");
                        return;
                    }
                    int cartId = cart.data.get(positionShop).getProduct_list().get(helper.getPosition()).getCart_id();
                    int pid = cart.data.get(positionShop).getProduct_list().get(helper.getPosition()).getProduct_id();
                    if (isClicked) {
                        changeCartNum(pid, cartId, number);

                    }

                }
                }
            });

            // Set again on every goods bind, and each binding installs the same logic. Until some
            // goods row is bound, taps on tvPay reach the activity's onClick, which has no case
            // for this view.
            tvPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The "(0)" suffix of the label is the only empty-selection check, so every
                    // place that edits mSelectedCartIds must also rewrite this label; an empty mSelectedCartIds
                    // reaching deleteCharAt below would throw StringIndexOutOfBoundsException.
                    if (tvPay.getText().toString().endsWith("(0)")) {
                        ToastUtil.show("至少勾选一项");
                    } else {
                        String keywordStr;
                        // Edit mode deletes the ticked goods; normal mode checks them out.
                        if (!isClicked) {
                            StringBuffer sb = new StringBuffer();
                            if (!isClicked) {
                                for (String selectList : mSelectedCartIds) {
                                    sb.append(selectList);
                                    sb.append(",");
                                }
                                // Drops the trailing comma. For example, ids "12" and "15" become
                                // "12,15".
                                keywordStr = sb.deleteCharAt(sb.length() - 1).toString();
                                deleteCart("" + keywordStr);
                                // Redraws this goods list right away; the server reload follows in
                                // deleteCart's success callback.
                                notifyDataSetChanged();
                            }
                        } else {
                            StringBuffer sb = new StringBuffer();
                            for (String selectList : mSelectedCartIds) {
                                sb.append(selectList);
                                sb.append(",");
                            }
                            keywordStr = sb.deleteCharAt(sb.length() - 1).toString();
                            // checkout trims cart down to the ticked goods before forwarding the
                            // joined ids.
                            checkout(keywordStr);

                        }
                    }

                }
            });

        }


    }

    /**
     * Scratch list holding each shop's selected flag. It is rebuilt before each decision about
     * whether select-all should be checked.
     */
    List<Boolean> shoplist = new ArrayList<>();
}
