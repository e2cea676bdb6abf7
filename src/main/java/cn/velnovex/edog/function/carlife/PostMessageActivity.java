/*
 * Composes a post from text, cropped photos, an optional map location and optional sharing to the
 * SINA and TENC targets, then uploads it. A photo chosen from the album or taken with the camera
 * is sent to CropImageActivity. The cropped file returns through onActivityResult, where
 * roundCorners rounds it, photoBitmaps stores it and addPhotoView puts it in photoContainer in
 * front of the plus tile. A location picked in PostMessageSelectLocationActivity returns under
 * request code 1000 and replaces the add-location icon with the small map. The right bar button
 * packs the state into a MessayPostEntity, shares to each selected target through
 * shareToPlatforms, uploads through AccountManager, and resets the form when the reply's result is
 * "ok".
 */
package cn.velnovex.edog.function.carlife;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.BaseMapActivity;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.db.LocalDatabase;
import cn.velnovex.edog.function.carlife.model.CarLifeComment;
import cn.velnovex.edog.function.carlife.model.CarLifeMood;
import cn.velnovex.edog.function.carlife.model.MessayPostEntity;
import cn.velnovex.edog.function.carlife.view.RoundedCornerMapView;
import cn.velnovex.edog.account.AccountManager;
import cn.velnovex.edog.utils.ActionSheet;
import cn.velnovex.edog.utils.PhotoPaths;
import cn.velnovex.edog.utils.ProgressUtil;
import cn.velnovex.edog.utils.photo.CropImageActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.api.exp.UMSNSException;
import com.umeng.api.sns.SnsPostListener;
import com.umeng.api.sns.UMSnsService;
import com.umeng.api.sns.UMSnsService.SHARE_TO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发表秒拍，写秒拍的界面 
 */
public class PostMessageActivity  extends BaseMapActivity implements OnClickListener {

	/**
	 * One LayoutParams object is given to the plus tile and to every photo tile, so the leftMargin
	 * set in addPhotoView applies to all of them when they are next laid out.
	 */
	private LinearLayout.LayoutParams photoLayoutParams;
	private RelativeLayout locationRow = null;
	private FrameLayout mapContainer =null ;
	private RoundedCornerMapView roundedMapView = null;
	private Button submitButton = null;

	private ImageView locationPin = null;  //选择的位置上显示的地图标记
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions = null;

	/**
	 * Filled in the order photos are cropped; index 0 is the first cropped photo and is the only
	 * one shareToPlatforms sends. Cleared after a successful post.
	 */
	private List<Bitmap> photoBitmaps = null; //多张图片（bitmap）
	/**
	 * Set whenever the location screen returns extras, even when both coordinates are zero;
	 * cleared after a successful post.
	 */
	private GeoPoint selectedPoint = null; //选择的位置（经度和纬度）

	/**
	 * Integers exactly as returned in the "lati" and "longi" extras; the map is only updated when
	 * both are non-zero, and both are reset to 0 after a successful post.
	 */
	int selectedLatitude ;   // 选择的纬度
	int selectedLongitude ;  // 选择的经度
	String locationName = null;  //地点名称
	/**
	 * Both codes are passed unchanged into every MessayPostEntity built here.
	 */
	private String typeCode ="0";  //消息类型
	private String channelCode ="2";  //渠道

	CarLifeComment carLifeDraft = null;
	int currentUserId = 0;   //登陆的用户ID
	String draftText = "";
	CarLifeMood userProfile = null;
	LocalDatabase localDatabase = null;  //本地数据库操作工具类
	private String pendingTag = "";

	/**
	 * Set in onSaveInstanceState and read in onDestroy; once true, the image loader's memory cache
	 * is kept when the activity is destroyed.
	 */
	private boolean stateSaved;
	private EditText contentInput; 
	private LinearLayout photoContainer;
	
	private ImageView locationButton,  //获取地址的图标
				toggleSocialButton ; //社交分享
	
	private ImageView avatarView;  //头像
	private com.amap.mapapi.map.e mapController;
	private MapView mapView;
	private TextView shareHintView; //"分享到:"
	
	/**
	 * Passed to setSocialPanelExpanded before being flipped, so the first tap on the social icon
	 * passes true and the second passes false.
	 */
	private boolean socialPanelOpen = true;
	
	//微薄等 授权信息
	private String sinaAuthInfo = null,  tencentAuthInfo=null;
	String sinaShareTag = "",tencentShareTag = "";   //新浪微博、腾讯微博分享tag，不分享时为空值

	ImageView sinaButton ,  //新浪
			tencentButton ; //腾讯
	/**微博、腾讯微博分享选择图标状态*/
	private boolean sinaSelected = false,tencentSelected = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_post_message); 
		// initViews must run first: it finds photoContainer and builds photoLayoutParams, and
		// initPhotoList uses both of them.
		initViews();
		initMap();  //初始化地图定位
		initPhotoList(); //初始化图片列表
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true).build();  //图片加载选项
		photoBitmaps = new ArrayList<Bitmap>();
	}

	/** 退出activity时释放资源 */
	@Override
	protected void onDestroy() {
		// The memory cache is cleared only when no instance state was saved before this destroy.
		if (!stateSaved) {
			imageLoader.clearMemoryCache(); // 在Activity被销毁时取消正在加载的图片加载任务
		}
		// The database is opened in initViews and stays open until this point.
		if (localDatabase != null) {
			localDatabase.close();
		}
		super.onDestroy();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		stateSaved = true; // 标识是否需要在Activity被销毁时取消正在加载的图片加载任务
		super.onSaveInstanceState(outState);
	}

	/** 初始化视图 */
	private void initViews() {
		// This instance serves the profile lookup below and is closed in onDestroy.
		localDatabase = new LocalDatabase(this);
		currentUserId = AccountManager.getInstance().getUid();
		carLifeDraft = new CarLifeComment();
		showLeftButton();
		setLeftButtonText(R.string.default_store_cancle);
		setLeftButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		});

		setTitleRes(R.string.user_zone_write_message); //发表秒拍
		
		showRightButton();
		setRightButtonText(R.string.user_zone_post); //发表
		setRightButtonListener(this);

		avatarView = (ImageView) findViewById(R.id.activity_post_user_avatar);
		// The profile is looked up by the user id as a string; the avatar is loaded only if a
		// profile exists and its avatar is non-null.
		userProfile = localDatabase.queryMood(""+currentUserId);
		if(userProfile!=null){
			if(userProfile.getAvatar()!=null){
				String url = userProfile.getAvatar();
				imageLoader.displayImage(AppStore.getImageUrl(url),
						avatarView, displayOptions);
			}
		}
		
		
		contentInput = (EditText) findViewById(R.id.activity_post_input);
		photoContainer = (LinearLayout) findViewById(R.id.activity_post_photo_container);
		
		locationButton = (ImageView) findViewById(R.id.activity_post_location_add);
		toggleSocialButton = (ImageView) findViewById(R.id.activity_post_social);
		sinaButton = (ImageView) findViewById(R.id.activity_post_social_sina);
		tencentButton = (ImageView) findViewById(R.id.activity_post_social_tencent);
		shareHintView = (TextView) findViewById(R.id.activity_post_social_tip);

		// 80 dp square tiles for both the plus tile and the photos.
		photoLayoutParams = new LinearLayout.LayoutParams(
				AppStore.dipToPx(this, 80.0f), AppStore.dipToPx(this,
						80.0f));

		avatarView.setOnClickListener(this);
		locationButton.setOnClickListener(this);
		toggleSocialButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		tencentButton.setOnClickListener(this);
		photoBitmaps = new ArrayList<Bitmap>();
	}
	
	private void initMap(){
		locationRow =(RelativeLayout)findViewById(R.id.activity_post_location_row);
		locationRow.setOnClickListener(this);
		mapContainer = (FrameLayout)findViewById(R.id.activity_post_location_mapcontainer);
		mapContainer.setOnClickListener(this);
		locationPin = (ImageView)findViewById(R.id.activity_post_location_pin);
		
		roundedMapView = (RoundedCornerMapView)findViewById(R.id.activity_post_location_map);
		
		// The MapView is found inside RoundedCornerMapView by a fixed view id.
		mapView  = (MapView)roundedMapView.findViewById(3145728);
		
		mapController = mapView.getController();
		// Fixed starting center, used until a location is picked.
		GeoPoint p = new GeoPoint(39982378, 116304923);
		mapController.a(p);
		mapController.c(12); //缩放级别
	}
	
	/** 初始化图片列表 */
	private void initPhotoList() {
		// The container is empty here, so passing null creates only the plus tile.
		addPhotoView(null);
	}

	/**
	 * 添加图片视图到photoContainer（传入的view参数为null则直接添加一张加号图片）
	 * 
	 * @param photoView
	 */
	private void addPhotoView(ImageView photoView) {
		// Trace: with eight photos plus the plus tile the count is 9, so adding a ninth photo
		// removes the plus tile first and leaves nine photos with no tile for adding more.
		if (photoContainer.getChildCount() == 9)  //不能超过9张图
			photoContainer.removeViewAt(photoContainer.getChildCount() - 1);   //移除最后的加号图片
		
		// The container is empty only at start and after the reset in the post callback.
		if (photoContainer.getChildCount() == 0) { // init状态 显示 "添"字的边框背景
			ImageView addButtonView = new ImageView(this);  //边框
			addButtonView.setBackgroundResource(R.drawable.icon_post_grid_add);
			addButtonView.setLayoutParams(photoLayoutParams);
			photoContainer.addView(addButtonView, 0);
		}
		if (photoView != null) {
			// Changes the shared params, so the plus tile gets this margin as well.
			photoLayoutParams.leftMargin = AppStore.dipToPx(this,10.0f); //设置左边margin
			// The "none" tag marks a photo tile; the plus tile has no tag, and the check below
			// relies on that difference.
			photoView.setTag("none");  //设置tag
			// Inserting at index 0 keeps the plus tile last and shows the newest photo first.
			photoContainer.addView(photoView, 0);
		}
		// Only the current last child gets this listener, and only while it is the plus tile.
		// Views inserted at index 0 get no listener here.
		if (photoContainer.getChildAt(photoContainer.getChildCount() - 1).getTag() == null)
		photoContainer.getChildAt(photoContainer.getChildCount() - 1)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showPhotoSourceDialog();
					}
				});
	}

	/** 显示图片源对话框 （从相册选择 还是 相机获取）*/
	final void showPhotoSourceDialog() {
		String title = getResources().getString(R.string.user_zone_add_photo); //"添加图片"
		String[] choices = getResources().getStringArray(R.array.social_photo_choice_array);
		// Item 1 starts the album request (code 5) and item 2 starts the camera request (code 6);
		// any other index does nothing. onActivityResult sends both results on to cropping.
		ActionSheet.show(this, title, choices, null,new ActionSheet.OnItemClickListener() {
					@Override
					public void onItemClick(ActionSheet actionSheet,int which) { 
						switch (which) { 
						case 1: // 从相册选择
							Intent getAlbum = new Intent(
									Intent.ACTION_GET_CONTENT);  //打开本地相册选择照片
							getAlbum.setType("image/*");
							startActivityForResult(getAlbum, 5);
							break;
						case 2: // 打开照相机
							Intent getCam = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes to this fixed file, and the code 6 branch reads
							// the same path back, so each capture replaces the previous one.
							File photo = new File(PhotoPaths.PHOTO_DIR,
									PhotoPaths.PHOTO_NAME);
							getCam.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(photo));
							startActivityForResult(getCam, 6);
							break;
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
		
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes chain: 5 (album) and 6 (camera) both start CropImageActivity with code 7,
		// and code 7 delivers the cropped file's path.
		if (requestCode == 5 && resultCode == RESULT_OK) {   //相册返回，跳转裁剪
			if (data != null) {
				Uri originalUri = data.getData();
				// A URI with an authority is resolved to a file path through the MediaStore DATA
				// column.
				if (!TextUtils.isEmpty(originalUri.getAuthority())) {
					Cursor cursor = this.getContentResolver().query(
							originalUri, new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					String path;
					if (null == cursor) {    
						String urlStr = originalUri.toString();
						path = urlStr.substring(7, urlStr.length());
					} else {
						// Thumbnails.DATA and Media.DATA both name the "_data" column, so this
						// finds the column that the query requested.
						int column = cursor.getColumnIndex(Thumbnails.DATA);
						path = (cursor.moveToFirst() && column != -1) ? cursor.getString(column) : null;
						cursor.close();
						// An empty cursor or a missing column leaves path null, and nothing is
						// cropped.
						if (path == null)
							return;
					}

					Intent intent = new Intent(this,
							CropImageActivity.class);  // 跳转到裁剪图片页面
					intent.putExtra("path", path);
					startActivityForResult(intent, 7);

				} else {  //返回的uri的认证信息是空
					// A URI without an authority has its path handed to the cropper directly.
					Intent intent = new Intent(this,
							CropImageActivity.class);
					intent.putExtra("path", originalUri.getPath());
					startActivityForResult(intent, 7);
				}
			}
		} else if (requestCode == 6 && resultCode == RESULT_OK) {
			// Reads back the file the camera was told to write in showPhotoSourceDialog.
			File photo = new File(PhotoPaths.PHOTO_DIR, PhotoPaths.PHOTO_NAME);
			Intent intent = new Intent(this,
					CropImageActivity.class);   // 拍照后跳转裁剪图片页面
			intent.putExtra("path", photo.getAbsolutePath());
			startActivityForResult(intent, 7);
		} else if (requestCode == 7 && resultCode == RESULT_OK ) {
			if(data != null) {
				String path = data.getStringExtra("path");
				
				// The cropped file is decoded at full size, rounded, added to photoBitmaps, and
				// shown as a new tile through addPhotoView.
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				bitmap = roundCorners(bitmap);  //圆角处理
				photoBitmaps.add(bitmap);
				ImageView iv = new ImageView(this);
				iv.setImageBitmap(bitmap);
				iv.setLayoutParams(photoLayoutParams);  //设置大小
				addPhotoView(iv);   //添加到父View (带+字符)
			}
		}

		
		//选择位置返回结果
		switch (requestCode) {
		// If the picker closes without a result, data can be null; the exception is caught and
		// printed, and no location state changes.
		case 1000: // position selected reuslt
			try {
				Bundle bd = data.getExtras();   //获取当前位置信息
				if (bd != null) {
					selectedLatitude = bd.getInt("lati");
					selectedLongitude = bd.getInt("longi");
					selectedPoint = new GeoPoint(selectedLatitude,selectedLongitude);
					locationName = bd.getString("loc");
					// Both coordinates must be non-zero before the map recenters and replaces the
					// add icon; selectedPoint and locationName are assigned even when this check
					// fails.
					if(selectedLatitude != 0 && selectedLongitude != 0) {
						mapController.a(new GeoPoint(selectedLatitude,selectedLongitude)); // 重新定位到该点
						locationPin.setVisibility(View.VISIBLE);  // 显示定位标记
						locationButton.setVisibility(View.GONE);
						mapContainer.setVisibility(View.VISIBLE);  //地址和地图容器
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 为图片添加圆角
	 * 
	 * @param bitmap
	 * @return
	 */
	private Bitmap roundCorners(Bitmap bitmap) {
        // The output has the source's size in ARGB_8888. A white rounded rectangle with a 10 dp
        // radius is drawn first, then the source is drawn over it with SRC_IN, so source pixels
        // survive only inside the rectangle and the corners stay transparent.
        Bitmap roundedCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(),  
                bitmap.getHeight(), Config.ARGB_8888);  
        Canvas canvas = new Canvas(roundedCornerBitmap);  
        Paint paint = new Paint();  
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
        RectF rectF = new RectF(rect);  
        paint.setAntiAlias(true);  
        // Starts from fully transparent pixels so that the area outside the rounded rectangle
        // stays empty.
        canvas.drawARGB(0, 0, 0, 0);  
        paint.setColor(Color.WHITE);  
        canvas.drawRoundRect(rectF, AppStore.dipToPx(this, 10.0f), AppStore.dipToPx(this, 10.0f), paint);  
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
        canvas.drawBitmap(bitmap, rect, rect, paint);  
        return roundedCornerBitmap;  

	}

	@Override
	public void onClick(View v) {
		// One handler serves the location views, the social icons and the right bar button; a view
		// id with no case, such as the avatar's, does nothing.
		switch (v.getId()) {
		case R.id.t2_icon:
			finish();
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
			break;
		// All three location views open the same picker, and its result returns under code 1000.
		case R.id.activity_post_location_add: // 选择地理位置 
		case R.id.activity_post_location_row:   //也可以点地图框
		case R.id.activity_post_location_mapcontainer:
			Intent selectLocInt = new Intent(this, PostMessageSelectLocationActivity.class);
			startActivityForResult(selectLocInt, 1000);   //转到选择位置页面
			break;
			
		case R.id.activity_post_social:   //社交分享 （微博、腾讯）
			// For example, the first tap passes true, which shows the red hint and fades out both
			// platform icons; the next tap passes false, which hides the hint and fades the icons
			// in.
			setSocialPanelExpanded(socialPanelOpen);  //设置社交面板的状态
			socialPanelOpen = !socialPanelOpen; //转换为相反状态
			break;
		case R.id.activity_post_social_sina:  //新浪微博
			
			/** 区分 无绑定授权时的绑定 与 授权后选择 状态 */
			if (sinaAuthInfo==null||sinaAuthInfo.equals("")){  //无绑定授权时，点击时绑定
				// On result code 200, the new authorization is stored, the icon turns active and
				// the post is marked for sharing to this platform.
				UMSnsService.oauthSina(this, new SnsPostListener() {
					@Override
					public void onComplete(SHARE_TO target, int eCode) {
						if (eCode==200) {
							sinaAuthInfo  = UMSnsService.getUserAuthinfo(PostMessageActivity.this, SHARE_TO.SINA);
							sinaButton.setImageResource(R.drawable.icon_post_social_sina_active);
							sinaShareTag = "sinaTemp";
						}
					}
				});
			}else{  //已授权的状态
				// Once authorized, each tap toggles sharing on or off and swaps the icon to match.
				sinaSelected = !sinaSelected;
				if (sinaSelected) {
					sinaShareTag = "sinaTemp";
					this.sinaButton.setImageResource(R.drawable.icon_post_social_sina_active);
				} else {
					sinaShareTag = ""; //打钩的状态下点击，取消分享
					this.sinaButton.setImageResource(R.drawable.icon_post_social_sina_normal);
				}
			} 
			break;
		case R.id.activity_post_social_tencent:  //腾讯微博 
			if (tencentAuthInfo==null||tencentAuthInfo.equals("")){ //无绑定授权时
				UMSnsService.oauthTenc(this, new SnsPostListener() {
					@Override
					public void onComplete(SHARE_TO target, int eCode) {
						if (eCode==200) {
							tencentAuthInfo  = UMSnsService.getUserAuthinfo(PostMessageActivity.this, SHARE_TO.TENC);
							tencentButton.setImageResource(R.drawable.icon_post_social_tencent_active);
							tencentShareTag = "tencentTemp";
						}
					}
				});
			}else {  //已授权的时候
				tencentSelected = !tencentSelected;
				if (tencentSelected) {
					tencentShareTag = "tencentTemp";
					tencentButton.setImageResource(R.drawable.icon_post_social_tencent_active);
				}else{
					tencentShareTag = "";
					tencentButton.setImageResource(R.drawable.icon_post_social_tencent_normal);
				}
			}
			break;
		case R.id.navigationBarRightButton: //发表
				
				String postContent = contentInput.getText().toString();
				
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
				// Takes the current text, photo list, location name and point, together with the
				// fixed type and channel codes.
				MessayPostEntity  postEntity = new MessayPostEntity( postContent , photoBitmaps ,  locationName , selectedPoint, typeCode,channelCode);

					// Sharing runs before the upload, whatever the upload's outcome; a
					// UMSNSException from the first share skips the second, but the upload below
					// still runs.
					try {
						if(!sinaShareTag.equals(""))
							shareToPlatforms(true, photoBitmaps, postContent); //新浪
						if(!tencentShareTag.equals("")){
							shareToPlatforms(false, photoBitmaps, postContent); //腾讯
						}
					} catch (UMSNSException e) {
						e.printStackTrace();
					}
					
					AccountManager.getInstance().postMessage(postEntity,
							new AccountManager.RequestCallback() {
								@Override
								public void onSuccess(JsonElement result) {
									ProgressUtil.dismiss();
									try {
										JsonObject jsonobj = result.getAsJsonObject();
										String resultStr = jsonobj.get("result").getAsString();
										// Only "ok" resets the form; any other result, or a reply
										// without a "result" key (its exception is caught), leaves
										// the form as it was.
										if(resultStr !=null&& resultStr.equals("ok")){
											contentInput.setText("");
											selectedPoint = null;
											locationName = null;
											// Removing every view leaves the container empty, so
											// addPhotoView(null) rebuilds the lone plus tile.
											photoContainer.removeAllViews();
											photoBitmaps.clear();
											addPhotoView(null);
											locationButton.setVisibility(View.VISIBLE);
											locationPin.setVisibility(View.GONE);
											mapContainer.setVisibility(View.GONE);
											selectedLatitude = 0;
											selectedLongitude = 0;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								@Override
								public void onFailure(Exception e) {

									ProgressUtil.dismiss();
								}
							});
					ProgressUtil.show(this,"上传中");
			
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume so the taps on the platform icons see the current binding state.
		sinaAuthInfo  = UMSnsService.getUserAuthinfo(PostMessageActivity.this, SHARE_TO.SINA);
		tencentAuthInfo  = UMSnsService.getUserAuthinfo(PostMessageActivity.this, SHARE_TO.TENC);
	}
	
	/**
	 * 分享到腾讯或新浪
	 * @param isSina 
	 * @param photos
	 * @param content
	 */
	private void shareToPlatforms(boolean isSina,List<Bitmap> photos, String content){
		byte[] avatarArray = new byte[]{};  //bitmap数组
		HashMap<String, String> dataHashMap = new HashMap<String, String>();
		// Only the first photo is sent, encoded as PNG, which ignores the quality value of 100;
		// with no photos an empty byte array is sent with the text.
		if (photos.size() > 0) {
			Bitmap bitmap = photos.get(0);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			avatarArray = stream.toByteArray();
			dataHashMap.put("place", "place");
			dataHashMap.put("songName", "songName");
		}
		if (isSina) {
			UMSnsService.update(this, SHARE_TO.SINA, content,avatarArray);
		}else{
			UMSnsService.update(this, SHARE_TO.TENC, content,avatarArray);
		}			

	}
	
	/**
	 * False until the panel has been collapsed once, so the first expand shows the hint without
	 * the fade-in.
	 */
	private boolean hasCollapsed = false;
	/**
	 * 设置社交面板收起或张开状态
	 * 
	 * @param expanded
	 */
	private void setSocialPanelExpanded(boolean expanded) {
		// Expanded shows the hint in red and fades out both platform icons; collapsed hides the
		// hint in gray and fades both icons in.
		if (expanded) {
			this.toggleSocialButton.setBackgroundResource(R.drawable.icon_top_bar_social_active);
			this.shareHintView.setTextColor(getResources().getColor(R.color.tc_red));
			this.shareHintView.setVisibility(View.VISIBLE);
			if(hasCollapsed) shareHintView.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
			this.sinaButton.setVisibility(View.INVISIBLE);
			this.tencentButton.setVisibility(View.INVISIBLE);
			sinaButton.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_out));
			tencentButton.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_out));

		} else {
			hasCollapsed = true;
			this.toggleSocialButton.setBackgroundResource(R.drawable.icon_top_bar_social_normal);
			this.shareHintView.setTextColor(getResources().getColor(R.color.tc_gray));
			this.shareHintView.setVisibility(View.INVISIBLE);
			shareHintView.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_out));
			shareHintView.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_out));

			this.sinaButton.setVisibility(View.VISIBLE);
			this.tencentButton.setVisibility(View.VISIBLE);
			sinaButton.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
			tencentButton.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
		}
	}
	
}
