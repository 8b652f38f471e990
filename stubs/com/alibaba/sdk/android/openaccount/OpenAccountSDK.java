// Stand-in for the OpenAccount SDK entry point: hands out its services.
package com.alibaba.sdk.android.openaccount;

import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.impl.OpenAccountUIServiceImpl;

public class OpenAccountSDK {

    private static final OauthService OAUTH = new OauthService();
    private static final OpenAccountUIService UI = new OpenAccountUIServiceImpl();

    /** The service of that type, or null for a service this stand-in does not have. */
    public static <T> T getService(Class<T> type) {
        if (type == OauthService.class) {
            return type.cast(OAUTH);
        }
        if (type == OpenAccountUIService.class) {
            return type.cast(UI);
        }
        return null;
    }
}
