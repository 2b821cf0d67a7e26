/*
 * Shows toasts through one shared Toast whose text is replaced on each call, and hides it after a
 * caller-chosen delay through a Handler. Each call removes the pending hide first, so the timer
 * restarts from the newest message.
 */
package com.altetor.phonecall.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class CustomToast  {
    private static Toast mToast;
    /**
     * Created at class load with the current thread's Looper, so the class must first be used on a
     * thread that has one, normally the main thread.
     */
    private static Handler mHandler = new Handler();
    private static Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
        }
    };

    // 展示内容,指定展示间隔
    public static void showToast(Context context, String message, int duration) {
        if (context == null) {
            return;
        }
        mHandler.removeCallbacks(hideRunnable);
        if (mToast != null) {
            // 如果是需要频繁展示的,会直接覆盖之前内容
            mToast.setText(message);
        } else {
            // The first non-null context passed is the one the shared Toast is built from and
            // keeps.
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }
        mHandler.postDelayed(hideRunnable, duration);
        mToast.show();
    }

    // 展示字符串资源
    public static void showToast(Context context, int resId, int duration) {
        String value = context.getResources().getString(resId);
        showToast(context, value, duration);
    }


}
