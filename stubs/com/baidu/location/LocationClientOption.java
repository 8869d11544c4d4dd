// Stand-in for the Baidu Location SDK's LocationClientOption: only the address wish changes what the stand-in does.
package com.baidu.location;

public class LocationClientOption {
	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public enum LocationMode {
		Battery_Saving
	}
}
