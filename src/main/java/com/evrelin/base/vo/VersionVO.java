package com.evrelin.base.vo;

import java.io.Serializable;

public class VersionVO implements Serializable {
	private static final long serialVersionUID = 1L;
}
