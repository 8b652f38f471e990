// Stand-in for the vendor scan component's plugin interface: the scan page offers each scanned
// text to the registered plugins; the first whose executePlugin answers true gets dealCode.
package com.aliyun.iot.aep.component.scan;

import android.content.Context;

public interface IScanPlugin {
    boolean executePlugin(Context context, String content);

    void dealCode(Context context, String content);
}
