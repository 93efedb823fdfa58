/*
 * Receives the write-storage permission outcome for cache clearing: on grant it clears the app
 * cache and then redraws the gauge through the parent's SettingActivity, while a denial does
 * nothing and the cache stays as it was.
 */
package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.permission.PermissionListener;

class ClearCachePermissionListener extends PermissionListener
{
  final ClearCacheDialogListener parent;

  ClearCachePermissionListener(ClearCacheDialogListener parent)
  {
    this.parent = parent;
  }

  @Override
  public void onGranted()
  {
    AppGl.getInstance().clearCache();
    parent.activity.updateCacheProgress();
  }

  @Override
  public void onDenied(String errorMessage)
  {
  }
}
