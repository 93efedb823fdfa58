package com.baidu.location;

/** Stand-in for the Baidu location SDK's fix: a position in degrees. */
public class BDLocation {

	private final double latitude, longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** The position the system properties "yorkbbs.latitude" and "yorkbbs.longitude" give, or null. */
	static BDLocation fromSetting() {
		try {
			return new BDLocation(Double.parseDouble(System.getProperty("yorkbbs.latitude")),
					Double.parseDouble(System.getProperty("yorkbbs.longitude")));
		} catch (RuntimeException e) {
			return null;
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
