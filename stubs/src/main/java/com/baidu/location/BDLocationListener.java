package com.baidu.location;

/** Stand-in for the Baidu location SDK's listener: takes each fix the client reports. */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
