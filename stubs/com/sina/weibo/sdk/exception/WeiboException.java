// Stand-in for the Sina Weibo SDK's WeiboException: the stand-in never fails, so none is thrown.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
