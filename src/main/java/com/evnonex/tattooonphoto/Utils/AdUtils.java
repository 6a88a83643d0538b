/*
 * String constants only: two keys that carry a push promotion's package name and banner URL into
 * MainActivity's Intent, and the share screen's ad unit id.
 */
package com.evnonex.tattooonphoto.Utils;

/**
 * Keys of a push message's data that are handed on to MainActivity, and the share screen's ad
 * unit id.
 */
public class AdUtils {
    public static final String APP_PACKAGE_NAME = "app_package_name";
    public static final String APP_BANNER_URL = "app_banner_url";
    public static final String ADMOB_AD_UNIT_ID_SHARE = "YOUR_ADMOB_SHARE_AD_UNIT_ID";
}
