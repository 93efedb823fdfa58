/*
 * Base screen that reads a "fromLaunch" flag from its starting intent and turns a long rightward
 * fling into a back press. When the flag is set, a back press opens the main screen first.
 * onCreate must run before any touch arrives, because onTouchEvent uses the detector built there.
 * The class also offers a network check that shows a toast on failure, and it forwards permission
 * results to the PermissionsManager singleton.
 */
package com.calsabex.yorkbbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.calsabex.yorkbbs.log.Logger;
import com.calsabex.yorkbbs.permission.PermissionsManager;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.widget.ToastUtil;

public class FromLaunchBaseActivity extends Activity {
    /**
     * Set once in onCreate; it is false when the extra is absent.
     */
    private boolean fromLaunch;

    /**
     * Built in onCreate and null before it.
     */
    protected GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromLaunch = getIntent().getBooleanExtra("fromLaunch", false);//是否从启动页进入
        //手势监听：向右滑动超过 600 像素时返回
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Without both events no distance can be measured, so the default handling
                // decides.
                if (null == e1 || null == e2) {
                    return super.onFling(e1, e2, velocityX, velocityY);
                }

                // Only raw screen x travel counts and velocity is ignored; e.g. down at x=100 and
                // up at x=750 gives 650 > 600, so back is pressed, while a leftward fling gives a
                // negative value and never triggers.
                if (e2.getRawX() - e1.getRawX() > 600) {
                    onBackPressed();
                    return true;
                }

                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every touch event that reaches the activity, but its result is
        // ignored, so the default handling still sets the return value.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * 检查网络，无网络时提示
     */
    public boolean checkNetwork() {
        // Callers must stop on false; the toast is the only feedback to the user.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, ResourceUtil.getString(R.string.network_status_error));
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before super.onBackPressed finishes this screen, so back leads
        // to the main screen instead of leaving the task.
        if (fromLaunch) {//从启动页进入时先回到主页
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//仅清除位于要启动的 Activity 之上的 Activity
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.log("Activity-onRequestPermissionsResult() PermissionsManager.notifyPermissionsChange()");
        // Every result goes to the manager, whatever the request code, and super is not called.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
