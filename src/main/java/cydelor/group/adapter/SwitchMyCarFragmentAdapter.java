/*
 * Supplies three pages to a view pager: a rank page that receives the mask layout, then fashion
 * and achievement pages that receive only their position. FragmentStatePagerAdapter keeps the
 * saved state of pages that are removed and builds them again through getItem when they are
 * needed.
 */
package cydelor.group.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.LinearLayout;

import cydelor.group.fragment.AchievementCarFragment;
import cydelor.group.fragment.FashionCarFragment;
import cydelor.group.fragment.RankCarFragment;

public class SwitchMyCarFragmentAdapter extends FragmentStatePagerAdapter {

	private int NUm = 3;
	private LinearLayout ll_mask;
	
	 
    public SwitchMyCarFragmentAdapter(FragmentManager fm,LinearLayout llmask) {
        super(fm);
        ll_mask = llmask;
    }
    /**
     * Returning POSITION_NONE marks every page as changed, so notifyDataSetChanged removes all
     * fragments and recreates them through getItem.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
    	Fragment mfragment = null;
    	// Only positions 0 to 2 produce a fragment; any other position returns null, and the count
    	// of 3 means those positions are never requested.
    	switch (position) {
		case 0:
			mfragment = RankCarFragment.newInstance(position,ll_mask);
			break;
		case 1:
			mfragment = FashionCarFragment.newInstance(position);
			break;
		case 2:
			mfragment = AchievementCarFragment.newInstance(position);
			break;

		default:
			break;
		}
    	
    	
        return mfragment;
    }

    @Override
    public int getCount() {
        return NUm;
    }
}
