package com.calsabex.yorkbbs.config;

/** The servers the app talks to. */
public class ApiConfig {

	/** Classified items, merchants and areas: the "info.*" methods. */
	public static final String INFO_SERVER_URL = "https://api.example/info/InfoServer.ashx";

	/** The forum, users and messages: the "yorkbbs.*" methods. */
	public static final String BBS_SERVER_URL = "https://cn.bbs-api.example/api/BBSServer.ashx";
}
