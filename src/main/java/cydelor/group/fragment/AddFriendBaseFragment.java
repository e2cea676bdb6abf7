package cydelor.group.fragment;

import android.support.v4.app.Fragment;

/**
 * Shared contract for the add-friend tabs: selected count, item selection and invitation text.
 */
public abstract class AddFriendBaseFragment extends Fragment{
	
	/**
	 * 
	 * @Description 获取选中的个数
	 */
	abstract public int  getSelectFriendList();
	
	/**
	 * 
	 * @Description 设置checkBox的选中的状态
	 * @param index
	 * @param check
	 * @param isSearch
	 */
	abstract public void setItemSelect(int index,boolean check,boolean isSearch);
	
	/**
	 * 
	 * @Description 移动端拼装的邀请内容
	 */
	abstract public String getInvite();
	
	/**
	 * 
	 * @Description 单点邀请好友
	 */
	abstract public String getOneInvite(); 

}
