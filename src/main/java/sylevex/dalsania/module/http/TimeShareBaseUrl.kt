package sylevex.dalsania.module.http

class TimeShareBaseUrl {
    companion object{
        //query near par list
        const val TS_FUNC_PARKBARNCH = "carRental/openPark"
        //query RencentBarnch
        const val TS_FUNC_RETURNPARKBARNCH = "carRental/findParksForReturning"
        //query Cars by conditions
        const val TS_FUNC_PARKTOCARS = "vehicle/findVehilesByPark"
        //根据经纬度定位城市
        const val TS_FUNC_GPSCITY = "city/gpsCity"

        //query coupon list
        const val TS_ORDER_COUPON = "coupon/list"
        //query order detail
        const val TS_ORDER_DETAIL = "order/getOrderDetail"
        //cancel order
        const val TS_ORDER_CANCELORDER = "order/orderCancel"
        //create order
        const val TS_ORDER_CREATEORDER = "order/submitNewOrder"
        //check order list
        const val TS_ORDER_LIST = "order/getOrderList"
        //check unfinish order
        const val TS_FUNC_UNFINISHEDORDER = "order/unfinishedOrders"
        //check the order price detail
        const val TS_ORDER_PRICEDETAIL = "order/getPriceDetail"
        //pay the order
        const val TS_ORDER_PAY = "consumption/doPayment"
        //history order check need pay price detail
        const val TS_ORDER_HISTORY_PRICEDETAIL = "order/getPaymentDetail"

        //查询加入分时租赁公司列表
        const val TS_AUDIT_COMPANY = "audit/applyEgo"
        //查询分时租赁公司审核事由列表
        const val TS_AUDIT_FUNC_REASON = "audit/getApplyReasons"
        //获取公司审核人员列表
        const val TS_AUDIT_FUNC_AUDITER = "department/getAuditors"
        //获取分时租赁支付包
        const val TS_FUNC_PAY_PACKAGES = "egoPack/getEgoPackages"

        //订单评价
        const val TS_ORDER_EVALUATE = "order/orderReview"

        //超时计费场景
        const val OVERTIME_SCENE_TYPES = "scene/listForUser/cs"

        //车辆蓝牙key基础信息
        const val TS_CAR_BLUETOOTH_INFO = "operation/bluetooth"

        ////远程控车
        const val TS_ORDER_CONTROLCAR = "operation/lock"
    }
}
