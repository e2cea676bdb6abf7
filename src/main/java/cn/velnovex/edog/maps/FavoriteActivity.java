/*
 * Lists the saved favorites and opens a search screen for adding new ones. The list is fetched
 * again from a new PoiManager on every onStart, so returning from the add flow shows the updated
 * data. The delete confirmation dialog and the item click and long-click listeners receive this
 * activity. Through it they share favorites, favoriteAdapter, poiManager and selectedIndex.
 */
package cn.velnovex.edog.maps;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.adapter.FavoriteAdapter;
import cn.velnovex.edog.stats.PageTracker;
import cn.velnovex.edog.center.PoiManager;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.util.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteActivity extends BaseActivity {
	private Button addButton;
	private ListView favoriteList;
	FavoriteAdapter favoriteAdapter;
	/**
	 * Starts empty so the adapter built in setupViews has a list before the first load replaces
	 * it.
	 */
	List<PoiObject> favorites = new ArrayList();
	PoiManager poiManager;
	ConfirmDialog confirmDialog;
	/**
	 * -1 stands for no item chosen.
	 */
	int selectedIndex = -1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.favorite);
		initUi();
	}

	protected void onPause() {
		super.onPause();
		PageTracker.onPageEnd(this);
	}

	protected void onResume() {
		super.onResume();
		PageTracker.onPageStart(this);
	}

	private void initUi() {
		setupViews();
		setListeners();
	}

	protected void onStart() {
		super.onStart();
		loadFavorites();
	}

	private void setupViews() {
		setTitleText(R.string.favorite_title);
		this.addButton = ((Button) findViewById(R.id.favorite_add));
		this.favoriteList = ((ListView) findViewById(R.id.favorite_list));
		this.favoriteAdapter = new FavoriteAdapter(this, this.favorites);
		this.favoriteList.setAdapter(this.favoriteAdapter);
		this.confirmDialog = new ConfirmDialog(this,
				getResources().getString(R.string.delete_dialog_text),
				getResources().getString(R.string.confirm),
				new FavoriteDialogListener(this), 0);
	}

	private void setListeners() {
		this.addButton.setOnClickListener(this);
		this.favoriteList.setOnItemClickListener(new FavoriteItemClickListener(
				this));
		this.favoriteList
				.setOnItemLongClickListener(new FavoriteLongClickListener(this));
	}

	private void loadFavorites() {
		// A fresh manager is made on each start; onClick relies on it, which holds because onStart
		// always runs before the add button can be pressed.
		this.poiManager = new PoiManager(this);
		this.favorites = this.poiManager.getFavorites();
		// A null result keeps the adapter's previous items rather than clearing them.
		if (this.favorites != null)
			this.favoriteAdapter.setItems(this.favorites);
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.favorite_add:
			PageTracker.onEvent(this.context, R.string.umeng_key_favorite_add);
			Map extras = new HashMap();
			// Sends "from" = 7 to the search screen, which reads it into its fromType.
			extras.put("from", Integer.valueOf(7));
			this.poiManager.openActivity(FavoriteSearchAcitivity.class, extras);
			break;
		}

	}
}
