// Stands in for the maker's build configuration (com.tencent.common.config.Configurations): the
// WeChat app id and the state string that a WeChat sign-in request carries and its answer must
// echo back.
package com.tencent.common.config;

public class Configurations {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String APP_STATE = "seenew_wx_login";
}
