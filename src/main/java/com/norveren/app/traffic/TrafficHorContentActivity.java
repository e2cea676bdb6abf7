/*
 * Shows a cached image full screen: the name passed under IMG_FILE_KEY is looked up in FileCache,
 * and the activity closes at once, before setting a layout, when that name is missing or empty.
 */
package com.norveren.app.traffic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;

import com.velnovex.app.file.FileCache;

public class TrafficHorContentActivity extends CTBActivity {
	public static final String IMG_FILE_KEY = "file_name";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra(IMG_FILE_KEY);
		if(TextUtils.isEmpty(name)) {
			finish();
			return;
		}
		setContentView(R.layout.activity_traffic_horcontent_layout);
		ImageView iv = (ImageView) findViewById(R.id.traffic_big_imag);
		ImageView ivbtn = (ImageView) findViewById(R.id.viewpageIv);
		((TextView) findViewById(R.id.viewpageTv)).setText("全市路况");
		// The same icon that opens this screen from the image header closes it here.
		ivbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bitmap bmp = FileCache.getInstance().getBmpByName(name);
		// A null bitmap from the cache leaves the image view empty.
		iv.setImageBitmap(bmp);
	}

}
