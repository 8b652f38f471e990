// Stand-in for the vendor ALog (Aliyun link SDK tools): hands logging on to android.util.Log.
package com.aliyun.alink.linksdk.tools;

import android.util.Log;

public class ALog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
