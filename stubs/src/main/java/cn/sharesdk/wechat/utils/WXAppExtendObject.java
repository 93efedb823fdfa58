package cn.sharesdk.wechat.utils;

import java.io.Serializable;

/**
 * Stand-in for ShareSDK's WeChat app message (no registry serves it): the app's own information
 * that a shared message carries back to it.
 */
public class WXAppExtendObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public String extInfo;
}
