/*
 * Shows the group-buy failure screen with three actions routed through one onClick: back closes
 * it, help opens a web page in WebViewActivity, and contact pops a phone-call dialog. onCreate
 * must set the layout before ButterKnife.bind, because binding looks the annotated views up in
 * that layout and fills the fields and click handlers from it. Permission results are handed
 * straight to the shared PermissionsManager.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.log.Logger;
import com.calsabex.yorkbbs.permission.PermissionsManager;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.dialog.PhoneCallDialog;

public class GroupBuyFailActivity extends BaseActivity {

  @BindView(R.id.iv_back) ImageView ivBack;
  @BindView(R.id.tv_title) TextView tvTitle;
  @BindView(R.id.tv_help) FontCategoryTextView tvHelp;
  @BindView(R.id.tv_contact) FontCategoryTextView tvContact;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_groupbuyfail);
    ButterKnife.bind(this);
    // Registers the activity with the AppGl singleton only after its views are ready.
    AppGl.getInstance().addActivity(this);
  }

  @OnClick({ R.id.iv_back, R.id.tv_contact, R.id.tv_help })
  public void onClick(View view) {
    // Dispatches on the clicked view's id; any other id falls through the switch without effect.
    switch (view.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.tv_help:
        Intent meAbout = new Intent(this, WebViewActivity.class);
        // The page address is passed to WebViewActivity under the "url" key.
        meAbout.putExtra("url", "http://cn.bbsapi.example/infoiphone/1657268.html");
        startActivity(meAbout);
        break;
      case R.id.tv_contact:
        // The dialog shows itself on construction
        new PhoneCallDialog(GroupBuyFailActivity.this, "555-010-0100");
        break;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    // The requestCode is not forwarded; the manager receives only the permission names and their
    // matching grant results, paired index by index.
    Logger.log("Activity-onRequestPermissionsResult() PermissionsManager.notifyPermissionsChange()");
    PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
  }
}
