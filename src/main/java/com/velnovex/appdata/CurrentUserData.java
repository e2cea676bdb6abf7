/*
 * Holds the signed-in user's profile, counters, device details and the latest location, navigation
 * and network state in one process-wide object reached through getInstance(). Callers read and
 * write the public fields directly. init copies a saved snapshot into the current object.
 * clearAllProperties swaps in a fresh instance that carries over the version, location,
 * navigation, device, city and filter values, while the user's own data goes back to its defaults.
 * The search history list is created on first read, and the getters at the end expose a few fields
 * to callers, turning the short flags into strings.
 */
package com.velnovex.appdata;

import com.norveren.android.maps.model.LatLng;
import com.norveren.app.search.model.Suggest;
import com.velnovex.net.protocal.model.config.HomeMenuUriConfig;
import com.velnovex.net.protocal.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户全局变量
 * 
 */
public class CurrentUserData {
	public int loginType;
	 /**
	 * 注册成功后网站返回uid 
	 */
	public String uid = ""; 
	 public int is_uid = 0;
	/**
	 * 绑定成功后网站返回的密令，   若 is_uid为1此字段没有值
	 */
	public String authtoken = "";
	/**
	 * 手机号
	 */
	public String isphone = "";
	/**
	 * 注册时间
	 */
	public String reg_time = "";
	/**
	 * 绑友列表 脱离ｊｓｏｎ ｎｏｄｅ 　如uid，uid
	 */
	public String bangyou = "";
	/**
	 *  绑定用户列表 脱离ｊｓｏｎ ｎｏｄｅ 　如uid，uid
	 */
	public String userbind = "";
	
	/**
	 * 上次登录时间
	 */
	public String last_login = "";
	public String phoneNum = "";
	/**
	 * 签名
	 */
	public String sig = "";
	/**
	 * 昵称
	 */
	public String nick_name = "";
	/**
	 * 生日
	 */
	public String birthday = "";
	/**
	 * 年龄
	 */
	public String age = "";
	/**
	 * 车系名
	 */
	public String car_category_name = "";
	/**
	 * 车系名id
	 */
	public String car_category_id = "";
	/**
	 * 行车证
	 */
	public String driving_license = "";
	/**
	 * 车牌号
	 */
	public String car_number = "";
	/**
	 * 动态,朋友圈信息
	 */
	public String dynamic = "";
	/**
	 * 头像是否成功  1：成功 0失败
	 */
	public String portrait_status = "";
	/**
	 * 行车证是否成功  1：成功 0失败
	 */
	public String driving_license_status = "";
	/**
	 * 昵称是否成功  1：成功 0失败
	 */
	public String nick_name_status = "";
	/**
	 * 状态是否成功  1：成功 0失败
	 */
	public String user_status = "";
	/**
	 * 用户头像
	 */
	public String upic = "";
	/**
	 * 绑友名称
	 */
	public String bangyou_name = "";
	/**
	 * 当前积分
	 */
	public int point;
	/**
	 * 当前等级
	 */
	public int user_level;
	/**
	 * 车辆ID
	 */
	public int car_id;
	/**
	 * 车辆图片资源ID
	 */
	public int carResID;
	/**
	 * 是否设施密码0：没有设置1：已经设置
	 */
	public short has_password;
	/**
	 * vcoin
	 */
	public int vcoin;
	/**
	 * 里程
	 */
	public int mileage;
	/**
	 * 性别
	 */
	public short gender;
	/**
	 * 积分排名
	 */
	public int rank;
	/**
	 * 帮助人数
	 */
	public int helpCounts;
	/**
	 * 积分
	 */
	public int gold;
	/**
	 * 经验值
	 */
	public int experience;
	/**
	 * 0:当天首次登录 1：不是
	 */
	public short firstlogin; 
	/**
	 * GPS采集间隔
	 */
	public int gps_interval = 5;
	/**
	 * 上传间隔
	 */
	public int upload_interval = 300;
	/**
	 * 浏览过的话题ID
	 */
	public String topic_ids = "";
	/**
	 * 浏览过的话题
	 */
	public String topic_contents = "";
	/**
	 *  剩余福利金币
	 */
	public int asset;
	/**
	 *  任务数
	 */
	public int ctask;
	/**
	 * Separate from ctask: init does not copy it, and clearAllProperties does not carry it over,
	 * so it drops to 0.
	 */
	public int taskCount;
	/**
	 *  帖子
	 */
	public String url;
	/**
	 *  帖子说明
	 */
	public String des;
	/**
	 * 版本号
	 */
	public String version;
	/**
	 * 强制更新版本
	 */
	public String constraint;
	/**
	 * 轮询机制间隔
	 */
	public String frequency;
	/**
	 * 轮询机制安装包大小
	 */
	public String size;
	/**
	 * 当前地址
	 */
	public String address;
	/**
	 * 当前所在城市
	 */
	public String city;
	/**
	 * 返回检查位置信息的类型，int格式
	 */
	public int currentLocType;
	/**
	 * 当前纬度
	 */
	public double currentLat;
	/**
	 * 当前经度
	 */
	public double currentLng;
	/**
	 * 当前网络状态
	 */
	public NetworkUtil.NET_TYPE currentNetType;
	/**
	 * 当前速度
	 */
	public int speed;
	/**
	 * 当前朝向
	 */
	public int direction;
	/**
	 * 当前半径
	 */
	public int raduis;
	/**
	 * 导航目的地名称
	 */
	public String naviDestAddress;
	/**
	 * 导航目的地纬度
	 */
	public double naviDestLat = 0;
	/**
	 * 导航目的地经度
	 */
	public double naviDestLng = 0;
	/**
	 * 导航起点名称
	 */
	public String naviStartAddress;
	/**
	 * 导航起点纬度
	 */
	public double naviStartLat= 0;
	/**
	 * 导航起点经度
	 */
	public double naviStartLng = 0;
	/**
	 * 已取消收藏的数量
	 */
	public int removedFavoriteCount;
	/**
	 * 第三方登录类型
	 */
	public int snsLoginType;
	
	/**
	  * 设备名称
	  */
	public String strDeviceName;
	/**
	 * 设备类型
	 */
	public String strDeviceType;
	/**
	 * imei 或Mac地址
	 */
	public String strImeiOrMac;
	/**
	 * imsi
	 */
	public String strImsiOrMD5;
	
	
	/**
	 * init copies this flag from the snapshot, and clearAllProperties leaves it at false on the
	 * new instance.
	 */
	public boolean isLogin;
	
	/**
	 * 是否在导航中
	 */
	public boolean isGuiding;
	
	/**
	 * 是否创建聊天群
	 */
	public boolean isChatRoomExist=true;
	
	/**
	 * 该车的未读消息总数
	 */
	public int unReadCount;
	
	
	
	/**
	 * Stays null until getSearchKeywordHistory first runs; clearAllProperties does not carry it
	 * over, so the new instance starts with an empty list on its next read.
	 */
	private List<Suggest> searchKeywordHistory;
	
	/**
	 * Never returns null: the first call creates an empty list and later calls return that same
	 * list, so callers can add to it in place.
	 */
	public List<Suggest> getSearchKeywordHistory() {
		if (searchKeywordHistory == null){
			searchKeywordHistory = new ArrayList<Suggest>();
		}
		
		return searchKeywordHistory;
	}
	
	/**
	 * Neither init nor clearAllProperties touches this, so it resets to 0 whenever the instance is
	 * rebuilt.
	 */
	public int zoom;
	
	/**
	 * City id and name are copied by init and kept across clearAllProperties, together with the
	 * filter values below.
	 */
	public String city_id;
	
	public String city_name;
	
	public String filterCarId;
	
	public String filterCarName;
	
	public String filterSex;
	
	/**
	 * 用户收藏夹列表是否成功拉取
	 */
	public boolean fravoritesHasDown;
	
	/**
	 * Copied by init and carried across clearAllProperties, so the menu configuration outlives a
	 * user change.
	 */
	public HomeMenuUriConfig menuUriConfig;

	/**
	 * Private, so the only objects are the ones created by getInstance and clearAllProperties.
	 */
	private CurrentUserData() {

	}

	private static CurrentUserData instance = null;
	public static CurrentUserData getInstance() {
		// The first check skips the lock once the object exists; the second check, inside the
		// lock, makes two threads that both saw null create only one object.
		if (instance == null) {
			synchronized (CurrentUserData.class) {
				if (instance == null) {
					instance = new CurrentUserData();
				}
			}
		}
		return instance;
	}
	/**
	 * Copies the listed fields one by one from a saved snapshot; a null snapshot leaves everything
	 * unchanged. Fields not listed keep their current values, among them version, constraint,
	 * frequency, size, url, des, the device strings, sig, carResID, gps_interval, upload_interval,
	 * zoom, taskCount, isChatRoomExist and fravoritesHasDown.
	 */
	public void init(CurrentUserData data){
		if(data == null){
			return;
		}
		this.address = data.address;
		this.asset = data.asset;
		this.authtoken = data.authtoken;
		this.bangyou = data.bangyou;
		this.bangyou_name = data.bangyou_name;
		this.car_id = data.car_id;
		this.city = data.city;
		this.ctask = data.ctask;
		this.currentLat = data.currentLat;
		this.currentLng = data.currentLng;
		this.currentLocType = data.currentLocType;
		this.currentNetType = data.currentNetType;
		this.direction = data.direction;
		this.experience = data.experience;
		this.firstlogin = data.firstlogin;
		this.gender = data.gender;
		this.gold = data.gold;
		this.vcoin = data.vcoin;
		this.age = data.age;
		this.birthday = data.birthday;
		this.car_category_id = data.car_category_id;
		this.car_category_name = data.car_category_name;
		this.topic_contents = data.topic_contents;
		this.topic_ids = data.topic_ids;
		this.driving_license = data.driving_license;
		this.car_number = data.car_number;
		this.dynamic = data.dynamic;
		this.portrait_status = data.portrait_status;
		this.driving_license_status = data.driving_license_status;
		this.nick_name_status = data.nick_name_status;
		this.user_status = data.user_status;
		this.has_password = data.has_password;
		this.helpCounts = data.helpCounts;
		this.isphone = data.isphone;
		this.last_login = data.last_login;
		this.loginType = data.loginType;
		this.mileage = data.mileage;
		this.naviDestAddress = data.naviDestAddress;
		this.naviDestLat = data.naviDestLat;
		this.naviDestLng = data.naviDestLng;
		this.naviStartAddress = data.naviStartAddress;
		this.naviStartLat= data.naviStartLat;
		this.naviStartLng= data.naviStartLng;
		this.nick_name = data.nick_name;
		this.phoneNum = data.phoneNum;
		this.point = data.point;
		this.raduis = data.raduis;
		this.rank = data.rank;
		this.reg_time = data.reg_time;
		this.snsLoginType = data.snsLoginType;
		this.isGuiding = data.isGuiding;
		this.speed = data.speed;
		this.is_uid = data.is_uid;
		this.uid = data.uid;
		this.upic = data.upic;
		this.isLogin = data.isLogin;
		this.user_level = data.user_level;
		this.userbind = data.userbind;
		this.unReadCount = data.unReadCount;
		// Copies the reference, not the elements, so this object and the snapshot share one list
		// and an add through either shows in both.
		this.searchKeywordHistory = data.searchKeywordHistory;
		this.removedFavoriteCount = data.removedFavoriteCount;
		this.city_id = data.city_id;
		this.city_name = data.city_name;
		this.filterCarId = data.filterCarId;
		this.filterCarName=data.filterCarName;
		this.filterSex = data.filterSex;
		this.menuUriConfig = data.menuUriConfig;
	}
	/**
	* 重建单例，只保留版本、位置、导航、设备及筛选等信息，其余用户数据清空
	*/
	public void clearAllProperties(){
		// The previous object is held so its values can be read after the static field is
		// replaced. The method works on the static instance no matter which object it is called
		// on, and code still holding the old object keeps seeing the old values.
		CurrentUserData old=instance;
		// The new object starts from the field initialisers: uid and the other profile strings
		// become "", isLogin becomes false, gps_interval becomes 5 and upload_interval becomes
		// 300.
		instance = new CurrentUserData();
		// Version and update-polling values come first, along with the post link and its
		// description.
		instance.version = old.version;
		instance.constraint = old.constraint;
		instance.frequency = old.frequency;
		instance.size = old.size;
		instance.url = old.url;
		instance.des = old.des;
		
		// Location, network and navigation state are carried over so that a running guidance
		// session survives the user change.
		instance.address = old.address;
		instance.city = old.city;
		instance.currentLocType = old.currentLocType;
		instance.currentLat = old.currentLat;
		instance.currentLng = old.currentLng;
		instance.currentNetType = old.currentNetType;
		instance.speed = old.speed;
		instance.direction = old.direction;
		instance.raduis =old.raduis;
		instance.naviDestAddress = old.naviDestAddress;
		instance.naviDestLat = old.naviDestLat;
		instance.naviDestLng = old.naviDestLng;
		instance.naviStartAddress =old.naviStartAddress;
		instance.naviStartLat= old.naviStartLat;
		instance.naviStartLng= old.naviStartLng;
		
		instance.isGuiding = old.isGuiding;
		
		// Device identifiers and the chat-room flag are kept across the reset.
		instance.strDeviceName = old.strDeviceName;
		instance.strDeviceType = old.strDeviceType;
		instance.strImeiOrMac = old.strImeiOrMac;
		instance.strImsiOrMD5 = old.strImsiOrMD5;
		instance.isChatRoomExist = old.isChatRoomExist;
		instance.city_id = old.city_id;
		instance.city_name = old.city_name;
		instance.filterCarId = old.filterCarId;
		instance.filterCarName = old.filterCarName;
		instance.filterSex = old.filterSex;
		instance.menuUriConfig = old.menuUriConfig;
	}

	/**
	 * Builds a new LatLng on each call from the two coordinate fields; before any location is
	 * stored, the result is (0, 0).
	 */
	public LatLng getCurrentLocation(){
		return new LatLng(currentLat, currentLng);
	}
	
	// The user under the getters the older screens read.

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return nick_name;
	}

	public String getUpic() {
		return upic;
	}

	public String getUserbind() {
		return userbind;
	}

	/** "1" when the user has set a password. */
	public String getHas_password() {
		// Converts the short to its decimal text, for example 1 becomes "1" and 0 becomes "0".
		return String.valueOf(has_password);
	}

	/** "1" on the user's first sign-in. */
	public String getFirstlogin() {
		// Returns the decimal text of the short, for example 0 gives "0".
		return String.valueOf(firstlogin);
	}
}
