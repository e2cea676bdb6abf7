/*
 * Lists the user's saved favourite places from the local database and lets the user route to one,
 * open its details, delete it, add a new one, or upload the list to the server. A tap starts route
 * calculation through the shared CTBNaviFragment behind a progress dialog, ending any running
 * guidance first; the fragment reports back through mHandler. A long press asks for confirmation
 * and deletes through SearchAPI. The right title button uploads pending changes when the user is
 * logged in, otherwise it opens LoginActivity. On first entry, if favourites were never downloaded
 * and nothing is pending, the server list replaces the local one. favoriteList backs the adapter
 * and is refilled from the database on every resume.
 */
package com.norveren.app.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.sharelogin.LoginActivity;
import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.view.OrangeTextView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.maps.map.CTBMapBaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.tools.SettingPreferences;

import com.norveren.android.maps.model.LatLng;
import com.norveren.android.navi.CTBNavi;
import com.norveren.app.search.adapter.SearchFavoriteAdapter;
import com.norveren.app.search.api.SearchAPI;
import com.google.gson.Gson;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.favorite.FavoriteTable;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Favorite;
import com.velnovex.net.protocal.model.favorites.GetUserFavorites;
import com.velnovex.net.protocal.model.favorites.UpdateFavorites;

import java.util.ArrayList;
import java.util.List;

public class SearchFavoriteActivity extends CTBActivity implements View.OnClickListener {

	private TextView text_title;

	private ImageButton imagebutton_left;

	private ImageButton imagebutton_right;

	private Button btn_add;

	private ListView lv_favorite;

	private SearchFavoriteAdapter searchFavoriteAdapter;

	
	private DialogUtils dialog;

	/**
	 * Shared by reference with searchFavoriteAdapter, so the code only clears, refills or removes
	 * from it and never reassigns it; a new list would leave the adapter showing the old one.
	 */
	private List<FavoriteTable> favoriteList = new ArrayList<FavoriteTable>();

	/**
	 * Holds the long-pressed row until the confirmation dialog's callback runs, which happens
	 * after onItemLongClick has already returned.
	 */
	private int selectedIndex = -1;

	/**
	 * Opens SearchPoiDetailActivity with action view_single_poi, a PoiObject built from the
	 * favourite's name, address, location and phone, and the favourite's type and alias. Positions
	 * beyond the current list size are ignored.
	 */
	private SearchFavoriteAdapter.OnItemDetailClickListener onItemDetailClickListener = new SearchFavoriteAdapter.OnItemDetailClickListener() {

        @Override
        public void onItemDetailClick(View view, View listItemView, int position)
        {
        	if(favoriteList != null && favoriteList.size() > position)
        	{
        		FavoriteTable favorite = favoriteList.get(position);
        		if(favorite != null)
        		{
        			PoiObject poiObject = new PoiObject(favorite.getName(), 
        					favorite.getAddress(),
        					favorite.getLocation(),
        					favorite.getPhone());
        			
        			Intent intent_favdetail = new Intent(SearchFavoriteActivity.this,
        					SearchPoiDetailActivity.class);
        			intent_favdetail.setAction("view_single_poi");
        			intent_favdetail.putExtra("poi", poiObject);
        			intent_favdetail.putExtra("favorite_type", favorite.getType());
        			intent_favdetail.putExtra("favorite_alias", favorite.getRealAlias());
        			SearchFavoriteActivity.this.startActivity(intent_favdetail);
        		}
        	}
        }
    };

    /**
     * The progress dialog for route calculation. It is cancelled before a new one is created, on
     * resume, and by the handler, so only the latest one is referenced.
     */
    private ProgressDialogUtils progress;
    /**
     * Created during field initialisation on the UI thread, so its messages and the delayed
     * startNavi runnable run on the main looper.
     */
    private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
				// The navigation fragment posts to this handler (see startNavi).
				// NAVI_WITH_REQUEST_ROUTE_DIALOG dismisses the progress dialog and closes the
				// screen, while CLOSE_ERROR_NAVI only dismisses the dialog.
				case CTBMapBaseActivity.MAIN_MSG_WHAT_NAVI_WITH_REQUEST_ROUTE_DIALOG:
				{
					if (null != progress)
					{
						progress.cancel();
					}
					finish();
				}break;
				case CTBMapBaseActivity.MAIN_MSG_WHAT_CLOSE_ERROR_NAVI:
				{
					if (null != progress)
					{
						progress.cancel();
					}
					
				}break;
				default:break;	
			}	
		}
	};
	
	private OrangeTextView promptTv;
    
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_favorite);
        init();
        
        // downFavorite clears the local favourites before storing the server's, so it is skipped
        // while local changes are waiting to be uploaded (sync size above 0).
        if(!getCurrentUser().fravoritesHasDown){
        	if (SearchAPI.getInstance(this).getSyncSize(this)<=0) {
        		downFavorite();
			}
        }
    }

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads the list from the database on every resume, which picks up changes made on
		// screens opened from here; a leftover progress dialog is cancelled as well.
		if(favoriteList != null)
		{
			initData();
		}
		
		if (null != progress) {
			progress.cancel();
		}

	}

	/**
	 * findView must run before setListener, which attaches listeners to the views that findView
	 * looks up. The adapter is created there before onResume first calls initData.
	 */
	private void init()
	{
		initTitleBar();
		findView();
		setListener();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	private void initTitleBar()
	{
		text_title = (TextView) findViewById(R.id.text_title);

		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);

		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setImageResource(cydelor.group.R.drawable.btn_favorite_sync);
		imagebutton_right.setOnClickListener(this);

		text_title.setText(getString(cydelor.group.R.string.myautopia_favorite));
		// Badge that shows the count of pending sync changes; updateSyncPrompt sets it.
		promptTv = (OrangeTextView) findViewById(cydelor.group.R.id.title_bar_right_prompt);
	}

	private void findView()
	{
		btn_add = (Button) findViewById(R.id.btn_favorite_add);
		lv_favorite = (ListView) findViewById(R.id.lv_favorite);
		searchFavoriteAdapter = new SearchFavoriteAdapter(SearchFavoriteActivity.this,
				R.layout.view_item_search_favorite, favoriteList, onItemDetailClickListener);
		lv_favorite.setAdapter(searchFavoriteAdapter);
	}

	private void setListener()
	{
		btn_add.setOnClickListener(this);

		lv_favorite.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{	
				if(favoriteList != null && favoriteList.size() > position)
				{
					FavoriteTable favorite = favoriteList.get(position);
					if(favorite != null)
					{
						final PoiObject poiObject = new PoiObject(favorite.getName(), 
								favorite.getAddress(),
								favorite.getLocation(),
								favorite.getPhone());

				        // The earlier dialog is cancelled before the reference is replaced, so it
				        // is not left on screen with nothing tracking it.
				        if (null != progress) progress.cancel();
						progress = new ProgressDialogUtils(SearchFavoriteActivity.this, "正在计算路线", null);

						progress.show();
						
						
				        CTBNaviFragment naviFragment = CTBNaviFragment.getInstance();
				        
				        // End the running guidance first, then start the new route after a delay
				        if (naviFragment != null && naviFragment.isGuiding()) {
				        	// The fragment is sent the navigation-ended event, and startNavi runs
				        	// 2000 ms later on mHandler. poiObject is final so the Runnable can
				        	// capture it.
				        	naviFragment.onEventUpdate(naviFragment.getCTBNavi(), CTBNavi.CTBNaviEvent.kCTBEventNavigationEnded);
				        	
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									startNavi(poiObject);
								}
							}, 2000);
				        	
						} else {
							startNavi(poiObject);
						}
			
					}
				}	
			}
		});

		lv_favorite.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Stored for the dialog callback, because the dialog's buttons are handled after
				// this method returns.
				selectedIndex = position;
				dialog = new DialogUtils(SearchFavoriteActivity.this, "提示", "是否删除",
						new DialogUtils.OnDialogSelectId()
						{

							@Override
							public void onClick(int whichButton)
							{
								dialog.dismiss();
								switch (whichButton)
								{
									// Only button 1 deletes; any other button just dismisses the
									// dialog.
									case 1:
										deleteFavorite(selectedIndex);
										break;
									default:
										break;
								}
							}
						}, 0);
				dialog.show();
				// Returning true consumes the long press, so the ordinary item click does not also
				// start a route.
				return true;
			}
		});

	}

	private void startNavi(PoiObject dest)
	{
		// Registering mHandler lets the fragment post the route-dialog and error messages handled
		// above.
		CTBNaviFragment naviFragment = CTBNaviFragment.getInstance();
		if (naviFragment != null)
		{
			naviFragment.setErrorOccurredHandler(mHandler);
		}
		// Both coordinates at 0 are treated as no location fix yet. The dialog is cancelled
		// because no route request follows.
		if (getCurrentUser().currentLat == 0 && getCurrentUser().currentLng == 0)
		{
			Toast.makeText(this, "正在定位中，无法启动导航...", Toast.LENGTH_SHORT).show();
			if (null != progress) progress.cancel();
		}
		else if (dest == null || dest.getLocation() == null ||
		         dest.getAddress().equalsIgnoreCase("") || dest.getAddress().equalsIgnoreCase(getString(cydelor.group.R.string.tv_searching_address)) ||
		         dest.getAddress().equalsIgnoreCase(getString(cydelor.group.R.string.tv_searching_address_error)))
		{
			// Reached when the destination has no location, has an empty address, or its address
			// is still one of the searching placeholder strings.
			Toast.makeText(this, "抱歉，终点无地址信息...", Toast.LENGTH_SHORT).show();
			if (null != progress) progress.cancel();
		}
		else
		{

			// The name is used as the destination label; an empty name falls back to the address.
			getCurrentUser().naviDestAddress = dest.getName().equalsIgnoreCase("") ? dest.getAddress()	: dest.getName();

			getCurrentUser().naviDestLat = dest.getLocation().latitude;
			getCurrentUser().naviDestLng = dest.getLocation().longitude;
			SearchAPI.getInstance(getApplicationContext()).addHistoryDestination(dest);


			//TODO 是否使用ctb引擎导航
			boolean isCommonNavi = true;
			
			if (isCommonNavi) {
				
				// Defaults are avoid-congestion true, regulation false and no-highway false. Only
				// no-highway changes the rule, so with all defaults the rule stays kCTBRuleTime.
				boolean away_crowd = SettingPreferences.getSettingValue(this, "navi_away_crowd", true);
				boolean navi_regulate = SettingPreferences.getSettingValue(this, "navi_regulate", false);
				boolean navi_no_high_speed =  SettingPreferences.getSettingValue(this, "navi_no_high_speed", false);
				
				CTBNavi.CTBNaviRule rule = CTBNavi.CTBNaviRule.kCTBRuleTime;
				if (navi_no_high_speed) {
					rule = CTBNavi.CTBNaviRule.kCTBRuleLessHighSpeed;
				}
	
				// The start point is the user's current coordinates, wrapped as a PoiObject.
				naviFragment.requestRouteWithRule(rule, new PoiObject(getMyLocation()), dest, false , navi_regulate, away_crowd);
			
			} else {
				naviFragment.requestRouteWithSummerCloud(new PoiObject(getMyLocation()), dest);	
			}

			// The start fields are recorded only after a route request has been made, and are then
			// persisted along with the destination fields set above.
			getCurrentUser().naviStartAddress = getCurrentUser().address;
			getCurrentUser().naviStartLat = getCurrentUser().currentLat;
			getCurrentUser().naviStartLng = getCurrentUser().currentLng;
			saveCurrentToDisk();
		}
	}
	
    private LatLng getMyLocation() {
    	return new LatLng(getCurrentUser().currentLat, getCurrentUser().currentLng);
    }
    
	private void initData()
	{
		favoriteList.clear();
		favoriteList.addAll(DataBaseHelper.getInstance(SearchFavoriteActivity.this).getFavoriteDBManager().getAll());
		searchFavoriteAdapter.notifyDataSetChanged();
		updateSyncPrompt();
	}
	
	private void updateSyncPrompt(){
	      // A count of 0 hides the badge; any other value shows it.
	      int num=(int)SearchAPI.getInstance(this).getSyncSize(this); 
	      if(num!=0) {
	    	  promptTv.setText(num);
	      promptTv.setVisibility(View.VISIBLE);
	      }else{
	    	  promptTv.setVisibility(View.GONE);
	      }
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_favorite_add:
			{
				Intent intent = new Intent(this, SearchAddFavoriteActivity.class);
				startActivity(intent);

			}
				break;
			case R.id.imagebutton_left:
			{
				finish();
			}
				break;
			case R.id.imagebutton_right:
			{
				if (getCurrentUser().isLogin) {
					if (SearchAPI.getInstance(getApplicationContext()).getSyncSize(this)>0) {
						syncFavorites();
					} else {
						ToastUtil.showToast(getApplicationContext(), "当前无同步信息", Toast.LENGTH_SHORT);
					}
				}
				
				else {		//进行登录
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivityForResult(intent, 0);
				}
				
			}
				break;
		}
	}

	private void deleteFavorite(int position)
	{	
		// The row is removed from the backing list before SearchAPI deletes it by fid. The adapter
		// is then refreshed and the badge is updated from the new pending count.
		FavoriteTable favorite = favoriteList.remove(position);
		
		SearchAPI.getInstance(this).removeFavorite(favorite.getFid());
		searchFavoriteAdapter.notifyDataSetChanged();
		updateSyncPrompt();
		
	}

	private void syncFavorites() {
		// Each favourite is converted and given a 1-based Order string matching its list position;
		// for example, the third row gets "3". The whole list is sent as one JSON array.
		List<Favorite> favoritelist = new ArrayList<Favorite>();
		int order = 1;
		for (FavoriteTable tFavorite : favoriteList) {
			Favorite bean = tFavorite.toNetFavoriteBean();	
			bean.Order = order+"";
			order++;
			favoritelist.add(bean);
		}
		Gson gson = new Gson();
		String listStr = gson.toJson(favoritelist);
		UpdateFavorites updateFavorites = new UpdateFavorites(listStr);
		NetManager.getInstance().requestByTask(updateFavorites ,new RespListener() {

			@Override
			public void onSuccess(BaseData resp) {
				// On success the removed-favourite counter and the pending sync size are reset, so
				// the badge hides on the next update.
				getCurrentUser().removedFavoriteCount = 0;
				ToastUtil.showToast(getApplicationContext(), "同步成功", Toast.LENGTH_SHORT);
				
				SearchAPI.getInstance(getApplicationContext()).setSyncSize();
				
				updateSyncPrompt();
			}
			
			

			@Override
			public void onNetError(BaseData resp) {
				ToastUtil.showToast(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT);
			}

			@Override
			public boolean onFailed(BaseData resp) {
				ToastUtil.showToast(getApplicationContext(), "同步失败,请重试", Toast.LENGTH_SHORT);
				return false;
			}

		});
		
	}
	
	/**
	 * On success, this marks favourites as downloaded and resets removedFavoriteCount, even when
	 * the server list is empty. Only a non-empty list clears the local favourites and stores each
	 * server entry, reloading the list after each insert. Network errors and failures leave the
	 * flag unset, so the download is tried again the next time the screen is created.
	 */
	public void downFavorite() {
		GetUserFavorites data = new GetUserFavorites();
		NetManager.getInstance().requestByTask(data, new RespListener() {
	          @Override
	          public void onSuccess(BaseData resp) {
	        	  getCurrentUser().fravoritesHasDown = true;
	        	  	getCurrentUser().removedFavoriteCount = 0;
	           GetUserFavorites fav =(GetUserFavorites) resp;
	           if (fav.Favorites!=null && !fav.Favorites.isEmpty()) {
	               //先清空本地收藏
	               SearchAPI.getInstance(getApplicationContext()).clearFavorites();
	               //下载并存入数据库
	               for (Favorite favor : fav.Favorites) {
	                  FavoriteTable favoriteTable = new FavoriteTable(favor); 
	               	SearchAPI.getInstance(SearchFavoriteActivity.this).addFavorite(favoriteTable);
	               	initData();
	               }
	           }
	          }

	          @Override
	          public void onNetError(BaseData resp) {
	          }

	          @Override
	          public boolean onFailed(BaseData resp) {
	           return false;
	          }

	         });
	}

	@Override
	protected void onDestroy()
	{
		// Drops any pending delayed startNavi runnable and handler messages, and unregisters the
		// handler from the fragment, so nothing reaches this activity after it is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		if (CTBNaviFragment.getInstance() != null) {
			CTBNaviFragment.getInstance().setErrorOccurredHandler(null);
		}
	}

}
