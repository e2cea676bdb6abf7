/*
 * Request model that sends the current config version and gets the dynamic config back as a single
 * string.
 */
package com.velnovex.net.protocal.model;

/**
 * 获取config
 *
 */
public class GetDynamicConfig extends BaseData {

    private String configVer;
    public String config;

    public GetDynamicConfig(String l_configVer) {
        this.configVer = l_configVer;
        this.urlSuffix = "c=config&m=getDynamicConfig";
    }
}
