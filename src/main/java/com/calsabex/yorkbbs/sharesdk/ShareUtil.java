package com.calsabex.yorkbbs.sharesdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.calsabex.yorkbbs.widget.ToastUtil;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** Shares a post through the share panel, which also offers to copy the post's link. */
public class ShareUtil {

	public static void share(final Context context, final String url, final ClipboardManager clipboard,
			final String title, String text, String imageUrl) {
		OnekeyShare share = new OnekeyShare();
		share.setTitle(title);
		share.setText(text);
		share.setUrl(url);
		share.setImageUrl(imageUrl);
		share.addItem("复制链接", new Runnable() {
			@Override
			public void run() {
				clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
				ToastUtil.show(context, "链接已复制");
			}
		});
		share.show(context);
	}
}
