/*
 * Holds a list of social-network friends, each with a select flag, and shows each as an
 * InvestFriendSnsItem. That item is created with the broadcast action and network type given to
 * this adapter. setList merges new friends without duplicates and refreshes the view. The select
 * helpers set one or all flags, count the selected friends and report the selected openids, either
 * the first one or all of them joined by colons. The flag setters leave redrawing to the caller.
 */
package cydelor.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cydelor.group.beanItem.FriendBeanItem;
import cydelor.group.beanItem.InvestFriendSnsItem;

import java.util.ArrayList;
import java.util.List;

public class AddfriendTwoWeiboAdapter extends BaseAdapter {
    private List<FriendBeanItem> friendList = null;

    private Context context;

    /**
     * Network type handed to each row view when it is created.
     */
    private int snsType = -1;

    /**
     * Action string handed to each row view when it is created.
     */
    private String broadAction;

    private List<FriendBeanItem> searchList;
    public AddfriendTwoWeiboAdapter(Context context, List<FriendBeanItem> friend, String broadAction,
            int snsType) {

        this.context = context;
        this.friendList = friend;
        this.snsType = snsType;
        this.broadAction = broadAction;
    }


    public AddfriendTwoWeiboAdapter(Context context, String broadAction, int snsType) {
        this.snsType = snsType;

        this.context = context;
        this.friendList = new ArrayList<FriendBeanItem>();
        this.broadAction = broadAction;
    }

    /**
     * 设置数据
     */
    public void setList(List<FriendBeanItem> list) {
        // Appends only items not already held, according to equals, so existing rows keep their
        // positions.
        for (int i = 0; i < list.size(); i++) {
            FriendBeanItem tempBeanItem = list.get(i);
            if (!friendList.contains(tempBeanItem)) {
                friendList.add(tempBeanItem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置某一项是否选中
     */
    public void setItemSelectState(int postion, boolean isSelect) {
        // Positions outside 0 to getCount()-1 are ignored, and the list is not redrawn.
        if (postion >= 0 && postion < getCount()) {
            friendList.get(postion).setSelect(isSelect);
        }
    }

    /**
     * Gives the openid of the first selected friend, or "" when none is selected.
     */
    public String getOneSelect() {
        String result = "";
        for (int i = 0; i < friendList.size(); i++) {
            if (friendList.get(i).getIsSelect()) {
                result = friendList.get(i).getOpenid();
                break;
            }
        }
        return result;

    }

    /**
     * Selected openids "x", "y" and "z" give "x:y:z:", which is trimmed to "x:y:z"; no selection
     * gives "".
     */
    public String getSelect() {
        String select = "";
        for (int i = 0; i < friendList.size(); i++) {
            if (friendList.get(i).getIsSelect()) {
                select += (friendList.get(i).getOpenid()) + ":";
            }
        }
        if (!TextUtils.isEmpty(select)) {
            select = select.substring(0, select.length() - 1);
        }
        return select;
    }

    /**
     * Sets every friend's flag to the same value without refreshing the list.
     */
    public void setSelectState(boolean isSelect) {
        if (friendList != null && friendList.size() > 0) {
            for (int i = 0; i < friendList.size(); i++) {
                friendList.get(i).setSelect(isSelect);
            }
        }
    }

    @Override
    public int getCount() {
        return (friendList != null && friendList.size() > 0) ? friendList.size() : 0;
    }

    /**
     * Counts the friends whose select flag is set; a null or empty list gives 0.
     */
    public int getSelectCount() {
        int count = 0;
        if (friendList != null && friendList.size() > 0) {
            for (int i = 0; i < friendList.size(); i++) {

                if (friendList.get(i).getIsSelect()) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public Object getItem(int postion) {
        return (friendList == null) ? null : friendList.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {

        InvestFriendSnsItem addfriendWeiboItem;
        if (convertView == null) {
            // broadAction and snsType are fixed when a row is created; recycled rows keep them,
            // which holds because they are the same for the whole adapter.
            addfriendWeiboItem = new InvestFriendSnsItem(context, broadAction, snsType);
        } else {
            addfriendWeiboItem = (InvestFriendSnsItem) convertView;
        }
        addfriendWeiboItem.setdata(friendList.get(postion), postion);
        return addfriendWeiboItem;
    }

}
