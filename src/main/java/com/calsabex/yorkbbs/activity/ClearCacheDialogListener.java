/*
 * Handles the two buttons of the clear-cache confirm dialog that SettingActivity opens. Confirm
 * asks for write-storage permission, with a ClearCachePermissionListener that clears the cache
 * once the permission is granted. Both confirm and cancel dismiss the dialog.
 */
package com.calsabex.yorkbbs.activity;

import android.Manifest;
import android.view.View;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.permission.PermissionsManager;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.widget.dialog.ConfirmDialog;

class ClearCacheDialogListener implements View.OnClickListener {

    final ConfirmDialog dialog;
    /**
     * Read by ClearCachePermissionListener through its parent reference, so it can refresh the
     * cache gauge after clearing.
     */
    final SettingActivity activity;

    ClearCacheDialogListener(SettingActivity activity,
                      ConfirmDialog confirmdialog) {
        this.activity = activity;
        dialog = confirmdialog;
    }

    @Override
    public void onClick(View view) {
        // A click from any other view falls through both cases and leaves the dialog open.
        switch (view.getId()) {
        case R.id.dialog_confirm:
            // The dialog closes right away; clearing waits for the permission result in
            // ClearCachePermissionListener.
            PermissionsManager.getInstance().requestPermissions(activity, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new ClearCachePermissionListener(this));
            DialogManager.getInstance().dismiss(dialog);
            break;
        case R.id.dialog_cancel:
            DialogManager.getInstance().dismiss(dialog);
            break;
        }
    }
}
