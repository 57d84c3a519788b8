/*
 * Central table of server endpoints: every address is the base URL plus a fixed path under
 * /index.php/api, so the shop.url system property alone decides which server the app talks to. The
 * base is read once, when HttpUrl is first initialized, and every other constant is built from it
 * in declaration order at that moment.
 */
package com.ct.dianshang.http;

public class HttpUrl {

    /**
     * Because the value comes from a runtime call, these fields are not compile-time constants.
     * Java does not inline them into callers, and a property set after HttpUrl has loaded is
     * ignored. The base is used exactly as given, so one ending in a slash yields two slashes
     * before index.php.
     */
    public static final String URL = System.getProperty("shop.url", "https://shop.example");
    /**
     * Image addresses are derived from the API base rather than read separately, so they always
     * share its host.
     */
    public static final String URLIMG = URL;

    /**
     * With shop.url set to a base B, LOGIN becomes B followed by /index.php/api/login.
     */
    public static final String LOGIN = URL + "/index.php/api/login";
    public static final String VERIFY = URL + "/index.php/api/register/verify"; //获取验证码
    /**
     * VERIFY and RESET_PWD extend this register path with one further segment.
     */
    public static final String REGIN = URL + "/index.php/api/register";
    public static final String RESET = URL + "/index.php//api/register/reset";
    public static final String RESET_PWD = URL + "/index.php/api/register/reset_pwd";
    /**
     * The upload paths sit directly under /api, outside the user and index groups.
     */
    public static final String UPLOAD = URL + "/index.php/api/upload";//上传图片
    public static final String UPLOADS = URL + "/index.php/api/uploads";//上传多张图片
    public static final String UPLOAD_VIDEO = URL + "/index.php/api/upload_video";//上传视频

    public static final String LOGOUT = URL + "/index.php/api/logout";


    /**
     * Profile and password endpoints live in the user group; now_money, invitation and USER_MY
     * further down belong to it as well.
     */
    public static final String USERDATA = URL + "/index.php/api/user/userData";//我的资料
    public static final String USERDATAEDIT = URL + "/index.php/api/user/userDataEdit";//修改我的资料
    public static final String USERPASSWORDEDIT = URL + "/index.php/api/user/userPasswordEdit";//修改密码
    public static final String USERMONEYPASSWORDEDIT = URL + "/index.php/api/user/userMoneyPasswordEdit";//修改提现密码

    /**
     * Address book endpoints follow a list/edit/del/default pattern that the appointment group
     * below repeats path for path.
     */
    public static final String ADDRESSLIST = URL + "/index.php/api/address/list";//收货地址列表
    public static final String ADDRESSEDIT = URL + "/index.php/api/address/edit";//收货地址添加修改
    public static final String ADDRESSDEL = URL + "/index.php/api/address/del";//删除收货地址
    public static final String ADDRESS_DEFAULT = URL + "/index.php/api/address/default";//设置默认地址

    public static final String APPOINTMENTLIST = URL + "/index.php/api/appointment/list";//预约列表
    public static final String APPOINTMENTEDIT = URL + "/index.php/api/appointment/edit";//预约添加修改
    public static final String APPOINTMENTDEL = URL + "/index.php/api/appointment/del";//删除预约
    public static final String appointmentdefault = URL + "/index.php/api/appointment/default";//预约默认点击

    public static final String now_money = URL + "/index.php/api/user/get_now_money";//获取会员剩余金额
    /**
     * From here on most endpoints share the /api/index prefix, mixing bank, withdrawal, catalogue,
     * cart, order and payment actions.
     */
    public static final String add_bank = URL + "/index.php/api/index/add_bank";//添加会员银行数据
    public static final String get_bank = URL + "/index.php/api/index/get_bank";//获取银行数据
    public static final String Withdrawal = URL + "/index.php/api/index/Withdrawal";//提现接口
    public static final String ADD_ADVERTISEMENT = URL + "/index.php/api/index/add_advertisement";//发布广告
    public static final String PRODUCTS = URL + "/index.php/api/index/products";//首页数据
    public static final String GOODS_CATEGORY = URL + "/index.php/api/index/goods_category";//首页顶部分类
    public static final String GOODS_CATEGORY_DETAIL = URL + "/index.php/api/index/goods_category_s";//下一级分类
    public static final String PRODUCT_ATTR = URL + "/index.php/api/index/product_attr";//产品规格
    public static final String ADD_CART = URL + "/index.php/api/index/add_cart";//加入购物车以及立即购买
    public static final String CART_LIST = URL + "/index.php/api/index/cart_list";//购物车列表
    /**
     * The path segment of this constant is cart_number_save.
     */
    public static final String CART_LIST_DETAIL = URL + "/index.php/api/index/cart_number_save";//修改购物车数量
    public static final String cart_del = URL + "/index.php/api/index/cart_del";//删除购物车
    public static final String PRODUCT_DETAIL = URL + "/index.php/api/index/product_detail";//产品详情
    public static final String PRODUCT_FABULOUS_ALL = URL + "/index.php/api/index/product_fabulous_all";//产品点赞列表
    public static final String PRODUCT_FABULOUS = URL + "/index.php/api/index/product_fabulous";//产品点赞
    public static final String FABULOUS_LIST = URL + "/index.php/api/index/fabulous_list";//好友点赞列表
    public static final String ADD_EVALUATE = URL + "/index.php/api/index/add_evaluate";//添加评论
    public static final String TOTAL_COMMENT = URL + "/index.php/api/index/total_comment";//评论列表
    public static final String PRODUCT_COLLECT = URL + "/index.php/api/index/product_collect";//产品收藏
    public static final String COLLECTION_LIST = URL + "/index.php/api/index/collection_list";//收藏列表
    public static final String MY_WALLET = URL + "/index.php/api/index/my_wallet";//我的钱包
    public static final String search = URL + "/index.php/api/index/search";//搜索
    public static final String oneself_space_recommend = URL + "/index.php/api/index/oneself_space_recommend";//我的空间推荐商品
    public static final String oneself_space_have = URL + "/index.php/api/index/oneself_space_have";//我的空间已拥有
    /**
     * These constants use the others_space paths; the oneself_space pair above is their
     * counterpart for the current user.
     */
    public static final String OTHER_ZONE_RECOMMEND = URL + "/index.php/api/index/others_space_recommend";//他人空间推荐商品
    public static final String OTHER_ZONE_HAVED = URL + "/index.php/api/index/others_space_have";//他人空间已拥有
    public static final String PAY_LIST = URL + "/index.php/api/index/pay_list";//支付列表
    public static final String search_hot = URL + "/index.php/api/index/hot_search";//热门搜索
    public static final String NEARBY_LIST = URL + "/index.php/api/index/nearby_list";//附近列表
    public static final String shop_address = URL + "/index.php/api/index/shop_address";//获取当前所在地址和附近地址
    public static final String shop_location_address = URL + "/index.php/api/index/shop_location_address";//获取指定门店地址
    public static final String shop_default_address = URL + "/index.php/api/index/shop_default_address";//获取默认地址
    public static final String dynamic_list = URL + "/index.php/api/index/dynamic_list";//圈子动态列表
    public static final String advertisement_list = URL + "/index.php/api/index/advertisement_list";//广告列表
    public static final String add_dynamic = URL + "/index.php/api/index/add_dynamic";//发布圈子动态
    public static final String ORDER_LIST = URL + "/index.php/api/index/order_list";//订单列表
    public static final String ORDER_DETAIL = URL + "/index.php/api/index/order_detail";//订单详情
    public static final String ORDER_ADD = URL + "/index.php/api/index/order_add";//添加订单
    public static final String get_setting = URL + "/index.php/api/index/get_setting";//获取设置
    /**
     * vip_balance_pay and ORDER_PAY_BALANCE_PAY carry the same comment but point to different
     * paths, vip_balance_pay and order_balance_pay.
     */
    public static final String vip_pay = URL + "/index.php/api/index/vip_pay";//会员等级支付
    public static final String vip_balance_pay = URL + "/index.php/api/index/vip_balance_pay";//余额支付
    public static final String recharge_pay = URL + "/index.php/api/index/recharge_pay";//充值支付
    public static final String ORDER_PAY_ENTRANCE = URL + "/index.php/api/index/order_pay_entrance";//支付入口
    public static final String ORDER_PAY_BALANCE_PAY = URL + "/index.php/api/index/order_balance_pay";//余额支付
    public static final String ORDER_REFUND_REVOKE = URL + "/index.php/api/index/order_refund_revoke";//撤销退货
    public static final String ORDER_CANCEL = URL + "/index.php/api/index/order_cancel";//订单取消
    public static final String ORDER_SUCCESS = URL + "/index.php/api/index/order_success";//支付成功回调
    /**
     * SHOP_PENING is the only endpoint here under /api/shop rather than /api/index.
     */
    public static final String SHOP_PENING = URL + "/index.php/api/shop/shop_pening";//查询店铺营业时间
    public static final String PICK_UP_DATE = URL + "/index.php/api/index/pick_up_date";//获取可选自取日期
    public static final String ZONE_SHARE_PRODUCT = URL + "/index.php/api/index/space_share";//空间分享产品
    public static final String CONFIRM_USE = URL + "/index.php/api/index/confirm_use";//确认使用
    /**
     * SHENQING_SHOUHOU and ZHUXIAO_ZHANGHAO point to order_refund and user_cancelled respectively.
     */
    public static final String SHENQING_SHOUHOU = URL + "/index.php/api/index/order_refund";//申请退货
    public static final String ZHUXIAO_ZHANGHAO = URL + "/index.php/api/index/user_cancelled";//注销账号
    public static final String invitation = URL + "/index.php/api/user/invitation";//我的邀请
    public static final String USER_MY = URL + "/index.php/api/user/my";//个人首页
    /**
     * A separate path from ORDER_ADD, in the same index group.
     */
    public static final String order_batch_add = URL + "/index.php/api/index/order_batch_add";//多门店下单
    public static final String upload_contract = URL + "/index.php/api/index/upload_contract";//上传当前合同
    public static final String SHOP_HOMEPAGE = URL + "/index.php/api/index/shop_homepage";//门店首页
}
