/*
 * Shows an info popup over the map for the marker that was tapped, picking a layout by marker
 * type: a place or parking panel, a quick report bar, a user panel, an event panel, or a grouped
 * panel for several overlapping markers. showPopupWindow runs initView, which inflates the layout
 * into the shared container and fills it, some panels from asynchronous network replies. It then
 * measures the view and reveals it after 150 ms at the screen point of currentLatlng.
 * refreshPopPosition converts that coordinate through the map projection and must run again
 * whenever the map moves. hidePopupWindow empties the container and resets the marker state, and
 * many buttons relay taps to the listener given by setOnClickListener.
 */
package com.norveren.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.UserAutopiaActivity;
import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.model.EventPointType;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.model.UserPoint;
import cn.velnovex.edog.maps.overlay.MMarker;
import cn.velnovex.edog.maps.overlay.MarkerMapEvent;
import cn.velnovex.edog.maps.overlay.MarkerParkingObject;
import cn.velnovex.edog.maps.overlay.MarkerPoiObject;
import cn.velnovex.edog.maps.overlay.MarkerUserPoint;
import cn.velnovex.edog.maps.overlay.OverlayManager;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.autonavi.rtt.EventPoint;
import com.norveren.android.maps.Projection;
import com.norveren.android.maps.model.LatLng;
import com.norveren.app.main.MapMainActivity;
import com.norveren.app.mapchat.ChatActivity;
import com.norveren.app.search.common.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnovex.app.file.CarUtils;
import com.velnovex.app.file.FileCache;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BDNearUserDetail;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.parking.ParkingInfo;
import com.velnovex.net.protocal.model.point.GetPointInfo;
import com.velnovex.net.protocal.model.user.GetUserList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Implements OnClickListener so that panel buttons can register this object and have their taps
 * relayed to the outside listener.
 */
public class PopupWindow implements View.OnClickListener {

	/**
	 * Cached result of getPopupPoiObject; replaced on each call when the current marker is a place
	 * or parking marker.
	 */
	private PoiObject mPoiObject;
	private MapMainActivity mMapMainActivity;
	/**
	 * Map fragment used for resources, the hosting activity and, in the first constructor, the
	 * projection.
	 */
	private CTBMapFragment mapFragment;
	/**
	 * Host layout for the popup; each init method empties it before adding its new view, so it
	 * holds one popup at a time.
	 */
	private ViewGroup container;
	/**
	 * Currently built popup view, or null once hidden; asynchronous callbacks test it to drop
	 * replies that arrive after closing.
	 */
	protected View popupWindow;
	/**
	 * Last user detail reply, read later by the portrait click handler.
	 */
	private BDNearUserDetail userInfo;
	private View root;
	/**
	 * Map projection that turns currentLatlng into screen pixels.
	 */
	private Projection projector;
	private ProgressBar mProgressBar;

	private View.OnClickListener listener;

	private MMarker currentMarker;
	/**
	 * Geographic anchor of the popup; when null, refreshPopPosition hides the popup instead of
	 * placing it.
	 */
	private LatLng currentLatlng;
	/**
	 * Marker type of the shown popup, -1 before any marker; it sets the width in showPopupWindow
	 * and the offset and background in refreshPopPosition.
	 */
	private int currentMarkerType = -1;

	private Spannable grade = null;
	private Spannable ranking = null;

	/**
	 * Poster uids already given a thumbs-up from this popup, so a second tap does not raise the
	 * shown count again.
	 */
	private Hashtable<String, String> user_evaluate = new Hashtable<String, String>();

	private Context mContext;
	/**
	 * Latest point detail from the event panel request, shared with the share button handler.
	 */
	GetPointInfo.PointInfo mPointInfo = null ;
	
	// 聚合值
	private HashMap<String, ArrayList<MMarker>>	aggregationValues					= new HashMap<String, ArrayList<MMarker>>();
	/**
	 * Set by setAggregationValues; when it equals 1000 a mixed group anchors at its first user
	 * point and uses the user icon offset, otherwise at its first event point.
	 */
	private int									aggregationValueFirstType			= 1000;

	/**
	 * Layout case of the grouped panel, set in initView: 0 is one event and one user, 1 one event
	 * and several users, 2 several events and one user, 3 several events only, 4 several users
	 * only, 5 anything else.
	 */
	private int									whichOneType						= -1;

	/**
	 * Marker lists of the current group, taken from the group map in initView and shown in the
	 * list when a side is expanded.
	 */
	private ArrayList<MMarker>					eventPointOverlayItems				= new ArrayList<MMarker>();
	private ArrayList<MMarker>					userPointOverlayItems				= new ArrayList<MMarker>();

	/**
	 * Grouped panel views kept as fields so the click handlers and the user-name reply can change
	 * them after initAggregationView returns.
	 */
	private ListView							aggregationListView					= null;
	private TextView							textView_aggregation_team_user		= null;
	private AggregationAdapter					aggregationAdapter					= null;
	private LinearLayout						linearLayout_aggregation_two		= null;

	/**
	 * Names from the user-list reply keyed by user id and read by the list rows; an empty name is
	 * stored as null so the row falls back to a generic label.
	 */
	private HashMap<String, String>				usersPointUname						= new HashMap<String, String>();
	/**
	 * Request tags for requestUserInfoByUid: tag 1 fills the single user's label, tag 2 fills the
	 * name map for the list.
	 */
	private int									aggregationWhat1					= 1;
	private int									aggregationWhat2					= 2;
	
	
	/** This for aggregation listView Adapter */
	private class AggregationAdapter extends BaseAdapter {

		private Context					mContext;
		private LayoutInflater			mLayoutInflater;
		private ArrayList<MMarker>	mValues;

		/**
		 * Keeps a reference to the given marker list, not a copy, so later changes to it show on
		 * the next refresh. Rows for marker type 2 are drawn as events and every other row as a
		 * user point.
		 */
		private AggregationAdapter(Context context, ArrayList<MMarker> values) {
			this.mContext = context;
			this.mLayoutInflater = LayoutInflater.from(mContext);
			this.mValues = values;
		}

		@Override
		public int getCount() {
			return mValues.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a new row or reuses a recycled one, then fills it from the marker at the
		 * position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.view_event_points_listview_item, null);
				// When the first row is created for a list of three or more markers, the list
				// height is fixed at 120 times the scaled density; with the 2.0 fallback used when
				// metrics are missing this gives 240 pixels.
				if (position == 0 && getCount() >= 3) {
					ViewGroup.LayoutParams params = aggregationListView.getLayoutParams();
					float scaledDensity = (float) 2.0;
					DisplayMetrics metrics = com.velnovex.net.protocal.utils.Utils.getDisplayMetrics(mContext);
					if (metrics != null) {
						scaledDensity = metrics.scaledDensity;
					}
					params.height = (int) (120.0f * scaledDensity);
					aggregationListView.setLayoutParams(params);
				}
				holder.textView = (TextView) convertView.findViewById(R.id.textview_event_point_aggregation);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView_event_point_aggregation);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MMarker overlayItem = mValues.get(position);
			// Type 2 rows show the event type name and its icon file from the image cache folder;
			// the name table is indexed from zero, so eventType 1 uses entry 0.
			if (overlayItem.getMarkerType() == 2) {
				MarkerMapEvent markerMapEvent = (MarkerMapEvent) overlayItem;
				EventPoint item = markerMapEvent.mapEventPoint;
				holder.textView.setText(mapFragment.getResources().getString(
						EventPointType.getTypeById(item.eventType).nameStrResId));
				try {
					// Any failure while building the path or loading the icon is ignored and
					// leaves the previous image in place.
					ImageLoader.getInstance().displayImage("file://" + FileCache.getInstance().strImgPath + EventPointType.maptype_names[item.eventType - 1], holder.imageView);
				} catch (Exception e) {
				}
			} else {
				MarkerUserPoint markerUserPoint = (MarkerUserPoint) overlayItem;
				UserPoint item = markerUserPoint.userPoint;
				// The lookup key is the openid when user_points_uid is "0", otherwise the uid. A
				// non-null name in the map is shown, else a generic prefix plus the key; for
				// example uid "0" with openid "abc" and no map entry shows the prefix followed by
				// "abc".
				holder.textView.setText(!usersPointUname.isEmpty()
						&& usersPointUname.get("0".equalsIgnoreCase(item.user_points_uid) ? item.openid
								: item.user_points_uid) != null ? usersPointUname.get("0"
						.equalsIgnoreCase(item.user_points_uid) ? item.openid : item.user_points_uid)
						: new StringBuilder().append("车友").append("0".equalsIgnoreCase(item.user_points_uid) ? item.openid : item.user_points_uid).toString());
				// Car picture chosen from the user's mood URL.
				holder.imageView.setImageDrawable(new BitmapDrawable(CarUtils.getCarPic(mContext,
						item.user_points_mood_url)));
			}

			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return this.mValues.get(position);
		}

		/**
		 * Caches the row's icon and label so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			public ImageView	imageView;
			public TextView	textView;
		}
	}

	/**
	 * Fragment constructor: takes the projection from the fragment and leaves mMapMainActivity
	 * null, so the quick report layout and the handlers that go through the main activity need the
	 * other constructor.
	 */
	public PopupWindow(CTBMapFragment mapFragment, ViewGroup container) {
		this.container = container;
		this.mapFragment = mapFragment;
		projector = mapFragment.getProjection();
		mContext = mapFragment.getActivity();
	}

	/**
	 * Activity constructor: takes the fragment and projection from the main activity, which the
	 * quick report layout and several click handlers use.
	 */
	public PopupWindow(MapMainActivity context, ViewGroup container) {
		this.container = container;
		this.mMapMainActivity = context;
		mapFragment = context.getMapFragment();
		projector = context.getProjector();
		mContext = context;
	}

	/**
	 * Receives the taps this object relays from panel buttons through onClick.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the place behind the current marker: the marker's own object for a place marker, a
	 * new object built from the parking item for a parking marker, otherwise the object from the
	 * last call or an empty one if none exists.
	 */
	public PoiObject getPopupPoiObject() {
		if (mPoiObject == null)
			mPoiObject = new PoiObject();
		if (currentMarker instanceof MarkerPoiObject) {
			mPoiObject = ((MarkerPoiObject) currentMarker).poiObject;
		} else if (currentMarker instanceof MarkerParkingObject) {
			ParkingInfo.ParkingItem item = ((MarkerParkingObject) currentMarker).parkingItem;
			// Parking coordinates are stored scaled by 100000, so a lat of 3990000 becomes 39.9
			// degrees.
			mPoiObject = new PoiObject(item.name, item.address, new LatLng(item.lat / 100000.0, item.lng
					/ 100000.0), "", item.city_name, true);
		}

		return mPoiObject;
	}

	public MMarker getPopupMarker() {
		return currentMarker;
	}

	/**
	 * Searches the current popup view, so a popup must have been built first.
	 */
	public View findViewById(int id) {
		return popupWindow.findViewById(id);
	}

	/**
	 * Fills the container with the layout for the marker's type: 3 place, 6 group, 5 quick report,
	 * 1 user, 8 parking, 2 event; other types leave the view unchanged.
	 */
	public void initView(MMarker item) {
		if (item != null) {
			currentMarkerType = item.getMarkerType();
			switch (currentMarkerType) {
			case 3:
				this.initNormalView(item);
				break;
			case 6:
				// 事件点的聚合值
				if (aggregationValues != null && aggregationValues.size() > 0) {
					// Both the "eventOverlays" and "usersOverlays" lists must be present, even
					// when empty, since both sizes are read. For example 3 events and 0 users give
					// case 3, while 1 event and 0 users match no earlier test and fall to case 5.
					eventPointOverlayItems = aggregationValues.get("eventOverlays");
					userPointOverlayItems = aggregationValues.get("usersOverlays");
					if (eventPointOverlayItems.size() == 1 && userPointOverlayItems.size() == 1) {
						whichOneType = 0;
					} else if (eventPointOverlayItems.size() == 1 && userPointOverlayItems.size() > 1) {
						whichOneType = 1;
					} else if (eventPointOverlayItems.size() > 1 && userPointOverlayItems.size() == 1) {
						whichOneType = 2;
					} else if (eventPointOverlayItems.size() > 1 && userPointOverlayItems.size() == 0) {
						whichOneType = 3;
					} else if (eventPointOverlayItems.size() == 0 && userPointOverlayItems.size() > 1) {
						whichOneType = 4;
					} else {
						whichOneType = 5;
					}
					this.initAggregationView(whichOneType, eventPointOverlayItems, userPointOverlayItems);
				}
				break;
			case 5:
				this.initQuickReportView();
				break;
			case 1:
				this.initUserSingalPointView(item);
				break;
			case 8:
				this.initParkingView(item);
				break;
			case 2:
				this.initEventSingalPointView(item);
				break;
			default:
				break;
			}
			// The marker's own map position replaces any anchor set by the init methods; if
			// reading it throws, the anchor chosen by the init method stays.
			try {
				currentMarker = item;
				currentLatlng = item.marker.getPosition();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Bar with police, jam and accident report buttons whose taps go to the outside listener; it
	 * inflates from mMapMainActivity, so it needs the activity constructor.
	 */
	private void initQuickReportView() {
		popupWindow = LayoutInflater.from(mMapMainActivity).inflate(R.layout.view_quick_report, null);

		container.removeAllViews();
		container.addView(popupWindow);

		Button buttonPolice = (Button) popupWindow.findViewById(R.id.imageview_traffic_police);
		buttonPolice.setOnClickListener(this);

		Button buttonJam = (Button) popupWindow.findViewById(R.id.imageview_traffic_jam);
		buttonJam.setOnClickListener(this);

		Button buttonAccident = (Button) popupWindow.findViewById(R.id.imageview_traffic_accident);
		buttonAccident.setOnClickListener(this);
	}

	/**
	 * Place panel: the navigate and details buttons relay taps, and the title and address rows
	 * hide when their text is null or only whitespace.
	 */
	private void initNormalView(MMarker item) {
		MarkerPoiObject markerPoiObject = (MarkerPoiObject) item;
		PoiObject poiObject = markerPoiObject.poiObject;
		popupWindow = LayoutInflater.from(mapFragment.getActivity()).inflate(R.layout.view_popup_window, null);

		container.removeAllViews();
		container.addView(popupWindow);

		popupWindow.findViewById(R.id.go_daohang).setOnClickListener(this);
		popupWindow.findViewById(R.id.poi_description).setOnClickListener(this);
		if (poiObject.getName() != null && !poiObject.getName().trim().equals("")) {
			((TextView) popupWindow.findViewById(R.id.popup_title)).setText(poiObject.getName());
			popupWindow.findViewById(R.id.popup_title).setVisibility(View.VISIBLE);
		} else {
			popupWindow.findViewById(R.id.popup_title).setVisibility(View.GONE);
		}

		if (poiObject.getAddress() != null && !poiObject.getAddress().trim().equals("")) {
			((TextView) popupWindow.findViewById(R.id.address)).setText(poiObject.getAddress());
			popupWindow.findViewById(R.id.address).setVisibility(View.VISIBLE);
		} else {
			popupWindow.findViewById(R.id.address).setVisibility(View.GONE);
		}
	}

	/**
	 * Parking panel reuses the place layout; the name is shown without a check, while the address
	 * row hides when blank.
	 */
	private void initParkingView(MMarker item) {
		MarkerParkingObject markerParkingObject = (MarkerParkingObject) item;
		ParkingInfo.ParkingItem parkingItem = markerParkingObject.parkingItem;
		popupWindow = LayoutInflater.from(mapFragment.getActivity()).inflate(R.layout.view_popup_window, null);

		container.removeAllViews();
		container.addView(popupWindow);

		popupWindow.findViewById(R.id.go_daohang).setOnClickListener(this);

		popupWindow.findViewById(R.id.poi_description).setOnClickListener(this);

		((TextView) popupWindow.findViewById(R.id.popup_title)).setText(parkingItem.name);
		popupWindow.findViewById(R.id.popup_title).setVisibility(View.VISIBLE);

		if (parkingItem.address != null && !parkingItem.address.trim().equals("")) {
			((TextView) popupWindow.findViewById(R.id.address)).setText(parkingItem.address);
			popupWindow.findViewById(R.id.address).setVisibility(View.VISIBLE);
		} else {
			popupWindow.findViewById(R.id.address).setVisibility(View.GONE);
		}
	}

	/**
	 * User panel: shows a progress state with the dialog body hidden, then fills name, mileage,
	 * helped count, join date and speed when the user detail reply arrives.
	 */
	private void initUserSingalPointView(MMarker item) {
		MarkerUserPoint markerUserPoint = (MarkerUserPoint) item;
		final UserPoint userPoint = markerUserPoint.userPoint;

		// Overwritten again by initView with the marker's map position unless that read throws.
		currentLatlng = userPoint.user_point;
		popupWindow = LayoutInflater.from(mapFragment.getActivity()).inflate(R.layout.view_map_user_point_panel,
				null);
		container.removeAllViews();
		container.addView(popupWindow);
		root = popupWindow.findViewById(R.id.rl_dialog);
		root.setVisibility(View.INVISIBLE);
		root.setOnClickListener(PopupWindow.this);
		
		popupWindow.findViewById(R.id.imageView_map_user_point_close).setOnClickListener(PopupWindow.this);
		
		// user_points_uid must parse as an int here; a non-numeric id throws before any request is
		// sent.
		BDNearUserDetail detail = new BDNearUserDetail(Integer.valueOf(userPoint.user_points_uid), userPoint.source, userPoint.openid);
		NetManager.getInstance().requestByTask(detail, new RespListener() {

			@Override
			public void onSuccess(BaseData t) {
				// Replies of another type are ignored; a reply after hiding skips the filling
				// because popupWindow is then null, though the reposition below is still scheduled
				// and does nothing.
				if (t instanceof BDNearUserDetail) {
					userInfo = (BDNearUserDetail) t;
					if (userInfo != null) {
						if (popupWindow != null) {

							// Returns early if the layout has no progress bar, leaving the rest of
							// the panel unfilled.
							root.setVisibility(View.VISIBLE);
							mProgressBar = (ProgressBar) popupWindow.findViewById(R.id.progress);
							if (mProgressBar == null)
								return;
							mProgressBar.setVisibility(View.GONE);

							ImageView imageView_map_user_point_logo = (ImageView) popupWindow
									.findViewById(R.id.imageView_map_user_point_logo);
							imageView_map_user_point_logo.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if ((userInfo.data == null) || (!("0".equalsIgnoreCase(userInfo.data.user_id)))) {
										Intent intent = new Intent(mMapMainActivity, UserAutopiaActivity.class);

										intent.putExtra("other_uid", "" + userInfo.data.user_id);
										intent.putExtra("other_uname", userInfo.data.user_name);
										intent.putExtra("other_upic", userInfo.data.portrait);
										mMapMainActivity.startActivity(intent);
									}
								}
							});
							TextView textView_map_user_point_name = (TextView) findViewById(R.id.textView_map_user_point_name);
							TextView textView_map_user_point_grade = (TextView) popupWindow
									.findViewById(R.id.textView_map_user_point_grade);
							TextView textView_map_user_point_ranking = (TextView) popupWindow
									.findViewById(R.id.textView_map_user_point_ranking);
							TextView textView_map_user_point_jointime = (TextView) popupWindow
									.findViewById(R.id.textView_map_user_point_jointime);
							TextView textView_popup_speed = (TextView) popupWindow
									.findViewById(R.id.textView_popup_speed);

							// Portrait is loaded by name through the shared image helper.
							Utils.LoadImageByName(imageView_map_user_point_logo, userInfo.data.portrait);
							textView_map_user_point_name.setText(userInfo.data.user_name);

							String mileageText = "里程：" + userInfo.data.mileage + "公里";
							if (grade == null)
								grade = new SpannableString(mileageText);
							textView_map_user_point_grade.setText(mileageText);

							// Colors only the number: in "帮到的人：12人" the full-width colon is at
							// index 4, so the span runs from 5 to 7 and covers "12" but not the
							// final unit character. A missing or empty count shows 0.
							if ((userInfo.data.help_user != null) && (!(userInfo.data.help_user.equals("")))) {
								String helpedText = "帮到的人：" + userInfo.data.help_user + "人";
								ranking = new SpannableString(helpedText);
								ranking.setSpan(new ForegroundColorSpan(0xff000000), helpedText.indexOf("：") + 1,
										helpedText.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
								textView_map_user_point_ranking.setText(ranking);
							} else {
								textView_map_user_point_ranking.setText("帮到的人：0人");
							}

							// Without a registration date the join-time row keeps its layout text.
							if (userInfo.data.reg_time != null && !userInfo.data.reg_time.equals("")) {
								textView_map_user_point_jointime.setText("加入时间:" + userInfo.data.reg_time);
							}

							// Defaults to "＜10" km/h; a digits-only speed of 10 or more replaces
							// it, while a negative speed fails the digit check because of its
							// minus sign and keeps the default.
							String speedText = "<p><font color=\"#000000\">速度：<h1>＜10</h1>km/h</p>";
							if (!TextUtils.isEmpty("" + userPoint.speed)) {
								if (TextUtils.isDigitsOnly("" + userPoint.speed)) {
									if (userPoint.speed >= 10) {
										speedText = "<p><font color=\"#000000\">速度：<h1>" + userPoint.speed
												+ "</h1>km/h</p>";
									}
								}
							}
							textView_popup_speed.setText(Html.fromHtml(speedText));
							textView_popup_speed.setSingleLine(true);
						}

						// Repositions after 10 ms because the filled panel can have a new height,
						// and the top offset depends on that height.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshPopPosition();
							}
						}, 10);
					}
				}
			}

			@Override
			public void onNetError(BaseData t) {
			}

			@Override
			public boolean onFailed(BaseData t) {
				return false;
			}
		});

	}

	/**
	 * Event panel: fills title, distance, speed and media icons from the local event at once, then
	 * requests the point detail and fills poster, time, text, address and counters when it
	 * returns.
	 */
	private void initEventSingalPointView(MMarker item) {
		MarkerMapEvent markerEventPoint = (MarkerMapEvent) item;
		final EventPoint eventPoint = markerEventPoint.mapEventPoint;

		currentLatlng = eventPoint.getMapPoint();
		popupWindow = LayoutInflater.from(mapFragment.getActivity())
				.inflate(R.layout.view_map_event_point_panel, null);
		container.removeAllViews();
		container.addView(popupWindow);
		
		final RoundImageView imageView_map_marker_panel_logo = (RoundImageView) popupWindow
				.findViewById(R.id.imageView_map_marker_panel_logo);
		final TextView textView_map_marker_panel_name = (TextView) popupWindow
				.findViewById(R.id.textView_map_marker_panel_name);
		final TextView textView_map_marker_panel_time = (TextView) popupWindow
				.findViewById(R.id.textView_map_marker_panel_time);
		final ImageView imageButton_map_marker_panel_thumb = (ImageView) popupWindow
				.findViewById(R.id.imageButton_map_marker_panel_thumb);
		// Until the detail reply arrives, thumb, thumbs-up, message and share taps go to the
		// outside listener; the reply replaces most of these handlers.
		imageButton_map_marker_panel_thumb.setOnClickListener(this);

		final ImageView imageView_map_marker_panel_hi = (ImageView) popupWindow
				.findViewById(R.id.imageView_map_marker_panel_hi);
		final ImageView imageView_map_marker_panel_play = (ImageView) popupWindow
				.findViewById(R.id.imageView_map_marker_panel_play);

		final TextView textView_map_marker_panel_title = (TextView) popupWindow
				.findViewById(R.id.textView_map_marker_panel_title);
		final View layout_map_marker_panel_eventinfo = popupWindow
				.findViewById(R.id.layout_map_marker_panel_eventinfo);
		final TextView textView_map_marker_panel_content = (TextView) popupWindow
				.findViewById(R.id.textView_map_marker_panel_content);
		final TextView textView_map_marker_panel_address = (TextView) popupWindow
				.findViewById(R.id.textView_map_marker_panel_address);

		final TextView textView_map_marker_panel_distance = (TextView) popupWindow
				.findViewById(R.id.textView_map_marker_panel_distance);
		final TextView textView_map_marker_panel_speed = (TextView) popupWindow
				.findViewById(R.id.textView_map_marker_panel_speed);
		final TextView textView_map_marker_panel_assist = (TextView) popupWindow
				.findViewById(R.id.textView_map_marker_panel_assist);
		textView_map_marker_panel_assist.setOnClickListener(this);
		final TextView textView_map_marker_panel_message = (TextView) popupWindow
				.findViewById(R.id.textView_map_marker_panel_message);
		textView_map_marker_panel_message.setOnClickListener(this);
		final TextView textView_map_marker_panel_share = (TextView) popupWindow
				.findViewById(R.id.textView_map_marker_panel_share);
		textView_map_marker_panel_share.setOnClickListener(this);
		final ProgressBar map_event_progress = (ProgressBar) popupWindow.findViewById(R.id.map_event_progress);

		map_event_progress.setVisibility(View.VISIBLE);
		
    	// Records an analytics event for opening an event panel.
    	UMengClickAgent.onEvent(mContext, cydelor.group.R.string.umeng_key_mv_tfc);
    	
		// Clears the fields and counters so nothing from an earlier panel shows before the reply.
		textView_map_marker_panel_name.setText("");
		textView_map_marker_panel_assist.setText("0");
		textView_map_marker_panel_address.setText("");
		textView_map_marker_panel_content.setText("");
		textView_map_marker_panel_share.setText("0");
		textView_map_marker_panel_message.setText("0");
		map_event_progress.setVisibility(View.VISIBLE);

		String panel_title = mapFragment.getResources().getString(
				EventPointType.getTypeById(eventPoint.eventType).nameStrResId);
		textView_map_marker_panel_title.setText(panel_title);

		// Event coordinates are in millionths of a degree, so a lat of 39900000 becomes 39.9; the
		// distance is measured from the user's current position.
		textView_map_marker_panel_distance.setText("距离:"
				+ MapUtils.getFormateDistance(new LatLng(
						CurrentUserData.getInstance().currentLat, CurrentUserData.getInstance().currentLng),
						new LatLng((eventPoint.lat) / 1E6, (eventPoint.lng) / 1E6)));
		textView_map_marker_panel_speed.setVisibility(View.GONE);
		// The speed line appears only for event types 8, 12, 55, 56, 57 and 91; a speed above 10
		// is printed, otherwise "<10Km/h" is shown.
		boolean isSpeed = false;
		// 这些事件类型显示速度
		if (eventPoint.eventType == 8 || eventPoint.eventType == 12
				|| eventPoint.eventType == 55 || eventPoint.eventType == 56
				|| eventPoint.eventType == 57
				|| eventPoint.eventType == 91) {
			isSpeed = true;
		}
		if (isSpeed) {
			textView_map_marker_panel_speed.setVisibility(View.VISIBLE);
			String speed = "<10Km/h";
			if (eventPoint.speed > 10)
				speed = eventPoint.speed + "Km/h";
			textView_map_marker_panel_speed.setText("速度:" + speed);
		} else {
			textView_map_marker_panel_speed.setVisibility(View.GONE);
		}

		// With neither picture nor voice the thumb shows the type icon, or for type 1 a generated
		// image with the speed drawn on it. With a picture the small icon shows the type; with a
		// voice only the thumb becomes a play button; with both the play icon is shown too.
		if (eventPoint.haspic == 0 && eventPoint.hasvoice == 0) {
			if (eventPoint.eventType == 1) {
				Bitmap bitmap = Util.getMergeImageMap(mContext, eventPoint.speed,
						cydelor.group.R.drawable.bg_cesu, 2.0F, cydelor.group.R.color.black, 25.0F);
				imageButton_map_marker_panel_thumb.setImageBitmap(bitmap);
			} else {
				imageButton_map_marker_panel_thumb.setImageResource(EventPointType
						.getTypeById(eventPoint.eventType).detailIconResId);
			}
			imageView_map_marker_panel_hi.setVisibility(View.GONE);
			imageView_map_marker_panel_play.setVisibility(View.GONE);
		} else if (eventPoint.haspic > 0 && eventPoint.hasvoice == 0) {
			imageView_map_marker_panel_hi.setVisibility(View.VISIBLE);
			imageView_map_marker_panel_hi.setImageResource(EventPointType.getTypeById(eventPoint.eventType).detailIconResId);
			imageView_map_marker_panel_play.setVisibility(View.GONE);
		} else if (eventPoint.haspic == 0 && eventPoint.hasvoice > 0) {
			imageView_map_marker_panel_hi.setImageResource(EventPointType
					.getTypeById(eventPoint.eventType).detailIconResId);
			imageButton_map_marker_panel_thumb.setImageResource(cydelor.group.R.drawable.btn_play_voice);
			imageView_map_marker_panel_hi.setVisibility(View.VISIBLE);
			imageView_map_marker_panel_play.setVisibility(View.GONE);
		} else if (eventPoint.haspic > 0 && eventPoint.hasvoice > 0) {
			imageView_map_marker_panel_hi.setVisibility(View.VISIBLE);
			imageView_map_marker_panel_hi.setImageResource(EventPointType.getTypeById(eventPoint.eventType).detailIconResId);
			imageView_map_marker_panel_play.setVisibility(View.VISIBLE);
		}

		// Requests the detail for the event's pid, with "0" as the second argument.
		GetPointInfo info = new GetPointInfo(String.valueOf(eventPoint.pid), "0");
		NetManager.getInstance().requestByTask(info, new RespListener() {

			@Override
			public void onSuccess(BaseData data) {
				// Responses that arrive after the popup was closed are dropped. A reply within the
				// first 150 ms, while the panel is still INVISIBLE, is kept.
				if (popupWindow != null) {
					map_event_progress.setVisibility(View.GONE);
					GetPointInfo getPointInfo = (GetPointInfo) data;
					mPointInfo = getPointInfo.point;
					final GetPointInfo.PointInfo pointInfo = getPointInfo.point;
					imageView_map_marker_panel_logo.setImageResource(R.drawable.upic_default);
					// The detail is filled only when the reply holds a point with a non-empty
					// type; an exception anywhere inside removes the logo click handler and leaves
					// the fields filled so far.
					if (pointInfo != null && !TextUtils.isEmpty(pointInfo.type)) {
						try {
							Utils.LoadImageByName(imageView_map_marker_panel_logo, pointInfo.upic);
							imageView_map_marker_panel_logo.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext, UserAutopiaActivity.class);
									intent.putExtra("other_uid", pointInfo.uid);
									intent.putExtra("other_uname", pointInfo.uname);
									intent.putExtra("other_upic", pointInfo.upic);
									mContext.startActivity(intent);
								}
							});
							// Thumbs-up is disabled when the current user posted the point or the
							// reply marks it as already liked with "1".
							if (CurrentUserData.getInstance().uid.equals(pointInfo.uid)
									|| "1".equals(pointInfo.is_liked)) {
								textView_map_marker_panel_assist.setEnabled(false);
							} else {
								textView_map_marker_panel_assist.setEnabled(true);
							}
							textView_map_marker_panel_name.setText(pointInfo.uname);
							{
								// Falls back to the current time in seconds when the time string
								// does not parse; the value is in seconds, hence the multiply by
								// 1000 for the formatter.
								long time = System.currentTimeMillis() / 1000;
								try {
									time = Long.valueOf(pointInfo.time);

								} catch (Exception e) {
								}
								textView_map_marker_panel_time.setText(Utils.formatDate(
										mapFragment.getActivity(), time * 1000, false)
										+ mapFragment.getResources().getString(cydelor.group.R.string.before_send));
							}
							// A picture name longer than two characters is loaded into the thumb
							// whether or not a voice is attached.
							if (pointInfo.pix != null && !"".equals(pointInfo.pix) && pointInfo.pix.length() > 2
									&& (pointInfo.voice == null || "".equals(pointInfo.voice))) {
								Utils.LoadImageByName(imageButton_map_marker_panel_thumb, pointInfo.pix);
							} else if (pointInfo.pix != null && !"".equals(pointInfo.pix) && pointInfo.pix.length() > 2
									&& pointInfo.voice != null && !"".equals(pointInfo.voice)) {
								Utils.LoadImageByName(imageButton_map_marker_panel_thumb, pointInfo.pix);
							}
							// Replaces the earlier relay listener: taps now show the picture, play
							// the voice, or both, through the main activity's view holder.
							imageButton_map_marker_panel_thumb.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
							    	UMengClickAgent.onEvent(mContext, cydelor.group.R.string.umeng_key_nav_tfc);
									if (pointInfo.pix == null || !"".equals(pointInfo.pix)
											|| (pointInfo.voice != null && !"".equals(pointInfo.voice))) {
										if (pointInfo.pix != null && !"".equals(pointInfo.pix)
												&& pointInfo.pix.length() > 2
												&& (pointInfo.voice == null || "".equals(pointInfo.voice))) {
											// 只显示图片
											mMapMainActivity.viewHolder.picShow(pointInfo.pix);
										} else if (pointInfo.pix != null && "".equals(pointInfo.pix)
												&& pointInfo.voice != null && !"".equals(pointInfo.voice)) {
											// 只播放声音
											mMapMainActivity.viewHolder.playVoice(pointInfo.voice,
													imageButton_map_marker_panel_thumb);
										} else if (pointInfo.pix != null && !"".equals(pointInfo.pix)
												&& pointInfo.pix.length() > 2 && pointInfo.voice != null
												&& !"".equals(pointInfo.voice)) {
											// 显示图片并播放声音
											mMapMainActivity.viewHolder.picShow(pointInfo.pix);
											mMapMainActivity.viewHolder.playVoice(pointInfo.voice,
													imageView_map_marker_panel_play);
										}
									}
								}
							});
							// Recomputes the title from the reply's type, which must parse as an
							// int.
							String panel_title = mapFragment.getResources().getString(
									EventPointType.getTypeById(Integer.valueOf(pointInfo.type)).nameStrResId);
							textView_map_marker_panel_title.setText(panel_title);
							if (pointInfo.post != null && "".equals(pointInfo.post) == false) {
								textView_map_marker_panel_content.setVisibility(View.VISIBLE);
								textView_map_marker_panel_content.setText(pointInfo.post);
							} else {
								textView_map_marker_panel_content.setVisibility(View.GONE);
							}
							
							// Only direction codes "1", "2", "4" and "8" map to a direction
							// string; any other code leaves it blank.
							String dirStr = "";
							if (pointInfo.dir.equalsIgnoreCase("1") || pointInfo.dir.equalsIgnoreCase("2")
									|| pointInfo.dir.equalsIgnoreCase("4") || pointInfo.dir.equalsIgnoreCase("8")) {
								dirStr = mapFragment.getResources().getString(Utils.GetDir(Integer.valueOf(pointInfo.dir)));
							}
							String addStr = "";
							// A non-empty location is followed by six spaces before the direction
							// text, so the row reads place, gap, direction.
							if (pointInfo.location != null && !"".equals(pointInfo.location))
								addStr = pointInfo.location + "      ";
							textView_map_marker_panel_address.setText(addStr + dirStr);
							textView_map_marker_panel_assist.setText("" + pointInfo.pos);
							textView_map_marker_panel_share.setText("" + pointInfo.shares);
							// The first tap per poster raises the shown count by one and disables
							// the button; nothing is raised if the poster is already in
							// user_evaluate or the event is marked evaluated. The evaluation is
							// passed to the main activity on every tap.
							textView_map_marker_panel_assist.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									UMengClickAgent.onEvent(mContext, cydelor.group.R.string.umeng_key_tfc_mv_dtl_good);
									if (user_evaluate.containsKey(pointInfo.uid) || (eventPoint.isEvaluate > 0)) {
									} else {
										user_evaluate.put(pointInfo.uid, pointInfo.uid);
										textView_map_marker_panel_assist.setText(""
												+ (Integer.valueOf(pointInfo.pos) + 1));
										textView_map_marker_panel_assist.setEnabled(false);
									}
									UMengClickAgent.onEvent(mContext, cydelor.group.R.string.umeng_key_tfc_mv_dtl_good);
									mMapMainActivity.viewHolder.pointEval(eventPoint, 1);
								}
							});

							// The info area and the message counter both open the chat screen with
							// the same extras and request code 1110; the message counter also asks
							// for the soft keyboard.
							layout_map_marker_panel_eventinfo.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent i = new Intent(mContext, ChatActivity.class);
									i.putExtra("pid", pointInfo.pid);
									i.putExtra("type", pointInfo.type);
									i.putExtra("location", pointInfo.location);
									i.putExtra("cmsg", pointInfo.msg);
									i.putExtra("dir", pointInfo.dir);
									i.putExtra("pos", pointInfo.pos);
									mMapMainActivity.startActivityForResult(i, 1110);
								}
							});

							textView_map_marker_panel_message.setText("" + pointInfo.msg);

							textView_map_marker_panel_message.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent i = new Intent(mContext, ChatActivity.class);
									i.putExtra("pid", pointInfo.pid);
									i.putExtra("type", pointInfo.type);
									i.putExtra("location", pointInfo.location);
									i.putExtra("cmsg", pointInfo.msg);
									i.putExtra("dir", pointInfo.dir);
									i.putExtra("pos", pointInfo.pos);
									i.putExtra("showSoftInput", true);
									mMapMainActivity.startActivityForResult(i, 1110);

								}
							});

							// Shares mPointInfo, the field holding the latest reply, rather than
							// this callback's local pointInfo.
							textView_map_marker_panel_share.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									mMapMainActivity.viewHolder.shareToWindow(mPointInfo);
								}
							});
						} catch (Exception e) {
							imageView_map_marker_panel_logo.setOnClickListener(null);
						}
					} 
				}
			}

			@Override
			public void onNetError(BaseData t) {
			}

			@Override
			public boolean onFailed(BaseData t) {
				return false;
			}
		});

	}

	/**
	 * Replaces the group map read by the next initView for type 6 and records the first-type value
	 * used to pick the anchor; the old map is cleared before the swap.
	 */
	public void setAggregationValues(HashMap<String, ArrayList<MMarker>> aggregationValues, int type) {
		this.aggregationValues.clear();
		this.aggregationValues = aggregationValues;
		this.aggregationValueFirstType = type;
	}

	/**
	 * 
	 * @param whichOneType
	 *            哪种类型的聚合值
	 * @param eventPointOverlayItems
	 *            事件点的聚合值
	 * @param userPointOverlayItems
	 *            车友的聚合值
	 */
	private void initAggregationView(int whichOneType, ArrayList<MMarker> eventPointOverlayItems,
			ArrayList<MMarker> userPointOverlayItems) {
		// Grouped panel: shows a two-row summary of events and users, or for cases 3 and 4 a
		// direct list; tapping a summary row opens the single marker or expands that side into the
		// list.
		popupWindow = LayoutInflater.from(mapFragment.getActivity()).inflate(
				R.layout.view_event_points_aggregation_team, null);
		container.removeAllViews();
		container.addView(popupWindow);

		aggregationListView = (ListView) popupWindow.findViewById(R.id.listview_event_point_aggregation);
		linearLayout_aggregation_two = (LinearLayout) popupWindow.findViewById(R.id.linearLayout_aggregation_two);
		TextView textView_aggregation_team_event = (TextView) popupWindow
				.findViewById(R.id.textView_aggregation_team_event);
		textView_aggregation_team_user = (TextView) popupWindow
				.findViewById(R.id.textView_aggregation_team_user);
		ImageView imageView_aggregation_team_event_logo = (ImageView) popupWindow
				.findViewById(R.id.imageView_aggregation_team_event_logo);
		ImageView imageView_aggregation_team_user_logo = (ImageView) popupWindow
				.findViewById(R.id.imageView_aggregation_team_user_logo);
		ImageView imageView_aggregation_event_more = (ImageView) popupWindow
				.findViewById(R.id.imageView_aggregation_event_more);
		ImageView imageView_aggregation_user_more = (ImageView) popupWindow
				.findViewById(R.id.imageView_aggregation_user_more);

		LinearLayout linearlayout_aggregation_item1 = (LinearLayout) popupWindow
				.findViewById(R.id.linearlayout_aggregation_item1);
		LinearLayout linearlayout_aggregation_item2 = (LinearLayout) popupWindow
				.findViewById(R.id.linearlayout_aggregation_item2);
		Drawable icon = null;
		// With any user markers, the users row icon is the car picture for the first user's mood,
		// and a name request is sent for all of them.
		if (userPointOverlayItems.size() > 0) {
			MarkerUserPoint userPointItem = (MarkerUserPoint) userPointOverlayItems.get(0);
			UserPoint item = userPointItem.userPoint;
			icon = new BitmapDrawable(CarUtils.getCarPic(mContext.getApplicationContext(),
					item.user_points_mood));

			String uids = "";
			String openids = "";
			int userInfoSize = userPointOverlayItems.size();
			// Ids are joined with commas and no trailing comma, so uids 11, 12 and 13 become
			// "11,12,13"; the openids are joined the same way in the next loop.
			for (int i = 0; i < userInfoSize; i++) {
				MarkerUserPoint marker = (MarkerUserPoint) userPointOverlayItems.get(i);
				if (userPointOverlayItems.size() - 1 == i) {
					uids = uids + marker.userPoint.user_points_uid + "";
				} else {
					uids = uids + marker.userPoint.user_points_uid + ",";
				}
			}
			for (int i = 0; i < userInfoSize; i++) {
				MarkerUserPoint marker = (MarkerUserPoint) userPointOverlayItems.get(i);
				if (userPointOverlayItems.size() - 1 == i) {
					openids = openids + marker.userPoint.openid + "";
				} else {
					openids = openids + marker.userPoint.openid + ",";
				}
			}
			// One user requests with tag 1, which renames the users row; several request with tag
			// 2, which fills the name map for the list.
			if (userInfoSize == 1) {
				requestUserInfoByUid(aggregationWhat1, uids, openids);
			} else {
				requestUserInfoByUid(aggregationWhat2, uids, openids);
			}
		}

		// Case 0 hides both more arrows; case 1 shows the users arrow, case 2 the events arrow and
		// case 5 both. In cases 0, 1, 2 and 5 the anchor is the first user when
		// aggregationValueFirstType is 1000, else the first event.
		if (whichOneType == 0) {
			imageView_aggregation_event_more.setVisibility(View.INVISIBLE);
			imageView_aggregation_user_more.setVisibility(View.INVISIBLE);

			MarkerMapEvent markerMapEvent = (MarkerMapEvent) eventPointOverlayItems.get(0);
			try {
				ImageLoader.getInstance().displayImage(
						"file://" + FileCache.getInstance().strImgPath
								+ EventPointType.maptype_names[markerMapEvent.mapEventPoint.eventType - 1],
						imageView_aggregation_team_event_logo);
			} catch (Exception e) {
			}
			textView_aggregation_team_event.setText(mapFragment.getResources().getString(
					EventPointType.getTypeById(markerMapEvent.mapEventPoint.eventType).nameStrResId));

			MarkerUserPoint markerUserPoint = (MarkerUserPoint) userPointOverlayItems.get(0);
			imageView_aggregation_team_user_logo.setImageDrawable(icon);
			// Shows a generic label with the uid until the tag 1 reply replaces it with the name.
			textView_aggregation_team_user.setText("车友" + markerUserPoint.userPoint.user_points_uid);

			if (aggregationValueFirstType == 1000) {
				currentLatlng = markerUserPoint.userPoint.user_point;
			} else {
				currentLatlng = markerMapEvent.mapEventPoint.getMapPoint();
			}
		} else if (whichOneType == 1) {
			imageView_aggregation_event_more.setVisibility(View.INVISIBLE);
			imageView_aggregation_user_more.setVisibility(View.VISIBLE);
			MarkerMapEvent markerMapEvent = (MarkerMapEvent) eventPointOverlayItems.get(0);
			try {
				ImageLoader.getInstance().displayImage(
						"file://" + FileCache.getInstance().strImgPath
								+ EventPointType.maptype_names[markerMapEvent.mapEventPoint.eventType - 1],
						imageView_aggregation_team_event_logo);
			} catch (Exception e) {
			}

			textView_aggregation_team_event.setText(mapFragment.getResources().getString(
					EventPointType.getTypeById(markerMapEvent.mapEventPoint.eventType).nameStrResId));
			imageView_aggregation_team_user_logo.setImageDrawable(icon);
			textView_aggregation_team_user.setText(userPointOverlayItems.size() + "个车友");

			if (aggregationValueFirstType == 1000) {
				MarkerUserPoint markerUserPoint = (MarkerUserPoint) userPointOverlayItems.get(0);
				currentLatlng = markerUserPoint.userPoint.user_point;
			} else {
				currentLatlng = markerMapEvent.mapEventPoint.getMapPoint();
			}
		} else if (whichOneType == 2) {
			imageView_aggregation_event_more.setVisibility(View.VISIBLE);
			imageView_aggregation_user_more.setVisibility(View.INVISIBLE);

			MarkerMapEvent markerMapEvent = (MarkerMapEvent) eventPointOverlayItems.get(0);
			try {
				ImageLoader.getInstance().displayImage(
						"file://" + FileCache.getInstance().strImgPath
								+ EventPointType.maptype_names[markerMapEvent.mapEventPoint.eventType - 1],
						imageView_aggregation_team_event_logo);
			} catch (Exception e) {
			}

			// Several events show a count label instead of a type name.
			textView_aggregation_team_event.setText(eventPointOverlayItems.size() + "个事件");
			imageView_aggregation_team_user_logo.setImageDrawable(icon);

			MarkerUserPoint markerUserPoint = (MarkerUserPoint) userPointOverlayItems.get(0);
			textView_aggregation_team_user.setText("车友" + markerUserPoint.userPoint.user_points_uid);

			if (aggregationValueFirstType == 1000) {
				currentLatlng = markerUserPoint.userPoint.user_point;
			} else {
				currentLatlng = markerMapEvent.mapEventPoint.getMapPoint();
			}
		} else if (whichOneType == 3) {
			// 全是事件点
			linearLayout_aggregation_two.setVisibility(View.GONE);
			// Case 3 skips the summary, lists every event and anchors at the first.
			aggregationListView.setVisibility(View.VISIBLE);
			aggregationAdapter = new AggregationAdapter(mapFragment.getActivity(), eventPointOverlayItems);
			aggregationListView.setAdapter(aggregationAdapter);

			MarkerMapEvent markerMapEvent = (MarkerMapEvent) eventPointOverlayItems.get(0);

			currentLatlng = markerMapEvent.mapEventPoint.getMapPoint();
		} else if (whichOneType == 4) {
			// 全是车友点
			linearLayout_aggregation_two.setVisibility(View.GONE);
			// Case 4 skips the summary, lists every user and anchors at the first.
			aggregationListView.setVisibility(View.VISIBLE);
			aggregationAdapter = new AggregationAdapter(mapFragment.getActivity(), userPointOverlayItems);
			aggregationListView.setAdapter(aggregationAdapter);

			MarkerUserPoint markerUserPoint = (MarkerUserPoint) userPointOverlayItems.get(0);
			currentLatlng = markerUserPoint.userPoint.user_point;
		} else {
			// Case 5 reads the first event marker, so it expects the group to hold at least one
			// event.
			imageView_aggregation_event_more.setVisibility(View.VISIBLE);
			imageView_aggregation_user_more.setVisibility(View.VISIBLE);
			MarkerMapEvent markerMapEvent = (MarkerMapEvent) eventPointOverlayItems.get(0);
			currentLatlng = markerMapEvent.mapEventPoint.getMapPoint();
			try {
				ImageLoader.getInstance().displayImage(
						"file://" + FileCache.getInstance().strImgPath
								+ EventPointType.maptype_names[markerMapEvent.mapEventPoint.eventType - 1],
						imageView_aggregation_team_event_logo);
			} catch (Exception e) {
			}
			imageView_aggregation_team_user_logo.setImageDrawable(icon);
			textView_aggregation_team_event.setText(eventPointOverlayItems.size() + "个事件");
			textView_aggregation_team_user.setText(userPointOverlayItems.size() + "个车友");

			if (aggregationValueFirstType == 1000) {
				MarkerUserPoint markerUserPoint = (MarkerUserPoint) userPointOverlayItems.get(0);
				currentLatlng = markerUserPoint.userPoint.user_point;
			} else {
				currentLatlng = markerMapEvent.mapEventPoint.getMapPoint();
			}
		}

		// Events row tap: with one event (cases 0 and 1) it replaces this popup with that event's
		// panel; with several (cases 2 and 5) it hides the summary and lists the events.
		linearlayout_aggregation_item1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (whichOneType == 0 || whichOneType == 1) {
					MarkerMapEvent webOverlayItem = (MarkerMapEvent) eventPointOverlayItems
							.get(0);
					hidePopupWindow();
					showPopupWindow(webOverlayItem);
				} else if (whichOneType == 2) {
					linearLayout_aggregation_two.setVisibility(View.GONE);
					aggregationListView.setVisibility(View.VISIBLE);
					aggregationAdapter = new AggregationAdapter(mapFragment.getActivity(),
							eventPointOverlayItems);
					aggregationListView.setAdapter(aggregationAdapter);
				} else if (whichOneType == 5) {
					linearLayout_aggregation_two.setVisibility(View.GONE);
					aggregationListView.setVisibility(View.VISIBLE);
					aggregationAdapter = new AggregationAdapter(mapFragment.getActivity(),
							eventPointOverlayItems);
					aggregationListView.setAdapter(aggregationAdapter);
				}
			}
		});

		// Users row tap mirrors the events row: one user (cases 0 and 2) opens the user panel,
		// several (cases 1 and 5) expand the list.
		linearlayout_aggregation_item2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (whichOneType == 0 || whichOneType == 2) {
					MarkerUserPoint webOverlayItem = (MarkerUserPoint) userPointOverlayItems
							.get(0);
					hidePopupWindow();
					showPopupWindow(webOverlayItem);
				} else if (whichOneType == 1) {
					linearLayout_aggregation_two.setVisibility(View.GONE);
					aggregationListView.setVisibility(View.VISIBLE);
					aggregationAdapter = new AggregationAdapter(mapFragment.getActivity(),
							userPointOverlayItems);
					aggregationListView.setAdapter(aggregationAdapter);
				} else if (whichOneType == 5) {
					linearLayout_aggregation_two.setVisibility(View.GONE);
					aggregationListView.setVisibility(View.VISIBLE);
					aggregationAdapter = new AggregationAdapter(mapFragment.getActivity(),
							userPointOverlayItems);
					aggregationListView.setAdapter(aggregationAdapter);
				}
			}
		});

		// A list tap opens the single-marker panel for the chosen item; hidePopupWindow runs first
		// so the container and marker state are reset.
		aggregationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				MMarker overlayItem = (MMarker) parent.getAdapter().getItem(
						position);
				if (overlayItem.getMarkerType() == 2) {
					MarkerMapEvent markerMapEvent = (MarkerMapEvent) overlayItem;
					hidePopupWindow();
					showPopupWindow(markerMapEvent);
				} else {
					MarkerUserPoint markerUserPoint = (MarkerUserPoint) overlayItem;
					hidePopupWindow();
					showPopupWindow(markerUserPoint);
				}
			}
		});

		// Places the panel again after 10 ms, using the anchor chosen above and the panel's
		// measured size.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshPopPosition();
			}
		}, 10);
	}

	/**
	 * 通过uid请求它的车友信息
	 */
	private void requestUserInfoByUid(final int what, String uids, String openids) {
		// Fetches names for the given ids; the reply is ignored unless its ret is "200" and its
		// list is non-empty, and any exception while handling it is swallowed.
		GetUserList userLists = new GetUserList(uids, openids);
		NetManager.getInstance().requestByTask(userLists, new RespListener() {

			@Override
			public void onSuccess(BaseData data) {
				try {
					GetUserList userInfoList = (GetUserList) data;
					if (!userInfoList.getRet().equals("200")) {
						return;
					}
					if (userInfoList.getUserInfoList().isEmpty())
						return;
					// Tag 1 writes the first user's name onto the users row label.
					if (what == aggregationWhat1) {
						if (textView_aggregation_team_user != null) {

							textView_aggregation_team_user.setText(userInfoList.getUserInfoList().get(0).uname);
						}
					} else if (what == aggregationWhat2) {
						// Tag 2 rebuilds the name map from scratch and refreshes the list, so rows
						// switch from the generic label to real names.
						usersPointUname.clear();
						for (int i = 0; i < userInfoList.getUserInfoList().size(); i++) {
							usersPointUname.put(userInfoList.getUserInfoList().get(i).uid,
									"".equalsIgnoreCase(userInfoList.getUserInfoList().get(i).uname) ? null
											: userInfoList.getUserInfoList().get(i).uname);
						}
						if (aggregationAdapter != null) {

							aggregationAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetError(BaseData t) {
			}

			@Override
			public boolean onFailed(BaseData t) {
				return false;
			}
		});
	}

	/**
	 * Builds the panel for the marker, then measures it at its natural size and lays it out at the
	 * origin, so getWidth and getHeight are real when refreshPopPosition centers it. Event panels
	 * (type 2) get a fixed 280 dp width, and the others wrap their content.
	 */
	public void showPopupWindow(MMarker item) {
		initView(item);
		int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (currentMarkerType == 2) {
			width = dip2px(280);
		}
		popupWindow.setDrawingCacheEnabled(true);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setLayoutParams(layoutParams);
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		popupWindow.measure(widthMeasureSpec, heightMeasureSpec);
		popupWindow.layout(0, 0, popupWindow.getMeasuredWidth(), popupWindow.getMeasuredHeight());

		popupWindow.buildDrawingCache();
		// Only place panels are visible at once; the others stay invisible until the delayed task
		// has placed them, so they are not seen before positioning.
		if (currentMarkerType == 3) {
			popupWindow.setVisibility(View.VISIBLE);
		} else {
			popupWindow.setVisibility(View.INVISIBLE);
		}

		// After 150 ms the popup, if it still exists, is placed and made visible; a popup hidden
		// in the meantime is skipped through the null check.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (popupWindow != null) {
					refreshPopPosition();
					PopupWindow.this.popupWindow.setVisibility(View.VISIBLE);
				}
			}
		}, 150);
	}

	/**
	 * Does nothing when no popup exists; otherwise it empties the container, forgets marker and
	 * anchor, and resets the overlay manager's current user and event click values to 0.
	 */
	public void hidePopupWindow() {
		if (popupWindow != null) {
			popupWindow.setVisibility(View.GONE);
			container.removeAllViews();
			currentMarker = null;
			currentLatlng = null;
			popupWindow = null;
			OverlayManager.onCurrentClickUserPoint = 0;
			OverlayManager.onCurrentClickEventPoint = 0;
		}
	}

	/**
	 * Returns false during the first 150 ms of a non-place popup, while it is still invisible.
	 */
	public boolean isPopupWindowShown() {
		return popupWindow != null && popupWindow.getVisibility() == View.VISIBLE;
	}

	/**
	 * Moves the popup above its anchor's screen point; a missing anchor hides the popup, and a
	 * null screen point leaves it where it is.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void refreshPopPosition() {
		if (popupWindow != null) {
			if (currentLatlng == null)
				hidePopupWindow();
			else {
				Point pnt = projector.toScreenLocation(currentLatlng);
				if (pnt != null) {
					int left = 0;
					int top = 0;
					// The quick report bar is centered on a 280 dp width and sits directly above
					// the point with no icon offset.
					if (currentMarkerType == 5) {
						left = pnt.x - (dip2px(280) / 2);
						top = pnt.y - popupWindow.getHeight();
					} else {
						// Other panels are centered on their own width and lifted by the marker
						// icon height: 18 dp for events, 8 dp for users, 25 dp for places and by
						// default, and 8 or 18 dp for mixed groups by aggregationValueFirstType.
						// Example: point (500, 800), width 300, height 200 and an icon of 36 px
						// give left 350 and top 564.
						int iconHeight = dip2px(25);
						if (currentMarkerType == 2 || (currentMarkerType == 6 && whichOneType == 3)) {// 全是事件点
							iconHeight = dip2px(18);
						} else if (currentMarkerType == 1 || (currentMarkerType == 6 && whichOneType == 4)) {// 全是车友点
							iconHeight = dip2px(8);
						} else if (currentMarkerType == 3) {
							iconHeight = dip2px(25);
						} else if (currentMarkerType == 6) {
							if (aggregationValueFirstType == 1000) {
								iconHeight = dip2px(8);
							} else {
								iconHeight = dip2px(18);
							}
						}
						left = pnt.x - popupWindow.getWidth() / 2;
						top = pnt.y - popupWindow.getHeight() - iconHeight;

						// Event panels get the centered background, every other panel the middle
						// one.
						if (currentMarkerType == 2) {
							popupWindow.setBackgroundResource(cydelor.group.R.drawable.bg_pop_center);
						} else {
							popupWindow.setBackgroundResource(cydelor.group.R.drawable.bg_pop_middle);
						}
					}
					// From API level 11 the view is moved with setX and setY; older versions shift
					// it through RelativeLayout margins.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // 3.0
						popupWindow.setX(left);
						popupWindow.setY(top);
					} else {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popupWindow.getLayoutParams();
						if (params != null) {
							params.leftMargin = left;
							params.topMargin = top;
						}
						params.leftMargin = left;
						params.topMargin = top;
						popupWindow.setLayoutParams(params);
					}
					popupWindow.invalidate();
				}
			}
		}
	}

	/**
	 * Converts density-independent pixels to pixels with the shared helper for this context.
	 */
	private int dip2px(float dpValue) {
		return Utils.dip2px(mContext, dpValue);
	}

	/**
	 * Relays each click registered on this object to the outside listener; taps are dropped when
	 * none is set.
	 */
	@Override
	public void onClick(View view) {
		if (listener != null) {
			listener.onClick(view);
		}
	}

	/**
	 * Updates the share counter of an open event panel; it reads the current popup view, so a
	 * popup must exist, and nothing changes if the layout lacks the counter.
	 */
	public void setEventShareNum(String share) {
		TextView textView_map_marker_panel_share = (TextView) popupWindow
				.findViewById(R.id.textView_map_marker_panel_share);
		if (textView_map_marker_panel_share != null) {
			textView_map_marker_panel_share.setText(share);
		}
	}

	/**
	 * Updates the message counter in the same way, with the same need for a current popup.
	 */
	public void setEventMsgNum(String msg) {
		TextView textView_map_marker_panel_message = (TextView) popupWindow
				.findViewById(R.id.textView_map_marker_panel_message);
		if (textView_map_marker_panel_message != null) {
			textView_map_marker_panel_message.setText(msg);
		}
	}
}
