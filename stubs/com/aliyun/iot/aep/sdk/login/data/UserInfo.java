// Stand-in for the aep SDK signed-in user: the account of the session and what is known of it.
package com.aliyun.iot.aep.sdk.login.data;

public class UserInfo {

    /** The signed-in account. */
    public String userId;

    public String userNick;

    public String userPhone;

    public String userEmail;

    public String userAvatarUrl;
}
