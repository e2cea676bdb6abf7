/*
 * Shows one group's members in a list page: the view is inflated first, and once the activity
 * exists the list is looked up, the group id is read from the activity's intent and a
 * LoadMembersTask is started for it. Item clicks go to a GroupMemberItemClickListener that holds
 * this fragment. showLoading and hideLoading share one progress dialog, which is created lazily
 * and dropped on dismiss. Both onStop and onDestroy hide it, so it does not outlive the visible
 * fragment.
 */
package cn.velnovex.edog.myautopia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.model.GroupBeanItem;
import cn.velnovex.edog.model.GroupMemberBean;
import cn.velnovex.edog.model.GroupMemberBeanItem;
import cn.velnovex.edog.model.GroupMemberBeanUser;
import cydelor.group.utils.ProgressDialogUtils;

import java.util.List;

public class GroupMemberFragment extends Fragment {
	
	ListView memberList;
	GroupMemberBean memberBean;
	List<GroupMemberBeanItem> memberItems;
	List<GroupMemberBeanUser> memberUsers;
	GroupMemberAdapter adapter;
	String keyword, sortOrder, tag;
	private int groupId;

	private GroupBeanItem groupItem;

	private ProgressDialogUtils loadingDialog;
	/**
	 * Used to generate Fragment object.
	 * 
	 * @param index
	 *            The Fragment index.
	 * @return A fragment object.
	 */
	public static GroupMemberFragment newInstance(int index) {
		// The index is stored in the arguments bundle under "index"; nothing in this class reads
		// it back.
		GroupMemberFragment fragment = new GroupMemberFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_group_member,
				container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		memberList = (ListView) getView().findViewById(R.id.list_view);
		// Must run before loadMembers. If the intent has no "bean" extra, groupId stays 0 and the
		// task is started with 0.
		readGroupFromIntent(getActivity());
		loadMembers(groupId);
		memberList.setOnItemClickListener(new GroupMemberItemClickListener(this));
		super.onActivityCreated(savedInstanceState);
	}

	private void readGroupFromIntent(FragmentActivity activity) {

		groupItem = (GroupBeanItem) getActivity().getIntent().getSerializableExtra("bean");
		if(groupItem != null){
			// getCid must hold a decimal integer; a value such as "abc" throws
			// NumberFormatException here.
			groupId = Integer.parseInt(groupItem.getCid());
		}
		
	}

	private void loadMembers(int groupId) {
		
		new LoadMembersTask(this, groupId).start();

	}

	final void showLoading(){
		
		if(loadingDialog == null){
			loadingDialog = new ProgressDialogUtils(getActivity(), getString(R.string.loadingPrompt), new MemberDialogCancelListener(this));
		}
		
		loadingDialog.show();
	}
	
	final void hideLoading(){
		
		if(loadingDialog != null){
			loadingDialog.dismiss();
			// Clearing the field makes the next showLoading build a fresh dialog instead of
			// reusing a dismissed one.
			loadingDialog = null;
		}
	}
	
	@Override
	public void onDestroy() {
		
		hideLoading();
		super.onDestroy();
	}
	
	@Override
	public void onStop() {
		
		hideLoading();
		super.onStop();
	}
	
}
