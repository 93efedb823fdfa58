package com.calsabex.yorkbbs.sharesdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;

import com.calsabex.yorkbbs.bean.TopicDetail;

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

	/**
	 * Shares a news article or a forum topic (topicId "" and no detail for an article): the text
	 * is the topic post's message when there is one, else the title.
	 */
	public static void share(Context context, String url, ClipboardManager clipboard, String topicId,
			int shareFlag, String title, String imageUrl, TopicDetail detail) {
		String text = detail != null && detail.getMessage() != null
				? Html.fromHtml(detail.getMessage()).toString().trim() : title;
		share(context, url, clipboard, title, text, imageUrl);
	}
}
