// Stand-in for com.ta.utdid2.b.a.j, an obfuscated class of the UTDID device-id SDK. The app uses it
// only for its TAG constant, as a log tag (page/fourg/bean/OrderHandler).
package com.ta.utdid2.b.a;

public class j {

    public static final String TAG = "utdid";
}
