/*
 * Holds a single string constant, SHAREPATH, for use elsewhere in the client.
 */
package com.evrelin.client.common.constant;

/**
 * 常量
 *
 */
public class CodeConstant {

    public static final String SHAREPATH = "kumi_info_sp";

}
