/*
 * List item for IListItem with a title, an optional subtitle and drawable, and flags for
 * clickability, a chevron and single; each constructor sets only its own arguments and leaves the
 * rest at the field defaults.
 */
package cn.velnovex.edog.model;

public class BasicItem implements IListItem{

	private String mTitle;
	/**
	 * Stays -1 unless the drawable constructor or setDrawable sets it.
	 */
	private int mDrawable = -1;
	private String mSubtitle;
	/**
	 * Items are clickable, without a chevron and single unless a constructor or setter changes
	 * that.
	 */
	private boolean mClickable = true;
	private boolean mHaveChevron = false;
	private boolean single = true;
	
	public BasicItem(String title) {
		mTitle = title;
	}

	public BasicItem(int drawable, String title,String subtitle) {
		mDrawable = drawable;
		mTitle = title;
		mSubtitle = subtitle;
	}

	/**
	 * Only this constructor and the two-argument title and flag constructor can make an item
	 * unclickable at construction.
	 */
	public BasicItem(String title, String subtitle, boolean isClickable) {
		mTitle = title;
		mSubtitle = subtitle;
		mClickable = isClickable;
	}
	
	public BasicItem(String title, boolean isClickable) {
		mTitle = title;
		mClickable = isClickable;
	}

	public BasicItem(String title, String subtitle) {
		mTitle = title;
		mSubtitle = subtitle;
	}

	public int getDrawable() {
		return mDrawable;
	}

	public void setDrawable(int mDrawable) {
		this.mDrawable = mDrawable;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	public void setSubtitle(String mSubtitle) {
		this.mSubtitle = mSubtitle;
	}

	@Override
	public boolean isClickable() {
		return mClickable;
	}

	@Override
	public void setClickable(boolean isClickable) {
		this.mClickable = isClickable;
	}

	public void setHaveChevron(boolean mHaveChevron) {
		this.mHaveChevron = mHaveChevron;
	}

	public boolean isHaveChevron() {
		return mHaveChevron;
	}

	public void setSingle(boolean single) {
		this.single = single;
	}

	@Override
	public boolean isSingle() {
		return single;
	}
}
