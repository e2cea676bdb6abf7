/*
 * Static helpers used across the app: regex-based input checks, relative and chat-style time
 * labels, image loading through Universal Image Loader, px/dp/sp conversion, network and storage
 * queries, asset-backed level lookups, file copying and a cached badge bitmap with a number drawn
 * on it. Every image load ends in LoadImage, which prepends a fixed download address to names
 * lacking "http" and picks one of two shared DisplayImageOptions. LoadImageByName can store a
 * one-shot listener in a static slot, and the next completed load fires it and clears it. Time
 * labels rely on isHowday and timeMistiming, which both derive local midnight, and on a lazily
 * created shared SimpleDateFormat. All members are static, and the listener slot, the formatter
 * and the badge cache are static mutable state shared by all callers.
 */
package cydelor.group.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import cydelor.group.MyAutopiaActivity;
import cydelor.group.R;
import cydelor.group.bean.LevelBean;
import cydelor.group.sharelogin.model.LogController;
import cydelor.group.utils.sharedprefs.SharePrefsManager;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	
	/** 逗号分隔符 */
	public static final String COMMA_DELIMITERS = ",";
	
	/** 默认年龄 */
	public static final int DEFAUTL_AGE = 25;
	
	/** 最小年龄 */
	public static final int MIN_AGE = 18;
	
	/** 最大年龄 */
	public static final int MAX_AGE = 80;
	
	/** 相距5分钟内的短信不再显示时间 */
	public static final long DIS_INTERVAL = 5*60;

	/** 年单位 */
	public static final String YEAR_UNIT = "年";
	
	/** 小时单位 */
	public static final String HOUR_UNIT = "小时";
	
	/** 分钟单位 */
	public static final String MINUTE_UNIT = "分钟";
	
	/** 今天 */
	public static final int TODAY =2304;
	
	/** 昨天 */
	public static final int YESTERDAY =2305;
	
	/** 其他 */
	public static final int OTHERDAY =2306;
	
	/**
	 * Selector for LoadImage: this value picks optionsFriend; every other value, including
	 * OPTIONS_TYPE_DEFAULT, falls back to options.
	 */
	public static final int OPTIONS_FRIEND_TYPE =2309;
	
	public static final int OPTIONS_TYPE_DEFAULT=2310;
		
	public static int CIRCLE_CURRENT_PROGRESS = 0;
	
	/**
	 * The upic_default drawable stands in for empty URIs and failed loads, the view is cleared
	 * before each load, and results are cached in memory and on disc; RGB_565 uses two bytes per
	 * pixel instead of four.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.upic_default)
		.showImageOnFail(R.drawable.upic_default)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	
	/**
	 * Same caching and bitmap format as options, but the near-user icon also shows while the image
	 * is loading.
	 */
	public static DisplayImageOptions optionsFriend = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.btn_my_friend_near_user_icon)
	.showImageOnLoading(R.drawable.btn_my_friend_near_user_icon)
	.showImageOnFail(R.drawable.btn_my_friend_near_user_icon)
	.resetViewBeforeLoading(true)
	.cacheOnDisc(true)
	.cacheInMemory(true)
	.bitmapConfig(Bitmap.Config.RGB_565).build();
	
	/**
	 * Converts epoch milliseconds to a Date and delegates, so a value of 0 is formatted as a 1970
	 * date rather than treated as missing.
	 */
	public static String formatDate(Context context, long recordTime, boolean isShowTime){
		Date date = new Date(recordTime);
		return formatDate(context, date, isShowTime);
	}

	/**
	 * 判断Email地址合理性
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		String regex = "^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		// Any string containing the fixed domain suffix is accepted even when the pattern fails.
		return  m.matches()||email.contains("@company.example");
	}
	/**
	 * 判断车兜号有效性
	 * 
	 * @param autopianum
	 * @return
	 */
	public static boolean isAutopiaNum(String autopianum) {
		// One leading letter plus 5 to 19 letters, digits, underscores or hyphens, so lengths run
		// from 6 to 20; e.g. a12345 passes and 1abcde fails.
		String regex = "^[a-zA-Z][a-zA-Z0-9_-]{5,19}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(autopianum);
		return m.matches();
	}
	
	/**
	 * 判断密码有效性
	 * 
	 * @param passwd
	 * @return
	 */
	public static boolean isPasswd(String passwd) {
		String regex = "^[a-zA-Z0-9_-]{6,16}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(passwd);
		return m.matches();
	}
	/**
	 * 判断车牌号有效性
	 * 
	 * @param carNumber
	 * @return
	 */
	public static boolean isCarNumber(String carNumber) {
		// Exactly seven characters: one CJK ideograph in U+4E00–U+9FA5, one letter, then five
		// letters, digits or underscores.
		String regex = "^[\u4E00-\u9FA5]{1}[a-zA-Z]{1}[a-zA-Z_0-9]{5}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(carNumber);
		return m.matches();
	}
	

	/**
	 * Labels by dis = now minus recordTime. Over a day gives the month-day-time pattern or a day
	 * count, over an hour whole hours, and over a minute whole minutes. Anything shorter,
	 * including future times where dis is negative, prints 1 with the singular minute label.
	 */
	public static String formatDate(Context ctx, Date recordTime, boolean isShowTime) {
		if (recordTime == null) {
			return "";
		}
		Date now = new Date();
		long dis = now.getTime() - recordTime.getTime();
		String outputTime = null;
		if (dis > 24*3600*1000) {
			if (isShowTime) {
				// show time
				outputTime = getDateFormatForDate().format(recordTime);
			} else {
				outputTime = isHowDayBefore(ctx,dis);
			}
		} else if (dis > 3600*1000){
			// Truncating division: 2.5 hours elapsed gives 2 with the plural label, and anything
			// between one and two hours gives 1 with the singular label.
			int hours = (int) (dis/(3600*1000));
			String format = "%d%s";
			if(hours > 1) { // 1小时以上，显示1小时以前
				outputTime = String.format(format, hours, ctx.getString(R.string.hour_label_plural));
			} else {
				outputTime = String.format(format, hours, ctx.getString(R.string.hour_label));
			}
		} else if (dis > 60*1000) {
			// Same truncation as for hours: 150 seconds gives 2 and the plural minute label.
			int minutes = (int) (dis / (60*1000));
			String format = "%d%s";
			if(minutes > 1) { // 1分鐘以上，显示1分钟以前
				outputTime = String.format(format, minutes, ctx.getString(R.string.minute_label_plural));
			} else {
				outputTime = String.format(format, minutes, ctx.getString(R.string.minute_label));
			}
		} else { // 小于1分钟，显示1分钟以前
			outputTime = String.format("%d%s", 1, ctx.getString(R.string.minute_label));
		}
		return outputTime;
	}

	/**
	 * Strictly greater, so a gap of exactly DIS_INTERVAL returns false.
	 */
	public static boolean longInterval(long time, long previousTime) {
		return time - previousTime > DIS_INTERVAL;
	}

	/**
	 * Whole days, truncated: 50 hours gives "2" followed by the plural label, which is used even
	 * when the count is 1.
	 */
	private static  String isHowDayBefore(Context context,long elapsed) {	
		String day = elapsed/(24*3600*1000) +"";
		String name = context.getString(R.string.day_label_plural);
		return day + name;
	}
	
	/**
	 * A null or empty name does nothing. Once the download address is prepended the result
	 * contains "http", so LoadImage does not prefix it again.
	 */
	public static void LoadImageByName(ImageView view,String name){
		if(!TextUtils.isEmpty(name))
		{
			String image_url=name;
			if(!name.contains("http")&&!name.contains("HTTP")){
				image_url="http://files.example/test/index.php?c=util&m=download&file="+name;
			}
			LoadImage(null,view,image_url,OPTIONS_TYPE_DEFAULT);
		}
	}
	
	/**
	 * Stores the listener in the single static slot before loading; the first completed load of
	 * any view clears the slot, and a second call made before then replaces the stored listener.
	 */
	public static void LoadImageByName(ImageView view,String name,LoadingImageCompleteListener l){
		loadingImageCompleteListener = l;
		LoadImageByName(view,name);
	}
	
	/**
	 * Same as the two-argument form, but forwards options_type, so OPTIONS_FRIEND_TYPE selects
	 * optionsFriend.
	 */
	public static void LoadImageByName(ImageView view,String name,int options_type){
		if(!TextUtils.isEmpty(name)){
			String image_url=name;
			if(!name.contains("http")&&!name.contains("HTTP")){
				image_url="http://files.example/test/index.php?c=util&m=download&file="+name;
			}
			LoadImage(null,view,image_url,options_type);
		}
	}
	
	/**
	 * Passes the name through unprefixed, but LoadImage still prepends the download address when
	 * the name lacks "http".
	 */
	public static void LoadLocalImageByName(ImageView view,String name){
		if(!TextUtils.isEmpty(name)){
			LoadImage(null,view,name,OPTIONS_TYPE_DEFAULT);
		}
	}
	
	/**
	 * 加载图片，名称不含http时拼接下载地址
	 * @param loader
	 * @param view
	 * @param name
	 * @param options_type
	 */
	public static void LoadImage(ImageLoader loader,ImageView view,String name,int options_type){
		// Returns before loading and leaves any pending completion listener in place.
		if((view==null)||TextUtils.isEmpty(name))
			return;
		if(loader==null)
			loader= ImageLoader.getInstance();
		
		DisplayImageOptions option = options;
		if(options_type == OPTIONS_FRIEND_TYPE)
			option = optionsFriend;
		String image_url=name;
		if(!name.contains("http")&&!name.contains("HTTP"))
			image_url="http://files.example/test/index.php?c=util&m=download&file="+name;
		loader.displayImage(image_url, view, option, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Every failure reason is ignored, and the chosen options already show their
				// fallback drawable.
				switch (failReason.getType()) {
					default:
						return;
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Fires the static listener once and then clears it, so later loads do not run it
				// again; failed loads never reach this.
				if(loadingImageCompleteListener!=null){
					loadingImageCompleteListener.imageLoadCompleted();
					loadingImageCompleteListener = null;
				}
			}
		});
	}
	
	/**
	 * 通过filePath来加载显示一张图象，并按EXIF方向旋转
	 * @param filePath
	 * @param imageView
	 */
	public static void loadImageByFilePath(final String filePath, final ImageView imageView){
		// Rotation is applied only after the loader has displayed the image, so the unrotated
		// bitmap may show briefly.
		SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				try {
					// Only 90, 180 and 270 trigger a rotated copy; 0 leaves the loader's bitmap as
					// it is.
					int degree = getExifOrientation(filePath);
					if (degree == 90 || degree == 270 || degree == 180) {
						Matrix matrix = new Matrix();
						matrix.postRotate(degree);
						// The rotated copy replaces the bitmap in this view only; the loader's
						// caches keep the original orientation.
						Bitmap temp = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
						ImageView imageView = (ImageView) view;
						imageView.setImageBitmap(temp);
					}
				} catch (Exception e) {
				}
			}
		};
		ImageLoader.getInstance().displayImage("file://" + filePath, imageView, listener);
	}

	public interface LoadingImageCompleteListener{
		public void imageLoadCompleted();
	}
	/**
	 * Single shared slot, written by the three-argument LoadImageByName and consumed in
	 * LoadImage's completion callback; it is not tied to any particular view.
	 */
	private static LoadingImageCompleteListener loadingImageCompleteListener;
	
	/** 日期错误 */
	public static final int ERRORDAY =2307;
	  
	  /**
	   * 返回消息框中显示的时间
	   * @param recordTime
	   * @return
	   */
	  public static String formatDateForMsgBox(Context context,long recordTime) {
			Date date = new Date(recordTime);
			return formatDateForMsgBox(context, date);
	  }
	  
	  /**
	   * Defaults to the month-day-time text. Today gets a part-of-day label plus the time, and
	   * yesterday gets the yesterday label plus the time.
	   */
	  public static String formatDateForMsgBox(Context ctx,Date recordTime){
			if (recordTime == null) {
				return "";
			}
			long dis = recordTime.getTime();
	        String outputTime = getDateFormatForDate().format(recordTime);
	        try {
	        	if(isHowday(dis) == TODAY){
	        		// Milliseconds since today's midnight, split into five bands: 0–6h wee hours,
	        		// 6–12h morning, 12–13h midday, 13–19h afternoon and 19–24h night; e.g. 14:30
	        		// gives 52,200,000, which falls in the afternoon band.
	        		long time = timeMistiming(dis);
	        		if(time >= 0L && time < 21600000L ){//凌晨
	        			outputTime  = showTime(ctx,R.string.utils_wee_hours,recordTime);
	        		}else if(time >= 21600000L && time < 43200000L ){//上午
	        			outputTime  = showTime(ctx,R.string.utils_morning,recordTime);
	        		}else if(time >= 43200000L && time < 46800000L ){//中午
	        			outputTime  = showTime(ctx,R.string.utils_midday,recordTime);
	        		}else if(time >= 46800000L && time < 68400000L ){//下午
	        			outputTime  = showTime(ctx,R.string.utils_afternoon,recordTime);
	        		}else if(time >= 68400000L && time < 86400000L ){//晚上
	        			outputTime  = showTime(ctx,R.string.utils_night,recordTime);
	        		}	
	        	}else if(isHowday(dis) == YESTERDAY){
	        		outputTime  = showTime(ctx,R.string.utils_yesterday,recordTime);//昨天
	        	}
			} catch (ParseException e) {
				e.printStackTrace();
			}
	        return outputTime;
		  }
	
	
	  /**
	   * Created on first use and reused by later calls.
	   */
	  private static  SimpleDateFormat sdf;
	  /**
	   * 获取MM月dd日 HH:mm日期格式的SimpleDateFormat
	   * 
	   * @return SimpleDateFormat
	   */
	  private static  SimpleDateFormat getDateFormatForDate() {
	    if (sdf == null) {
	      sdf = new SimpleDateFormat("MM月dd日 HH:mm");
	    }
	    return sdf;
	  }
	  
	  /**
	   * Formatting now as yyyy-MM-dd and parsing it back drops the time of day, giving local
	   * midnight in the default time zone.
	   */
	  public static int isHowday(long recordTime) throws ParseException {	
			Date nowTime = new Date();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			//当前时间yyyy-mm-dd
			String formatSimple = simpleDateFormat.format(nowTime);
			Date parse = simpleDateFormat.parse(formatSimple);
			//今天零点
			long todayTime  = parse.getTime();
			// TODAY covers the 24 hours after midnight, so later times today count too. YESTERDAY
			// covers the 24 hours before it; e.g. 22:00 yesterday is 7,200,000 ms before midnight.
			if(recordTime > todayTime && recordTime - todayTime <= 86400000){
				return TODAY;//今天
			}else if(todayTime > recordTime && todayTime - recordTime <= 86400000){
				return YESTERDAY;//昨天
			}else if(recordTime == 0){
				return ERRORDAY;
			}else{
				return OTHERDAY;//其他
			}
		}
	  
	  /**
	   * 与今天零点的时间差
	   * @return
	 * @throws ParseException 
	   */
	  private static long timeMistiming(long recordTime) throws ParseException{
			// Uses the same midnight derivation as isHowday; the result is negative for times
			// before today.
			Date nowTime = new Date();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			//当前时间yyyy-mm-dd
			String formatSimple = simpleDateFormat.format(nowTime);
			Date parse = simpleDateFormat.parse(formatSimple);
			//今天零点
			long todayTime  = parse.getTime();
			return recordTime - todayTime;
	  }
	  
	  /**
	   * Prepends the localized label to the text after the first 日. formatDateForMsgBox has
	   * already created the month-day pattern, so 03月05日 14:30 yields the label followed by "
	   * 14:30".
	   */
	  private static String showTime(Context context,int resouce,Date recordTime){
		  	String str = context.getString(resouce);
			String  time= getDateFormatForHour().format(recordTime);
			String[] realname=time.split("日");
			return str + realname[1];
	  }
	  
	  /** 最小小时 */
		public static final int MIN_HOUR = 00;
		
		/** 24个小时 */
		public static final int MAX_HOUR = 24;
		
		/** 最小分钟 */
		public static final int MIN_MINUTE = 00;
		
		/** 45个分钟 */
		public static final int MAX_MINUTE = 45;
		

	  /**
	   * 获取hh:mm日期格式的SimpleDateFormat
	   * 
	   * @return SimpleDateFormat
	   */
	  private static  SimpleDateFormat getDateFormatForHour() {
	    if (sdf == null) {
	      sdf = new SimpleDateFormat("HH:mm");
	    }
	    return sdf;
	  }

	
	/**
	 * 根据手机分辨率从px转成dp
	 * @param context
	 * 		上下文
	 * @param pxValue
	 * 		传递的pxValue值
	 * @return 转化后的dp值
	 */
	public static int px2dip(Context context, float pxValue) { 
		// Rounds half up for positive values; e.g. 45 px at density 2.0 gives 22.5 + 0.5,
		// truncated to 23.
		final float scale = context.getResources().getDisplayMetrics().density; 
		return (int) (pxValue / scale + 0.5f); 
	}
	
	/**
	 * 转化字体的大小
	 * 
	 * @param context
	 * @param spValue
	 * @return
	 */
	public static int sp2px(Context context, float spValue) {
		// Uses scaledDensity, which includes the user's font-size setting; e.g. 14 sp at 1.5 gives
		// 21.5, truncated to 21.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
	
	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}
	
	public static void generalHandleException(Throwable throwable) {
		// Prints the stack trace into a byte buffer so that the whole trace is logged as one info
		// message under the tag hh, between banner lines.
		ByteArrayOutputStream bab = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(bab);
		throwable.printStackTrace(ps);

		Log.i("hh", "************************异常了*********************************\n"
				+ new String(bab.toByteArray())
				+ "\n*******************************************end***********************************\n\n\n\n");
	}
	
	/**
	 * Uses the shared MyAutopiaActivity.bibiList map of uid to last send time. It returns true and
	 * records nowtime for a new uid or after more than 20 s. Otherwise it returns false and keeps
	 * the old time, e.g. last 100000 and now 115000 gives false.
	 */
	public static boolean shouldSendBiBi(String uid, long nowtime) {
		if (MyAutopiaActivity.bibiList.containsKey(uid)) {
			long lastbibitime = MyAutopiaActivity.bibiList.get(uid);
			// 判断时间是否大于20秒
			if (nowtime - lastbibitime > 20 * 1000) {
				MyAutopiaActivity.bibiList.put(uid, nowtime);
				return true;
			} else {
				return false;
			}
		} else {
			MyAutopiaActivity.bibiList.put(uid, nowtime);
			return true;
		}
	}
	
	public static long getSixinLastRefreshTime(Context c){
		// Reads the value that setSixinLastRefreshTime writes under the same key.
		long time =SharePrefsManager.getInstance(c).getLong("last_msg_head_refresh_time");
		return time;
	}
	
	public static void setSixinLastRefreshTime(Context c,long time){
		SharePrefsManager.getInstance(c).saveLong("last_msg_head_refresh_time", time);
	}
	
	/**
	 * 取字符串长度(中文占2个字符的长度)
	 * @param s
	 * @return
	 */
	public static int getWordCount(String s) {
		// Counts code points 0–255 as 1 and everything else as 2; e.g. "ab中" gives 1 + 1 + 2 = 4.
		int length = 0;
		if (s == null) {
			return 0;
		}
		for (int i = 0; i < s.length(); i++) {
			int ascii = Character.codePointAt(s, i);
			if (ascii >= 0 && ascii <= 255) // 英文特殊字符或数字长度认为1
				length++;
			else
				length += 2; // 中文长度认为2
		}

		return length;
	}
	
	public static String getNickPinyin(Context context, String content,
			boolean isall) {
		// Null or empty content returns "" without touching PinyinUtils; isall only lowercases the
		// result.
		if (TextUtils.isEmpty(content)) {
			return "";
		}
		if (isall)
			return PinyinUtils.getInstance(context).getPinyin(content)
					.toLowerCase();
		return PinyinUtils.getInstance(context).getPinyin(content);
	}
	
	/**
	 * 调用系统发短信功能
	 * 
	 * @param context
	 * @param phone
	 * @param msg
	 */
	public static void sendMessage(Context context, String phone, String msg) {
		// Opens the SMS composer with the number in an smsto URI and the text in the sms_body
		// extra; it does not send the message itself.
		Uri uri = Uri.parse("smsto://" + phone);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", msg);
		context.startActivity(it);
	}

	/*
	 * 获取apk的版本名称String
	 * 
	 * @param context
	 */
	public static String getVersionName(Context context, String pagename)
			throws Exception {
		PackageManager packageManager = context.getPackageManager();
		// Throws NameNotFoundException when pagename is not installed, and the throws clause lets
		// it propagate.
		PackageInfo packInfo = packageManager.getPackageInfo(pagename, 0);
		String version = packInfo.versionName;
		return version;
	}
	
	/**
	 * 返回当前网络类型
	 * @param context
	 * @return  -1：没有网络  1：WIFI网络  2：移动网络
	 */
	public static int getNetType(Context context) {
		// Starts at -1, so a missing active network and any other transport type, such as
		// Ethernet, both return -1.
		int netType = -1;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		} else if (nType == ConnectivityManager.TYPE_MOBILE) {
			netType = 2;
		}
		return netType;
	}
	

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 获取存储路径的剩余空间
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static long getStorageAvailabelSize(String dataStorage) {
		// Creates the directory if it is missing so StatFs can query it; any StatFs failure
		// returns 0.
		File file = new File(dataStorage);
		if(file != null && !file.exists()){
			file.mkdirs();
		}
		long spaceLeft = 0;
		try {
			StatFs statFs = new StatFs(dataStorage); 
			int avCounts = statFs.getAvailableBlocks();
			long blocSize = statFs.getBlockSize();
			// The int block count is widened to long before multiplying, so large volumes do not
			// overflow; e.g. 1,000,000 free blocks of 4096 bytes give 4,096,000,000.
			spaceLeft = avCounts * blocSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spaceLeft;
	}
	
	/**
	 * 获取存储设备总空间
	 */
	
	@SuppressWarnings("deprecation")
	public static long getStorageTotalSize(String dataStorage) {
		// Unlike the free-space query, this does not create the path; if StatFs throws, the result
		// stays 0.
		long spaceLeft = 0;
		try {
			StatFs statFs = new StatFs(dataStorage); 
			int avCounts = statFs.getBlockCount();//获取文件系统中全部Block的数量
			long blocSize = statFs.getBlockSize();//返回每个block所含数据 
			spaceLeft = avCounts * blocSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spaceLeft;
	}
	
	/**
	 * 判断网络是否可用
	 * @param context
	 * @return
	 */
	public static boolean checkNetworkConnection(Context context) {
		final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo wifiNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		final NetworkInfo mobileNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Only Wi-Fi and mobile are checked, and either one being connected is enough.
		if ((mobileNetwork != null && mobileNetwork.isConnected()) || (wifiNetwork != null && wifiNetwork.isConnected())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 获取当前等级的经验条进度
	 * @param context
	 * @param filename
	 * @param userInfo_level
	 * @return
	 */
	public static LevelBean readLevel2(Context context,String filename,int userInfo_level) {
		// Reads and parses the asset on every call and looks up level, then the user's level as a
		// string key, expecting {"level":{"3":{"current":n,"total":n}}}. Empty content or a
		// JSONException returns null.
		String content;
		int user_level=userInfo_level;
		String ul=user_level+"";
		content=readAssetsJsonFile(context,filename);
		if(!TextUtils.isEmpty(content)){
		LevelBean lb=new LevelBean();
		JSONObject j;
		try {
			j=new JSONObject(content);
			JSONObject opt= (JSONObject) j.opt("level");
			JSONObject jo=opt.getJSONObject(ul);
			lb.setCurrent(jo.getInt("current"));
			lb.setTotal(jo.getInt("total"));
			return lb;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	    return null;
	}
	
	/**
	 * 获取下一等级的进度条资源
	 * @param context
	 * @param filename
	 * @param userInfo_level
	 * @return
	 */
	public static LevelBean readLevel(Context context,String filename,int userInfo_level) {
		String content;
		int user_level=userInfo_level;
		// Same lookup as readLevel2 but keyed by the next level; e.g. level 3 reads entry "4".
		String ul=(user_level+1)+"";
		content=readAssetsJsonFile(context,filename);
		if(!TextUtils.isEmpty(content)){
		LevelBean lb=new LevelBean();
		JSONObject j;
		try {
			j=new JSONObject(content);
			JSONObject opt= (JSONObject) j.opt("level");
			JSONObject jo=opt.getJSONObject(ul);
			lb.setCurrent(jo.getInt("current"));
			lb.setTotal(jo.getInt("total"));
			return lb;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	    return null;
	}
	/**
	 * 从assets文件中读取内容
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String readAssetsJsonFile(Context context,String fileName){
	    // Concatenates lines without newlines. An IOException returns whatever was read so far,
	    // possibly "", which the level readers treat as missing.
	    StringBuffer sb = new StringBuffer();
	    try {
	        InputStream inStream = context.getAssets().open(fileName);
	        BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
	        String line;
	        for (line = br.readLine(); line != null; line = br.readLine()) {
	            sb.append(line);
	        }
	        br.close();
	        inStream.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return sb.toString();
	}

	
	/** 方向 */
	public static int GetDir(int reportEventDir) {
		// Maps codes 1, 2, 4 and 8 to direction string resources; any other code, including sums
		// like 3, returns 0, which is never a valid resource id.
		int direction=0;
		if (reportEventDir == 1){
			direction= R.string.dir_one;
		}else if (reportEventDir == 2) {
			direction = R.string.dir_two;
		} else if (reportEventDir == 4) {
			direction = R.string.dir_four;
		} else if (reportEventDir == 8) {
			direction = R.string.dir_eight;
		}
		return direction;
	}
	/** 打印gps数据 */
	public static void saveGpsLog(String message,BDLocation mLocation) {
		// Builds longitude,latitude,speed,direction as one comma-separated line and hands it to
		// LogController.print with the caller's message.
		StringBuffer data = new StringBuffer();
		data.append(mLocation.getLongitude());
		data.append(",");
		data.append(mLocation.getLatitude());
		data.append(",");
		data.append(mLocation.getSpeed());
		data.append(",");
		data.append(mLocation.getDirection());
		LogController.print(message,data.toString(), true);
	}
	
	/** 
	  * 复制单个文件 
	  * @param oldPath String 原文件路径
	  * @param newPath String 复制后路径
	  * @return boolean 
	  */ 
	 public static boolean copyFile(String oldPath, String newPath) {   
	  // Returns true only when the source exists and the whole copy finishes. A missing source or
	  // any exception gives false, and a failure after newPath opens can leave a partial file
	  // there.
	  boolean flag = false;
	     try {   
	         int bytesum = 0;   
	         int byteread = 0;   
	         File oldfile = new File(oldPath);   
	         if (oldfile.exists()) { //文件存在时   
	             InputStream inStream = new FileInputStream(oldPath); //读入原文件   
	             try {
	             FileOutputStream fs = new FileOutputStream(newPath);   
	             try {
	             byte[] buffer = new byte[1444];   
	             while ( (byteread = inStream.read(buffer)) != -1) {   
	                 // The running byte total is printed to stdout after each chunk.
	                 bytesum += byteread; //字节数 文件大小   
	                 System.out.println(bytesum);   
	                 fs.write(buffer, 0, byteread);   
	             }   
	             } finally {
	                 // The nested finally blocks close the output before the input, even when a
	                 // read or write throws.
	                 fs.close();
	             }
	             } finally {
	                 inStream.close();  
	             }
	             return true;
	         }   
	     }   
	     catch (Exception e) {  
	    	 e.printStackTrace();
	     }   
		return flag; 
	 } 
	 
	 /**
	  * 作用:若SDCard中将已存在的文件删除
	  * @param filePath 存储在SDCard中文件路径
	  */
	 public static void deleteFile(String filePath){
		// Null or empty paths are ignored; delete's result and any exception are discarded, so
		// callers cannot tell whether the file is gone.
		if( !TextUtils.isEmpty(filePath)){
			try {
				File file = new File(filePath);
				if( file.exists()){
					file.delete();
				}
			} catch (Exception e) {

			}
		}
	}
	/**
	 * 把一个集合按连接符分隔来转换成字符串
	 * @param list
	 * @return
	 */
	public static String splitListToString(List<String> list,String connectorWord) {
		if (list == null || list.size() == 0) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (String word:list) {
			builder.append(word).append(connectorWord);
		}
		// Drops the final character to remove the trailing connector; e.g. [a, b] with "," builds
		// "a,b," and returns "a,b".
		return builder.substring(0,builder.length()-1);
	}
	/**
	 * 获取jpg图片旋转角度
	 * @param filepath
	 * @return
	 */
	public static int getExifOrientation(String filepath) {
		// An unreadable file, a missing tag (-1) and orientations other than the three rotations,
		// such as flips, all yield 0.
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException e) {
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						degree = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						degree = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						degree = 270;
						break;
					default:
						break;
				}
			}
		}
		return degree;
	}
	
	public static boolean isNull(String str) {
		// Only exact lowercase "null" counts; "NULL" or " null " does not.
		if (str == null || str.trim().length() == 0 || ("null".equals(str)))
			return true;
		else
			return false;
	}
	
	/**
	 * Badge cache keyed by number; this class only adds entries and never removes them.
	 */
	private static Hashtable<Integer, Bitmap> ht_bitmap = new Hashtable<Integer, Bitmap>();
	
	public static Bitmap getMergeImageMap(Context context, int number,int sourceImgId,float gravity,int color,float textSize) {
		Bitmap newmap = null;
		// The key is the number alone, so later calls with the same number get the first bitmap
		// regardless of image, color or size.
		if(ht_bitmap.containsKey(number)){
			newmap = ht_bitmap.get(number);
		}else{
			BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(sourceImgId);
			Bitmap sourceBitmap = bitmapDrawable.getBitmap();
			
			newmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
					sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(newmap);
			Matrix matrix = new Matrix();
			canvas.drawBitmap(sourceBitmap, matrix, null);
			Paint paint = new Paint();
			paint.setColor(context.getResources().getColor(color));
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			float fontScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);
			paint.setTextSize(fontScale);
			String text = "" + number;
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			paint.setAntiAlias(true);
			// Integer division before the float conversion: a width of 40 and a text width of 11
			// give 29 / 2 = 14.
			float startX = (sourceBitmap.getWidth() - bounds.width()) / 2;
			// gravity divides the sum of image and text height; with 2, a 40 px image and 10 px
			// text, the baseline falls at 25, centering the text vertically.
			float startY = (sourceBitmap.getHeight() + bounds.height()) / gravity;
			canvas.drawText(number + "", startX, startY, paint);
			
			ht_bitmap.put(number, newmap);
		}
		
		
		return newmap;
	}
}
