/*
 * Handles requests the WeChat app sends through the ShareSDK handler activity: a message request
 * opens this app's launch screen, and a show request shows the extra info of an app-extension
 * message as a toast, ignoring other media types.
 */
package com.calsabex.yorkbbs.sharesdk;

import android.content.Intent;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.calsabex.yorkbbs.widget.ToastUtil;

public class WXEntryActivity extends WechatHandlerActivity {
    // 收到微信端发送的消息时启动本应用
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(
                getPackageName());
        startActivity(iLaunchMyself);
    }

    // 显示微信端发送的应用消息中的附加信息
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            if (msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
                WXAppExtendObject extend = (WXAppExtendObject) msg.mediaObject;
                ToastUtil.show(this, extend.extInfo);
            }
        }
    }
}
