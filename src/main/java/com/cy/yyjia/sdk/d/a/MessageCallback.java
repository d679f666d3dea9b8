package com.cy.yyjia.sdk.d.a;

/**
 * 请求回调：成功时交出服务器的提示（msg）；
 * 服务器拒绝时 onError(status, msg, null)，请求失败或返回读不出时 onError(-1, 原因, 异常)
 */
public interface MessageCallback {
    /**
     * result is "" when the reply carried no msg field.
     */
    void onSuccess(String result);

    void onError(int status, String msg, Exception e);
}
