/*
 * Holds the base URL and relative endpoint paths for the ride-order API. Each path has no leading
 * slash, so Retrofit resolves it under the base path instead of the host root.
 */
package selrito.module.http

class SelriToBaseUrl {
    companion object {
        /**
         * The trailing "/" is needed. For example, SELRITO_FUNC_CANCELORDER then resolves to
         * ".../apwycapi/api/wyc/order/cancel". This value reaches Retrofit only through
         * IConfig.serverUrl.
         */
        const val BASE_URL = "https://203.0.113.10:18086/apwycapi/"

        /**
         * 计价规则
         */
        const val SELRITO_FUNC_VALUATERULE = "api/wyc/city/getPrice"

        /**
         * 获取未完成订单id
         */
        const val SELRITO_FUNC_UNFINISH = "api/wyc/order/getUnFinishedOrderId"

        /**
         * 优惠券
         */
        const val SELRITO_FUNC_COUPON = "api/wyc/order/getCoupons"

        /**
         * 预估费用
         */
        const val SELRITO_FUNC_APPRAISEPRICE = "api/wyc/common/getBatchFarePrediction"

        /**
         * 创建订单
         */
        const val SELRITO_FUNC_CREATEORDER = "api/wyc/order/createOrder"

        /**
         * 订单详情
         */
        const val SELRITO_FUNC_ORDERDETAIL = "api/wyc/order/getOrderDetail"

        /**
         * 获取城市编码
         */
        const val SELRITO_FUNC_CITY = "api/wyc/city/getCityId"


        /**
         * 取消订单
         */
        const val SELRITO_FUNC_CANCELORDER = "api/wyc/order/cancel"


        /**
         * 支付订单
         */
        const val SELRITO_FUNC_PAYORDER = "api/wyc/order/pay"

        /**
         * 提交评价
         */
        const val SELRITO_FUNC_COMMENT = "api/wyc/comment/submit"

    }
}
