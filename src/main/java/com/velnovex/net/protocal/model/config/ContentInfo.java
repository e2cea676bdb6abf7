package com.velnovex.net.protocal.model.config;

/**
 * 页面配置对象
 */
public class ContentInfo {
    /**
     * 图片
     */
    public String pic;

    /**
     * 背景图片地址
     */
    public String picPath;

    /**
     * 标题高度
     */
    public String title_height;

    /**
     * 立即拆开
     */
    public ButtonInfo open;

    /**
     * 加入报名
     */
    public ButtonInfo report;

    /**
     * 分享活动
     */
    public ButtonInfo share;

    /**
     * 登录
     */
    public ButtonInfo login;
}
