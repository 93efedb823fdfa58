/*
 * Shows one private-message conversation and lets the user reply. onCreate reads the "pmid",
 * "name" and "toid" extras, and initViews sets the title to the trimmed name and starts a
 * LoadPMDetailTask with "yorkbbs.users.pm.view". Sending adds the message to the messages list at
 * once and then starts a SendPMTask. A layout listener scrolls to the last message when the
 * keyboard appears, and a touch outside the focused EditText hides the keyboard.
 */
package com.calsabex.yorkbbs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.PMDetailAdapter;
import com.calsabex.yorkbbs.bean.PMDetail;
import com.calsabex.yorkbbs.util.LogUtils;
import com.calsabex.yorkbbs.util.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lib.material.style.ProgressView;

public class PMDetailActivity extends BaseActivity implements android.view.View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout userInfoLayout;
    TextView sendButton;
    LinearLayout rootLayout;
    ListView messageList;
    EditText inputEditText;
    ProgressView progressView;

    ArrayList<PMDetail> messages;
    PMDetailAdapter messageAdapter;

    android.text.ClipboardManager clipboard;

    String pmId = "";
    private String userName = "";
    String toId = "";
    /**
     * Tints the send button: any edit makes it actionable. afterTextChanged runs after
     * onTextChanged and turns it back to theme_line_a when the field ends up empty, e.g. after the
     * last character is deleted.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            sendButton.setTextColor(getResources().getColor(
                    R.color.actionable));
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (inputEditText.getText().toString().length() == 0) {
                sendButton.setTextColor(getResources().getColor(
                        R.color.theme_line_a));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm_detail);
        AppGl.getInstance().addActivity(this);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The launching intent must carry extras, and "name" must be non-null, because initViews
        // trims it.
        pmId = getIntent().getExtras().getString("pmid");
        userName = getIntent().getExtras().getString("name");
        toId = getIntent().getExtras().getString("toid");
        initViews();
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.root);
        backButton = (ImageView) findViewById(R.id.pm_detail_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(userName.trim());
        sendButton = (TextView) findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        userInfoLayout = (LinearLayout) findViewById(R.id.user_info);
        userInfoLayout.setOnClickListener(this);
        messageList = (ListView) findViewById(R.id.pm_detail_list);
        inputEditText = (EditText) findViewById(R.id.input);
        inputEditText.addTextChangedListener(inputWatcher);
        progressView = (ProgressView) findViewById(R.id.progressView);

        setKeyboardListener();
        new LoadPMDetailTask(this).execute("yorkbbs.users.pm.view");

    }

    private void setKeyboardListener() {
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Root view height minus this layout's height estimates the space the soft
                        // keyboard takes; e.g. 1920 − 1100 = 820 px, which is above 100, so the
                        // list jumps to its last message.
                        int heightDiff = rootLayout.getRootView().getHeight()
                                - rootLayout.getHeight();
                        if (heightDiff > 100) { // Value should be less than keyboard's height
                            messageList.setSelection(messages.size() - 1);
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Only the user_info branch uses this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.pm_detail_back: //返回私信列表页面
                onBackPressed();
                break;
            case R.id.send: //发送私信
                LogUtils.log("使用私信");
                // Empty input sends nothing.
                if (inputEditText.getText().toString().length() > 0) {
                    // The message is shown locally before the send request, stamped with the
                    // device's current time and with the session user id as sender.
                    PMDetail pmDetail = new PMDetail();
                    pmDetail.setMessage(inputEditText.getText().toString());
                    @SuppressLint("SimpleDateFormat")
                    SimpleDateFormat sDateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    String date = sDateFormat.format(new Date());
                    pmDetail.setPdatetime(date);
                    pmDetail.setMsgfromid(UserSession.getUserId(this));
                    messages.add(pmDetail);
                    messageAdapter.notifyDataSetChanged();
                    // Scroll to the newly added last row.
                    messageList.setSelection(messageList.getCount() - 1);
                    new SendPMTask(this).execute(
                            "yorkbbs.users.pm.send");
                }
                break;
            case R.id.user_info: // 跳到查看用户界面
                intent.setClass(this, UserInfoActivity.class);
                intent.putExtra("spaceid", toId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, and every event is still passed on, so the touched
        // view also receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when an EditText has focus and the touch lies outside its window rectangle; e.g. a
     * field at top 1700 with height 120 spans 1700–1820, so a touch at y 1600 hides the keyboard.
     * The bounds are exclusive, so a touch exactly on an edge counts as outside.
     */
    private boolean shouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right =
                    left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // RESULT_OK makes PMListActivity, which opens this screen with request code 2, reload its
        // list.
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }
}
