/*
 * Supplies the two pages of the invite screen, with the Weibo fragment at position 0 and the QQ
 * fragment at position 1. Each fragment is created the first time its position is asked for and
 * cached, so later calls return the same instance.
 */
package cydelor.group.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cydelor.group.fragment.AddFriendBaseFragment;
import cydelor.group.fragment.AddfriendTwoQqFragment;
import cydelor.group.fragment.AddfriendTwoWeiboFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请联系人
 */
public class AddfriendTwoAdapter extends FragmentPagerAdapter {

    /**
     * Cache keyed by page position, so the pager gets back the same fragment object for a
     * position.
     */
    private Map<Integer, AddFriendBaseFragment> cacheFragments = new HashMap<Integer, AddFriendBaseFragment>();

    public AddfriendTwoAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int postion) {

        AddFriendBaseFragment fragment = cacheFragments.get(postion);
        if (fragment == null) {

            switch (postion) {
                case 0:
                    fragment = new AddfriendTwoWeiboFragment();
                    break;
                case 1:
                    fragment = new AddfriendTwoQqFragment();
                    break;
                default:
                    break;

            }
            cacheFragments.put(postion, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at two pages, matching the two positions handled in getItem.
        return 2;
    }

}
