/*
 * A list row for the offline map screen that inflates one layout, binds a City to it in one of
 * four display styles, and sends broadcasts when the state image is tapped. setItemStyle chooses
 * visibilities, texts and icons from the style tag and the city's status code, and for a city with
 * child cities it folds the children's statuses into one summary label. showChildCitys nests a new
 * row for each child, styled as a plain list row, inside item_container, and hideChildCitys
 * empties and hides it. In the downloading style a ratio of 100 also sends a broadcast, so binding
 * a row can notify other components as a side effect.
 */
package com.norveren.app.offlinemap.view;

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

import cydelor.group.sharelogin.model.LogController;

import cn.velnovex.edog.R;

import com.norveren.app.offlinemap.model.City;

import java.util.List;

/**
 * 城市Item View
 *
 */
public class CityItemView extends LinearLayout {

	private static final String TAG = "CityItemView";

	// 正常列表样式
	public static final int STYLE_TYPE_LIST = 1;

	// 下载样式
	public static final int STYLE_TYPE_DOWNLOADING = 2;

	// 更新列表样式
	public static final int STYLE_TYPE_UPDATE = 3;

	// 已经完成下载列表
	public static final int STYLE_TYPE_FINISH = 4;

	/**
	 * Context given to the constructor; used for inflation, resources, size formatting and sending
	 * broadcasts.
	 */
	private Context mContext;

	/**
	 * Private, yet showChildCitys reads it on child rows, which works because they are instances
	 * of this same class.
	 */
	private ImageView item_line;

	/**
	 * These public views are assigned by initView and are null until it runs, which both
	 * constructors do.
	 */
	public TextView item_header;

	public RelativeLayout item_content;

	public LinearLayout item_container;

	public ImageView item_img;

	public TextView item_cityname;

	public TextView item_state_tv;

	// 地图大小
	public TextView item_data_size;

	public RelativeLayout item_pb_container;

	public ProgressBar item_pb;

	public TextView item_downsize;

	public RelativeLayout item_state;

	public ImageView item_state_img;

	public TextView item_state_text;

	/**
	 * Delegates with null attributes so rows built in code, as in showChildCitys, get the same
	 * setup.
	 */
	public CityItemView(Context context) {
		this(context, null);
	}

	/**
	 * initView must run after super so the layout can be inflated into this LinearLayout.
	 */
	public CityItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		
		 // Inflates with this as root, so the layout's views become children of this row and the
		 // findViewById calls below search them.
		 View.inflate(mContext, R.layout.offlinemap_view_item, this);
		// 横线
		item_line = (ImageView) findViewById(R.id.item_line);
		// 城市Header
		item_header = (TextView) findViewById(R.id.item_header);
		// 城市内容布局
		item_content = (RelativeLayout) findViewById(R.id.item_content);
		// 子城市子布局容器
		item_container = (LinearLayout) findViewById(R.id.item_container);

		

		// 城市图片
		item_img = (ImageView) findViewById(R.id.item_img);
		// 城市名称
		item_cityname = (TextView) findViewById(R.id.item_cityname);
		// 暂停文本
		item_state_tv = (TextView) findViewById(R.id.item_state_tv);
		// 地图大小
		item_data_size = (TextView) findViewById(R.id.item_data_size);
		// 进度条布局
		item_pb_container = (RelativeLayout) findViewById(R.id.item_pb_container);

		// 进度条
		item_pb = (ProgressBar) findViewById(R.id.item_pb);
		// 已下载和文件总大小
		item_downsize = (TextView) findViewById(R.id.item_downsize);
		// 下载状态布局容器
		item_state = (RelativeLayout) findViewById(R.id.item_state);

		// 下载或暂停图片
		item_state_img = (ImageView) findViewById(R.id.item_state_img);
		// 暂停或下载完成文本
		item_state_text = (TextView) findViewById(R.id.item_state_text);
	}

	/**
	 * 下载按钮点击事件
	 */
	public void sendBroadcast(String code,int type) {
		// Builds an implicit broadcast with the download-handle action; receivers read the int
		// extra type and the string extra code.
		Intent intent = new Intent();
		intent.setAction("cn.velnovex.edog.offlinemap.downloadhandle");
		intent.putExtra("type", type);
		intent.putExtra("code", code);
		LogController.d(TAG,"item_state_img.setOnClickListener code: "+code);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 设置样式
	 */
	public void setItemStyle(City city,final int tag) {
		// Only the views touched by the chosen branch change; anything else keeps whatever an
		// earlier call on this row left.
		item_cityname.setText(city.name);
	
		
		// Copied into final locals for the anonymous listener; binding the row again installs a
		// new listener with the new values.
		final List<City> childCitys = city.childCitys;
		final String code = city.code;
		
		
		item_state_img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A city whose child list is null sends type 10001; one with a child list, even an
				// empty one, sends 10003.
				if (childCitys==null) {
					sendBroadcast(code,10001);
				}else{
                    sendBroadcast(code,10003);
                }
				
			}
		});
		
		
		// An unknown tag falls to default, so only the name and the click listener are updated.
		switch (tag) {
		// 普通样式
		case STYLE_TYPE_LIST:
			// 暂停文本
			item_state_tv.setVisibility(View.GONE);
			item_pb_container.setVisibility(View.GONE);
			// Reset to the normal colour first because the non-WIFI and no-network cases below
			// turn it red, and a reused row would otherwise stay red.
			item_state_text.setTextColor(mContext.getResources().getColor(
					cydelor.group.R.color.offlinemap_search_text));
			// A null child list marks a single city; otherwise the row is a province summary built
			// from its children.
			if (city.childCitys == null) {
				item_img.setImageResource(cydelor.group.R.drawable.bg_offline_city_mark);
				item_data_size.setVisibility(View.VISIBLE);
				item_data_size.setText(Formatter.formatFileSize(mContext,
						city.size));
				// 下载暂停布局
				item_state.setVisibility(View.VISIBLE);
				// 下载或暂停图片
				item_state_img.setVisibility(View.VISIBLE);
				// Every listed status hides the state image and shows text; only an unlisted
				// status shows the image, and its pause text is set while the text view stays
				// hidden.
				switch (city.status) {
				// 下载中
				case 1:
					item_state_img.setVisibility(View.GONE);
					item_state_text.setVisibility(View.VISIBLE);
					item_state_text.setText(mContext.getResources().getText(
							cydelor.group.R.string.tag_downloading));
					break;
				// 已完成
				case 2:
					item_state_img.setVisibility(View.GONE);
					item_state_text.setVisibility(View.VISIBLE);
					// For a finished city, the update flag picks the update label over the
					// finished label.
					if (city.update == true) {
						item_state_text.setText(mContext.getResources().getText(
								cydelor.group.R.string.tag_update));
					} else {
						item_state_text.setText(mContext.getResources().getText(
								cydelor.group.R.string.tag_finish));
					}
					break;
				// 暂停
				case 3:
					item_state_img.setVisibility(View.GONE);
					item_state_text.setVisibility(View.VISIBLE);
					item_state_text.setText(mContext.getResources().getText(
							cydelor.group.R.string.offline_map_state_pause));
					break;
				// 等待
				case 4:
					item_state_img.setVisibility(View.GONE);
					item_state_text.setVisibility(View.VISIBLE);
					item_state_text.setText(mContext.getResources().getText(
							cydelor.group.R.string.offline_map_state_wait));
					break;
				// 非WIFI
				case 1000010:
					item_state_img.setVisibility(View.GONE);
					item_state_text.setVisibility(View.VISIBLE);
					item_state_text.setText(mContext.getResources().getText(
							cydelor.group.R.string.offline_map_state_notwifi));
					
				
					item_state_text.setTextColor(mContext.getResources().getColor(
							R.color.red));
					break;
				
				// 无网络
				case 1000020:
					        item_state_img.setVisibility(View.GONE);
				            item_state_text.setVisibility(View.VISIBLE);
				            item_state_text.setText(mContext.getResources().getText(
						    cydelor.group.R.string.offline_map_state_notnet));
				            item_state_text.setTextColor(mContext.getResources().getColor(
							R.color.red));
					break;
				default:
					item_state_img.setVisibility(View.VISIBLE);
					item_state_text.setVisibility(View.GONE);
					item_state_text.setText(mContext.getResources().getText(
							cydelor.group.R.string.offline_map_state_pause));
					break;
				}

			} else {
				// The size shown is the province's own size field, not a sum over its children.
				item_img.setImageResource(cydelor.group.R.drawable.bg_offline_province_mark);
				item_data_size.setVisibility(View.VISIBLE);
				item_data_size.setText(Formatter.formatFileSize(mContext,
						city.size));

				boolean t_loading = false;
				boolean t_pause = false;
				boolean t_finish = false;
				boolean t_wait = false;
				boolean t_undown = false;/* 是否是未下载 */

				// Each flag records whether at least one child has that status, and codes outside
				// 1 to 5 set none; children with statuses 2, 2 and 5 set t_finish and t_undown.
				for (City tempCity : city.childCitys) {
					switch (tempCity.status) {
					case 1:
						t_loading = true;
						break;
					case 2:
						t_finish = true;
						break;
					case 3:
						t_pause = true;
						break;
					case 4:
						t_wait = true;
						break;
					case 5:
						t_undown = true;
						break;
					default:
						break;
					}
				}
				// Checks run in order and the first match wins, so statuses 1 and 3 together show
				// downloading. Paused and waiting together match no branch, nor does an empty
				// child list, so the state views keep earlier settings. The 2, 2, 5 example skips
				// the finished branch because t_undown is set and reaches the last branch, which
				// shows the image.
				if (t_loading) {
					item_state_img.setVisibility(View.GONE);
					item_state_text.setVisibility(View.VISIBLE);
					item_state_text.setText(mContext.getResources().getText(
							cydelor.group.R.string.tag_downloading));
				} else if (t_pause && !t_wait) {
					item_state_img.setVisibility(View.GONE);
					item_state_text.setVisibility(View.VISIBLE);
					item_state_text.setText(mContext.getResources().getText(
							cydelor.group.R.string.offline_map_state_pause));
				} else if (!t_pause && t_wait) {
					item_state_img.setVisibility(View.GONE);
					item_state_text.setVisibility(View.VISIBLE);
					item_state_text.setText(mContext.getResources().getText(
							cydelor.group.R.string.offline_map_state_wait));
				} else if (!t_pause && !t_wait && !t_undown && t_finish) {
					item_state_img.setVisibility(View.GONE);
					item_state_text.setVisibility(View.VISIBLE);
					item_state_text.setText(mContext.getResources().getText(
							cydelor.group.R.string.tag_finish));
				} else if (!t_pause && !t_wait && t_undown) {
					item_state_img.setVisibility(View.VISIBLE);
					item_state_text.setVisibility(View.GONE);
				}
			}
			break;
		// Shows only the finished label; size, progress and state image are hidden whatever
		// city.status is.
		case STYLE_TYPE_FINISH:
			// 暂停文本
			item_state_tv.setVisibility(View.GONE);
			item_pb_container.setVisibility(View.GONE);
			item_data_size.setVisibility(View.GONE);
			// 下载或暂停图片
			item_state_img.setVisibility(View.GONE);
			// 暂停或下载完成文本
			item_state_text.setVisibility(View.VISIBLE);
			item_state_text.setText(mContext.getResources().getText(
					cydelor.group.R.string.tag_finish));
			item_img.setImageResource(cydelor.group.R.drawable.bg_offline_city_mark);

			break;
		case STYLE_TYPE_DOWNLOADING:
			// 暂停文本显示
			item_state_tv.setVisibility(View.VISIBLE);
			// 进度条布局
			item_pb_container.setVisibility(View.VISIBLE);
			// 下载或暂停图片
			item_state_img.setVisibility(View.VISIBLE);
			item_data_size.setVisibility(View.GONE);
			item_state_text.setVisibility(View.GONE);
			item_img.setImageResource(cydelor.group.R.drawable.bg_offline_city_mark);

			// Hidden by default in this style; only status 1, status 3, and status 4 with bytes
			// downloaded show it again.
			item_downsize.setVisibility(View.GONE);
			// ratio goes straight to the bar, so it is used as a percent.
			item_pb.setProgress(city.ratio);
			// Exactly 100 sends type 10002 with both sizes on every bind at that ratio, not just
			// the first.
			if (city.ratio == 100) {
				Intent intent = new Intent();
				intent.setAction("cn.velnovex.edog.offlinemap.downloadhandle");
				intent.putExtra("type", 10002);
				intent.putExtra("code", city.code);
				intent.putExtra("ratio", 100);
				intent.putExtra("size", city.downSize);
				intent.putExtra("serversize", city.size);
				mContext.sendBroadcast(intent);
			}

			// With no downloaded byte count but a positive ratio, the downloaded size is estimated
			// from the total: size 20,000,000 at ratio 25 gives (long)(20,000,000 * 0.25) =
			// 5,000,000 before formatting.
			if (city.downSize <= 0 && city.ratio > 0) {
				item_downsize.setText(Formatter.formatFileSize(mContext,
						(long) (city.size * (city.ratio / 100f)))
						+ "/"
						+ Formatter.formatFileSize(mContext, city.size));
			} else {
				item_downsize.setText(Formatter.formatFileSize(mContext,
						city.downSize)
						+ "/"
						+ Formatter.formatFileSize(mContext, city.size));
			}

			// Status picks the icon and small text: 1 shows the pause icon and the percent, 2, 3
			// and the not-on-WIFI code show the continue icon, and unlisted codes show restart
			// text.
			switch (city.status) {
			case 1:
				// 下载或暂停图片
				item_state_img
						.setImageResource(cydelor.group.R.drawable.btn_offline_pause);

				// 已下载大小
				 item_downsize.setVisibility(View.VISIBLE);
				 item_pb.setProgress(city.ratio);
				item_state_tv.setText(city.ratio + "%");

				if (city.downSize <= 0 && city.ratio > 0) {
					item_downsize.setText(Formatter.formatFileSize(mContext,
							(long) (city.size * (city.ratio / 100f)))
							+ "/"
							+ Formatter.formatFileSize(mContext, city.size));
				} else {
					item_downsize.setText(Formatter.formatFileSize(mContext,
							city.downSize)
							+ "/"
							+ Formatter.formatFileSize(mContext, city.size));
				}
				break;
			case 2:
				item_state_img
						.setImageResource(cydelor.group.R.drawable.btn_offline_continue);
				item_state_tv.setText(mContext.getResources().getString(
						cydelor.group.R.string.offline_map_state_pause));
				break;
			case 1000010:

				item_state_img
						.setImageResource(cydelor.group.R.drawable.btn_offline_continue);
				item_state_tv.setText(mContext.getResources().getString(
						cydelor.group.R.string.offline_map_state_notwifi));
               break;
			case 3:
				item_downsize.setVisibility(View.VISIBLE);
				item_state_img
						.setImageResource(cydelor.group.R.drawable.btn_offline_continue);
				item_state_tv.setText(mContext.getResources().getString(
						cydelor.group.R.string.offline_map_state_pause));
				break;
			
             
			case 4:
				item_state_img.setImageResource(cydelor.group.R.drawable.btn_offline_pause);
				item_state_tv.setText(mContext.getResources().getString(
						cydelor.group.R.string.offline_map_state_wait));
				// A waiting city shows sizes only once bytes exist, so a queued city that never
				// started shows no size text.
				if (city.downSize > 0) {
					item_downsize.setVisibility(View.VISIBLE);
				}
				break;
			default:
				item_state_img
						.setImageResource(cydelor.group.R.drawable.btn_offline_continue);
				item_state_tv.setText(mContext.getResources().getString(
						cydelor.group.R.string.offline_map_state_restart));
				break;
			}

			break;
		// Unlike the downloading style, the size text always uses downSize with no estimate from
		// the ratio, so a zero count shows zero over the total.
		case STYLE_TYPE_UPDATE:

			// 进度条布局
			item_state_tv.setVisibility(View.VISIBLE);
			item_pb_container.setVisibility(View.VISIBLE);
			item_state_img.setVisibility(View.VISIBLE);
			item_data_size.setVisibility(View.GONE);
			item_state_text.setVisibility(View.GONE);

			item_pb.setProgress(city.ratio);
			item_img.setImageResource(cydelor.group.R.drawable.bg_offline_city_mark);
			// 已下载大小
			item_downsize.setText(Formatter.formatFileSize(mContext,
					city.downSize)
					+ "/" + Formatter.formatFileSize(mContext, city.size));
			switch (city.status) {
			case 1:
				// 下载或暂停图片
				item_state_img
						.setImageResource(cydelor.group.R.drawable.btn_offline_pause);
				item_pb.setProgress(city.ratio);
				item_state_tv.setText(city.ratio + "%");
				item_downsize.setText(Formatter.formatFileSize(mContext,
						city.downSize)
						+ "/"
						+ Formatter.formatFileSize(mContext, city.size));
				break;
			case 2:
				// Statuses 2 and 5 hide the percent text and progress bar, leaving the continue
				// icon; the pause text they set stays hidden.
				item_state_tv.setVisibility(View.GONE);
				item_pb_container.setVisibility(View.GONE);
				item_state_img
						.setImageResource(cydelor.group.R.drawable.btn_offline_continue);
				item_state_tv.setText(mContext.getResources().getString(
						cydelor.group.R.string.offline_map_state_pause));
				break;
			case 3:
				// 暂停
				// 下载或暂停图片
				item_state_img
						.setImageResource(cydelor.group.R.drawable.btn_offline_continue);
				item_state_tv.setText(mContext.getResources().getString(
						cydelor.group.R.string.offline_map_state_pause));
				break;
			case 4:
				item_state_img.setImageResource(cydelor.group.R.drawable.btn_offline_pause);
				item_state_tv.setText(mContext.getResources().getString(
						cydelor.group.R.string.offline_map_state_wait));
				break;
			case 5:
				item_state_tv.setVisibility(View.GONE);
				item_pb_container.setVisibility(View.GONE);
				item_state_img
						.setImageResource(cydelor.group.R.drawable.btn_offline_continue);
				item_state_tv.setText(mContext.getResources().getString(
						cydelor.group.R.string.offline_map_state_pause));
				break;
			// Unlisted statuses show the continue icon with pause text while the bar stays
			// visible.
			default:
				item_state_img
						.setImageResource(cydelor.group.R.drawable.btn_offline_continue);
				item_state_tv.setText(mContext.getResources().getString(
						cydelor.group.R.string.offline_map_state_pause));
				break;
			}

			break;
		default:
			break;

		}

	}

	/**
	 * 显示子城市
	 */
	public void showChildCitys(City pcity) {
		// A null child list leaves any rows already shown; otherwise the container is cleared
		// first so repeated calls do not stack duplicates.
		List<City> childCityList = pcity.childCitys;
		if (childCityList != null) {
			item_container.removeAllViews();
			for (City city : childCityList) {
				// Each child is a fresh row styled as a plain list row, so its state image sends
				// 10001 or 10003 based on its own child list.
				CityItemView childCityItemView = new CityItemView(mContext);
				childCityItemView.setItemStyle(city, CityItemView.STYLE_TYPE_LIST);
				// Set inside the loop, so an empty child list clears the container without
				// changing its visibility.
				item_container.setVisibility(View.VISIBLE);
				item_container.addView(childCityItemView);
				// The divider and a 15sp name set child rows apart from the parent row.
				childCityItemView.item_line.setVisibility(View.VISIBLE);
				childCityItemView.item_cityname.setTextSize(15);

				// Setting a listener makes the child row clickable, so a tap on it is handled here
				// and does nothing.
				childCityItemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

			}
		}
	}

	/**
	 * 隐藏子城市
	 */
	public void hideChildCitys() {
		// Removes the child rows rather than only hiding them, so showChildCitys must run again to
		// rebuild them.
		item_container.removeAllViews();
		item_container.setVisibility(View.GONE);

	}

}
