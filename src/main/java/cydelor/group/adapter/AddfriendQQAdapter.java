/*
 * Backs a friend list view, drawing each entry as a new InvestQQItem. setList merges incoming
 * items into the held list, skipping any that the list already contains by equals, and then
 * refreshes the view. setSelectState changes the flags of one entry without refreshing.
 * searchResult filters the held list by a substring of the name.
 */
package cydelor.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cydelor.group.beanItem.FriendBeanItem;
import cydelor.group.beanItem.InvestQQItem;

import java.util.ArrayList;
import java.util.List;

public class AddfriendQQAdapter extends BaseAdapter {
    private List<FriendBeanItem> friendList = null;
    private Context context;

    public AddfriendQQAdapter(Context context, List<FriendBeanItem> friendList) {
        this.context = context;
        this.friendList = friendList;
    }

    public AddfriendQQAdapter(Context context) {
        this.context = context;
        this.friendList = new ArrayList<FriendBeanItem>();
    }

    /**
     * 设置数据
     */
    public void setList(List<FriendBeanItem> list) {
        // New items are appended after the existing ones, so rows already shown keep their
        // positions; contains relies on FriendBeanItem.equals to drop duplicates.
        for (int i = 0; i < list.size(); i++) {
            FriendBeanItem tempBeanItem = list.get(i);
            if (!friendList.contains(tempBeanItem)) {
                friendList.add(tempBeanItem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Selecting clears the invite flag, and deselecting sets the invite flag from isInvite, so
     * selected and invited are never both true. An out-of-range position is ignored, and nothing
     * is redrawn until the caller calls notifyDataSetChanged.
     */
    public void setSelectState(int postion, boolean isSelect, boolean isInvite) {
        if (friendList != null && friendList.size() > 0 && postion >= 0
                && postion <= friendList.size() - 1) {
            if (isSelect) {
                friendList.get(postion).setIs_invite(false);
                friendList.get(postion).setSelect(true);
            } else {
                if (isInvite) {
                    friendList.get(postion).setIs_invite(true);
                    friendList.get(postion).setSelect(false);
                } else {
                    friendList.get(postion).setIs_invite(false);
                    friendList.get(postion).setSelect(false);
                }

            }
        }
    }

    /**
     * 获取搜索结果
     */
    public List<FriendBeanItem> searchResult(String str) {
        List<FriendBeanItem> searchList = new ArrayList<FriendBeanItem>();

        // The loop is bounded by getCount, which is 0 for a null or empty list, so the result is
        // then an empty list; matching is a case-sensitive contains on the name.
        for (int i = 0; i < getCount(); i++) {
            if (friendList.get(i).getUname().contains(str)) {
                searchList.add(friendList.get(i));
            }
        }
        return searchList;
    }

    @Override
    public int getCount() {
        return (friendList != null && friendList.size() > 0) ? friendList.size() : 0;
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

        // convertView is not reused, so a fresh item view is built on every call.
        InvestQQItem addfriendTwoItem = new InvestQQItem(context);
        addfriendTwoItem.setdata(friendList.get(postion), postion);
        return addfriendTwoItem;
    }

}
