/*
 * Shows a list of PhoneContactBean as ListView rows, one InvestFriendPhoneItem per contact. A
 * recycled row view is reused when it is of that type. The list is held by reference, so a caller
 * that changes it must call notifyDataSetChanged.
 */
package cydelor.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cydelor.group.bean.PhoneContactBean;
import cydelor.group.beanItem.InvestFriendPhoneItem;

import java.util.List;

/**
 * Search results of the phone contacts: the found contacts in one flat list, without letter
 * headers.
 */
public class AddfriendSearchPhoneAdapter extends BaseAdapter {
    private List<PhoneContactBean> friendList;
    private Context context;

    public AddfriendSearchPhoneAdapter(Context context, List<PhoneContactBean> friend) {
        this.context = context;
        this.friendList = friend;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so the ListView then never asks for items or rows.
        return friendList == null ? 0 : friendList.size();
    }

    @Override
    public Object getItem(int postion) {
        return friendList.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        // The position serves as the id, so ids move when the list changes.
        return postion;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        InvestFriendPhoneItem addfriendPhoneItem;
        // instanceof is also false for a null convertView, so a new row is built the first time.
        if (convertView instanceof InvestFriendPhoneItem) {
            addfriendPhoneItem = (InvestFriendPhoneItem) convertView;
        } else {
            addfriendPhoneItem = new InvestFriendPhoneItem(context);
        }
        // Rebinding every time is needed because a recycled row still shows the previous contact.
        addfriendPhoneItem.setdata(friendList.get(postion));
        return addfriendPhoneItem;
    }
}
