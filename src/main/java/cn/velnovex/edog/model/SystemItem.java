package cn.velnovex.edog.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.view.OrangeTextView;
import cn.velnovex.edog.view.RoundImageView;

public class SystemItem extends RelativeLayout {
	private RoundImageView imageviewSystem;
	private TextView textSystemTitle;
	private TextView textSystemContent;
	private OrangeTextView text_msgnum;
	Context context;
	private Notice notice;
	
	public SystemItem(Context context,AttributeSet attr){
		super(context,attr);
		this.context=context;
	}
	public SystemItem(Context context){
		super(context);
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout.listitem_toolbox, this, true);
		findViews();
	}
	private void findViews(){
		imageviewSystem=(RoundImageView)findViewById(R.id.imageview_system);
		textSystemTitle=(TextView)findViewById(R.id.text_systemtitle);
		textSystemContent=(TextView)findViewById(R.id.text_systemcontent);
		text_msgnum = (OrangeTextView)findViewById(R.id.text_msgnum);
	}
	
	public Notice getNotice() {
		return notice;
	}
	/**
	 * Clears only the two texts; the icon and the counter keep their state.
	 */
	public void reset(){
		textSystemTitle.setText("");
		textSystemContent.setText("");
	}
	/**
	 * notice must not be null. Types other than 1, 3, 6 and 7 leave the icon unchanged, so a
	 * reused row keeps the previous icon.
	 */
	public void setData(Notice notice) {
		this.notice = notice;
		switch(notice.type){
			case 1: 
				imageviewSystem.setImageResource(R.drawable.ic_toolbox_notice);
				break;
			case 3: 
				imageviewSystem.setImageResource(R.drawable.ic_toolbox_info);
				break;
			case 6: 
				imageviewSystem.setImageResource(R.drawable.ic_toolbox_atme);
				break;
			case 7: 
				imageviewSystem.setImageResource(R.drawable.ic_toolbox_comment);
				break;
		}
		
		// A negative unread count hides the counter.
		if(notice.unread<0){
			text_msgnum.setVisibility(View.GONE);
		}else{
			text_msgnum.setText(notice.unread);
		}
		
		textSystemTitle.setText(notice.title);
		
		if(notice.msg==null){
			textSystemContent.setText("");
		}else{
			// Everything from the first "<a href" on is dropped, so "Hi<a href='x'>go</a>" shows
			// "Hi".
			String str = notice.msg;
			// 去掉链接部分，只显示正文
			if(str.contains("<a href"))
				str=str.substring(0,str.indexOf("<a href"));
			textSystemContent.setText(str);
		}
		
	}
}
