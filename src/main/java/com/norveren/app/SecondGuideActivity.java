/*
 * Menu screen of seven tiles that all route clicks to one onClick. The handler maps the tile id to
 * an intent, logs the choice, and starts the target if one was built. Web tiles open
 * SurveyActivity with a URL and title resource in extras. This activity is not finished, so
 * returning from a target lands back here.
 */
package com.norveren.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cydelor.group.pub.SurveyActivity;
import cydelor.group.sharelogin.model.LogController;
import cydelor.group.utils.Utils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;

import com.norveren.app.edog.EdogActivity;
import com.norveren.app.main.MapMainActivity;

public class SecondGuideActivity extends CTBActivity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secondguide);
		
		// Each tile is looked up by id and registered with this activity as its listener.
		RelativeLayout menu_CarDataRecorder = (RelativeLayout)findViewById(R.id.sg_menu_img1);
		RelativeLayout menu_Navigation = (RelativeLayout)findViewById(R.id.sg_menu_img2);
		RelativeLayout menu_KnowledgeOfCar = (RelativeLayout)findViewById(R.id.sg_menu_img3);
		RelativeLayout menu_Beauty = (RelativeLayout)findViewById(R.id.sg_menu_img4);
		RelativeLayout menu_EDog = (RelativeLayout)findViewById(R.id.sg_menu_img5);
		RelativeLayout menu_CarRadio = (RelativeLayout)findViewById(R.id.sg_menu_img6);
		RelativeLayout menu_GuessRoadCon = (RelativeLayout)findViewById(R.id.sg_menu_img7);
		
		menu_CarDataRecorder.setOnClickListener(this);
		menu_Navigation.setOnClickListener(this);
		menu_KnowledgeOfCar.setOnClickListener(this);
		menu_Beauty.setOnClickListener(this);
		menu_EDog.setOnClickListener(this);
		menu_CarRadio.setOnClickListener(this);
		menu_GuessRoadCon.setOnClickListener(this);
	}



	@Override
	public void onClick(View v){
		// Stays null for tile 7 and any unlisted id, so those clicks start nothing.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.sg_menu_img1:
			// Tiles 1 and 2 both open the main map; only the log text differs.
			intent = new Intent(SecondGuideActivity.this, MapMainActivity.class);
			LogController.d("菜单行车记录仪");
			break;
		case R.id.sg_menu_img2:
			intent = new Intent(SecondGuideActivity.this, MapMainActivity.class);
			LogController.d("菜单导航");
			break;
		case R.id.sg_menu_img3:
			// Tiles 3 and 4 send identical extras, so they open the same page with the same title.
			intent = new Intent(SecondGuideActivity.this, SurveyActivity.class);
			intent.putExtra("tile_load_webtitle", false);
			intent.putExtra("load_url", "http://m.roadhelper.example");
			intent.putExtra("tile_res", cydelor.group.R.string.activity_map_main_holder_msg);
			intent.putExtra("need_add_params", false);
			LogController.d("菜单车主宝典");
			break;
		case R.id.sg_menu_img4:
			intent = new Intent(SecondGuideActivity.this, SurveyActivity.class);
			intent.putExtra("tile_load_webtitle", false);
			intent.putExtra("load_url", "http://m.roadhelper.example");
			intent.putExtra("tile_res", cydelor.group.R.string.activity_map_main_holder_msg);
			intent.putExtra("need_add_params", false);
			LogController.d("菜单香车美女");
			break;
		case R.id.sg_menu_img5:
			intent = new Intent(SecondGuideActivity.this, EdogActivity.class);
			LogController.d("菜单电子狗");
			break;
		case R.id.sg_menu_img6:
			intent = new Intent(SecondGuideActivity.this, SurveyActivity.class);
			intent.putExtra("tile_load_webtitle", false);
			// An empty uid falls back to "123", and the same value fills both uid and unid, e.g.
			// uid "42" ends the URL with "uid=42&unid=42".
			String uid = getCurrentUser().uid;
			if (Utils.isNull(uid)) {
				uid = "123";
			}
			StringBuffer sb = new StringBuffer("http://weixin.roadhelper.example/h5base/apps/h5dt/index.html?gzh=app&src=app&wid=app&uid=");
			sb.append(uid).append("&unid=").append(uid);
			intent.putExtra("load_url", sb.toString());
			intent.putExtra("tile_res", cydelor.group.R.string.activity_map_main_holder_radio);
			intent.putExtra("need_add_params", false);
			LogController.d("菜单汽车电台");
			break;
		case R.id.sg_menu_img7:
			// Only logs; no intent is built.
			LogController.d("菜单猜路况");
			break;
		}
		
		if (intent != null) {
			// Started without finishing, so this menu remains on the back stack.
			startActivity(intent);
		}
	}
}
