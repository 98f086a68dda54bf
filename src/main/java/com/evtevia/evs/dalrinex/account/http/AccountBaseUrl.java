/*
 * Holds the relative paths of the account endpoints; AccountService uses them in its @POST
 * annotations, so each path is resolved against the base URL set in
 * Account_RetrofitServiceManager. Changing a value here changes which server path that call posts
 * to.
 */
package com.evtevia.evs.dalrinex.account.http;

public class AccountBaseUrl {
    public static final String LOGIN_API = "customer/secureLogin";              //登录
    public static final String SAFE_LOGIN_API = "customer/dynamicLogin";        //安全登录
    public static final String SEND_VALIDATE_API = "customer/sendSignValidateCode";//发送验证码
    public static final String SAFE_SEND_VALIDATE_API = "customer/sendSignEncyptValidateCode";//加密发送验证码
    public static final String REGISTER_API = "customer/secureDoRegister";      //普通用户注册
    public static final  String FORGET_API = "customer/secureFindVerifyPassword";//忘记密码
    public static final String UPDATE_PWD_API = "customer/secureModifyPassword";    //修改密码
    public static final String ISUPDATE_PWD_API = "customer/ttlpwd";            //是否需要修改密码
    public static final  String FINDUSER_INFO_API = "customer/findUser";        //获取用户信息
}
