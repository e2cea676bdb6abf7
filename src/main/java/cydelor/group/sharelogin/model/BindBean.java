package cydelor.group.sharelogin.model;

/**
 * 此类简述: 绑定信息
 */
public class BindBean {
    /**
     * Gson uses these field names as the stored JSON keys.
     */
    public String uid;
    public String uname;
    public String userBind;

    public String getUname() {
        return uname;
    }

    public String getUserbind() {
        return userBind;
    }

    /** A phone binding keeps the number as its name. */
    public String getPhoneNum() {
        return uname;
    }
}
