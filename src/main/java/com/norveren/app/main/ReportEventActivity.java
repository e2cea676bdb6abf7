/*
 * Lets the user pick a road-event type, photograph it with the legacy Camera API and send both to
 * MapMainActivity. onCreate binds the views, preselects congestion and registers surfaceCallback,
 * which opens the camera, configures it and starts the preview once the surface exists. The
 * capture button autofocuses and then calls takePicture. pictureCallback scales, rotates and
 * watermarks the shot, shows it and saves a JPEG on a worker thread. The send button forwards
 * reportType's id and the saved file's path. The camera, reportType and picture fields are shared
 * by the click handler and these callbacks.
 */
package com.norveren.app.main;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.model.EventPointType;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;

public class ReportEventActivity extends CTBActivity implements View.OnClickListener {

	private ImageButton imageview_report_event_close;
	private CheckBox button_report_event_congestion;
	private CheckBox button_report_event_accident;
	private CheckBox button_report_event_police;
	private CheckBox button_report_event_ponding;
	private CheckBox button_report_event_construction;
	private CheckBox button_report_event_breaken_car;
	private TextView textView_report_event_address;
	private Button button_report_event_camera;
	private Button button_report_event_recamera;
	private Button textView_report_event_send;
	private SurfaceView surfaceView_report_event;
	private SurfaceHolder mHolder;
	private Camera camera;
	private ImageView imageview_report_event;
	private LinearLayout linearLayout_report_event_detail;

	/**
	 * Holds the type chosen through selected(). It starts null, but onCreate selects congestion
	 * right away.
	 */
	private EventPointType.EventType reportType = null;

	/**
	 * Single fixed file in the app's private files directory. Each new capture overwrites it, and
	 * its path is what gets sent.
	 */
	private File picture;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_report_event_close:
			onBackPressed();
			break;
		// The six type checkboxes share one handler. selected() enforces single choice, so they
		// act like radio buttons.
		case R.id.button_report_event_congestion:
		case R.id.button_report_event_police:
		case R.id.button_report_event_accident:
		case R.id.button_report_event_ponding:
		case R.id.button_report_event_construction:
		case R.id.button_report_event_breaken_car:
			selected(v.getId());
			break;
		// Retake: resumes the preview that onPictureTaken stopped, and puts the buttons back in
		// the pre-capture layout.
		case R.id.button_report_event_recamera:
			UMengClickAgent
			.onEvent(this, cydelor.group.R.string.umeng_key_qukcam_retry);
			camera.startPreview();
			button_report_event_camera.setVisibility(View.VISIBLE);
			button_report_event_camera.setEnabled(true);
			imageview_report_event.setVisibility(View.GONE);
			textView_report_event_send.setVisibility(View.GONE);
			button_report_event_recamera.setVisibility(View.GONE);
			textView_report_event_address.setVisibility(View.GONE);
			break;
		case R.id.button_report_event_camera:
			UMengClickAgent
			.onEvent(this, cydelor.group.R.string.umeng_key_qukcam_get);
			// Disabled so repeated taps cannot queue several focus and capture requests at once.
			// Each path below enables it again.
			button_report_event_camera.setEnabled(false);
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						if (camera != null) {
							try {
								// Shutter vibrates and pictureCallback handles the JPEG. A null
								// raw callback means no uncompressed data is requested.
								camera.takePicture(shutter, null, pictureCallback);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						button_report_event_camera.setEnabled(true);
					}
				});
			} catch (Exception e) {
				ToastUtil.showToast(this, "拍照失败,请重试!", Toast.LENGTH_SHORT);
				button_report_event_camera.setEnabled(true);
			}
			break;
		case R.id.textView_report_event_send:
			UMengClickAgent
			.onEvent(this, cydelor.group.R.string.umeng_key_qukcam_send);
			// reportType is assigned in onCreate, so this branch is reached only if getTypeById
			// returned null.
			if (reportType == null) {
				Toast.makeText(getApplicationContext(), "请选择类型", Toast.LENGTH_SHORT).show();
				break;
			}

			// Sends only once a JPEG file is on disk. The worker thread in pictureCallback writes
			// it asynchronously after capture.
			if (picture.exists()) {
				UMengClickAgent
				.onEvent(this, cydelor.group.R.string.umeng_key_qukcam_suss);
				Intent intent = new Intent(getApplicationContext(), MapMainActivity.class);
				intent.setAction("report_event_point_with_picture");
				intent.putExtra("event_type", reportType.typeId);
				intent.putExtra("event_picture", picture.getAbsolutePath());
				// If MapMainActivity is already in the back stack, the activities above it are
				// finished and the intent goes to that instance.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	private void selected(int id) {
		// Clears all six boxes first, so the one set below is the only checked box. This applies
		// even when the tapped box had toggled itself off.
		setCheckBoxUnchecked();
		switch (id) {
		case R.id.button_report_event_congestion:
			button_report_event_congestion.setChecked(true);
			// Each case passes a fixed id to EventPointType.getTypeById. The result is what the
			// send action forwards as typeId.
			reportType = EventPointType.getTypeById(8);
			break;
		case R.id.button_report_event_police:
			button_report_event_police.setChecked(true);
			reportType = EventPointType.getTypeById(21);
			break;
		case R.id.button_report_event_accident:
			button_report_event_accident.setChecked(true);
			reportType = EventPointType.getTypeById(22);
			break;
		case R.id.button_report_event_ponding:
			UMengClickAgent
			.onEvent(this, cydelor.group.R.string.umeng_key_tfc_up_cam_wtr);
			button_report_event_ponding.setChecked(true);
			reportType = EventPointType.getTypeById(20);
			break;
		case R.id.button_report_event_construction:
			UMengClickAgent
			.onEvent(this, cydelor.group.R.string.umeng_key_tfc_up_cam_cnstn);
			button_report_event_construction.setChecked(true);
			reportType = EventPointType.getTypeById(9);
			break;
		case R.id.button_report_event_breaken_car:
			UMengClickAgent
			.onEvent(this, cydelor.group.R.string.umeng_key_tfc_up_cam_badcr);
			button_report_event_breaken_car.setChecked(true);
			reportType = EventPointType.getTypeById(27);
			break;

		default:
			break;
		}

	}

	private void setCheckBoxUnchecked() {
		button_report_event_congestion.setChecked(false);
		button_report_event_accident.setChecked(false);
		button_report_event_police.setChecked(false);
		button_report_event_ponding.setChecked(false);
		button_report_event_construction.setChecked(false);
		button_report_event_breaken_car.setChecked(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_event);
		// Path is fixed here. The file itself is created only by the save thread in
		// pictureCallback.
		picture = new File(getFilesDir(), "picture.jpg");
		imageview_report_event_close = (ImageButton) findViewById(R.id.imageview_report_event_close);
		imageview_report_event_close.setOnClickListener(this);
		linearLayout_report_event_detail = (LinearLayout) findViewById(R.id.linearLayout_report_event_detail);
		button_report_event_congestion = (CheckBox) findViewById(R.id.button_report_event_congestion);
		button_report_event_congestion.setOnClickListener(this);
		button_report_event_police = (CheckBox) findViewById(R.id.button_report_event_police);
		button_report_event_police.setOnClickListener(this);
		button_report_event_accident = (CheckBox) findViewById(R.id.button_report_event_accident);
		button_report_event_accident.setOnClickListener(this);
		button_report_event_ponding = (CheckBox) findViewById(R.id.button_report_event_ponding);
		button_report_event_ponding.setOnClickListener(this);
		button_report_event_construction = (CheckBox) findViewById(R.id.button_report_event_construction);
		button_report_event_construction.setOnClickListener(this);
		button_report_event_breaken_car = (CheckBox) findViewById(R.id.button_report_event_breaken_car);
		button_report_event_breaken_car.setOnClickListener(this);
		textView_report_event_address = (TextView) findViewById(R.id.textView_report_event_address);
		button_report_event_camera = (Button) findViewById(R.id.button_report_event_camera);
		button_report_event_camera.setOnClickListener(this);
		button_report_event_recamera = (Button) findViewById(R.id.button_report_event_recamera);
		button_report_event_recamera.setOnClickListener(this);
		textView_report_event_send = (Button) findViewById(R.id.textView_report_event_send);
		textView_report_event_send.setOnClickListener(this);
		surfaceView_report_event = (SurfaceView) findViewById(R.id.surfaceView_report_event);
		imageview_report_event = (ImageView) findViewById(R.id.imageview_report_event);

		surfaceView_report_event.setKeepScreenOn(true);
		surfaceView_report_event.setFocusable(true);

		// Drops any camera this instance still holds before the surface callback opens a new one.
		releaseCamera();
		surfaceView_report_event.getHolder().addCallback(surfaceCallback);
		// PUSH_BUFFERS is the surface type older platforms require for camera preview. Later
		// versions ignore it.
		surfaceView_report_event.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Gives reportType a default, so sending works without the user tapping a type.
		selected(R.id.button_report_event_congestion);
	}

	@Override
	protected void onDestroy() {
		// Releases the camera in case the surface was not destroyed first. releaseCamera is a
		// no-op when camera is already null.
		releaseCamera();
		super.onDestroy();
	}

	/**
	 * Fires at the moment of capture and gives a 100 ms vibration as feedback.
	 */
	Camera.ShutterCallback shutter = new Camera.ShutterCallback() {

		@Override
		public void onShutter() {
			Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
		}
	};

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@SuppressWarnings("deprecation")
	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// The camera is released whenever the preview surface goes away, for instance when the
			// activity is hidden. surfaceCreated opens it again when the surface returns.
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mHolder = holder;
			try {
				// Camera.open() with no argument opens the first back-facing camera. It returns
				// null on devices without one.
				camera = Camera.open();
				if (camera == null) {
					Toast.makeText(getApplicationContext(),
							"无法连接到您的摄像头", Toast.LENGTH_SHORT).show();
					onBackPressed();
					return;
				}
				camera.setPreviewDisplay(holder);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"无法连接到您的摄像头", Toast.LENGTH_SHORT).show();
				onBackPressed();
			}

			// Also reached after the catch above. With a null camera, the parameter setup below is
			// skipped.
			if (camera == null) {
				onBackPressed();
			} else {
				Camera.Parameters parameters = camera.getParameters();
				// On API 8 and later, the preview is rotated 90 degrees through reflection. Older
				// versions get raw orientation and rotation parameters chosen by the current
				// configuration.
				if (Build.VERSION.SDK_INT >= 8) {
					setDisplayOrientation(camera, 90);
				} else {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						parameters.set("orientation", "portrait");
						parameters.set("rotation", 90);
					}
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						parameters.set("orientation", "landscape");
						parameters.set("rotation", 90);
					}
				}

				List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
				// Takes the entry just below the middle of the supported list. With 5 sizes that
				// is index 5/2-1 = 1, and with 2 sizes it is index 0. A single size is used as is.
				if (sizes.size() > 1) {
					Camera.Size size = sizes.get(sizes.size() / 2 - 1);
					parameters.setPictureSize(size.width, size.height);
				} else {
					Camera.Size size = sizes.get(0);
					parameters.setPictureSize(size.width, size.height);
				}
				camera.setParameters(parameters);
				// Callbacks from this camera are delivered on the main looper, the thread that
				// opened it. That includes pictureCallback.
				camera.startPreview();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}
	};

	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(final byte[] data, Camera camera) {
			try {
				camera.stopPreview();
				button_report_event_camera.setEnabled(true);
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// First pass fills only outWidth and outHeight without allocating pixels, so the
				// sample size can be chosen before the real decode.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				options.inSampleSize = calculateInSampleSize(options, 480, 480);
				options.inJustDecodeBounds = false;
				final Bitmap temp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				Matrix matrix = new Matrix();
				// Rotated 90 degrees to match the portrait preview set up in surfaceCreated.
				matrix.setRotate(90);
				final Bitmap rotatedBitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
				Bitmap flag = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
				Canvas canvas = new Canvas(rotatedBitmap);
				//暂定为照片的四分之一宽度
				int temp_x = rotatedBitmap.getWidth() / 4;
				if (temp_x > flag.getWidth()) {
					temp_x = flag.getWidth();
				}
				int temp_y = temp_x * flag.getHeight() / flag.getWidth();
				Bitmap waterMark = Bitmap.createScaledBitmap(flag, temp_x, temp_y, true);
				// Drawn into the rotated bitmap itself at the top-right corner. That same bitmap
				// is both displayed and saved.
				canvas.drawBitmap(waterMark, rotatedBitmap.getWidth() - temp_x, 0, null);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
				// Compression and file writes run off the main thread. UI updates come back
				// through handler.
				new Thread() {
					public void run() {
						try {
							if (picture.exists()) {
								picture.delete();
							}
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
							// Integer division below: for example, 45,000 bytes shows as 43K.
							final int length = baos.toByteArray().length;
							// The post cannot run until this callback returns on the main looper.
							// So it always replaces the plain label set further down.
							handler.post(new Runnable() {
								@Override
								public void run() {
									textView_report_event_send.setText("发送（" + length / 1024
											+ "K）");
									imageview_report_event.setVisibility(View.VISIBLE);
									imageview_report_event.setImageBitmap(rotatedBitmap);
								}
							});
							// Written after the preview update, so the send button can be tapped
							// before the file exists. The exists() check in onClick covers that
							// case.
							FileOutputStream fos = new FileOutputStream(picture);
							fos.write(baos.toByteArray());
							fos.flush();
							fos.close();
							baos.close();
						} catch (Exception e) {
							button_report_event_camera.setEnabled(true);
						}
					}
				}.start();
				textView_report_event_address.setVisibility(View.VISIBLE);
				// Shows where the report applies: the current user's address followed by a
				// direction text that MapUtils derives from their GPS direction.
				textView_report_event_address.setText(getCurrentUser().address + "     " + MapUtils.getReportPointDirectionByGpsStringDir(getCurrentUser().direction));
				textView_report_event_send.setText("发送");
				linearLayout_report_event_detail.setVisibility(View.VISIBLE);
				textView_report_event_send.setVisibility(View.VISIBLE);
				button_report_event_recamera.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the button's space, so the layout does not
				// shift while the photo is shown.
				button_report_event_camera.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	protected void setDisplayOrientation(android.hardware.Camera camera, int angle) {
		Method downPolymorphic;
		try {
			// Looked up by reflection so the call links even on platforms without this method. Any
			// failure is swallowed and the preview stays unrotated.
			downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", new Class[] { int.class });
			if (downPolymorphic != null) {
				downPolymorphic.invoke(camera, new Object[] { angle });
			}
		} catch (Exception e1) {
		}
	}

	/**
	 * Picks a power-of-two-ish decode divisor from the bounds-only pass. It uses the smaller of
	 * the two rounded ratios and rounds odd values up to even. Example: 2592x1944 against 480x480
	 * gives heightRatio 4 and widthRatio 5, so the result is 4. For 1600x1200, both ratios round
	 * to 3, which becomes 4. Images within the limits keep 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		int inSampleSize = 1;
		final int height = options.outHeight;
		final int width = options.outWidth;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			if (heightRatio < widthRatio) {
				inSampleSize = heightRatio;
			} else {
				inSampleSize = widthRatio;
			}
			if (inSampleSize % 2 != 0) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	/**
	 * Created during construction on the main thread, so the runnables posted from the save thread
	 * run on the UI thread.
	 */
	Handler handler = new Handler();
}
