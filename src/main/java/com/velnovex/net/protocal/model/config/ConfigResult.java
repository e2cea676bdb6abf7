/*
 * Dynamic config result: a version string and the Android settings.
 */
package com.velnovex.net.protocal.model.config;

/**
 * 动态配置结果对象
 */
public class ConfigResult {

    public String configVer = "";

    /**
     * android平台动态配置
     */
    public PlatConfig android;
}
