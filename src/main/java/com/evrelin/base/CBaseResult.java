/*
 * Carries the status code and error text that server responses share; HeadResult, SaveResult,
 * SignUpResult, Collect_Result and feebbackResult extend it.
 */
package com.evrelin.base;

import java.io.Serializable;

/**
 * 服务器返回基类：code 0 为成功
 */
public class CBaseResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private String error;
	public int getCode() {
		return code;
	}
	public String getError() {
		return error;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setError(String error) {
		this.error = error;
	}
}
