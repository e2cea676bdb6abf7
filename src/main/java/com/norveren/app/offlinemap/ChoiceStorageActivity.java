/*
 * Lets the user choose which of two storage volumes holds the offline map data. `onCreate` reads
 * the "reboot" extra and binds the views, then `setData` builds one `OfflineMapPathItem` per valid
 * path from `FileCache` and preselects a volume. `changeSelectState` keeps the checkboxes, `path`
 * (the chosen volume) and `dirPath` (the other volume) in step. On OK, first-run mode saves both
 * paths and opens `MapMainActivity`. Reboot mode asks for confirmation only if the choice differs
 * from the stored directory, then saves, stops downloads and restarts from `SplashScreenActivity`.
 */
package com.norveren.app.offlinemap;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.Utils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.app.SplashScreenActivity;
import com.norveren.app.main.MapMainActivity;
import com.norveren.app.offlinemap.center.CTBMapDownloadImpl;
import com.norveren.app.offlinemap.view.NotificationController;
import com.velnovex.app.file.FileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChoiceStorageActivity extends CTBActivity implements View.OnClickListener {
	/**
	 * Snapshot of one storage root, filled once in `converOfflineItem`; the sizes are not
	 * refreshed while the screen is open.
	 */
	class OfflineMapPathItem{
		String offlinePath;//路径
		long availableSize;//可用内存
		long totalSize;//总内存
		boolean hasHistoryData;//是否有离线数据
	}

	 private View rl_storage_info1;
	 private View rl_storage_info2;
	
	 private TextView tv_storage_info1;
	 private TextView tv_storage_hasdata1;

	 private TextView tv_storage_info2;
	 private TextView tv_storage_hasdata2;

	 private CheckBox cb_storage_select1;
	 private CheckBox cb_storage_select2;

	 private Button btn_select_ok;
	 
	 private OfflineMapPathItem item1,item2;
	 private List<OfflineMapPathItem> tempList;
	 
	 private String path;//新的离线地图存储地址
	 private String dirPath;//本地老的离线地图存储地址
	 
	 /**
	  * Always 0 or 1 and mirrors the checked box; on OK it only chooses which analytics event is
	  * sent.
	  */
	 private int selectIndex = 0;
	 
	 /**
	  * Decides whether the title-bar buttons show, whether back works and which branch the OK
	  * button takes.
	  */
	 private boolean isReboot;
	 private DialogUtils dialogUtils;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_change_storage_location);
		 // Must be read before `setRootView`, because `setUpTitleBar` checks it to hide the
		 // buttons.
		 isReboot = getIntent().getBooleanExtra("reboot", false);
		 setRootView();
		 setData();
	 }
      
     private void setRootView(){
    	 setUpTitleBar();
    	 rl_storage_info1 = this.findViewById(R.id.rl_storage_info1);
    	 tv_storage_info1 = (TextView) this.findViewById(R.id.tv_storage_info1);
    	 tv_storage_hasdata1 = (TextView) this.findViewById(R.id.tv_storage_hasdata1);
    	 
    	 cb_storage_select1 = (CheckBox) this.findViewById(R.id.cb_storage_select1);
    	 
    	 rl_storage_info2 = this.findViewById(R.id.rl_storage_info2);
    	 tv_storage_info2 = (TextView) this.findViewById(R.id.tv_storage_info2);
    	 tv_storage_hasdata2 = (TextView) this.findViewById(R.id.tv_storage_hasdata2);
    	 
    	 cb_storage_select2 = (CheckBox) this.findViewById(R.id.cb_storage_select2);
    	 rl_storage_info1.setOnClickListener(this);
    	 rl_storage_info2.setOnClickListener(this);
    	 cb_storage_select1.setOnClickListener(this);
    	 cb_storage_select2.setOnClickListener(this);
    	 btn_select_ok = (Button) this.findViewById(R.id.btn_select_ok);
    	 btn_select_ok.setOnClickListener(this);
      }
	 
     private void setUpTitleBar() {
         ImageButton imagebutton_left = 
        		 (ImageButton) this.findViewById(R.id.imagebutton_left);
         ImageButton imagebutton_right = 
         		 (ImageButton) this.findViewById(R.id.imagebutton_right);
         imagebutton_right.setOnClickListener(this);
         imagebutton_left.setOnClickListener(this);
         TextView text_title = 
        		 (TextView) this.findViewById(R.id.text_title);
         text_title.setText("选择存储位置");
         // In first-run mode both title-bar buttons are hidden and back is ignored, so OK is the
         // only way to leave.
         if(!isReboot){
        	 imagebutton_right.setVisibility(View.GONE);
        	 imagebutton_left.setVisibility(View.GONE);
         }
     }
     
     private void setData(){
    	// A null path list becomes an empty list, so the screen finishes below.
    	tempList = converOfflineItem(FileCache.getInstance().getValidPathList());
      	// The layout has exactly two rows, so only the first two paths are used and any further
      	// ones are ignored.
      	if(tempList.size() < 2){
      		this.finish();
      	}else{
      		item1 = tempList.get(0);
      		item2 = tempList.get(1);
      		if(item1 == null || item2 == null){
      			this.finish();
      		}else{
      			 setTextValue(tv_storage_info1, item1.offlinePath);
      			 setTextValue(tv_storage_info2, item2.offlinePath);
      			 String offlinePath = FileCache.getInstance().getOfflineDirPath(this);
      			 boolean hasOfflinePath = FileCache.getInstance().hasSetOfflinePath(this);
      			 // Automatic choice: prefer the only volume with history data; if both or neither
      			 // have it, prefer more free space, with ties going to the first. Example: item1 2
      			 // GB free, item2 5 GB free, neither with data, gives index 1.
      			 if(!hasOfflinePath){//还没设置过路径，自动选择
      				 if(item1.hasHistoryData && !item2.hasHistoryData){
      					 tv_storage_hasdata1.setVisibility(View.VISIBLE);
      					 changeSelectState(0);
      				 }
      				if(!item1.hasHistoryData && item2.hasHistoryData){
      					tv_storage_hasdata2.setVisibility(View.VISIBLE);
      					changeSelectState(1);
      				}
      				if((item1.hasHistoryData && item2.hasHistoryData) ||
      						(!item1.hasHistoryData && !item2.hasHistoryData)){
      					if(item1.availableSize >= item2.availableSize){
      						if(item1.hasHistoryData)
      							tv_storage_hasdata1.setVisibility(View.VISIBLE);
      						changeSelectState(0);
      					}else{
      						if(item1.hasHistoryData)
      							tv_storage_hasdata2.setVisibility(View.VISIBLE);
      						changeSelectState(1);
      					}
      				}
      			 }else{//已经设置过离线地图地址，默认选择
      				 // This local shadows the field, which `changeSelectState` sets. If the stored
      				 // path matches neither item, index 0 is kept and the first volume is
      				 // selected.
      				 int selectIndex = 0;
      				 if(offlinePath.equals(item1.offlinePath)){
     					selectIndex = 0;
     				 }else if(offlinePath.equals(item2.offlinePath)){
     					selectIndex = 1;
     				 }
     				if(selectIndex == 0 && item1.hasHistoryData){
     					tv_storage_hasdata1.setVisibility(View.VISIBLE);
     				}
     				if(selectIndex == 1 && item2.hasHistoryData){
     					tv_storage_hasdata2.setVisibility(View.VISIBLE);
     				}
     				changeSelectState(selectIndex);
      			 }
      		}
      	}
     }
     
     private void changeSelectState(int index){
    	 // `path` and `dirPath` are always set as a pair, so `dirPath` is the volume not chosen.
    	 // Any other index changes nothing and leaves the previous values.
    	 selectIndex = index;
    	 switch (index) {
		case 0:
			cb_storage_select1.setChecked(true);
			cb_storage_select2.setChecked(false);
			path = item1.offlinePath;//路径
			dirPath = item2.offlinePath;//要删除的缓存路径
			break;
        case 1:
        	cb_storage_select1.setChecked(false);	
        	cb_storage_select2.setChecked(true);
        	path = item2.offlinePath;//路径
        	dirPath = item1.offlinePath;//要删除的缓存路径
			break;
		default:
			break;
		}
     }
     
     private void setTextValue(TextView textView,String path){
    	 // Sizes are rendered with `Formatter` into human-readable units, such as "1.50 GB", and
    	 // inserted into the string resource as total then available.
    	 String totalSize = Formatter.formatFileSize(this,Utils.getStorageTotalSize(path));
    	 String availabelSize = Formatter.formatFileSize(this, Utils.getStorageAvailabelSize(path));
    	 textView.setText(getString(cydelor.group.R.string.offline_map_storage_info1, totalSize,availabelSize));
     }
     
     private List<OfflineMapPathItem> converOfflineItem(List<String> listPath){
    	 List<OfflineMapPathItem> items = new ArrayList<OfflineMapPathItem>();
    	 if(listPath != null){
    		 for(String path : listPath){
    			 OfflineMapPathItem item = new OfflineMapPathItem();
    			 item.offlinePath = path;
    			 item.availableSize = Utils.getStorageAvailabelSize(path);
    			 item.totalSize = Utils.getStorageTotalSize(path);
    			 // A volume counts as having history data only when this directory under its root
    			 // lists more than four entries. A missing directory makes `list()` return null
    			 // and counts as no data.
    			 File file = new File(path + "/norveren/data/core/mapnew/");
    			 String[] files = file.list();
    			 if(files!=null && files.length > 4){
    				 item.hasHistoryData = true;
    			 }
    			 items.add(item);
    		 }
    	 }
    	 return items;
     }
     	 
	 @Override
	 public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.imagebutton_left:
			TitleBarUtils.leftEvent(this);
			break;
		case R.id.imagebutton_right:
			TitleBarUtils.rightEnent(this);
			break;
		case R.id.rl_storage_info1:
		case R.id.cb_storage_select1:
			changeSelectState(0);
			break;
		case R.id.rl_storage_info2:
		case R.id.cb_storage_select2:
			changeSelectState(1);
			break;
		case R.id.btn_select_ok:
			if (selectIndex == 0) {
				UMengClickAgent.onEvent(this,
						cydelor.group.R.string.umeng_key_space1);
			} else if (selectIndex == 1) {
				UMengClickAgent.onEvent(this,
						cydelor.group.R.string.umeng_key_space2);
			}
			if(!isReboot){
				// The chosen directory and the one marked for deletion are stored before the
				// following calls run.
				FileCache.getInstance().setOfflineDirPath(this,path);
				FileCache.getInstance().setDelOfflinePath(this,dirPath);
				initCTBNavi();
				
				String newVersion =  com.velnovex.net.protocal.utils.Utils.getVersion(this);
				// Records the current app version under "first_lunch".
				SettingPreferences.setSettingValue(this, "first_lunch", newVersion);
				
				deleteOfflineMapCache();
				
				UMengClickAgent.onEvent(this,
						cydelor.group.R.string.umeng_key_newstart);
				
				Intent homeIntent = new Intent().setClass(this,MapMainActivity.class);
				homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				// Passes the incoming "new_msg" flag on to the main screen.
				if (getIntent().getBooleanExtra("new_msg", false)){

					homeIntent.putExtra("new_msg", true);
				}
				if(homeIntent!=null){	
					startActivity(homeIntent);
					this.finish();
				} 
			}else{
				//重启
				if(!TextUtils.isEmpty(path) && !path.equals(FileCache.getInstance().getOfflineDirPath(this))){
					dialogUtils = new DialogUtils(this, 
							getString(cydelor.group.R.string.offline_map_dialog_alert),
							getString(cydelor.group.R.string.offline_map_reboot_alert_content), new DialogUtils.OnDialogSelectId() {
								
								@Override
								public void onClick(int whichButton) {
									if(dialogUtils!=null){
										dialogUtils.dismiss();
									}
									// Only button 1 applies the change; any other button just
									// closes the dialog.
									if(whichButton==1){
										FileCache.getInstance().setOfflineDirPath(ChoiceStorageActivity.this,path);
										FileCache.getInstance().setDelOfflinePath(ChoiceStorageActivity.this,dirPath);
										// Downloads and the notification are stopped, and the
										// current point is saved, before the application restarts
										// from the splash screen.
										CTBMapDownloadImpl.getInstances(ChoiceStorageActivity.this).destory();
										NotificationController.getInstace(ChoiceStorageActivity.this.getApplicationContext()).cancel();
										
										setExit(true);
										
										//保存当前点
										saveCurrentToDisk();
										rebootApplication(SplashScreenActivity.class);
									}
								}
							},0);
					dialogUtils.show();
				}else{
					//路径一样的话，不需要重启
					finish();
				}
			}
			break;
		}
	 }

	 @Override
	 public void onBackPressed() {
		 // Back is honoured only in reboot mode.
		 if(isReboot){
			 super.onBackPressed();
		 }
	 }
}
