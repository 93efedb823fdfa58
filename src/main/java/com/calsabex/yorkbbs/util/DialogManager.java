/*
 * Builds each of the app's dialogs, shows it at once and hands it back so the caller can attach
 * listeners, then closes it through dismiss. One shared instance serves every caller. It holds no
 * other state, so every show call builds a new dialog.
 */
package com.calsabex.yorkbbs.util;

import android.app.Dialog;
import android.content.Context;

import com.calsabex.yorkbbs.widget.ActionSheetDialog;
import com.calsabex.yorkbbs.widget.MerchantActionSheetDialog;
import com.calsabex.yorkbbs.widget.CacheClearDialog;
import com.calsabex.yorkbbs.widget.CategoryPickDialog;
import com.calsabex.yorkbbs.widget.CommentFilterDialog;
import com.calsabex.yorkbbs.widget.FontSizeDialog;
import com.calsabex.yorkbbs.widget.GenderPickerDialog;
import com.calsabex.yorkbbs.widget.MaritalPickerDialog;
import com.calsabex.yorkbbs.widget.MenuDialog;
import com.calsabex.yorkbbs.widget.ReportDialog;
import com.calsabex.yorkbbs.widget.dialog.ConfirmDialog;
import com.calsabex.yorkbbs.widget.dialog.LoadingDialog;

/** Builds and shows the app's dialogs, and closes them. */
public class DialogManager {

	/**
	 * Created when the class loads, so getInstance needs no lock and always returns this same
	 * object.
	 */
	private static final DialogManager instance = new DialogManager();

	public static DialogManager getInstance() {
		return instance;
	}

	/**
	 * The caller keeps the returned dialog and passes it to dismiss when the work ends.
	 */
	public LoadingDialog showLoadingDialog(Context context, String message) {
		LoadingDialog dialog = new LoadingDialog(context, message);
		dialog.show();
		return dialog;
	}

	/**
	 * Null and already-closed dialogs are skipped, so callers may call this more than once, or
	 * with a dialog they never created.
	 */
	public void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Each show method from here down takes the same steps: build with the context, show, return.
	 * The caller then sets listeners on the result, as PhotoPicker does after showActionSheet.
	 */
	public GenderPickerDialog showGenderDialog(Context context) {
		GenderPickerDialog dialog = new GenderPickerDialog(context);
		dialog.show();
		return dialog;
	}

	public MaritalPickerDialog showMaritalDialog(Context context) {
		MaritalPickerDialog dialog = new MaritalPickerDialog(context);
		dialog.show();
		return dialog;
	}

	public CacheClearDialog showCacheClearDialog(Context context) {
		CacheClearDialog dialog = new CacheClearDialog(context);
		dialog.show();
		return dialog;
	}

	public ReportDialog showReportDialog(Context context) {
		ReportDialog dialog = new ReportDialog(context);
		dialog.show();
		return dialog;
	}

	public ActionSheetDialog showActionSheet(Context context) {
		ActionSheetDialog dialog = new ActionSheetDialog(context);
		dialog.show();
		return dialog;
	}

	/**
	 * Gives the merchant sheet, typed as MerchantActionSheetDialog, where showActionSheet gives
	 * the plain ActionSheetDialog.
	 */
	public MerchantActionSheetDialog showActionSheet2(Context context) {
		MerchantActionSheetDialog dialog = new MerchantActionSheetDialog(context);
		dialog.show();
		return dialog;
	}

	public CategoryPickDialog showCategoryDialog(Context context) {
		CategoryPickDialog dialog = new CategoryPickDialog(context);
		dialog.show();
		return dialog;
	}

	public FontSizeDialog showFontSizeDialog(Context context) {
		FontSizeDialog dialog = new FontSizeDialog(context);
		dialog.show();
		return dialog;
	}

	public CommentFilterDialog showCommentFilterDialog(Context context) {
		CommentFilterDialog dialog = new CommentFilterDialog(context);
		dialog.show();
		return dialog;
	}

	public ConfirmDialog showConfirmDialog(Context context) {
		ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.show();
		return dialog;
	}

	public MenuDialog showMenuDialog(Context context) {
		MenuDialog dialog = new MenuDialog(context);
		dialog.show();
		return dialog;
	}
}
