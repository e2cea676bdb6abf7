/*
 * Supplies the message box pager with three fixed pages. Position 0 is the chat message fragment
 * from cydelor.group.message, position 1 is DynamicFragment and position 2 is NoticeFragment; the
 * last two receive their position. Returning POSITION_NONE makes the pager rebuild pages when
 * notified rather than keep them.
 */
package com.norveren.app.messagebox;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cydelor.group.message.MessageFragment;

public class MessageBoxFragmentAdapter extends FragmentStatePagerAdapter {
	/**
	 * Must match the switch cases in getItem; a position with no case gets null back.
	 */
	private int NUMS = 3;
	public MessageBoxFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = MessageFragment.newInstance();
			break;
		case 1:
			fragment = DynamicFragment.newInstance(position);
			break;
		case 2:
			fragment = NoticeFragment.newInstance(position);
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return NUMS;
	}

	@Override
	public int getItemPosition(Object object) {
		// 在数据集改变时，强制更新view（即不使用缓存）
		return POSITION_NONE;
	}
	
}
