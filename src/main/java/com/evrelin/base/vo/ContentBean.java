/*
 * Declares an empty serializable type whose only member is its serialVersionUID.
 */
package com.evrelin.base.vo;

import java.io.Serializable;

public class ContentBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
