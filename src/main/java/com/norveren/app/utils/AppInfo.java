/*
 * Plain field holder for an app's package name, name, install and update times, status and
 * version.
 */
package com.norveren.app.utils;

public class AppInfo {
    public String pack_name;
    public String appname;
    public long install_time;
    public long update_time;
    public int app_status;
    public String app_v;
}
