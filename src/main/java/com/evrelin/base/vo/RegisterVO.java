/*
 * Holds an email string and a uid string, both read-only with no setters.
 */
package com.evrelin.base.vo;

import java.io.Serializable;

public class RegisterVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String email;
	private String uid;
	public String getEmail() {
		return email;
	}
	public String getUid() {
		return uid;
	}
}
