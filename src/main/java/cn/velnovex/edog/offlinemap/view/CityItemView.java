/*
 * Renders one region row with an action button and an expandable list of child rows, and sends
 * download commands as broadcasts. The constructor inflates the layout and caches its views;
 * bindCityState then fills them for one of four display types from the City's status, update flag,
 * sizes and children. When it binds an actively downloading row, it also stores a click listener
 * in the shared DownloadState.activeListener. bindChildCities creates one nested CityItemView for
 * each child and binds it with type 1.
 */
package cn.velnovex.edog.offlinemap.view;

import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.offlinemap.model.City;
import cn.velnovex.edog.offlinemap.state.DownloadState;
import cn.velnovex.edog.util.DebugLog;

import java.util.List;

public class CityItemView extends LinearLayout {

	/** 右侧布局中的描述*/
	public TextView titleView;
	/** 右侧布局中的信息布局*/
	public RelativeLayout infoLayout;
	/** 子城市列表容器*/
	public LinearLayout childContainer;
    /** 图标*/
	public ImageView iconView;
	/** 名字*/
	public TextView nameView;
	/**状态*/
	public TextView statusView;
	public RelativeLayout sizeLayout;
	/** 大小*/
	public TextView sizeView;
	public RelativeLayout statusLayout;
	public ProgressBar progressBar;
	/** 比例*/
	public TextView progressText;
	public ImageView actionImage;
	public TextView actionText;

	/**
	 * Used for inflation, resources and sending broadcasts.
	 */
	Context context;
    
	public CityItemView(Context context) {
		this(context, null);
	}

	public CityItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * Private, and made visible only on nested child rows created by bindChildCities.
	 */
	private ImageView stateImage;
	private void initViews() {
		// Inflates into this view itself, so the lookups below find this row's own children; this
		// must run before any bind call.
		inflate(context, 2130903298, this);
		stateImage = (ImageView) findViewById(R.id.city_state_image);
		titleView = (TextView) findViewById(R.id.city_title);
		infoLayout = (RelativeLayout) findViewById(R.id.city_info_container);
		childContainer = (LinearLayout) findViewById(R.id.city_info_childContainer_childLayout);
		iconView = (ImageView) findViewById(R.id.city_icon);
		nameView = (TextView) findViewById(R.id.city_name);
		statusView = (TextView) findViewById(R.id.city_status);
		sizeView = (TextView) findViewById(R.id.city_size);
		statusLayout = (RelativeLayout) findViewById(R.id.city_progress_layout);
		progressBar = (ProgressBar) findViewById(R.id.city_download_progress);
		progressText = (TextView) findViewById(R.id.city_download_progress_text);
		sizeLayout = (RelativeLayout) findViewById(R.id.city_size_layout);
		actionImage = (ImageView) findViewById(R.id.city_action_image);
		actionText = (TextView) findViewById(R.id.city_action_text);
	}

	/**
	 * Sends ctate as the "type" extra and the code as "code". The action matches the filter
	 * DownloadOLMapService registers, so its receiver gets the broadcast once the service has
	 * started.
	 */
	public void sendDownloadBroadcast(String code,int ctate){
        Intent intent = new Intent();
		intent.setAction("cn.velnovex.edog.offlinemap.downloadhandle");
		intent.putExtra("type", ctate);
		intent.putExtra("code", code);
		DebugLog.log("CityItemView", "item_state_img.setOnClickListener code: " + code);
	    context.sendBroadcast(intent);
	}
	
	/**
	 * 数据绑定
	 * 
	 * @param city
	 * @param type 显示类型
	 */
	public void bindCityState(final City city, int type) {
		nameView.setText(city.name);//名字
		// A new listener is attached on every bind, so a reused row acts on the city it currently
		// shows.
		actionImage.setOnClickListener(new CityActionClickListener(this,city));
		
		switch (type) {
        case 1:
        	statusView.setVisibility(View.GONE);
    		statusLayout.setVisibility(View.GONE);
    		// Resets the color, because statuses 1000010 and 1000020 change it and a reused row
    		// would otherwise keep it.
    		actionText.setTextColor(context.getResources().getColor(2131165320));
    		// A null childCitys means a leaf row that shows its size; a non-null list makes this a
    		// parent row that summarizes its children.
    		if(city.childCitys == null){//无内容城市
    			iconView.setImageResource(2130837612);
    			sizeView.setVisibility(View.VISIBLE);
    			sizeView.setText(Formatter.formatFileSize(context, city.size));
    			sizeLayout.setVisibility(View.VISIBLE);
    			actionImage.setVisibility(View.VISIBLE);
        		// Only status 4 looks at the update flag. The default case, for example status 0,
        		// shows the action image instead of text.
        		switch (city.status) {
    			case 1:
    				actionImage.setVisibility(View.GONE);
        			actionText.setVisibility(View.VISIBLE);
    				actionText.setText(context.getResources().getText(2131297051));
    				break;
    			case 2:
    				actionImage.setVisibility(View.GONE);
        			actionText.setVisibility(View.VISIBLE);
    				actionText.setText(context.getResources().getText(2131297056));
    				break;
    			case 3:
    				actionImage.setVisibility(View.GONE);
        			actionText.setVisibility(View.VISIBLE);
    				actionText.setText(context.getResources().getText(2131297054));
    				break;
    			case 4://已完成
    				actionImage.setVisibility(View.GONE);
        			actionText.setVisibility(View.VISIBLE);
        			if (city.update) {// 更新 update
        				actionText.setText(context.getResources().getText(2131297052));
					}else{
						actionText.setText(context.getResources().getText(2131297053));
					}
    				break;
    			case 1000010:
    				actionImage.setVisibility(View.GONE);
        			actionText.setVisibility(View.VISIBLE);
    				actionText.setText(context.getResources().getText(2131297059));
    				actionText.setTextColor(context.getResources().getColor(2131165205));
    				break;
    			case 1000020:
    				actionImage.setVisibility(View.GONE);
        			actionText.setVisibility(View.VISIBLE);
    				actionText.setText(context.getResources().getText(2131297058));
    				actionText.setTextColor(context.getResources().getColor(2131165205));
    				break;
    			default:
    				actionImage.setVisibility(View.VISIBLE);
        			actionText.setVisibility(View.GONE);
    				actionText.setText(context.getResources().getText(2131297054));
    				break;
    			}
    		}else{//有内容城市
    			iconView.setImageResource(2130837621);
    			sizeView.setVisibility(View.GONE);
    			// 汇总子城市的状态
				boolean notDownloaded = false;
				boolean downloading = false;
				boolean waiting = false;
				boolean paused = false;
    			boolean finished = false;
				for (City info : city.childCitys) {
					if(info.status == 0){
						notDownloaded = true;
					}
					if(info.status == 1){
						downloading = true;
    				}
					if(info.status == 2){
						waiting = true;
					}
					if(info.status == 3){
						paused = true;
					}
    				if(info.status == 4){
    					finished = true;
    				}
				}
    			// The first match wins. {1,3} shows downloading, {3,0} paused, {2,4} waiting,
    			// {4,4} finished, {0,4} the action image. With {2,3} and nothing downloading, no
    			// branch matches, and the action views keep the state left by the previous bind.
    			if(downloading){
    				actionImage.setVisibility(View.GONE);
    				actionText.setVisibility(View.VISIBLE);
					actionText.setText(context.getResources().getText(2131297051));
    			}else if(paused && !waiting){
    				actionImage.setVisibility(View.GONE);
    				actionText.setVisibility(View.VISIBLE);
					actionText.setText(context.getResources().getText(2131297054));
    			}else if(!paused && waiting){
    				actionImage.setVisibility(View.GONE);
    				actionText.setVisibility(View.VISIBLE);
					actionText.setText(context.getResources().getText(2131297056));
    			}else if(!paused && !waiting && !notDownloaded && finished){
    				actionImage.setVisibility(View.GONE);
    				actionText.setVisibility(View.VISIBLE);
					actionText.setText(context.getResources().getText(2131297053));
    			}else if(!paused && !waiting && notDownloaded){
    				actionImage.setVisibility(View.VISIBLE);
    				actionText.setVisibility(View.GONE);
	    		}
    		}
			break;
		// Progress text starts hidden and is shown only for status 1, status 3, and status 2 once
		// some data has downloaded.
		case 2:
			statusView.setVisibility(View.VISIBLE);
    		statusLayout.setVisibility(View.VISIBLE);
    		actionImage.setVisibility(View.VISIBLE);
    		sizeView.setVisibility(View.GONE);
    		actionText.setVisibility(View.GONE);
			iconView.setImageResource(2130837612);
			progressText.setVisibility(View.GONE);
			progressBar.setProgress(city.ratio);
			// If no byte count has been recorded yet but a ratio exists, the downloaded size is
			// estimated from the ratio as a percent. For example, size 200 MB with ratio 25 shows
			// 50 MB/200 MB.
			if (city.downSize <= 0 && city.ratio >  0) {
				progressText.setText(Formatter.formatFileSize(context, (long)(city.size*(city.ratio/100f))) + "/" + Formatter.formatFileSize(context, city.size));
			}else{
				progressText.setText(Formatter.formatFileSize(context, city.downSize) + "/" + Formatter.formatFileSize(context, city.size));
			}
			switch (city.status) {
			case 1:
				actionImage.setImageResource(2130837785);
	    		statusView.setText(context.getResources().getString(2131297061));
				progressText.setVisibility(View.VISIBLE);
	    		// The field is static and shared, so the last downloading row bound wins.
	    		DownloadState.activeListener = new DownloadClickListener(this);
				break;
			case 2:
				actionImage.setImageResource(2130837785);
	    		statusView.setText(context.getResources().getString(2131297056));
				if (city.downSize > 0) {
					progressText.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				actionImage.setImageResource(2130837781);
	    		statusView.setText(context.getResources().getString(2131297054));
				break;
			case 3:
				progressText.setVisibility(View.VISIBLE);
				actionImage.setImageResource(2130837781);
	    		statusView.setText(context.getResources().getString(2131297054));
				break;
			default:
				actionImage.setImageResource(2130837781);
	    		statusView.setText(context.getResources().getString(2131297057));
				break;
			}
			break;
		case 3:
    		statusView.setVisibility(View.VISIBLE);
    		statusLayout.setVisibility(View.VISIBLE);
    		actionImage.setVisibility(View.VISIBLE);
    		sizeView.setVisibility(View.GONE);
    		actionText.setVisibility(View.GONE);
        	this.progressBar.setProgress(city.ratio);
        	iconView.setImageResource(2130837612);
        	progressText.setText(Formatter.formatFileSize(context, city.downSize) + "/"
        			+ Formatter.formatFileSize(context, city.size));
        	// Statuses 0 and 4 hide the status line and progress area entirely.
        	switch (city.status) {
			case 0:
				statusView.setVisibility(View.GONE);
	    		statusLayout.setVisibility(View.GONE);
				actionImage.setImageResource(2130837781);
        		statusView.setText(context.getResources().getString(2131297054));
				break;
			case 3:
				actionImage.setImageResource(2130837781);
        		statusView.setText(context.getResources().getString(2131297054));
				break;
			case 1:
				actionImage.setImageResource(2130837785);
        		statusView.setText(context.getResources().getString(2131297061));
        		// Same shared field as in type 2, here set to a PauseClickListener.
        		DownloadState.activeListener = new PauseClickListener(this);
				break;
			case 2:
				actionImage.setImageResource(2130837785);
        		statusView.setText(context.getResources().getString(2131297056));
				break;
			case 4:
				statusView.setVisibility(View.GONE);
	    		statusLayout.setVisibility(View.GONE);
        		actionImage.setImageResource(2130837781);
        		statusView.setText(context.getResources().getString(2131297054));
				break;
			default:
				actionImage.setImageResource(2130837781);
        		statusView.setText(context.getResources().getString(2131297054));
				break;
			}
			break;
		// Ignores the status and always shows the finished text.
		case 4:/*下载完成的*/
			statusView.setVisibility(View.GONE);
    		statusLayout.setVisibility(View.GONE);
	    	sizeView.setVisibility(View.GONE);
	    	actionImage.setVisibility(View.GONE);
	    	actionText.setVisibility(View.VISIBLE);
	    	actionText.setText(context.getResources().getText(2131297053));
	    	iconView.setImageResource(2130837612);
			break;
		}
	}
	
	/** 子item 绑定父列表的开关，即绑定子列表详细
	 * @param city*/
	public void bindChildCities(City city) {
		// When childCitys is null, the container is left untouched, including any child rows
		// already in it.
		List<City> childCities = city.childCitys;
		if (childCities != null) {
			// Clears old rows first, so binding again does not duplicate children.
			childContainer.removeAllViews();
			for (City child : childCities) {
				CityItemView view = new CityItemView(context);
				view.bindCityState(child, 1);
				childContainer.setVisibility(View.VISIBLE);
				childContainer.addView(view);
				// Accessible because the nested row is the same class.
				view.stateImage.setVisibility(View.VISIBLE);
				view.nameView.setTextSize(15.0f);
				// The listener receives this parent row, not the child row that was clicked.
				view.setOnClickListener(new ChildItemClickListener(this));
			}
		}
	}

	/** 清除掉 子列表*/
	public void clearChildCities() {
		// Hides the container as well, so an empty gap is not left under the row.
		childContainer.removeAllViews();
		childContainer.setVisibility(View.GONE);
	}
}
