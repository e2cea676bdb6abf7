/*
 * Gathers key strings as public static final constants so every caller uses one spelling for each
 * stored value; the class has no state and no methods.
 */
package cydelor.group.utils.sharedprefs;

/**
 *
 * sharepreference存的键值对
 *
 */
public class SharePrefsConstant {
    /**
     * A field's name and its string can differ, as GOLD_NUM holds all_gold_num; the string, not
     * the field name, is the key text.
     */
    public static final String GOLD_NUM = "all_gold_num";
    public static final String LAST_CHAT_TIME = "last_chat_time";
    public static final String LAST_COMMENT_TIME = "last_live_comment_time";
    public static final String LAST_ANTHOR_TIME = "last_live_anthor_time";
    public static final String LAST_SIXIN_REFRESH_TIME = "last_msg_head_refresh_time";
    public static final String SHARE_ROUTE_EXPIRATION = "share_route_expiration";
    public static final String LAST_REFRESH_TIME = "last_refresh_time";
    public static final String FIRST_RECIEVE_GOLD_OFFLINE = "first_recieve_gold_offline";

}
