/*
 * Turns String arguments into POST bodies for the endpoints declared in GD_SelriToService, and
 * returns each response as a raw String Observable. The constructor builds one service from the
 * context and url_id. Every method then reuses that service and the stored context, so all calls
 * made through one loader share one base address. Inside a method the steps run in a fixed order:
 * create SqRequestParams, call its setters, build the body, call the service, wrap the call with
 * observe. Login can be done in one call with loginImpl, or in two by passing what getRsa emits to
 * login; both post to customer/secureLogin.
 */
package dalsania.module.ghttp.gdnetcarmodule;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;

import selrito.module.http.HttpBaseLoader;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import dalsania.module.api.SqRequestParams;
import dalsania.module.ghttp.GD_RetrofitServiceManager;

/**
 * Wraps each endpoint of GD_SelriToService. Every call builds a new SqRequestParams, fills it
 * through setters, turns it into a body and passes the service call through observe from
 * HttpBaseLoader. The map steps return their input unchanged, so each Observable emits exactly
 * what observe emits, errors included.
 */
public class GD_SelriToFuncLoader extends HttpBaseLoader {
    /**
     * Read by every method except login, getApplyReasons, getDealBatch and queryChargeUrl, which
     * either send a prebuilt string or no body at all.
     */
    private final Context mContext;
    /**
     * Assigned once in the constructor and final, so the base address chosen through url_id cannot
     * change afterwards; a different address needs a new loader.
     */
    private final GD_SelriToService selriToService;

    /**
     * The Context is kept because every call builds its SqRequestParams from it. url_id only
     * reaches GD_RetrofitServiceManager, which decides where the relative paths of
     * GD_SelriToService point.
     */
    public GD_SelriToFuncLoader(@NotNull Context context, String url_id) {
        // HttpBaseLoader gets the same context; its observe method wraps every service call made
        // below.
        super(context);
        this.mContext = context;
        // Only the service that create returns is kept. The manager itself is dropped after this
        // line, so each loader builds its own manager and nothing here shares one between loaders.
        GD_RetrofitServiceManager manager = new GD_RetrofitServiceManager(context, url_id);
        selriToService = manager.create(GD_SelriToService.class);
    }

    /**
     * 获取返回的rsa加密数据
     */
    public Observable<String> getRsa(String accout, String pwd) {
        // Uses the same two setters as loginImpl, but the body goes to the "." path, which is the
        // base address itself, and not to the login path.
        SqRequestParams params = new SqRequestParams(mContext);
        params.setPassword(pwd);
        params.setUsername(accout);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.getRsa(jsonParams));
        // The emitted value is unchanged. It is the encrypted credential that login sends, so it
        // is not written to the log.
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String rsaData) throws Exception {
                return rsaData;
            }
        });
    }

    /**
     * 用加密数据登录
     */
    public Observable<String> login(String scrctData) {
        // No SqRequestParams is made here, so the body is exactly scrctData and nothing taken from
        // the context is added. OkHttp encodes the string in the charset named by the media type,
        // here UTF-8, and sends it without checking that it is JSON.
        RequestBody jsonParams = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), scrctData);
        // Same endpoint as loginImpl: the server gets either this prebuilt string or the object
        // built from username and password.
        Observable<String> observable = observe(selriToService.loginInterface(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String userInfo) throws Exception {
                return userInfo;
            }
        });
    }

    /**
     * 用户登录接口
     */
    public Observable<String> loginImpl(String accout, String pwd) {
        // One-step login: username and password go through the same setters as getRsa, and the
        // body is posted straight to customer/secureLogin, the path that login uses for the string
        // getRsa produces.
        SqRequestParams params = new SqRequestParams(mContext);
        params.setPassword(pwd);
        params.setUsername(accout);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.loginInterface(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String userInfo) throws Exception {
                return userInfo;
            }
        });
    }

    /**
     * 查询出网点和车的信息集合
     */
    public Observable<String> queryCarWdList(String longitude, String latitude, String outType, String prOrgNo, String cityId, String outletsId, String isEnterprise) {
        // Seven String arguments go to seven setters. Because the types match, a swapped argument
        // still compiles and fills the wrong field. For example, passing "39.9", "116.4" instead
        // of "116.4", "39.9" sends latitude as longitude, and no error is raised here.
        SqRequestParams params = new SqRequestParams(mContext);
        params.setLongitude(longitude);
        params.setLatitude(latitude);
        params.setOutType(outType);
        params.setPrOrgNo(prOrgNo);
        params.setCityId(cityId);
        params.setOutletsId(outletsId);
        params.setIsEnterprise(isEnterprise);
        // getJsonParams runs once, after all the setters, so the body it builds includes every
        // field set above.
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.queryCarWdList(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }


    /**
     * * 查询审核人列表接口
     */
    public Observable<String> getAuditors(String customerId) {
        SqRequestParams params = new SqRequestParams(mContext);
        params.setCustomerId(customerId);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.getAuditors(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * 查询所有审批信息
     */
    public Observable<String> getAuditList(String type, String customerId, String pageSize, String startIndex) {
        // Paging values are passed through as Strings without checks, so the caller has to work
        // out startIndex from pageSize; nothing here rejects a negative or non-numeric value.
        SqRequestParams params = new SqRequestParams(mContext);
        params.setType(type);
        params.setCustomerId(customerId);
        params.setPageSize(pageSize);
        params.setStartIndex(startIndex);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.getAuditList(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * 根据网点查询出车辆的信息集合
     */
    public Observable<String> queryCarListByWdId(String outletsId, String outType, String prOrgNo, String cityId, String isEnterprise) {
        // outletsId comes first here but after outType in queryCarWdList. The setters, not the
        // argument position, decide which field each value fills, so every caller must follow this
        // method's own order.
        SqRequestParams params = new SqRequestParams(mContext);
        params.setOutType(outType);
        params.setOutletsId(outletsId);
        params.setPrOrgNo(prOrgNo);
        params.setCityId(cityId);
        params.setIsEnterprise(isEnterprise);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.queryCarListByWdId(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }


    /**
     * 根据省份、停车场id和坐标查询出网点信息集合
     */
    public Observable<String> findBranch(String province, String parkId, String xy) {
        // xy is stored as one String through setXy. It is not split into longitude and latitude
        // here, unlike the methods that take those two separately.
        SqRequestParams params = new SqRequestParams(mContext);
        params.setProvince(province);
        params.setParkId(parkId);
        params.setXy(xy);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.findBranch(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * 获取申请事由
     */
    public Observable<String> getApplyReasons() {
        // The service method has no @Body, so no SqRequestParams is built and nothing from the
        // context is sent; Retrofit posts with an empty body.
        Observable<String> observable = observe(selriToService.getApplyReasons());
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * 正式下单接口
     */
    public Observable<String> insertCarRentOrder(String loginName, String carId, String outletsId, String prOrgNo,
                                                 String isGroup, String approvalId, String name, String idCardNo,
                                                 String longitude, String latitude, String outletsName,
                                                 String customerId, String backOutletId, String backOutletName,
                                                 String carPlates) {
        // Fifteen String arguments each map to one setter, so every caller must match this
        // declaration order exactly. backOutletId and backOutletName, like outletsId and
        // outletsName, are set as separate values, and nothing here checks that an id and its name
        // belong together.
        SqRequestParams params = new SqRequestParams(mContext);
        params.setLoginName(loginName);
        params.setCarId(carId);
        params.setOutletsId(outletsId);
        params.setPrOrgNo(prOrgNo);
        params.setIsGroup(isGroup);
        params.setApprovalId(approvalId);
        params.setName(name);
        params.setIdCardNo(idCardNo);
        params.setLongitude(longitude);
        params.setLatitude(latitude);
        params.setOutletsName(outletsName);
        params.setCustomerId(customerId);
        params.setBackOutletId(backOutletId);
        params.setBackOutletName(backOutletName);
        params.setCarPlates(carPlates);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.insertCarRentOrder(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * 审批列表
     */
    public Observable<String> getAppList(String pageSize, String startIndex, String orderType) {
        SqRequestParams params = new SqRequestParams(mContext);
        params.setPageSize(pageSize);
        params.setStartIndex(startIndex);
        // orderType is stored with setOutType, the same setter queryCarWdList uses for outType, so
        // it reaches the body through that field rather than one of its own.
        params.setOutType(orderType);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.getAppList(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * 车锁接口
     */
    public Observable<String> carControl(String loginName, String orderNo, String longitude, String latitude, String command,
                                         String cityId, String customerId) {
        // command is passed on as given. This method does not check which commands exist, so any
        // string reaches the carControl endpoint.
        SqRequestParams params = new SqRequestParams(mContext);
        params.setLoginName(loginName);
        params.setOrderNo(orderNo);
        params.setLongitude(longitude);
        params.setLatitude(latitude);
        params.setCommand(command);
        params.setCityId(cityId);
        params.setCustomerId(customerId);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.carControl(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }


    /**
     * 申请用车接口
     */
    public Observable<String> getApplyEgo(String customerId, String useTime, String auditor, String applyReason,
                                          String cityId, String rentParkId, String rentParkName, String returnParkId,
                                          String returnParkName) {
        // The public name getApplyEgo calls the service method applyEgo, which posts to
        // audit/applyEgo; searching for one name will not find the other.
        SqRequestParams params = new SqRequestParams(mContext);
        params.setCustomerId(customerId);
        params.setUseTime(useTime);
        params.setAuditor(auditor);
        params.setApplyReason(applyReason);
        params.setCityId(cityId);
        params.setRentParkId(rentParkId);
        params.setRentParkName(rentParkName);
        params.setReturnParkId(returnParkId);
        params.setReturnParkName(returnParkName);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.applyEgo(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * 获取用户的所有订单
     */
    public Observable<String> queryUserAllOrder(String page, String count) {

        SqRequestParams params = new SqRequestParams(mContext);
        params.setPage(page);
        params.setCount(count);
        // setSign(true) is called only here, in queryOrderStatus and in queryUnfinishedOrder. A
        // new endpoint that needs the same flag must call it before getJsonParams.
        params.setSign(true);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.queryUserAllOrder(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * 全部订单的筛选状态
     */
    public Observable<String> queryOrderStatus() {
        SqRequestParams params = new SqRequestParams(mContext);
        params.setSign(true);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.queryOrderStatus(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * 查询用户未还车的订单
     */
    public Observable<String> queryUnfinishedOrder() {
        SqRequestParams params = new SqRequestParams(mContext);
        params.setSign(true);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.queryUnfinishedOrder(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * 查询用户正在租赁的订单
     */
    public Observable<String> queryCarRentalDetails(String loginName) {
        SqRequestParams params = new SqRequestParams(mContext);
        // Only loginName is set. The neighbouring order queries above call setSign instead and set
        // no login name.
        params.setLoginName(loginName);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.queryCarRentalDetails(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }
    /**
     * * 押金退款记录
     */
    public Observable<String> returnDepositRecord(String userId, String prOrgNo) {
        SqRequestParams params = new SqRequestParams(mContext);
        // This is the only method that calls setUserId; the other methods identify the user with
        // customerId or loginName.
        params.setUserId(userId);
        params.setPrOrgNo(prOrgNo);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.returnDepositRecord(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * 缴纳押金接口
     */
    public Observable<String> payDeposit() {
        // No setter runs, so getJsonParams builds the body from a params object that holds only
        // what its constructor took from the context.
        SqRequestParams params = new SqRequestParams(mContext);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.payDeposit(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * 订单详情查询
     */
    public Observable<String> queryOrderDetail(String orderNo, String prOrgNo,String customerId) {
        // The arguments run orderNo, prOrgNo, customerId, while queryOrderMonitorStatus starts
        // with prOrgNo and then orderNo. Both are Strings, so calling one method with the other's
        // order compiles and silently swaps the two fields.
        SqRequestParams params = new SqRequestParams(mContext);
        params.setOrderNo(orderNo);
        params.setPrOrgNo(prOrgNo);
        params.setCustomerId(customerId);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.queryOrderDetail(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * 查询订单监控状态
     */
    public Observable<String> queryOrderMonitorStatus(String prOrgNo,String orderNo, String cityId, String longitude, String latitude) {
        SqRequestParams params = new SqRequestParams(mContext);
        params.setPrOrgNo(prOrgNo);
        params.setOrderNo(orderNo);
        params.setCityId(cityId);
        params.setLongitude(longitude);
        params.setLatitude(latitude);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.queryOrderMonitorStatus(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * 获取优惠券
     */
    public Observable<String> queryUserCoupon(String loginName, String couponType, String customerId) {
        SqRequestParams params = new SqRequestParams(mContext);
        params.setLoginName(loginName);
        params.setCouponType(couponType);
        params.setCustomerId(customerId);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.queryUserCoupon(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }
    /**
     * * 审批一条接口
     */
    public Observable<String> getDeal( String auditId,String status,String rejectReason) {
        // All three setters run on every call, including setRejectReason whatever status holds;
        // the loader does not tie the reason to the status.
        SqRequestParams params = new SqRequestParams(mContext);
        params.setAuditId(auditId);
        params.setStatus(status);
        params.setRejectReason(rejectReason);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.getDeal(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * * 审批多条接口
     */
    public Observable<String> getDealBatch() {
        // As in getApplyReasons, no params object is built and the POST goes out with an empty
        // body, since the service method takes no @Body.
        Observable<String> observable = observe(selriToService.getDealBatch());
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * 还车区域校验
     */
    public Observable<String> queryBackCarRegion(
            String orderNo, String prOrgNo, String outletsId,
            String cityId, String longitude, String latitude,
            String isEnterprise) {
        // Carries the outlet and location fields of queryCarWdList plus orderNo, without outType.
        // Whether the area check passes is decided by the server and comes back in the raw string.
        SqRequestParams params = new SqRequestParams(mContext);
        params.setOrderNo(orderNo);
        params.setPrOrgNo(prOrgNo);
        params.setOutletsId(outletsId);
        params.setCityId(cityId);
        params.setLongitude(longitude);
        params.setLatitude(latitude);
        params.setIsEnterprise(isEnterprise);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.queryBackCarRegion(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }


    /**
     * 客户支付
     */
    public Observable<String> custPayment(String orderNo, String paymentType, String couponId, String couponMoney) {
        // couponId and couponMoney travel as Strings with no arithmetic or formatting, so a value
        // such as "5.00" reaches the server exactly as the caller wrote it.
        SqRequestParams params = new SqRequestParams(mContext);
        params.setOrderNo(orderNo);
        params.setPaymentType(paymentType);
        params.setCouponId(couponId);
        params.setCouponMoney(couponMoney);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.custPayment(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * 通过经纬度定位城市id,城市名称
     */
    public Observable<String> queryCityByLaLo(String longitude, String latitude) {
        // The coordinates arrive already as text, so their precision is whatever formatting the
        // caller applied before the call.
        SqRequestParams params = new SqRequestParams(mContext);
        params.setLongitude(longitude);
        params.setLatitude(latitude);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.queryCityByLaLo(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * 查询充值地址
     */
    public Observable<String> queryChargeUrl() {
        // Like getApplyReasons, this sends no parameters and posts an empty body.
        Observable<String> observable = observe(selriToService.queryChargeUrl());
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * 按key获取配置值
     */
    public Observable<String>getUrlNearBy(String type){
        SqRequestParams params = new SqRequestParams(mContext);
        // The argument named type is stored with setKey, so it is sent as the key to look up;
        // nothing here limits which keys may be asked for.
        params.setKey(type);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.getUrlNearBy(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }
    /**
     * 订单评价
     */
    public Observable<String>applyComment(String customerid,String orderid,String score,String evaluation){
        SqRequestParams params = new SqRequestParams(mContext);
        // The lowercase setters setCustomerid and setOrderid are used here, not the setCustomerId
        // and setOrderNo that the other methods call.
        params.setCustomerid(customerid);
        params.setOrderid(orderid);
        params.setScore(score);
        params.setEvaluation(evaluation);
        RequestBody jsonParams = params.getJsonParams();
        Observable<String> observable = observe(selriToService.applyComment(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }

    /**
     * 上传图片
     */
    public Observable<String>imgUpload(String fileName, File file){
        SqRequestParams params = new SqRequestParams(mContext);

        // getImgBody takes the place of getJsonParams here and builds the body from fileName and
        // file. No setter runs, the file is not checked before the call, and every upload goes to
        // the same upload path.
        RequestBody jsonParams = params.getImgBody( fileName, file);
        Observable<String> observable = observe(selriToService.imgUpload(jsonParams));
        return observable.map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                return response;
            }
        });
    }


}
