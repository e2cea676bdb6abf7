/*
 * Shows the signed-in user's groups in a ViewFlipper, with a create link and a footer.
 * onCreateView binds the views and, when the user is logged in, loads groups through
 * LoadMyGroupsTask. It also registers a MyGroupsLoadedCallback on the host activity; the hot and
 * nearby tabs call refresh on it after removing an item. Creating a group goes through
 * MyGroupCreateActivity under request 160, and the returned "item" is put at the top of the list.
 */
package cn.velnovex.edog.myautopia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.velnovex.edog.R;
import cydelor.group.sharelogin.LoginActivity;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;
import cn.velnovex.edog.model.GroupBean;
import cn.velnovex.edog.model.GroupBeanItem;
import com.velnovex.appdata.CurrentUserData;
import cydelor.group.utils.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyGroupMyselfFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	static List<GroupBeanItem> cachedGroups;
	
  MyGroupMyselfAdapter myGroupAdapter;
  private TextView createTextView;
	ViewFlipper contentFlipper;
	private TextView emptyHintText;
	private TextView createLinkText;
	private ListView groupListView;
	
	/**
	 * These are the rows shown by myGroupAdapter. onActivityResult replaces this list rather than
	 * changing it in place, then hands the new list to the adapter.
	 */
	List<GroupBeanItem> groupItems = new ArrayList<GroupBeanItem>();
	
	private ProgressDialogUtils progressDialog;
	GroupBean groupBean;
	
	public static MyGroupMyselfFragment newInstance(int index) {  
    MyGroupMyselfFragment f = new MyGroupMyselfFragment();  
    Bundle bundle = new Bundle();  
    bundle.putInt("index", index);  
    f.setArguments(bundle);  
    return f;  
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.my_group_myself_view_layout, container, false);
		
		contentFlipper = (ViewFlipper) mainView.findViewById(R.id.flipper);
		emptyHintText = (TextView) mainView.findViewById(R.id.empty);
		emptyHintText.setText(R.string.group_empty_prompt);
		createLinkText = (TextView) mainView.findViewById(R.id.create);
		createLinkText.setOnClickListener(this);
		groupListView = (ListView) mainView.findViewById(R.id.list);
		myGroupAdapter = new MyGroupMyselfAdapter(getActivity());
		groupListView.setAdapter(myGroupAdapter);
		createTextView = (TextView) mainView.findViewById(R.id.create_footer);
		
		bindListeners(getActivity());
		
		// Signed-out users see flipper child 1, and no load is started.
		if (CurrentUserData.getInstance().isLogin) {
			loadMyGroups();
    } else {
      contentFlipper.setDisplayedChild(1);
    }
		
		
		((MyAutopiaGroupActivity)getActivity())
		.setPageCallback(new MyGroupsLoadedCallback(this));

		return mainView;
	}
	
	private void bindListeners(FragmentActivity activity) {
		// The create link already got its listener in onCreateView, so this branch only matters
		// when the footer is absent.
		if (createTextView != null) {
			createTextView.setOnClickListener(this);
		} else {
			createLinkText.setOnClickListener(this);
		}

		groupListView.setOnItemClickListener(this);
	}
	/**
	 * Package-level, so other classes in this package can start a reload.
	 */
	final void loadMyGroups() {
		(new LoadMyGroupsTask(this)).start();
	}
	
	private void openCreateGroup() {
		Intent i = new Intent(getActivity(), MyGroupCreateActivity.class);
		startActivityForResult(i, 160);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (data != null) {
			GroupBeanItem item = (GroupBeanItem) data.getSerializableExtra("item");
			// Only request 160 with a returned item is handled. Child 0 is shown and the new item
			// goes first; for example, [A, B] becomes [new, A, B].
			if (data != null && requestCode == 160) {
				if (myGroupAdapter != null && item != null) {
					contentFlipper.setDisplayedChild(0);
					List<GroupBeanItem> newList = new ArrayList<GroupBeanItem>();
					newList.add(item);
					for (int i = 0; i < groupItems.size(); i++) {
						newList.add(groupItems.get(i));
					}
					groupItems = newList;
					myGroupAdapter.setData(groupItems);
					myGroupAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.create_footer:
			case R.id.create:
				UMengClickAgent.onEvent(getActivity(),
						R.string.user_action_ele_group_myself_create);
				// Signed-out users are sent to LoginActivity without a request code, so nothing
				// comes back to onActivityResult.
				if (CurrentUserData.getInstance().isLogin) {
					openCreateGroup();
				} else {
					Intent i = new Intent(getActivity(), LoginActivity.class);
					startActivity(i);
				}
				break;
				
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// An empty list, or a position at or past its end, opens nothing.
		if (groupItems.size() > 0 && position < groupItems.size()) { // for the
																		// last
																		// footer
			Intent i = new Intent(getActivity(), GroupMessageActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("bean", groupItems.get(position));
			i.putExtras(b);
			startActivity(i);
		}
	}
	
	/**
	 * Built lazily with a MyselfCancelListener and cleared by dismissProgress, which both onStop
	 * and onDestroy call.
	 */
	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtils(getActivity(),
					getString(R.string.wait), new MyselfCancelListener(this));
		}
		progressDialog.show();
	}
  
  final void dismissProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  @Override
  public void onDestroy() {
    dismissProgress();
    super.onDestroy();
  }

  @Override
  public void onStop() {
    dismissProgress();
    super.onStop();
  }
}
