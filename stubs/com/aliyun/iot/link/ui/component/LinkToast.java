// Stand-in for the vendor UI kit toast: hands on to android.widget.Toast.
package com.aliyun.iot.link.ui.component;

import android.content.Context;
import android.widget.Toast;

public class LinkToast {

    private final Toast toast;

    private LinkToast(Toast toast) {
        this.toast = toast;
    }

    public static LinkToast makeText(Context context, int textResId) {
        return new LinkToast(Toast.makeText(context, textResId, Toast.LENGTH_SHORT));
    }

    public void show() {
        toast.show();
    }
}
