/*
 * Shows a group's profile and a join button. During view creation it caches the child views and
 * reads the group record and list position from the activity's intent. It then sets the join
 * button's visibility from the membership flag and login state, starts a LoadGroupTask for the
 * group id, and registers a callback with the host GroupMessageActivity. Tapping join either
 * starts a JoinGroupTask or opens the login screen. returnResult sends the stored position back to
 * the activity's caller. The loading dialog follows the same lazy create, dismiss and clear
 * pattern as the sibling fragments.
 */
package cn.velnovex.edog.myautopia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cydelor.group.sharelogin.LoginActivity;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;
import cn.velnovex.edog.model.GroupBeanItem;
import cn.velnovex.edog.model.GroupDatumBean;
import com.velnovex.appdata.CurrentUserData;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.view.RoundImageView;

public class GroupMessageFragment extends Fragment implements View.OnClickListener{
	
	RoundImageView ownerAvatar;
	RoundImageView groupAvatar;
	TextView groupNameView;
	TextView groupIdView;
	Button joinButton;
	TextView memberCountView;
	TextView topicCountView;
	TextView createTimeView;
	TextView descView;
	TextView locationView;
	TextView tagView;
	
	GroupBeanItem groupItem;
	private int position;
	private int groupId;
	private int isInGroup;
	private ProgressDialogUtils loadingDialog;
	
	GroupDatumBean groupDatum;
    /**
     * Used to generate Fragment object.
     * 
     * @param index
     *            The Fragment index.
     * @return A fragment object.
     */
    public static GroupMessageFragment newInstance(int index) {
    	GroupMessageFragment fragment = new GroupMessageFragment();
 
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
 
        return fragment;
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_edog_detail_group_detail, container,
				false);
		
		// 创建者头像
		ownerAvatar = (RoundImageView) view.findViewById(R.id.owner_avatar);
		// 队伍头像
		groupAvatar = (RoundImageView) view.findViewById(R.id.avatar);
		// 队伍名称
		groupNameView = (TextView) view.findViewById(R.id.group_name);
		// 队伍ID
		groupIdView = (TextView) view.findViewById(R.id.gid);
		// 加入该队
		joinButton = (Button) view.findViewById(R.id.group_join);
		// 队伍成员数
		memberCountView = (TextView) view.findViewById(R.id.member_count);
		// 话题数量
		topicCountView = (TextView) view.findViewById(R.id.topic_count);
		// 创建时间
		createTimeView = (TextView) view.findViewById(R.id.create_time);
		// 队伍简介
		descView = (TextView) view.findViewById(R.id.group_desc);
		// 所在地
		locationView = (TextView) view.findViewById(R.id.location);
		// 队伍风格
		tagView = (TextView) view.findViewById(R.id.group_tag);
		// 加载队伍信息
		loadGroupInfo();
		// 点击加入队伍
		joinButton.setOnClickListener(this);
		//注册回调
		GroupMessageActivity activity = (GroupMessageActivity) getActivity();
		// The cast requires the host to be a GroupMessageActivity; any other host throws
		// ClassCastException. Each newly created view replaces the previously registered callback.
		activity.setCallback(new ActivityResultCallbackImpl(this));
		return view;
	}
    
    private void loadGroupInfo() {
		
		// 获取intent
		groupItem = (GroupBeanItem) getActivity().getIntent().getSerializableExtra("bean");
		// getExtras() must be non-null, so the intent needs at least one extra. A missing
		// "position" reads as 0.
		position = getActivity().getIntent().getExtras().getInt("position");
		String isin = null;
		if(groupItem != null){
			isin = groupItem.getIsin();
			// 填充数据
			if(!TextUtils.isEmpty(isin)){
				// isin must parse as an integer. When logged in, values other than 1 or 0 leave
				// the button as inflated. Logged-out users always see the button, so a tap can
				// lead them to login.
				isInGroup = Integer.parseInt(isin);
				if(CurrentUserData.getInstance().isLogin){
					// 登录状态
					if(isInGroup == 1){
						joinButton.setVisibility(View.INVISIBLE);
					}else if(isInGroup == 0){
						joinButton.setVisibility(View.VISIBLE);
					}
				}else{
					// 未登录
					joinButton.setVisibility(View.VISIBLE);
				}
			}
			// The id is parsed even when isin is empty, so a non-numeric cid throws here. Without
			// a bean nothing is loaded and groupId stays 0.
			groupId = Integer.parseInt(groupItem.getCid());
			// 加载网络队伍信息
			loadGroup(groupId);
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		// 加入队伍
		case R.id.group_join:
			if(CurrentUserData.getInstance().isLogin){
				joinGroup(groupId);
				UMengClickAgent.onEvent(getActivity(), R.string.g_3_3);
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		}
	}
	
	final void loadGroup(int groupId){
		
		new LoadGroupTask(this, groupId).start();
	}
	
	private void joinGroup(int groupId) {
		
		new JoinGroupTask(this, groupId).start();
	}

	/**
	 * This only sets the result and does not finish the activity, so the position reaches the
	 * caller when this screen closes.
	 */
	final void returnResult() {
		
		Intent intent = new Intent();
		intent.putExtra("position", position);
		getActivity().setResult(getActivity().RESULT_OK, intent);
	}

	final void showLoading(){
		
		if(loadingDialog == null){
			loadingDialog = new ProgressDialogUtils(getActivity(), getString(R.string.loadingPrompt), new MessageDialogCancelListener(this));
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
