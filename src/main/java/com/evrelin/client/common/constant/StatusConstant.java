/*
 * Holds status strings and the integer message codes that BaseManager posts to its Handler, which
 * maps each code to an IResultListener callback.
 */
package com.evrelin.client.common.constant;

public class StatusConstant {

    /** 成功 */
    public static final String SUCCESS = "success";

    /** 失败 */
    public static final String FAILURE = "failure";

    /** system error */
    public static final String SYS_ERROR = "sys_error";

    /** 超时 */
    public static final String TIMEOUT = "timeOut";

    /** 完成网络请求后交由表现层处理网络 */
    public static final int HandlerSuccess = 100; //成功

    public static final int HandlerFailure = 200; //失败

    public static final int HandlerServerError = 500; //服务器异常

    /**
     * Also posted when a parsed response carries code 2 or 3, not only when the network fails.
     */
    public static final int HandlerNetError = 400; //网络异常

    public static final int HandlerUrlError = 404; //URL错误

    public static final int HandlerDataError = 600; //数据异常

    public static final int HandlerConnectionError = 700; //网络连接错误

}
