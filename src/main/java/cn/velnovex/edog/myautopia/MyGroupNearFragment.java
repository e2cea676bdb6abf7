/*
 * Shows nearby groups with the same search bar and list layout as the hot tab, and opens a group's
 * message screen when an item is tapped. Unlike the hot tab, every view is bound and
 * LoadNearGroupsTask is started inside onCreateView, so onActivityCreated adds nothing. Searches
 * start SearchNearGroupsTask with the trimmed query. A tap passes the chosen item and its index to
 * GroupMessageActivity under request 102, and a RESULT_OK return removes that entry and refreshes
 * the host activity's page callback. The progress helpers are package-level.
 */
package cn.velnovex.edog.myautopia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;
import cn.velnovex.edog.model.GroupBean;
import cn.velnovex.edog.model.GroupBeanItem;
import cydelor.group.utils.ProgressDialogUtils;

import java.util.List;

public class MyGroupNearFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	
    ListView groupListView;
    List<GroupBeanItem> groupItems;
    GroupListAdapter groupAdapter;
    GroupClickListener groupDataLoader;
	
	ProgressDialogUtils progressDialog;
	
	GroupBean groupBean;
	
	RelativeLayout searchResultLayout;
	ImageView clearButton;
	Button searchButton;
	EditText searchEdit;
	TextView firstText;
	TextView secondText;
	TextView thirdText;
	TextView nextPageText;
	List<GroupBeanItem> searchResults;
	/**
	 * True makes item positions index groupItems, and false makes them index searchResults. The
	 * value must not change between a tap and its returned result, or a different list is edited.
	 */
	boolean useAllGroups = true;
	
	/**
	 * Clear resets it to 0. Each next-page tap turns 0 or 1 into 2 and otherwise adds one, so
	 * successive taps give 2, 3, 4.
	 */
	int searchMode = 0;
	private int position;
	
	public static MyGroupNearFragment newInstance(int index) {  
		MyGroupNearFragment f = new MyGroupNearFragment();    
        Bundle bundle = new Bundle();  
        bundle.putInt("index", index);  
        f.setArguments(bundle);  
        return f;  
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the hot tab's layout, so the view ids below are the ones MyGroupHotFragment uses.
		View mainView = inflater.inflate(R.layout.my_group_hot_view_layout, container, false);
        
        searchResultLayout = (RelativeLayout) mainView.findViewById(R.id.group_result_relative);
        firstText = (TextView) mainView.findViewById(R.id.group_result_textview);
        secondText = (TextView) mainView.findViewById(R.id.group_result_textview2);
        thirdText = (TextView) mainView.findViewById(R.id.group_result_textview3);
        nextPageText = (TextView) mainView.findViewById(R.id.group_result_textview4);
        nextPageText.setOnClickListener(this);
        
        clearButton = (ImageView) mainView.findViewById(R.id.group_clear_search_result);
        clearButton.setOnClickListener(this);
		searchButton = (Button) mainView.findViewById(R.id.group_search_btn);
		searchButton.setOnClickListener(this);
		searchEdit = (EditText) mainView.findViewById(R.id.group_search_edit);
		searchEdit.addTextChangedListener(new NearSearchTextWatcher(this));
		
		groupListView = (ListView) mainView.findViewById(R.id.choosegroup);
        groupAdapter = new GroupListAdapter(getActivity());
        groupListView.setAdapter(groupAdapter);
        groupListView.setOnItemClickListener(this);
        
        // Loading starts while the view is still being created, before it is returned to the
        // framework.
        loadNearGroups(getActivity());
		return mainView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	private void loadNearGroups(FragmentActivity activity) {
		loadGroups();
	}
	
	
	@Override
	public void onClick(View v) {
		// Read once per click, so the next-page case searches the text currently in the box.
		String searchString = searchEdit.getText().toString().trim();
		
		switch (v.getId()) {
			case R.id.group_clear_search_result:
				searchMode = 0;
				searchResultLayout.setVisibility(View.GONE);
				searchEdit.setText("");
				if(searchResults != null)
					searchResults.clear();
				break;
				
			case R.id.group_search_btn:
				// Hidden on every tap, even when the empty-query message is shown instead of a
				// search.
				searchButton.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(searchString)) {
					UMengClickAgent.onEvent(getActivity(), R.string.user_action_ele_group_hot_search);
					searchGroups(searchString);
				} else {
					Toast.makeText(getActivity(), "搜索的内容为空", Toast.LENGTH_SHORT)
							.show();
				}
				break;
				
			case R.id.group_result_textview4:
				if (searchMode == 0 || searchMode == 1) {
					searchMode = 2;
				} else {
					searchMode += 1;	
				}
				searchGroups(searchString);
				break;
		}
	}
	
	private void searchGroups(String searchString) {
		(new SearchNearGroupsTask(this, searchString)).start();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		UMengClickAgent.onEvent(getActivity(), R.string.user_action_ele_group_hot_item);
		this.position = position;

		Intent i = new Intent(getActivity(), GroupMessageActivity.class);
		Bundle b = new Bundle();
		// A search list that exists but is empty makes this and later taps use groupItems.
		if (searchResults != null && searchResults.size() < 1) {
			useAllGroups = true;
		}

		if (useAllGroups) {
			b.putSerializable("bean", groupItems.get(position));
			UMengClickAgent.onEvent(getActivity(),
					R.string.user_action_ele_group_near_adapter_item);
		} else {
			b.putSerializable("bean", searchResults.get(position));
			UMengClickAgent.onEvent(getActivity(),
					R.string.user_action_ele_group_hot_search_item);
		}
		i.putExtras(b);
		// onActivityResult reads a "position" extra from the returned data, not the field set
		// above, to choose the row to remove.
		i.putExtra("position", position);
		startActivityForResult(i, 102);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FragmentActivity activity = getActivity();
		
		// 102 matches the request code passed in onItemClick.
		if (resultCode == Activity.RESULT_OK && requestCode == 102) {
			if(data != null){
				if(groupAdapter != null){
						Bundle b = data.getExtras();
						// The index handed out in onItemClick is used to remove an entry from
						// the list that was clicked.
						position = b.getInt("position");
						if (useAllGroups) {
							groupItems.remove(position);
						} else {
							// searchResults.remove(int) returns the removed item, and
							// groupItems.remove(Object) then drops the first equal element from
							// the full list.
							groupItems.remove(searchResults.remove(position));
						}
						((MyAutopiaGroupActivity)activity).getPageCallback().refresh();
						groupAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	private void loadGroups() {
		(new LoadNearGroupsTask(this)).start();
	}
	
	/**
	 * Built lazily with a NearCancelListener. onStop and onDestroy dismiss it and set it to null,
	 * so a later call builds a new dialog.
	 */
	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtils(getActivity(),
					getString(R.string.wait), new NearCancelListener(this));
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
