/*
 * Shows a WeChat invite button and a name field. Tapping invite records a UMeng click event and
 * shares a title, invite text and URL, all taken from string resources, through
 * ShareWeixinManager. The view inflated in onCreateView is kept in a field so that
 * onActivityCreated can find and wire its children.
 */
package cydelor.group.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.sharelogin.model.ShareWeixinManager;

import cn.velnovex.edog.utils.umeng.UMengClickAgent;

public class AddfriendWeixinFragment extends Fragment implements View.OnClickListener{
	
	private TextView weixin_invite;
	private EditText weixinEt;
	private View view;
	
	/**
	 * Stores the index under "index" in the arguments; this class never reads it back.
	 */
	public static AddfriendWeixinFragment newInstance(int index) {
		AddfriendWeixinFragment f = new AddfriendWeixinFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_addfriend_weixin, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Relies on the view saved by onCreateView, which runs before this callback.
		weixin_invite = (TextView) view.findViewById(R.id.addfriend_weixin_invite);
		weixin_invite.setOnClickListener(this);
		weixinEt = (EditText) view.findViewById(R.id.addfriend_weixin_searchname);
		weixinEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides the soft keyboard when the field loses focus.
				if(!hasFocus){
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(weixinEt.getWindowToken(), 0);
				}
			}
		});
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		int code = v.getId();
		if(code == R.id.addfriend_weixin_invite){
			UMengClickAgent.onEvent(getActivity(), R.string.umeng_key_main_fri_invite_wechat);
			sendToWX(getString(R.string.weixin_title), getString(R.string.invite_phone_friend_content),getString(R.string.norveren_url));
		}
	}
	
	
	private void sendToWX(String title, String content,String url) {
		ShareWeixinManager.getInstance(getActivity()).shareToWeixin(title, content, url);
	}


}
