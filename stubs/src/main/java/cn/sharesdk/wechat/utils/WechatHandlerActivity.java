package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's WeChat callback screen, which no registry serves. WeChat starts the
 * app's subclass with a request and its message (EXTRA_MESSAGE): ACTION_GET_MESSAGE when it asks
 * the app for something to send, ACTION_SHOW_MESSAGE when it hands over a message made by the app
 * for the app to show. The screen passes the message to the matching method and closes.
 */
public class WechatHandlerActivity extends Activity {

	public static final String ACTION_GET_MESSAGE = "cn.sharesdk.wechat.GET_MESSAGE";
	public static final String ACTION_SHOW_MESSAGE = "cn.sharesdk.wechat.SHOW_MESSAGE";
	public static final String EXTRA_MESSAGE = "cn.sharesdk.wechat.message";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		WXMediaMessage message = (WXMediaMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
		if (ACTION_GET_MESSAGE.equals(intent.getAction())) {
			onGetMessageFromWXReq(message);
		} else if (ACTION_SHOW_MESSAGE.equals(intent.getAction())) {
			onShowMessageFromWXReq(message);
		}
		finish();
	}

	/** WeChat asks the app for a message to send. */
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	/** WeChat hands over a message of the app's to show. */
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
