/*
 * Shows phone contacts grouped under letter headers. filter sorts contacts into 27 buckets by the
 * first character of their pinyin (a to z, then "#" for all others). It then flattens the buckets
 * into a list of IndexFollow entries, each either a header or a pointer to one contact. getCount,
 * getItem and getView read that flattened list, so filter must be called before the list is drawn.
 * The bucket array and the flattened list are static, so every instance of this adapter shares and
 * overwrites them.
 */
package cydelor.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.bean.PhoneContactBean;
import cydelor.group.beanItem.InvestFriendPhoneItem;

import java.util.ArrayList;
import java.util.List;

public class AddfriendTwoPhoneAdapter extends BaseAdapter {
    private List<PhoneContactBean> friendList = null;
    private Context context;

    /** 存储按索引分组后的联系人列表 **/
    private static List<PhoneContactBean>[] arrSubFollow;

    public AddfriendTwoPhoneAdapter(Context context, List<PhoneContactBean> friend) {
        this.context = context;
        this.friendList = friend;
    }

    public AddfriendTwoPhoneAdapter(Context context) {
        this.context = context;
        this.friendList = new ArrayList<PhoneContactBean>();
    }

    /**
     * 设置数据
     */
    public void setList(List<PhoneContactBean> list) {
        // Only replaces the list used by searchResult; the displayed rows change only after filter
        // is called, and no refresh is triggered here.
        friendList = list;
    }

    @Override
    public int getCount() {
        // The count comes from the flattened header-plus-contact list, not from friendList.
        return getIndexFollows().size();
    }

    /**
     * 获取搜索结果
     */
    public List<PhoneContactBean> searchResult(String str) {
        List<PhoneContactBean> searchList = new ArrayList<PhoneContactBean>();
        int len = friendList.size();
        for (int i = 0; i < len; i++) {
            if (friendList.get(i).getContactName().contains(str)) {
                searchList.add(friendList.get(i));
            }
        }
        return searchList;
    }

    @Override
    public Object getItem(int postion) {

        // Header entries carry no contact, so they return null.
        IndexFollow indexFollow = indexFollows.get(postion);
        return (indexFollow.indexInList == IndexFollow.NO_PART_OF_LIST) ? null
                : arrSubFollow[indexFollow.indexInListArray].get(indexFollow.indexInList);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        View v;
        IndexFollow indexFollow = indexFollows.get(postion);
        if (indexFollow.indexInList == IndexFollow.NO_PART_OF_LIST) {
            String i;
            // 表示为INDEX条目
            if (indexFollow.indexInListArray == 26) {
                i = "#";
            } else {
                i = String.valueOf((char) (indexFollow.indexInListArray + 65));
            }
            // Header rows are new TextViews each time and are never recycled.
            v = getNewFollowTextView(i);
        } else {
            PhoneContactBean follow = arrSubFollow[indexFollow.indexInListArray]
                    .get(indexFollow.indexInList);

            v = getContactsFollowItemView(postion, convertView, follow);

        }
        return v;
    }

    /** 取得联系人 **/
    private View getContactsFollowItemView(int index, View view, final PhoneContactBean follow) {
        InvestFriendPhoneItem addfriendPhoneItem;
        // convertView may be a header TextView, so it is reused only when it is already a contact
        // item.
        if (view != null && view instanceof InvestFriendPhoneItem) {
            addfriendPhoneItem = (InvestFriendPhoneItem) view;
        } else {
            addfriendPhoneItem = new InvestFriendPhoneItem(context);
        }
        addfriendPhoneItem.setdata(follow);

        return addfriendPhoneItem;
    }

    /** 存储索引条目以及联系人条目 **/
    private static List<IndexFollow> indexFollows = new ArrayList<IndexFollow>();

    /** 过滤然后建立索引 **/
    public void filter(List<PhoneContactBean> follows) {

        // Buckets are built first because compose derives every position from them.
        arrSubFollow = subFollows(follows);

        indexFollows = compose(arrSubFollow);
    }

    /** 取得INDEX 和 数据组合后的数组，在ADAPTER中实用 **/
    public List<IndexFollow> getIndexFollows() {
        return indexFollows == null ? new ArrayList<IndexFollow>() : indexFollows;
    }

    /** 取得列表中某索引条目的位置 **/
    public int getIndex(IndexFollow index, int direction) {
        // The first argument is not read; direction is the bucket number. It returns -1 when that
        // bucket is out of range or empty. Otherwise indexOf finds the header by
        // IndexFollow.equals: if bucket 0 holds 3 contacts, the header for bucket 1 is at 4.
        if (arrSubFollow != null && direction < arrSubFollow.length && arrSubFollow[direction] != null) {
            return indexFollows.indexOf(new IndexFollow(direction, IndexFollow.NO_PART_OF_LIST));
        }
        return -1;
    }

    /** 将联系人根据INDEX分配 **/
    private List<PhoneContactBean>[] subFollows(List<PhoneContactBean> follows) {
        // 27 slots: 26 letters plus the "#" bucket at 26; a slot stays null until a contact lands
        // in it.
        List<PhoneContactBean>[] arr = new ArrayList[27];
        for (int i = 0; i < follows.size(); i++) {
            PhoneContactBean follow = follows.get(i);
            int index;
            if (TextUtils.isEmpty(follow.getPinyin())) {
                index = 26;
            } else {
                // 97 is 'a', so "zhang" gives 25. An uppercase or non-letter first character falls
                // outside 0 to 25 and goes to bucket 26.
                index = follow.getPinyin().charAt(0) - 97;
                if (index < 0 || index >= 26) {
                    index = 26;
                }
            }

            if (arr[index] == null) {
                arr[index] = new ArrayList<PhoneContactBean>();
            }

            arr[index].add(follow);
        }
        return arr;
    }

    /**
     * Each non-empty bucket gives one header followed by one entry per contact. For example, 2
     * contacts in bucket 0 and 1 in bucket 26 give (0,-1),(0,0),(0,1),(26,-1),(26,0).
     */
    private List<IndexFollow> compose(List<PhoneContactBean>[] arrSubFollow1) {
        List<IndexFollow> indexFollows = new ArrayList<IndexFollow>();

        if (arrSubFollow1 != null) {
            for (int i = 0; i < arrSubFollow1.length; i++) {
                List<PhoneContactBean> list = arrSubFollow1[i];
                if (list != null && list.size() > 0) {
                    for (int j = 0; j < list.size(); j++) {
                        if (j == 0) {
                            indexFollows.add(new IndexFollow(i, IndexFollow.NO_PART_OF_LIST));
                        }
                        indexFollows.add(new IndexFollow(i, j));
                    }
                }
            }
        }
        return indexFollows;

    }

    /** INDEX枚举类，一行文字 **/
    public static class IndexFollow {

        /**
         * Position inside the bucket, or NO_PART_OF_LIST for a header.
         */
        int indexInList;

        /**
         * Bucket number, 0 to 26.
         */
        int indexInListArray;

        final static int NO_PART_OF_LIST = -1;

        public IndexFollow(int arrayIndex, int listIndex) {
            this.indexInListArray = arrayIndex;
            this.indexInList = listIndex;
        }

        /**
         * Only a header can equal anything, and only a header of the same bucket, so indexOf in
         * getIndex matches headers and never contact entries.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof IndexFollow) {
                IndexFollow o2 = (IndexFollow) o;
                if (indexInList == NO_PART_OF_LIST) {
                    return indexInListArray == o2.indexInListArray && indexInList == o2.indexInList;
                }
            }

            return false;
        }
    }

    public TextView getNewFollowTextView(String string) {
        TextView textView = new TextView(context);
        // An empty listener makes the header clickable, so taps on it are handled by the header
        // view itself.
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        textView.setGravity(Gravity.CENTER_VERTICAL);

        textView.setTextSize(14);
        textView.setText(string);

        initNewFollowTextSkin(textView);
        return textView;
    }

    /**
     * Gives headers the section background, text colour and left padding from resources.
     */
    private void initNewFollowTextSkin(TextView textView) {

        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tableview_sectionheader_background));

        textView.setTextColor(context.getResources().getColor(R.color.dialog_weixin_textcolor));

        textView.setPadding(context.getResources()
                .getDimensionPixelOffset(R.dimen.contacts_indexitem_text_padding_left), 0, 0, 0);
    }

}
