/*
 * Lets the user write a driving mood, attach cropped photos, choose how many days it lasts, and
 * then upload it or share it. A photo comes back from a gallery or camera result, goes through
 * CropImageActivity, and returns to onActivityResult. There it gets rounded corners and is kept
 * both in photoBitmaps and as a tile in imageContainer, where an add tile normally sits last.
 * Publishing builds a MoodPost from HomeActivity.shareLocation, adds the text, the duration in
 * seconds and the photo list, and hands it to CameraUploadThread's handler. initViews must run
 * before setListeners, because setListeners wires the views that initViews looks up.
 */
package cn.velnovex.edog.function.carlife;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.account.AccountManager;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.common.BaseActivity;
import cn.velnovex.edog.db.LocalDatabase;
import cn.velnovex.edog.function.carlife.model.CarLifeMood;
import cn.velnovex.edog.function.carlife.model.MoodPost;
import cn.velnovex.edog.function.map.HomeActivity;
import cn.velnovex.edog.net.CameraUploadThread;
import cn.velnovex.edog.utils.ActionSheet;
import cn.velnovex.edog.util.DebugLog;
import cn.velnovex.edog.utils.PhotoPaths;
import cn.velnovex.edog.utils.photo.CropImageActivity;
import cydelor.group.view.CircleProgress;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.api.sns.UMSnsService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 写行车心情页面
 */
public class CarLifeMoodActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView avatarView, sinaShareView, tencentShareView;
	private EditText moodEditText;
	private LinearLayout imageContainer;
	private LinearLayout.LayoutParams imageLayoutParams;
	private CircleProgress progressView;
	private Button submitButton, publishButton;
	/**
	 * Set once state is saved; onDestroy then keeps the image loader's memory cache instead of
	 * clearing it.
	 */
	private boolean instanceSaved;

	DisplayImageOptions imageOptions = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_carlife_mood);
		// Created before any photo can arrive. Photos are appended in onActivityResult and read by
		// uploadMood and shareMood.
		photoBitmaps = new ArrayList<Bitmap>();
		setTitleText("我的行车心情");
		initViews();
		setListeners();

	}

	private void initViews() {

		progressView = (CircleProgress) findViewById(R.id.carlife_progress_view);
		progressView.setCircleProgressListenter(new CircleProgressListener(
				CarLifeMoodActivity.this));
		progressView.showRemainTimeText();
		progressView.startCartoom(9);
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

		showRightButton();
		showLeftButton();
		setLeftButtonText(R.string.edog_back);
		setTitleRes(R.string.carlife_text_new_mood);
		setRightButtonText(R.string.carlife_text_publish);
		setRightButtonListener(this);

		avatarView = (ImageView) findViewById(R.id.carlife_img_avatar);

		// 读取个人心情头像
		moodDatabase = new LocalDatabase(this);

		// The cached mood is looked up by the signed-in uid as a string. With no row, or no avatar
		// in it, the avatar view is left as the layout set it.
		cachedMood = moodDatabase.queryMood("" + AccountManager.getInstance().getUid());

		if (cachedMood != null) {
			if (cachedMood.getAvatar() != null) {
				imageLoader.displayImage(AppStore.getAvatarUrl(cachedMood.getAvatar()), avatarView,
						imageOptions);
			}
		}

		moodEditText = (EditText) findViewById(R.id.carlife_edt_content);
		sinaShareView = (ImageView) findViewById(R.id.carlife_img_sina_share);
		tencentShareView = (ImageView) findViewById(R.id.carlife_img_tencent_share);
		imageContainer = (LinearLayout) findViewById(R.id.carlife_layout_image_box);
		// Every tile, photo or add, is 80 by 80 dp, and all of them share this single LayoutParams
		// object.
		int tileWidth = AppStore.dipToPx(this, 80.0F);
		int tileHeight = AppStore.dipToPx(this, 80.0F);
		imageLayoutParams = new LinearLayout.LayoutParams(tileWidth, tileHeight);

		submitButton = (Button) findViewById(R.id.carlife_btn_mood_submit);
		publishButton = (Button) findViewById(R.id.carlife_btn_publish);
		publishButton.setOnClickListener(this);
		defaultDurationLabel = (TextView) findViewById(R.id.carlife_lab_duration_last);
		shortDurationLabel = (TextView) findViewById(R.id.carlife_lab_short);
		mediumDurationLabel = (TextView) findViewById(R.id.carlife_lab_medium);
		longDurationLabel = (TextView) findViewById(R.id.carlife_lab_long);
		// 非刻度值时高亮默认标签
		highlightDuration(1000000000);
		// Looked up last; setListeners attaches its listener, so it has to run after this method.
		durationSeekBar = (SeekBar) findViewById(R.id.carlife_mood_duration_seek);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		instanceSaved = true;
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// When state was saved, for instance before the activity is recreated, the cached images
		// are kept; otherwise the memory cache is cleared.
		if (!instanceSaved) {
			// 不保持状态时清理所有缓存
			imageLoader.clearMemoryCache();
		}
		if (moodDatabase != null) {
			moodDatabase.close();
		}
		super.onDestroy();
	}

	private void addPhotoView(ImageView photoView) {
		// Nine children is the cap. With eight photos plus the add tile, the last child is the add
		// tile, which has no "none" tag. It is removed without touching photoBitmaps, and the
		// ninth photo leaves nine photo tiles. From then on, each new photo evicts the last tile
		// together with photoBitmaps' first entry.
		if (imageContainer.getChildCount() == 9) {
			if ("none".equals(imageContainer.getChildAt(imageContainer.getChildCount() - 1).getTag())) {
				// The last photo view holds the oldest photo, which is first in photoBitmaps.
				photoBitmaps.remove(0);
			}
			imageContainer.removeViewAt(imageContainer.getChildCount() - 1);
		}
		// On the first call, from setListeners with null, the container is empty, so the add tile
		// is created here.
		if (imageContainer.getChildCount() == 0) {
			ImageView addButton = new ImageView(this);
			addButton.setBackgroundResource(R.drawable.carlife_mood_add_image);
			addButton.setLayoutParams(imageLayoutParams);
			imageContainer.addView(addButton, 0);
		}
		if (photoView != null) {
			// The margin is set on the shared params object, so every tile holding that object
			// sees the 10 dp left margin.
			imageLayoutParams.leftMargin = AppStore.dipToPx(this, 10.0F);
			// The "none" tag marks a photo tile; the untagged add tile is how the eviction check
			// above tells the two apart.
			photoView.setTag("none");
			// Inserting at index 0 puts the newest photo first and leaves the add tile last.
			imageContainer.addView(photoView, 0);
		}
		// Whatever child is last gets the add-photo listener. Normally that is the add tile, but
		// once the add tile has been dropped at the cap, it is the oldest photo tile.
		imageContainer.getChildAt(imageContainer.getChildCount() - 1)
				.setOnClickListener(new AddPhotoClickListener(this));
	}

	private void setListeners() {
		addPhotoView(null);
		setLeftButtonListener(new MoodBackListener(this));

		submitButton.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		sinaShareView.setOnClickListener(this);
		tencentShareView.setOnClickListener(this);
		moodEditText.setOnClickListener(this);
		durationSeekBar.setOnSeekBarChangeListener(new DurationSeekListener(
				this));
	}

	/**
	 * Matches the exact values 33, 66 and 100. The matching label turns red at 20sp and the others
	 * gray at 18sp, and any other value styles the default label that way instead.
	 */
	final void highlightDuration(int durationIndex) {
		switch (durationIndex) {
		case SHORT_DURATION:
			shortDurationLabel.setTextColor(Color.RED);
			shortDurationLabel.setTextSize(20f);
			defaultDurationLabel.setTextColor(Color.GRAY);
			defaultDurationLabel.setTextSize(18f);
			mediumDurationLabel.setTextColor(Color.GRAY);
			mediumDurationLabel.setTextSize(18f);
			longDurationLabel.setTextColor(Color.GRAY);
			longDurationLabel.setTextSize(18f);
			break;
		case MEDIUM_DURATION:
			mediumDurationLabel.setTextColor(Color.RED);
			mediumDurationLabel.setTextSize(20f);
			shortDurationLabel.setTextColor(Color.GRAY);
			shortDurationLabel.setTextSize(18f);
			defaultDurationLabel.setTextColor(Color.GRAY);
			defaultDurationLabel.setTextSize(18f);
			longDurationLabel.setTextColor(Color.GRAY);
			longDurationLabel.setTextSize(18f);
			break;
		case LONG_DURATION:
			longDurationLabel.setTextColor(Color.RED);
			longDurationLabel.setTextSize(20f);
			shortDurationLabel.setTextColor(Color.GRAY);
			shortDurationLabel.setTextSize(18f);
			defaultDurationLabel.setTextColor(Color.GRAY);
			defaultDurationLabel.setTextSize(18f);
			mediumDurationLabel.setTextColor(Color.GRAY);
			mediumDurationLabel.setTextSize(18f);
			break;
		default:
			defaultDurationLabel.setTextColor(Color.RED);
			defaultDurationLabel.setTextSize(20f);
			shortDurationLabel.setTextColor(Color.GRAY);
			shortDurationLabel.setTextSize(18f);
			longDurationLabel.setTextColor(Color.GRAY);
			longDurationLabel.setTextSize(18f);
			mediumDurationLabel.setTextColor(Color.GRAY);
			mediumDurationLabel.setTextSize(18f);
			break;
		}
	}

	/**
	 * Offers the choices from carlife_mood_photo_source, and OptionSelectListener receives the
	 * pick.
	 */
	final void showOptionDialog() {
		ActionSheet.show(this, getResources().getString(R.string.carlife_options),
				getResources().getStringArray(R.array.carlife_mood_photo_source), null,
				new OptionSelectListener(this));
	}

	@Override
	public void onClick(View v) {
		// Runs for every click, including the avatar and share images, before the id is
		// dispatched.
		prepareSubmit();
		switch (v.getId()) {
		case R.id.carlife_btn_mood_submit:
			// 关闭界面
			exitWithAnimation();
			break;
		// The title button and the publish button both upload and then close once a location is
		// known. The submit button only closes.
		case R.id.navigationBarRightButton:
			// Without a location, uploadMood only shows a toast, so the screen stays open for
			// another try.
			uploadMood();
			if (HomeActivity.shareLocation != null) {
				exitWithAnimation();
			}
			break;
		case R.id.carlife_btn_publish:
			uploadMood();
			if (HomeActivity.shareLocation != null) {
				exitWithAnimation();
			}
			break;
		case R.id.carlife_img_sina_share:
			shareMood(true, photoBitmaps);
			break;
		case R.id.carlife_img_tencent_share:
			shareMood(false, photoBitmaps);
			break;
		case R.id.carlife_edt_content:
			prepareSubmit();
			break;
		default:
			break;
		}
	}

	boolean progressHidden;

	/**
	 * INVISIBLE hides the progress circle but keeps its space; the submit button's text is
	 * re-centred with zero padding.
	 */
	final void prepareSubmit() {
		progressView.setVisibility(View.INVISIBLE);
		submitButton.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		submitButton.setPadding(0, 0, 0, 0);
		progressHidden = true;
	}

	void uploadMood() {
		MoodPost post = buildCurrentMood();
		if (post == null) {
			// 未定位时无法上传
			return;
		}
		post.setContent(moodEditText.getText().toString());
		// Duration is sent in seconds: 3 days gives 3 * 24 * 3600 = 259200, replacing the 86400
		// set in buildCurrentMood.
		post.setDuration(durationDays * 24 * 3600L);
		post.setImages(photoBitmaps);
		DebugLog.log("-----上传车心情内容----》" + post.toString());
		// The post goes to CameraUploadThread's handler, and this method returns without waiting
		// for any result.
		Message msg = Message.obtain();
		msg.what = 8192;
		msg.obj = post;
		CameraUploadThread.getHandler().sendMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request 5 returns a URI in data, 6 relies on the file at PhotoPaths.cameraDir and
		// cameraFileName, and 7 returns the crop result. Both 5 and 6 start CropImageActivity with
		// request 7.
		if (requestCode == 5
				&& resultCode == Activity.RESULT_OK) {

			// 获取图片
			if (data != null) {
				Uri uri = data.getData();
				String path = "";
				// A URI with an authority is resolved through MediaStore's DATA column; one
				// without an authority is used directly as a file path.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);

					if (cursor == null) {
						String uriString = uri.toString();
						// With no cursor, the first seven characters of the URI string are dropped
						// and the rest is taken as the path.
						path = uriString.substring(7, uriString.length());
					} else {
						// 返回 手机里图片的路径
						int columnIndex = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						// An empty cursor or a missing DATA column gives null, and the result is
						// dropped without cropping.
						path = (cursor.moveToFirst() && columnIndex != -1) ? cursor.getString(columnIndex) : null;
						cursor.close();
						if (path == null)
							return;
					}
					Intent crop = new Intent(CarLifeMoodActivity.this,
							CropImageActivity.class);
					crop.putExtra("path", path);
					startActivityForResult(crop, 7);
				} else {
					Intent crop = new Intent(CarLifeMoodActivity.this,
							CropImageActivity.class);
					crop.putExtra("path", uri.getPath());
					startActivityForResult(crop, 7);
				}
			}

		} else if (requestCode == 6
				&& resultCode == Activity.RESULT_OK) {
			File imgfile = new File(PhotoPaths.cameraDir, PhotoPaths.cameraFileName);
			Intent crop = new Intent(CarLifeMoodActivity.this,
					CropImageActivity.class);
			crop.putExtra("path", imgfile.getAbsolutePath());
			startActivityForResult(crop, 7);
		} else if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String filePath = data.getStringExtra("path");
				// The cropped file is decoded and rounded; the same Bitmap object is then stored
				// in photoBitmaps and shown on the new tile.
				Bitmap moodBitmap = roundCorners(BitmapFactory
						.decodeFile(filePath));
				photoBitmaps.add(moodBitmap);
				ImageView photoView = new ImageView(this);
				photoView.setImageBitmap(moodBitmap);
				photoView.setLayoutParams(imageLayoutParams);
				addPhotoView(photoView);

			}
		}
	}

	/**
	 * Draws an opaque white rounded rectangle of 10 dp radius on a transparent ARGB_8888 bitmap.
	 * It then draws the source with SRC_IN, so source pixels survive only inside that shape and
	 * the corners come out transparent.
	 */
	private Bitmap roundCorners(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);

		final int color = 0xffffffff;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = AppStore.dipToPx(this, 10.0F);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Only the first photo is shared, as PNG bytes; with no photos, a zero-length array is passed.
	 * The props map holds fixed values.
	 */
	private void shareMood(boolean isSina, List<Bitmap> shareMoodBitmaps) {
		byte[] photo = new byte[0];
		if (shareMoodBitmaps.size() > 0) {
			photo = bitmapToBytes(shareMoodBitmaps.get(0));
		}
		HashMap<String, String> props = new HashMap<String, String>();
		props.put("place", "place");
		props.put("songName", "songName");
		if (isSina) {
			UMSnsService.shareToSina(this, photo, props, null);
		} else {
			UMSnsService.shareToTenc(this, photo, props, null);
		}
	}

	private static byte[] bitmapToBytes(Bitmap pBitmap) {
		byte[] result;

		// A null bitmap gives null rather than an empty array.
		if (pBitmap == null) {
			result = null;
		} else {
			ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect.
			pBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArray);
			result = byteArray.toByteArray();
		}

		return result;
	}

	private MoodPost buildCurrentMood() {
		MoodPost mood = null;
		// Without a location, the user is asked to locate first and null is returned, which makes
		// uploadMood send nothing.
		if (HomeActivity.shareLocation == null) {
			Toast.makeText(this, "请定位后重试", Toast.LENGTH_SHORT).show();
		} else {
			// Coordinates are degrees times 100000, truncated toward zero: 39.912345 becomes
			// 3991234.
			int latitude = (int) (HomeActivity.shareLocation.getLatitude() * 100000);
			int longitude = (int) (HomeActivity.shareLocation.getLongitude() * 100000);
			int direction = 0;
			int bearing = (int) HomeActivity.shareLocation.getBearing();
			// Bearing falls into four 90-degree sectors centred on 0, 90, 180 and 270. Bearings
			// 350 and 10 give 1, 90 gives 2, 200 gives 4, and 300 gives 8.
			if (bearing >= 315 || bearing < 45) {
				direction = 1;
			} else if (bearing >= 45 && bearing < 135) {
				direction = 2;
			} else if (bearing >= 135 && bearing < 225) {
				direction = 4;
			} else {
				direction = 8;
			}

			float speed = HomeActivity.shareLocation.getSpeed();
			// uploadMood replaces the 86400 duration and the null images before sending.
			mood = new MoodPost("", latitude, longitude, direction, speed, null,
					86400L);
		}

		return mood;
	}

	SeekBar durationSeekBar;
	private TextView defaultDurationLabel, shortDurationLabel,
			mediumDurationLabel, longDurationLabel;
	/**
	 * Number of days the mood lasts, 1 by default; uploadMood converts it to seconds.
	 */
	int durationDays = 1;
	/**
	 * These serve as case labels in highlightDuration, so they must keep constant initializers.
	 */
	private final int SHORT_DURATION = 33, MEDIUM_DURATION = 66,
			LONG_DURATION = 100;
	/**
	 * Index 0 is the oldest photo, while the oldest photo's tile is the last photo child in
	 * imageContainer.
	 */
	private List<Bitmap> photoBitmaps = null;
	CarLifeMood cachedMood = null;
	/**
	 * Opened in initViews and closed in onDestroy.
	 */
	LocalDatabase moodDatabase = null;
}
