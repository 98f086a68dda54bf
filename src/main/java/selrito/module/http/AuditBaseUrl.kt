/*
 * Holds the base URL and the relative endpoint paths used by the Retrofit clients in this package,
 * which pass BASE_URL through IConfig.serverUrl to get their base URL.
 */
package selrito.module.http

class AuditBaseUrl {
    /**
     * Endpoint paths have no leading slash, so Retrofit resolves each one after the base URL's
     * path; a leading slash would replace that path. The resolved base must end in a slash, or
     * Retrofit's baseUrl rejects it.
     */
    companion object {

        /**
         * 域名以及版本号信息
         */
        const val BASE_URL = "https://203.0.113.10:18086/apego/"

        /**
         * 获取注册
         */
        const val AUDIT_FUNC_APPLY = "audit/applyWyc"
        /**
         * 获取审核人员列表
         */
        const val AUDIT_FUNC_AUDITER = "department/getAuditors"

        /**
         * 用户注册-选择承租公司
         */
        const val ACCOUNT_FUNC_CUSTOMERSITES = "customer/sites"

        /**
         * 选择承租公司
         */
        const val ACCOUNT_SET_CUSTOMERSITES = "customer/updateSites"

        /**
         * 可约场景
         */
        const val OVERTIME_SCENE_TYPES = "scene/listForUser"

        /**
         * 获取适用车辆
         */
        const val OVERTIME_SCENE_COMPANYSITES = "scene/companySites"

        /**
         * 自动版本检查
         */
        const val LEASE_GET_VERSION_API = "version/channelClient"

        /**
         * 城市匹配
         * 根据经度纬度获取城市
         */
        const val LEASE_GPSCITY_API = "city/gpsCity"

        /**
         * 广告定向接口
         * 广告定向接口 获取开机广告
         */
        const val WEL_AD_API = "advertisement/advertisementList"

        /**
         * 可变参数 获取后台可变参数（最新APP版本号） 获取系统开关
         */
        const val GET_SWITCH_API = "app/cfg/aks"

        /**
         * 待审核原因获取
         */
        const val PEDDING_REASONS_API = "audit/getApplyReasons"

        /**
         * 获取周边正常桩个数的URI地址
         */
        const val NEARBY_URL_API = "tool/getValue"

    }
}
