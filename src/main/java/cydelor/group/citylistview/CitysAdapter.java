/*
 * Feeds a sectioned city list to a ListView, with hot cities first and then the regular city list
 * in one shared index space. Section titles and their starting positions come in as parallel
 * lists, and a position is mapped to its section by a binary search over those start positions.
 * getView draws an inline header on the first row of each section, and configurePinnedHeader
 * titles the floating header. Both replace the "#" and "*" section keys with BladeView labels. As
 * the scroll listener, it asks a PinnedHeaderListView to reconfigure its header on each scroll.
 */
package cydelor.group.citylistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.citylistview.utils.City;
import cydelor.group.citylistview.utils.CityAll;

import java.util.Arrays;
import java.util.List;

/**
 * 城市列表适配器
 */
@SuppressLint("NewApi")
public class CitysAdapter extends BaseAdapter implements SectionIndexer,
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	private LayoutInflater inflater;
	private CityAll mCityAll;
	private List<String> mFriendsSections; // 分组列表
	/**
	 * Must be sorted ascending and line up index for index with mFriendsSections, because
	 * getSectionForPosition binary-searches it.
	 */
	private List<Integer> mFriendsPositions; // 分组在数据列表中的位置

	/**
	 * While this equals the position being asked about, getPinnedHeaderState reports the header as
	 * gone.
	 */
	private int mLocationPosition = -1; // 当前被checked的城市的位置

	public CitysAdapter(Context ctx, CityAll cityAll,
			List<String> friendsSections, List<Integer> friendsPositions) {
		this.inflater = LayoutInflater.from(ctx);
		this.mCityAll = cityAll;

		this.mFriendsSections = friendsSections;
		this.mFriendsPositions = friendsPositions;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mCityAll.getCityList().size() + mCityAll.getHotCityList().size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// With 5 hot cities and 100 cities, position 3 gives hot city 3, position 7 gives city 2
		// (7 - 5), and position 105 or more gives null.
		return position < mCityAll.getHotCityList().size() ? mCityAll
				.getHotCityList().get(position)
				: (position < (mCityAll.getCityList().size() + mCityAll
						.getHotCityList().size()) ? mCityAll.getCityList().get(
						position - mCityAll.getHotCityList().size()) : null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int section = getSectionForPosition(position);

		// Recycled rows are reused, so the header visibility and both texts are set on every call
		// and a reused row never keeps an old header.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.citylist_item, null);
		}

		LinearLayout mHeaderParent = ((LinearLayout) convertView
				.findViewById(R.id.friends_item_header_parent));
		TextView mHeaderText = ((TextView) convertView
				.findViewById(R.id.friends_item_header_text));

		// Only the first row of a section shows the inline header; with section starts [0, 5, 12],
		// position 5 gets the header for section 1 and position 6 does not.
		if (getPositionForSection(section) == position) {
			mHeaderParent.setVisibility(View.VISIBLE);
			mHeaderText.setText(mFriendsSections.get(section));
			if ("#".equals(mFriendsSections.get(section))) {
				mHeaderText.setText(BladeView.BLADE_HISTORY);
			}
			if ("*".equals(mFriendsSections.get(section))) {
				mHeaderText.setText(BladeView.BLADE_HOTCITY);
			}
		} else {
			mHeaderParent.setVisibility(View.GONE);
		}

		TextView textView = (TextView) convertView
				.findViewById(R.id.friends_item);

		// Uses the same hot-first index split as getItem.
		if (position < mCityAll.getHotCityList().size()) {
			textView.setText(mCityAll.getHotCityList().get(position).getName());
		} else {
			textView.setText(mCityAll.getCityList()
					.get(position - mCityAll.getHotCityList().size()).getName());
		}

		return convertView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged
	 * (android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// do nothing
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget
	 * .AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView has a pinned header to reposition, so other list views are
		// ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cydelor.group.citylistview.PinnedHeaderListView.PinnedHeaderAdapter
	 * #getPinnedHeaderState(int)
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		// 0: header gone, 1: header visible, 2: header pushed up
		if (position < 0) {
			// A negative first-visible position means there is no row to title.
			return 0;
		}

		if (mLocationPosition != -1 && mLocationPosition == position) {
			return 0;
		}

		// Clearing the marker means a later call for the same position is no longer hidden.
		mLocationPosition = -1;
		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		// With section starts [0, 5, 12], position 4 is the last row before section 1, so the
		// header is pushed up (2), while position 3 gives 1. For the last section the next start
		// is -1, so 2 is never returned.
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return 2;
		}

		return 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cydelor.group.citylistview.PinnedHeaderListView.PinnedHeaderAdapter
	 * #configurePinnedHeader (android.view.View, int, int)
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		// The section comes from the first visible position.
		String title = (String) getSections()[section];
		if ("#".equals(title)) {
			title = BladeView.BLADE_HISTORY;
		}
		if ("*".equals(title)) {
			title = BladeView.BLADE_HOTCITY;
		}
		((TextView) header.findViewById(R.id.friends_list_header_text))
				.setText(title);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.SectionIndexer#getSections()
	 */
	@Override
	public Object[] getSections() {
		// A new array is built from the section list on every call.
		return mFriendsSections.toArray();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.SectionIndexer#getPositionForSection(int)
	 */
	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections give -1, which getPinnedHeaderState reads as "no next section".
		return (section < 0 || section >= mFriendsSections.size()) ? -1
				: mFriendsPositions.get(section);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.SectionIndexer#getSectionForPosition(int)
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}

		// The boxed start positions are compared by natural order. For starts [0, 5, 12] and
		// position 7, the insertion point is 2, so the search returns -3, and -(-3) - 2 = 1 gives
		// section 1. Position 5 is found exactly at index 1.
		int index = Arrays
				.binarySearch(mFriendsPositions.toArray(), position);

		// not an exact section start: take the section before the insertion point
		return index < 0 ? -index - 2 : index;
	}

}
