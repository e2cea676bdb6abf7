package cn.velnovex.common;

/** The first version's settings (cn.velnovex.util.AppSettings) under the package the settings screen and views import. */
public class AppSettings extends cn.velnovex.util.AppSettings {
}
