/*
 * Supplies the two pages of a view pager. Page 0 is a ShareCarFragment and page 1 a
 * SendPositionFragment; both get the same container, and the second also gets the point of
 * interest.
 */
package cn.velnovex.edog.send;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.LinearLayout;

import cn.velnovex.edog.maps.model.PoiObject;

public class SendSwitchAdapter extends FragmentPagerAdapter {
	
	private PoiObject poiObject;
	private LinearLayout container;

	public SendSwitchAdapter(FragmentManager fm,PoiObject poiObject,LinearLayout container) {
		super(fm);
		this.poiObject = poiObject;
		this.container = container;
	}

	@Override
	public Fragment getItem(int index) {
		// An index outside 0 and 1 returns null. getCount keeps the pager within those two.
		Fragment fragment = null;
		switch (index) {
			case 0:
				fragment = new ShareCarFragment(container);
				break;
			case 1:
				fragment = new SendPositionFragment(this.poiObject,this.container);
				break;
			default:
				break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
