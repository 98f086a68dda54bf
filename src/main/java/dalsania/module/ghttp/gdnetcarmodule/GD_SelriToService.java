/*
 * Declares the POST endpoints that GD_SelriToFuncLoader calls through a Retrofit-generated
 * implementation, each returning the raw response body as an Observable<String>. The paths are
 * relative, so the base URL given to GD_RetrofitServiceManager decides the server for all of them.
 * Most methods take one ready-made RequestBody; getApplyReasons, getDealBatch and queryChargeUrl
 * take none and post with an empty body. Method names and paths do not always match:
 * queryUserAllOrder posts to queryUserAllOrder1 and getUrlNearBy to tool/getValue, so trace
 * requests by path.
 */
package dalsania.module.ghttp.gdnetcarmodule;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Without a public modifier the interface is package-private, so only classes in this package,
 * such as the loader, can name it. Retrofit still builds it through the create call in the
 * loader's constructor.
 */
interface GD_SelriToService {


    /**
     * Retrofit resolves "." against the base URL, which must end in a slash, so getRsa posts to
     * the base address itself. With a base path of api/, getRsa goes to api/ and loginInterface
     * goes to api/customer/secureLogin.
     */
    @POST(".")
    Observable<String> getRsa(@Body RequestBody route);

    /**
     * 登录
     */
    @POST("customer/secureLogin")
    Observable<String> loginInterface(@Body RequestBody route);

    /**
     * 查询网点,返回网点和车辆
     */
    @POST("queryCarWdList")
    Observable<String> queryCarWdList(@Body RequestBody route);

    /**
     * 审批人接口
     */
    @POST("department/getAuditors")
    Observable<String> getAuditors(@Body RequestBody route);

    /**
     * 获取审批信息列表
     */
    @POST("audit/getAuditList")
    Observable<String> getAuditList(@Body RequestBody route);

    /**
     * 车辆信息
     */
    @POST("queryCarListByWdId")
    Observable<String> queryCarListByWdId(@Body RequestBody route);

    /**
     * 查询网点
     */
    @POST("carRental/findBranch")
    Observable<String> findBranch(@Body RequestBody route);

    /**
     * 申请事由
     */
    @POST("audit/getApplyReasons")
    Observable<String> getApplyReasons();

    /**
     * 正式租车
     */
    @POST("insertCarRentOrder")
    Observable<String> insertCarRentOrder(@Body RequestBody route);


    /**
     * 审批列表
     */
    @POST("audit/getAppList")
    Observable<String> getAppList(@Body RequestBody route);

    /**
     * 租车中的开关门
     */
    @POST("carControl")
    Observable<String> carControl(@Body RequestBody route);

    /**
     * 申请用车接口
     */
    @POST("audit/applyEgo")
    Observable<String> applyEgo(@Body RequestBody route);

    /**
     * 查询用户的订单
     */
    @POST("queryUserAllOrder1")
    Observable<String> queryUserAllOrder(@Body RequestBody route);

    /**
     * 查询用户的订单筛选条件
     */
    @POST("queryOrderStatus1")
    Observable<String> queryOrderStatus(@Body RequestBody route);

    /**
     * 查询用户未还车的订单
     */
    @POST("queryUnfinishedOrder")
    Observable<String> queryUnfinishedOrder(@Body RequestBody route);

    /**
     * 查询用户正在租赁的订单
     */
    @POST("queryCarRentalDetails")
    Observable<String> queryCarRentalDetails(@Body RequestBody route);
    /**
     * * 押金退款记录
     */
    @POST("returnDepositRecord")
    Observable<String> returnDepositRecord(@Body RequestBody route);

    /**
     * 缴纳押金接口
     */
    @POST("payDeposit")
    Observable<String> payDeposit(@Body RequestBody route);

    /**
     * 订单详情查询
     */
    @POST("queryOrderDetail")
    Observable<String> queryOrderDetail(@Body RequestBody route);

    /**
     * 查询订单监控状态
     */
    @POST("queryOrderMonitorStatus")
    Observable<String> queryOrderMonitorStatus(@Body RequestBody route);

    /**
     * 获取优惠券
     */
    @POST("queryUserCoupon")
    Observable<String> queryUserCoupon(@Body RequestBody route);

    /**
     * * 审批一条接口
     */
    @POST("audit/deal")
    Observable<String> getDeal(@Body RequestBody route);
    /**
     * * 审批多条接口
     */
    @POST("audit/dealBatch")
    Observable<String> getDealBatch();

    /**
     * 还车区域校验
     */
    @POST("queryBackCarRegion")
    Observable<String> queryBackCarRegion(@Body RequestBody route);
    /**
     * * 客户支付
     */
    @POST("custPayment")
    Observable<String> custPayment(@Body RequestBody route);
    /**
     * * 通过经纬度定位城市id,城市名称
     */
    @POST("queryCityByLaLo")
    Observable<String> queryCityByLaLo(@Body RequestBody route);
    /**
     * * 查询充值地址
     */
    @POST("queryChargeUrl")
    Observable<String> queryChargeUrl();
    /**
     *按key获取配置值
     * */
    @POST("tool/getValue")
    Observable<String> getUrlNearBy(@Body RequestBody route);
    /**
     *订单评价
     * */
    @POST("order/orderReview")
    Observable<String> applyComment(@Body RequestBody route);

    /**
     *图片
     * */
    @POST("upload")
    Observable<String> imgUpload(@Body RequestBody route);

}
