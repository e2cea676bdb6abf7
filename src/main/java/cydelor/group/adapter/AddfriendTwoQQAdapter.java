/*
 * Holds a list of friends, each with a select flag, and shows each one as an
 * InvestFriendWeiboItem, reusing convertView when possible. setList merges new friends without
 * duplicates and refreshes the view. The other methods read or change select flags: one row, all
 * rows, the count, the first openid, or all selected openids joined by colons. None of the flag
 * setters redraw the list.
 */
package cydelor.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cydelor.group.beanItem.FriendBeanItem;
import cydelor.group.beanItem.InvestFriendWeiboItem;

import java.util.ArrayList;
import java.util.List;

public class AddfriendTwoQQAdapter extends BaseAdapter {
    private List<FriendBeanItem> friendList = null;
    private Context context;

    public AddfriendTwoQQAdapter(Context context, List<FriendBeanItem> friend) {
        this.context = context;
        this.friendList = friend;
    }

    public AddfriendTwoQQAdapter(Context context) {
        this.context = context;
        this.friendList = new ArrayList<FriendBeanItem>();
    }

    /**
     * 设置数据
     */
    public void setList(List<FriendBeanItem> list) {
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
        // Positions outside 0 to getCount()-1 are ignored; the caller must refresh the view
        // itself.
        if (postion >= 0 && postion < getCount()) {
            friendList.get(postion).setSelect(isSelect);
        }
    }

    /**
     * Returns the openid of the first selected friend in list order, or "" when none is selected.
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
     * Joins selected openids with ':': "a" and "b" give "a:b:", and the trailing colon is cut to
     * "a:b". No selection gives "".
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
     * Selects or clears every friend at once.
     */
    public void setSelectState(boolean isSelect) {
        if (friendList != null && friendList.size() > 0) {
            for (int i = 0; i < friendList.size(); i++) {
                friendList.get(i).setSelect(isSelect);
            }
        }
    }

    /**
     * 获取搜索结果
     */
    public List<FriendBeanItem> searchResult(String str) {
        List<FriendBeanItem> searchList = new ArrayList<FriendBeanItem>();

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
        InvestFriendWeiboItem addfriendWeiboItem;
        if (convertView == null) {
            addfriendWeiboItem = new InvestFriendWeiboItem(context);
        } else {
            // The cast assumes every recycled view came from this adapter's own items.
            addfriendWeiboItem = (InvestFriendWeiboItem) convertView;
        }
        addfriendWeiboItem.setdata(friendList.get(postion), postion);
        return addfriendWeiboItem;
    }

}
