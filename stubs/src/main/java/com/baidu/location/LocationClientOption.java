package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request options: only the scan span is acted on (see
 * LocationClient); the position is reported as the setting gives it, whatever the mode and
 * coordinate type.
 */
public class LocationClientOption {

	public enum LocationMode {
		Battery_Saving
	}

	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String type) {
	}

	/** How often, in ms, a started client reports again; under 1000 means once. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setNeedDeviceDirect(boolean needDirection) {
	}

	public void setProdName(String name) {
	}
}
