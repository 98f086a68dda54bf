/*
 * Holds the relative endpoint paths for Retrofit service methods. The EV_ constants are
 * two-segment paths such as "audit/applyEgo". The GD_ constants are single method names such as
 * "queryOrderDetail". None starts with a slash, so Retrofit resolves each against the base URL's
 * path. For example, "audit/applyEgo" against a base ending in "apego/" becomes
 * ".../apego/audit/applyEgo".
 */
package dalsania.module.ghttp;

/**
 * Only string constants; the class holds no state and needs no instance.
 */
public class GD_SelriToBaseUrl {
    /**
     * The login path carries neither prefix and is resolved relative to whichever base URL the
     * service uses.
     */
    public static final String LOGIN = "customer/secureLogin";

    //查询网点信息
    public static final String EV_QUERY_BRANCH = "carRental/findBranch";
    //上传图片
    public static final String EV_UPLOAD = "upload";
    //申请用车
    public static final String EV_APPLY_EGO = "audit/applyEgo";
    //取消申请
    public static final String EV_QUERY_DEAL = "audit/deal";
    //批量取消
    public static final String EV_DEALBATCH = "audit/dealBatch";
    //获取审批人
    public static final String EV_GETAUDITORS = "department/getAuditors";
    //订单报告
    public static final String EV_ORDERREVIEW = "order/orderReview";
    //审批列表查询
    public static final String EV_QUERY_AUDITLIST = "audit/getAuditList";
    //申请列表查询
    public static final String EV_QUERY_APPLYTIME = "audit/getAppList";
    //查询充电点
    public static final String EV_QUERYNEARURL = "tool/getValue";
    //查询申请原因
    public static final String EV_QUERY_REASON = "audit/getApplyReasons";

    //取车页面信息查询
    public static final String GD_QUERYDETAILS = "queryCarRentalDetails";
    //订单查询
    public static final String GD_QUERYALLORDER = "queryUserAllOrder1";
    //订单详情
    public static final String GD_QUERYORDERDETAIL = "queryOrderDetail";
    //根据订单号订单状态查询
    public static final String GD_QUERYORDERSTATUS = "queryOrderStatus1";
    //车辆下锁
    public static final String GD_CARCONTROL = "carControl";
    //查询用户优惠券
    public static final String GD_QUERYUSERCOUPON = "queryUserCoupon";
    //客户缴费
    public static final String GD_CUSTPAYMENT = "custPayment";
    //查询城市详情，取车页面刷新的时候需要
    public static final String GD_QUERYCITYBYLALO = "queryCityByLaLo";
    //查询未完成订单
    public static final String GD_QUERYUNFINISHEDORDER = "queryUnfinishedOrder";
    //仅查询订单信息，用于desc订单页面，去除其他不必要的查询
    public static final String GD_QUERYORDERMONIORSTATUS = "queryOrderMonitorStatus";
    //押金充值
    public static final String GD_PAYDEPOSIT = "payDeposit";
    //查询押金退款记录
    public static final String GD_QUERYDEPOSITDETAILS = "returnDepositRecord";
    //订立订单
    public static final String GD_INSERT_CARRENT_ORDER = "insertCarRentOrder";

    //返还车辆获取返回的网点
    public static final String GD_QUERYBACKCARREGION = "queryBackCarRegion";
    //查询充电枪信息第三方
    public static final String GD_QUERYCHARGEURL = "queryChargeUrl";

    //通过经纬度查询网点编码 ,查询还务网点
    public static final String GD_QUERY_CARWDLIST = "queryCarWdList";
    //根据车辆还务网点ID查询车辆信息
    public static final String GD_QUERY_CARWDLISTBYID = "queryCarListByWdId";


}
