/*
 * Shows one drive-note list row: a LinearLayout that inflates the drive-data list item layout into
 * itself and fills its text views from a RoadNoteInfo. The constructor inflates first and then
 * looks up the child views, so setData can only be called on a fully built view.
 */
package cn.velnovex.edog.function.carlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.function.carlife.model.RoadNoteInfo;

public class NewRriveNoteView extends LinearLayout{

	TextView titleText; //标题
	TextView typeText; //行为类型
	TextView dateText; //日期
	TextView locationText; //地点
	TextView distanceText; //距离
	TextView detailText; //详细信息
	TextView extraText; 
	
	ImageView iconImage; //图标
	Context context;
	
	/**
	 * Inflating with this as the root attaches the item layout's views as direct children, so
	 * initViews must run after it or findViewById would return null.
	 */
	public NewRriveNoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 
		this.context = context;
		LayoutInflater mInflater = LayoutInflater.from(context);  
		mInflater.inflate(R.layout.layout_drive_data_listitem, this);
		
		initViews();
	}
	
	/**
	 * Each lookup relies on the ids existing in layout_drive_data_listitem; a missing id leaves
	 * that field null and setData would then throw.
	 */
	private void initViews() {
		titleText = (TextView)findViewById(R.id.driving_note_title);
		dateText = (TextView)findViewById(R.id.driving_note_date);
		locationText = (TextView)findViewById(R.id.driving_note_location);
		typeText = (TextView)findViewById(R.id.driving_note_type);
		distanceText = (TextView)findViewById(R.id.driving_note_distance);
		detailText = (TextView)findViewById(R.id.driving_note_detail);
		extraText = (TextView)findViewById(R.id.driving_note_avgSpeed);
		iconImage = (ImageView)findViewById(R.id.data_listitem_icon);
	}
	
	/**
	 * A null info is ignored and leaves whatever text was shown before, so a reused row keeps its
	 * old values.
	 */
	public void setData(RoadNoteInfo info) {
		if (info != null) {
			titleText.setText(info.getTitle());
			dateText.setText(info.getDate());
			typeText.setText(info.getType());
			locationText.setText(info.getLocation());
			distanceText.setText(info.getDistance());
			detailText.setText(info.getDetail());
		}
	}

}
