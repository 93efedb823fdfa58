package cn.sharesdk.wechat.utils;

import java.io.Serializable;

/** Stand-in for ShareSDK's WeChat message (no registry serves it): what the message carries. */
public class WXMediaMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public Serializable mediaObject;
}
