/*
 * Holds one name and icon URL pair that MainActivity reads from an asset JSON entry; the
 * constructor sets both fields and the getters only read them.
 */
package com.evnonex.tattooonphoto.Utils;

/**
 * One promoted app of the first screen's cross-promotion list.
 */
public class LaunchDataModel {
    String app_name;
    String icon_url;

    public LaunchDataModel(String app_name, String icon_url) {
        this.app_name = app_name;
        this.icon_url = icon_url;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getIcon_url() {
        return icon_url;
    }
}
