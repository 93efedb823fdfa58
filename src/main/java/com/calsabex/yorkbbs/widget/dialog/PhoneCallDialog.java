package com.calsabex.yorkbbs.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Offers to call the number: "呼叫" opens the dialer with it. It shows itself on construction. */
public class PhoneCallDialog extends AlertDialog {

	public PhoneCallDialog(final Context context, final String phone) {
		super(context);
		setTitle("拨打电话");
		setMessage(phone);
		setButton(BUTTON_POSITIVE, "呼叫", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
		show();
	}
}
