// Stand-in for XRefreshView's LogUtils (com.andview.refreshview.utils): not the real library; only the members this app calls.
// Writes the message to the Android log.
package com.andview.refreshview.utils;

import android.util.Log;

public class LogUtils {
    public static void i(String msg) {
        Log.i("XRefreshView", msg);
    }
}
