package cydelor.group.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.util.SparseIntArray;

import cydelor.group.R;
import cydelor.group.sharelogin.model.AccountUtil;
import cydelor.group.sharelogin.model.BindBean;

import com.velnovex.app.file.FileCache;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.carinfo.CarInfo;

/**
 * 
 * 账户信息管理类
 * 
 */
public class AccountUtils {

	/**
	 * 获得奖励
	 */
	public static final int GET_GOLD_VIOCE = 0x001;
	/**
	 * 哔音
	 */
	public static final int BIBI = 0x002;
	/**
	 * 开始录音
	 */
	public static final int START_RECORD = 0x003;
	/**
	 * 结束录音
	 */
	public static final int END_RECORD = 0x004;

	/**
	 * 提交军情成功
	 */
	public static final int REPOR_SUCCESS = 0x005;

	/**
	 * 车友情信
	 */
	public static final int DIDI_ON_MAP = 0x006;

	/**
	 * 地图上弹出车友情信信息
	 */
	public static final int SIXIN_ON_MAP = 0x007;

	/**
	 *获得帐户中的车辆图片
	 * 
	 * @param ctx
	 *            Context对象
	 * @return Bitmap对象
	 */
	public static Bitmap getMyCarPic(Context ctx) {
		// The chosen car id comes from the "mycar" preferences, which MyCarDialogUtils writes when
		// a car is picked. With nothing stored, car 1 is used.
		Bitmap newBitmap = null;
		int carId = ctx
				.getSharedPreferences("mycar", Context.MODE_PRIVATE)
				.getInt("myCar_ischoose", 1);
		DataBaseHelper helper = DataBaseHelper.getInstance(ctx);
		CarInfo carsBean = helper.getCarDBManager().getById(carId);
		// An id with no record falls back to the image of car 1 in the image cache directory.
		// Either decode returns null if the file is absent.
		if (carsBean == null) {
			// 1车为默认车
			newBitmap = BitmapFactory
					.decodeFile(FileCache.getInstance().strImgPath
							+ "mycars_1");
		} else {
			newBitmap = BitmapFactory.decodeFile(carsBean.getCar_pic_path());
		}
		return newBitmap;
	}

	/**
	 * 获得车辆图片
	 * 
	 * @param ctx
	 *            Context对象
	 * @return Bitmap对象
	 */
	public static Bitmap getCarPic(Context ctx, int car_id) {
		Bitmap newBitmap = null;
		DataBaseHelper helper = DataBaseHelper.getInstance(ctx);
		CarInfo carsBean = helper.getCarDBManager().getById(car_id);
		if (carsBean == null) {
			// 1车为默认车
			newBitmap = BitmapFactory
					.decodeFile(FileCache.getInstance().strImgPath
							+ "mycars_1");
			// Only ids below 100 ask the download service for the car, with the id passed as a
			// string extra. The default image is returned meanwhile.
			if (car_id<100) {
				Intent intent = new Intent(
						"cn.velnovex.edog.service.action.DOWNCAR");
				intent.setPackage(ctx.getPackageName());
				intent.putExtra("updid", "" + car_id);
				ctx.startService(intent);
			}
		} else {
			// A stored path that is missing or cannot be decoded, or a decode that throws, also
			// falls back to car 1's image.
			try {
				newBitmap = BitmapFactory.decodeFile(carsBean.getCar_pic_path());
				if (newBitmap == null) {
					newBitmap = BitmapFactory
					.decodeFile(FileCache.getInstance().strImgPath
							+ "mycars_1");
				}
			} catch (Exception e) {
				newBitmap = BitmapFactory
						.decodeFile(FileCache.getInstance().strImgPath
								+ "mycars_1");
			}
			
		}
		return newBitmap;
	}

	/**
	 * 播放声音
	 * 
	 * @param ctx
	 * @param type
	 */
	public static void playVoice(Context ctx, int type) {
		// Unknown types play nothing. DIDI_ON_MAP reuses the BIBI sound.
		switch (type) {
		case GET_GOLD_VIOCE:
			playTypeMusic(ctx, R.raw.sfx_getrewards);
			break;
		case BIBI:
			playTypeMusic(ctx, R.raw.sfx_bibi);
			break;
		case START_RECORD:
			playTypeMusic(ctx, R.raw.sfx_startrec);
			break;
		case END_RECORD:
			playTypeMusic(ctx, R.raw.sfx_endrec);
			break;
		case REPOR_SUCCESS:
			playTypeMusic(ctx, R.raw.sfx_reportsucc);
			break;
		case DIDI_ON_MAP:
			playTypeMusic(ctx, R.raw.sfx_bibi);
			break;
		case SIXIN_ON_MAP:
			playTypeMusic(ctx, R.raw.sfx_warnmessage);
			break;
		}
	}

	/**
	 * 播放声音
	 * 
	 * @param ctx
	 */
	public static void playTypeMusic(Context ctx, final int songId) {
		// All calls share one pool of up to 10 streams, and each sound is loaded once. load is
		// asynchronous, so the first play waits for the load-complete callback; every play runs
		// at full volume, with no loop and at normal rate.
		synchronized (AccountUtils.class) {
			if (sSoundPool == null) {
				sSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
				// 加载完成后再播放
				sSoundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId,
							int status) {
						soundPool.play(sampleId, (float) 1.0, (float) 1.0, 0, 0, 1.0f);
					}
				});
			}
			int loaded = sSoundIds.get(songId);
			if (loaded != 0) {
				sSoundPool.play(loaded, (float) 1.0, (float) 1.0, 0, 0, 1.0f);
			} else {
				sSoundIds.put(songId, sSoundPool.load(ctx.getApplicationContext(), songId, 1));
			}
		}
	}

	private static SoundPool sSoundPool;
	private static final SparseIntArray sSoundIds = new SparseIntArray();


	// The signed-in user and the accounts bound to it, as the older screens ask for them: the
	// session (CurrentUserData) and the bindings the share-login screens keep (AccountUtil).

	public static boolean isLoggedIn(Context ctx) {
		return CurrentUserData.getInstance().isLogin;
	}

	/** How the user signed in: 1 e-mail, 2 a social account, 3 phone, 4 Autopia number. */
	public static int getLoginType(Context ctx) {
		return CurrentUserData.getInstance().loginType;
	}

	public static int getLoginMode(Context ctx) {
		return getLoginType(ctx);
	}

	/** The social platform the user signed in with (2 Sina, 4 QQ). */
	public static int getBindType(Context ctx) {
		return CurrentUserData.getInstance().snsLoginType;
	}

	public static int getLoginPlatform(Context ctx) {
		return getBindType(ctx);
	}

	public static CurrentUserData getUser(Context ctx) {
		return CurrentUserData.getInstance();
	}

	public static CurrentUserData getLoginUser(Context ctx) {
		return CurrentUserData.getInstance();
	}

	public static CurrentUserData getAccount(Context ctx) {
		return CurrentUserData.getInstance();
	}

	public static String getPhone(Context ctx) {
		return CurrentUserData.getInstance().phoneNum;
	}

	public static String getUserPhone(Context ctx) {
		return getPhone(ctx);
	}

	/** The account of a platform bound to the user; an empty one when none is. */
	private static BindBean bound(Context ctx, String key) {
		BindBean bind = AccountUtil.getInstance().getBandAccount(ctx, key);
		return bind == null ? new BindBean() : bind;
	}

	public static BindBean getSinaAccount(Context ctx) {
		return bound(ctx, AccountUtil.BIND_SINA_KEY);
	}

	public static BindBean getTencentWeiboAccount(Context ctx) {
		return bound(ctx, AccountUtil.BIND_TENWEIBO_KEY);
	}

	public static BindBean getTencentAccount(Context ctx) {
		return bound(ctx, AccountUtil.BIND_QZONE_KEY);
	}

	public static BindBean getRenrenAccount(Context ctx) {
		return bound(ctx, AccountUtil.BIND_RENREN_KEY);
	}

	public static BindBean getDoubanAccount(Context ctx) {
		return bound(ctx, AccountUtil.BIND_DOUBAN_KEY);
	}

	public static BindBean getKaixinAccount(Context ctx) {
		return bound(ctx, AccountUtil.BIND_KAIXIN_KEY);
	}

	public static BindBean getPhoneAccount(Context ctx) {
		return bound(ctx, AccountUtil.BIND_PHONE_KEY);
	}
}
