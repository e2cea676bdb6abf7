/*
 * Reuses the full-list adapter unchanged, fed only the filtered friend list, so rows and selection
 * behave the same in search.
 */
package cydelor.group.adapter;

import android.content.Context;

import cydelor.group.beanItem.FriendBeanItem;

import java.util.List;

/**
 * Search results of the Tencent Weibo friend list: the found friends only, with the same rows
 * and selection rules as the full list.
 */
public class AddfriendSearchQQAdapter extends AddfriendTwoQQAdapter {

    public AddfriendSearchQQAdapter(Context context, List<FriendBeanItem> friend) {
        super(context, friend);
    }
}
