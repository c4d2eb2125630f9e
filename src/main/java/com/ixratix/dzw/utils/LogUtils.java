/*
 * Logs under one tag and shows short toasts by posting them to a Handler on the main looper, so
 * toast can be called from worker threads; publicNotice shows the same toast.
 */
package com.ixratix.dzw.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ixratix.dzw.application.MyApplication;

/**
 * Logging and short toasts; toasts may be asked for from any thread.
 */
public class LogUtils {

    private static final String TAG = "dzw";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void i(String msg) {
        // Concatenating with "" logs a null message as the text null.
        Log.i(TAG, "" + msg);
    }

    public static void toast(final String msg) {
        // Posting means the toast appears later, even when toast is called on the main thread
        // itself.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 显示服务器返回的msg
    public static void publicNotice(String msg) {
        toast(msg);
    }
}
