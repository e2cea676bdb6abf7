package com.velnovex.net.protocal.model.config;

/**
 * 按钮信息
 *
 */
public class ButtonInfo {
    /**
     * 文字
     */
    public String word;

    /**
     * 背景颜色
     */
    public String bg_color;

    /**
     * 文字颜色
     */
    public String word_color;

    /**
     * 文字大小
     */
    public String font_size;

    /**
     * 是否显示(自定义，暂时id未用）
     */
    public int show_level;

    /**
     * 选中状态颜色
     */
    public String check_color;

    /**
     * 礼物字体颜色
     */
    public String gift_color;

    /**
     * 礼物字体大小
     */
    public String gift_size;

}
