/*
 * Supplies the friend list. getAllFriend reads friends from the local database and, only when that
 * gives nothing, asks the server through NetManager; when the reply comes, each friend is marked
 * new, written to the database and stored in the list field, so later calls find them locally.
 * convertFriendItem copies a stored friend into the item type, turning text fields into numbers
 * and a flag.
 */
package cydelor.group.utils;

import android.content.Context;

import cydelor.group.beanItem.FriendBeanItem;

import com.velnovex.db.DataBaseHelper;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Friend;
import com.velnovex.net.protocal.model.friend.FriendsList;
import com.velnovex.net.protocal.utils.Utils;

import java.util.List;

/**
 * 好友
 * 
 * 
 */
public class AllFriendCenter {

	private Context mContext;
	/**
	 * Shared by getAllFriend and the network callback, which replaces it with the server's
	 * friends.
	 */
	private List<Friend> list = null;

	public AllFriendCenter(Context context) {
		this.mContext = context;
	}

	/**
	 * 得到全部好友
	 * 
	 * @return
	 */
	public List<Friend> getAllFriend() {

		list = DataBaseHelper.getInstance(mContext).getFriendDBManager()
				.getAll();

		// Null and an empty list both count as no local data and start a download.
		if (list == null || list.size() <= 0) {
			FriendsList mFriendsList = new FriendsList();
			NetManager.getInstance().requestByTask(mFriendsList,
					new RespListener() {

						@Override
						public void onSuccess(BaseData data) {
							if (data instanceof FriendsList) {
								FriendsList model = (FriendsList) data;
								list = model.friends;
								Friend mFriend;
								for (int i = 0; i < model.friends.size(); i++) {
									mFriend = model.friends.get(i);
									// Each downloaded friend is flagged new before it is stored.
									mFriend.setIs_new("1");
									DataBaseHelper.getInstance(mContext)
											.getFriendDBManager()
											.addOne(mFriend);
								}
							}
						}

						@Override
						public void onNetError(BaseData data) {

						}

						@Override
						public boolean onFailed(BaseData data) {
							return false;
						}
					});
		}

		return list;
	}

	/**
	 * 数据库中好友要转换为cache中好友的类型
	 */
	public static FriendBeanItem convertFriendItem(Friend mFriend) {
		FriendBeanItem friendBeanItem = new FriendBeanItem();
		friendBeanItem.setFuid(mFriend.fuid);
		friendBeanItem.setInvite_time(Utils
				.string2Int(mFriend.invite_time));
		friendBeanItem.setIs_invite(Utils
				.string2Boolean(mFriend.is_invite));
		friendBeanItem.setOpenid(mFriend.openid);
		friendBeanItem.setPic(mFriend.upic);
		friendBeanItem.setUname(mFriend.uname);
		friendBeanItem.setStatus(Utils
				.string2Int(mFriend.status));
		return friendBeanItem;
	}
}
