/*
 * Lists a group's topics and lets the user open or create them. View creation wires the new-topic
 * controls and the list, reads the group id from the intent and starts a LoadTopicsTask. Creating
 * a topic opens GroupTopicAddActivity with request code 150. Opening a topic launches
 * GroupChatActivity with request code 133, passing the message text, the author's name and
 * portrait from friendInfos, and the ids. Both results reload the topics. A created topic also
 * triggers the host activity's callback, and an opened topic's reply count is written back into
 * messages at the remembered position.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cydelor.group.sharelogin.LoginActivity;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;
import cydelor.group.bean.GetMsgBean;
import cydelor.group.bean.GetMsgBeanFinfo;
import cydelor.group.bean.GetMsgBeanMsgs;
import cydelor.group.bean.GetMsgBeanRinfo;
import cn.velnovex.edog.model.GroupBeanItem;
import com.velnovex.appdata.CurrentUserData;
import cydelor.group.utils.ProgressDialogUtils;

import java.util.List;

public class GroupTopicFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{


	RelativeLayout header;
	LinearLayout bottomBar;
	private TextView newTopicView;
	ListView topicList;
	TopicAdapter topicAdapter;
	private ImageView addIcon;
	List<GetMsgBeanFinfo> friendInfos;
	List<GetMsgBeanRinfo> replyInfos;
	List<GetMsgBeanMsgs> messages;
	GetMsgBean msgBean;

	private GroupBeanItem groupItem;

	private int selectedPosition;

	private int groupId;

	private String groupCid;

	private ProgressDialogUtils loadingDialog;
	/**
	 * Used to generate Fragment object.
	 * 
	 * @param index 
	 *            The Fragment index.
	 * @return A fragment object.
	 */
	public static GroupTopicFragment newInstance(int index) {
		GroupTopicFragment fragment = new GroupTopicFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_edog_detail_group_topic,
				container, false);
		//顶部蒙板（登录注册）
		header = (RelativeLayout) view.findViewById(R.id.loginPrompt);
		//底部">新话题"
		bottomBar = (LinearLayout) view.findViewById(R.id.bottomBar);

		//底部listview下方的独立textview“新话题”
		newTopicView = (TextView) view.findViewById(R.id.new_topic_btn);
		newTopicView.setOnClickListener(this);
		// 话题列表
		topicList = (ListView) view.findViewById(R.id.topicListView);
		// 创建话题
		addIcon = (ImageView) view.findViewById(R.id.addIcon);
		addIcon.setOnClickListener(this);
		// Must run before loadTopics so groupId is set. Without a "bean" extra the task starts
		// with 0 and groupCid stays null.
		readGroupFromIntent(getActivity());
		loadTopics(groupId);
		topicList.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
	}

	private void readGroupFromIntent(FragmentActivity activity) {

		groupItem = (GroupBeanItem) getActivity().getIntent().getSerializableExtra("bean");
		if(groupItem != null){
			groupCid = groupItem.getCid();
			groupId = Integer.parseInt(groupCid);
		}
		
	}

	private void loadTopics(int groupId) {
		
		new LoadTopicsTask(this, groupId).start();
	}

	@Override
	public void onClick(View v) {
		
		if(v == addIcon || v == newTopicView){
			if(CurrentUserData.getInstance().isLogin){
				UMengClickAgent.onEvent(App.context, R.string.g_4_2);
				Intent intent = new Intent(getActivity(), GroupTopicAddActivity.class);
				// The cid is passed as a string, which GroupTopicAddActivity reads back with
				// getString and parses.
				intent.putExtra("id", groupCid);
				// request code for creating a topic
				startActivityForResult(intent, 150);
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		UMengClickAgent.onEvent(App.context, R.string.g_4_3);
		// the topic whose reply count comes back (request 133)
		selectedPosition = position;
		Intent intent = new Intent(getActivity(), GroupChatActivity.class);
		// messages and friendInfos must already be loaded, and position must fall within messages.
		String fmsg = messages.get(position).getMsg();
		String uid = messages.get(position).getUid();

		String fName = "";
		String fPortrait = "";
		// The loop checks every friend without breaking, so if several share the uid the last
		// match wins. No match leaves the name and portrait empty.
		for(int i = 0; i < friendInfos.size(); i++){
			if(uid.equals(friendInfos.get(i).getUid())){
				fName = friendInfos.get(i).getNickname();
				fPortrait = friendInfos.get(i).getPortrait();
			}
		}
		
		String mid = messages.get(position).getMid();
		intent.putExtra("fName", fName);
		intent.putExtra("fPortrait", fPortrait);
		intent.putExtra("fmsg", fmsg);
		intent.putExtra("mid", mid);
		intent.putExtra("uid", uid);
		// groupId goes out as an int here, while the add screen receives the cid string.
		intent.putExtra("id", groupId);
		// request code for opening a topic
		startActivityForResult(intent, 133);
	}
	
	@Override
	public void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);

		// A created topic reloads the list and calls the callback registered by
		// GroupMessageFragment. That callback is null until GroupMessageFragment has created its
		// view.
		if(resultCode == getActivity().RESULT_OK && requestCode == 150 && data != null && data.getStringExtra("mid") != null){
			loadTopics(groupId);
			GroupMessageActivity activity = (GroupMessageActivity) getActivity();
			ResultCallback callback = activity.getCallback();
			callback.onResult(groupId);
		}
		
		// The reply count comes back as the "num" string and is stored into the message at
		// selectedPosition, which onItemClick set. The adapter is notified before this update, and
		// loadTopics then fetches the list again.
		if(resultCode == getActivity().RESULT_OK && requestCode == 133 && data != null){
			topicAdapter.notifyDataSetChanged();
			String reply = data.getStringExtra("num");
			messages.get(selectedPosition).setCreply(reply);
			loadTopics(groupId);
		}
		
	
	}

	final void showLoading(){
		
		if(loadingDialog == null){
			loadingDialog = new ProgressDialogUtils(getActivity(), getString(R.string.loadingPrompt), new TopicsDialogCancelListener(this));
		}
		
		loadingDialog.show();
	}
	
	final void hideLoading(){
		
		if(loadingDialog != null){
			loadingDialog.dismiss();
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
