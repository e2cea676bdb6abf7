/*
 * Reuses the full-list adapter unchanged with the filtered friends. broadAction and snsType go
 * straight to its constructor, so rows and selection behave as in the full list.
 */
package cydelor.group.adapter;

import android.content.Context;

import cydelor.group.beanItem.FriendBeanItem;

import java.util.List;

/**
 * Search results of a Sina/Renren friend list: the found friends only, with the same rows and
 * selection rules as the full list.
 */
public class AddfriendSearchWeiboAdapter extends AddfriendTwoWeiboAdapter {

    public AddfriendSearchWeiboAdapter(Context context, List<FriendBeanItem> friend,
            String broadAction, int snsType) {
        super(context, friend, broadAction, snsType);
    }
}
