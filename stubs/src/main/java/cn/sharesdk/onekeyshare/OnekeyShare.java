package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the share panel of the ShareSDK library, which no registry serves: a list of the
 * panel's entries. "分享到…" hands the title, text and link to the platform's share sheet
 * (ACTION_SEND); each added entry runs its action. The picture is not sent.
 */
public class OnekeyShare {

	private String title;
	private String text;
	private String url;
	private final List<String> labels = new ArrayList<String>();
	private final List<Runnable> actions = new ArrayList<Runnable>();

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
	}

	/** An entry of the panel beside the platforms. */
	public void addItem(String label, Runnable action) {
		labels.add(label);
		actions.add(action);
	}

	public void show(final Context context) {
		List<String> items = new ArrayList<String>();
		items.add("分享到…");
		items.addAll(labels);
		new AlertDialog.Builder(context).setItems(items.toArray(new String[0]),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which > 0) {
							actions.get(which - 1).run();
							return;
						}
						Intent send = new Intent(Intent.ACTION_SEND);
						send.setType("text/plain");
						send.putExtra(Intent.EXTRA_SUBJECT, title);
						send.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
						context.startActivity(Intent.createChooser(send, title));
					}
				}).show();
	}
}
