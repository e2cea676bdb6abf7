/*
 * Shows a voice command help list: the JSON asset of commands is read into a string, parsed by
 * Gson into VoiceHelpItem groups and shown in an expandable list where opening one group collapses
 * any other. A null parse closes the screen, and the title bar's left button goes through
 * TitleBarUtils.
 */
package com.norveren.app.search.mapvoice;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class VoiceHelpActivity extends CTBActivity implements View.OnClickListener{
	
	private ExpandableListView mListView;
	private VoiceHelpAdapter mAdapter;
	private List<VoiceHelpItem> helpItems; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_help);
		setRootView();
	}
	
	
	private void setRootView(){
		setTitleView();
		mListView = (ExpandableListView) findViewById(R.id.voice_help_listview);
		// Lines are appended without separators, so line breaks in the JSON are dropped; read
		// errors are only printed and leave whatever text was read.
		StringBuffer sb = new StringBuffer();
		try {
			InputStream inputStream = getAssets().open("voice_command.json");
			BufferedReader br = new BufferedReader(new InputStreamReader (inputStream,"UTF-8"));
			String data = null;
			while((data=br.readLine())!=null){
				sb.append(data);
			}
			inputStream.close();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
			
		String string = new String(sb.toString());
		
		Gson gson = new Gson();
		helpItems = gson.fromJson(string, new TypeToken<List<VoiceHelpItem>>() {}.getType()); 
		// If parsing yields null, the screen closes before any adapter is set.
		if(helpItems == null){
			finish();
			return;
		}
		mAdapter = new VoiceHelpAdapter(this,helpItems);
		mListView.setAdapter(mAdapter);
		mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){
			@Override
			public void onGroupExpand(int groupPosition) {
				// 同一时间只展开一个分组
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					// Collapses every other expanded group, keeping the newly opened one.
					if (i != groupPosition && mListView.isGroupExpanded(i)) {
						mListView.collapseGroup(i);
					}
				}
			}
		});
	}
	
	
	private void setTitleView(){
		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		// Only the left title button is active; its click goes to onClick.
		imagebutton_right.setVisibility(View.GONE);
		imagebutton_left.setOnClickListener(this);	
		TextView mTextView = (TextView) findViewById(R.id.text_title);
		mTextView.setText("语音指令查询");
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.imagebutton_left:
			TitleBarUtils.leftEvent(this);
			break;
		default:
			break;
		}
	}
	
	
}
