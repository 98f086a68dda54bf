package dalrinex.evs.sgcc.com.paymodule;

/**
 * Result of a WeChat or Alipay payment, handed on by PayUtils, WXPayCenter and GD_AlipayUtils.
 */
public interface OnPayResultCallback {
    void onSuccess(String payResult);

    void onFailed(String msg);
}
