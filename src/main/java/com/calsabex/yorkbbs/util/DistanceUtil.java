package com.calsabex.yorkbbs.util;

/** Distances on the earth's surface. */
public class DistanceUtil {

	private static final double EARTH_RADIUS_KM = 6371.0;

	/** The great-circle distance in km between two points given in degrees, longitude first. */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
