/*
 * Groups friends into 27 buckets by the first letter of their pinyin, then flattens them into one
 * row list in which each non-empty bucket opens with a letter header row. setData runs filter,
 * which rebuilds the buckets and the row index and then refreshes; getView, getItem and isEnabled
 * map each list position through that index. The bucket array and row index are static, so every
 * instance shares them and the latest filter call from any instance replaces both.
 */
package cydelor.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cydelor.group.bean.ShareFriendItem;

import com.velnovex.net.protocal.model.bean.Friend;

import java.util.ArrayList;
import java.util.List;

public class AllFriendAdapter extends BaseAdapter {

	Context context;

	public AllFriendAdapter(Context context, LinearLayout ll_mask) {
		this.context = context;
		this.ll_mask = ll_mask;
	}

	public void setData(List<Friend> list) {
		filter(list);
		notifyDataSetChanged();
	}

	private static List<Friend>[] arrSubFollow;
	private static List<IndexFollow> indexFollows = new ArrayList<IndexFollow>();

	/**
	 * Locates one row: indexInListArray is the bucket, 0 to 25 for a to z and 26 for "#", and
	 * indexInList is the friend's place in that bucket, or -1 for the bucket's header row.
	 */
	public static class IndexFollow {
		int indexInListArray;
		int indexInList;

		public IndexFollow(int iArray, int iList) {
			this.indexInListArray = iArray;
			this.indexInList = iList;
		}

		/**
		 * Only a header entry can match: when this entry's indexInList is not -1 it returns false
		 * at once, otherwise both indices must be equal.
		 */
		@Override
		public boolean equals(Object o) {
			boolean ret = false;
			if (o instanceof IndexFollow) {
				if (this.indexInList != -1) {
					return ret;
				}
				IndexFollow obj = (IndexFollow) o;
				if ((this.indexInListArray == obj.indexInListArray)
						&& (this.indexInList == obj.indexInList)) {
					ret = true;
				}
			}
			return ret;
		}
	}

	private int indexPosition;
	private LinearLayout ll_mask;

	@Override
	public int getCount() {
		return getIndexFollows().size();
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows are reported as disabled, so they cannot be clicked.
		IndexFollow indexFollow = indexFollows.get(position);
		return indexFollow.indexInList == -1 ? false : true;
	}

	@Override
	public Object getItem(int position) {
		IndexFollow indexFollow = indexFollows.get(position);
		return indexFollow.indexInList == -1 ? null
				: arrSubFollow[indexFollow.indexInListArray]
						.get(indexFollow.indexInList);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		IndexFollow indexFollow = indexFollows.get(position);
		if (indexFollow.indexInList == -1) {
			String text = indexFollow.indexInListArray == 26 ? "#" : String
					.valueOf((char) ('A' + indexFollow.indexInListArray));
			// Remembered so that the item rows drawn after this header receive this position plus
			// their bucket's size.
			indexPosition = position;
			rowView = getNewFollowTextView(text);
		} else {
			Friend follow = arrSubFollow[indexFollow.indexInListArray]
					.get(indexFollow.indexInList);
			int size = arrSubFollow[indexFollow.indexInListArray].size();
			rowView = getContactsFollowItemView(position, convertView,
					follow, indexPosition + size);
		}
		return rowView;
	}

	private View getContactsFollowItemView(int position, View convertView,
			Friend follow, int sizeAndPosition) {
		ShareFriendItem item = new ShareFriendItem(context, follow,ll_mask);
		item.reset();
		item.setSizeAndPosition(position, sizeAndPosition);
		item.setdata(follow);
		return item;
	}

	public void filter(List<Friend> follows) {
		arrSubFollow = subFollows(follows);
		indexFollows = compose(arrSubFollow);
	}

	public ArrayList<String> getLetters() {
		ArrayList<String> letters = new ArrayList<String>();
		if ((indexFollows==null)||indexFollows.isEmpty()) {
			letters.add("#");
		} else {
			for (int i = 0; i < indexFollows.size(); i++) {
				IndexFollow indexFollow = indexFollows.get(i);
				if (indexFollow.indexInList == -1) {
					letters.add(indexFollows.get(i).indexInListArray == 26 ? "#"
							: String.valueOf((char) ('A' + indexFollows.get(i).indexInListArray)));
				}
			}
		}
		return letters;
	}

	public List<IndexFollow> getIndexFollows() {
		return indexFollows==null?new ArrayList<AllFriendAdapter.IndexFollow>():indexFollows;
	}

	/**
	 * ArrayList.indexOf calls equals on the probe (x_index, -1), which takes the header branch, so
	 * this returns the list position of bucket x_index's header, or -1 when that bucket has no
	 * rows or the list is empty.
	 */
	public int getIndex(IndexFollow indexFollow, int x_index) {
		return ((indexFollows==null)||indexFollows.isEmpty())? -1
				: indexFollows.indexOf(new IndexFollow(
						x_index, -1));
	}

	@SuppressWarnings("unchecked")
	private List<Friend>[] subFollows(List<Friend> follows) {
		@SuppressWarnings({ "rawtypes" })
		List<Friend>[] arr = new ArrayList[27];
		if (follows != null) {
			for (int j = 0; j < follows.size(); j++) {
				Friend follow = follows.get(j);
				int position = 0;
				if (TextUtils.isEmpty(follow.getPinyin())) {
					position = 26;
				} else {
					position = follow.getPinyin().charAt(0) - 'a';
					if (position < 0 || position >= 26) {
						position = 26;
					}
				}
				if (arr[position] == null) {
					arr[position] = new ArrayList<Friend>();
				}
				arr[position].add(follow);
			}
		}
		return arr;
	}

	/**
	 * Bucket a with two friends and bucket # with one give (0,-1), (0,0), (0,1), (26,-1), (26,0);
	 * null or empty buckets add no header.
	 */
	private List<IndexFollow> compose(List<Friend>[] arrSubFollow) {
		List<IndexFollow> indexFollows = new ArrayList<IndexFollow>();
		if (arrSubFollow != null) {
			for (int i = 0; i < arrSubFollow.length; i++) {
				List<Friend> list = arrSubFollow[i];
				if (list != null && list.size() > 0) {
					for (int j = 0; j < list.size(); j++) {
						if (j == 0) {
							indexFollows.add(new IndexFollow(i, -1));
						}
						indexFollows.add(new IndexFollow(i, j));
					}
				}
			}
		}
		return indexFollows;
	}

	public TextView getNewFollowTextView(String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextSize(13.0f);
		tv.setTextColor(0xff3c3c3c);
		tv.setText(text);
		tv.setBackgroundColor(0xf3f3f3);
		tv.setPadding(18, 0, 0, 0);
		return tv;
	}

}
