/*
 * Supplies the four pages of a FragmentPagerAdapter: NearCarFriendFragment, MessageFragment,
 * AllFriendFragment and RecommendFragment at positions 0 to 3. Each fragment is built on first
 * request and cached in a field, so repeated getItem calls for a position return the same
 * instance.
 */
package cydelor.group.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.LinearLayout;

import cydelor.group.NearCarFriendFragment;
import cydelor.group.fragment.AllFriendFragment;
import cydelor.group.fragment.RecommendFragment;
import cydelor.group.message.MessageFragment;

public class FragmentSwitchAdapter extends FragmentPagerAdapter {

	private NearCarFriendFragment mNearCarFriendFragment;
    private MessageFragment messageFragment;
	private AllFriendFragment mAllFriendFragment;
	private RecommendFragment recommendFragment;
	private int NUMS = 4;
	/**
	 * Handed to the fragments at positions 0, 2 and 3. The one-argument constructor leaves it
	 * null, so those fragments then receive null.
	 */
	private LinearLayout ll_mask;

	public FragmentSwitchAdapter(FragmentManager fm, LinearLayout ll_mask) {
		super(fm);
		this.ll_mask = ll_mask;
	}

	public FragmentSwitchAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			if (mNearCarFriendFragment == null) {
        		mNearCarFriendFragment = NearCarFriendFragment.newInstance(position,ll_mask);
			}
			fragment =  mNearCarFriendFragment;
			break;
		case 1:
		    if (messageFragment == null) {
				messageFragment = MessageFragment.newInstance();
			}
        	fragment = messageFragment;
        
			break;
		case 2:
			if (mAllFriendFragment == null) {
	    		mAllFriendFragment = AllFriendFragment.newInstance(position,ll_mask);
			}
			fragment =  mAllFriendFragment;
			break;
		case 3:
			if (recommendFragment == null) {
				recommendFragment = RecommendFragment.newInstance(position,ll_mask);
			}
			fragment = recommendFragment;
			break;

		// Positions outside 0 to 3 return null.
		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return NUMS;
	}
}
