package cydelor.group.bean;

/**
 * A friend picked from a third-party friend list. The friend fragments keep a field of this type
 * and set nothing in it.
 */
public class FriendBean {
}
