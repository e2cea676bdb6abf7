package com.velnovex.net.protocal.model.config;

/**
 * 翻牌活动配置
 */
public class ActiveConfig {

    /**
     * 操作提示页
     */
    public ContentInfo promptPage;

    /**
     * 结果页
     */
    public ContentInfo result;

    /**
     * 礼物
     */
    public ContentInfo gift;

}
