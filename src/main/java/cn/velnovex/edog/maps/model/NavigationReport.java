/*
 * Collects statistics for one navigation trip in a shared singleton and derives report figures
 * from them. startNavi records the planned distance and time and switches recording on. Each later
 * setLocation call with a valid fix then updates top speed, distance, jam ticks, the per-tick
 * speed table, elapsed ticks and average speed, and stopNavi clears these and switches recording
 * off. setOverSpeed and addFriendNum raise counters from other events, and the getters turn the
 * totals into a randomised speed percentile, a star rank and estimated time, fuel and carbon
 * savings. Fixes that arrive before startNavi or after stopNavi are ignored.
 */
package cn.velnovex.edog.maps.model;

import cn.velnovex.edog.maps.commons.MapUtils;

import com.baidu.location.BDLocation;
import com.norveren.android.maps.model.LatLng;

import java.util.Date;
import java.util.Hashtable;
import java.util.Random;

/**
 * @ClassName: NavigationReport
 * @Description: 导航报告对象
 */
public class NavigationReport {

	/**
	 * Previous accepted fix; setLocation measures distance from it, and setOverSpeed reads the
	 * current speed from it.
	 */
	private BDLocation mLastLocation;
	// 单例
	private static NavigationReport instance = null;
	public int carNaviPlanAllDistance;// 整个行程计划总里程(M)
	public int carNaviPlanAllTime;// 整个行程规划总时间(S)
	public float carNaviRealMaxSpeed;// 整个行程实际最高速度(KM/H)
	public float carNaviRealAverageSpeed;// 整个行程实际平均速度(KM/H)
	public int carNaviRealAllDistance;// 整个行程实际总里程(M)
	public int carNaviRealAllTime;// 整个行程实际总时间(S)
	public int carNaviFriendNum;// 整个过程首次出现的好友总个数
	public int carNaviOverspeedNum;// 整个过程超速次数
	public int carNaviYawNum; // 过程中偏航次数
	public int carNaviJamTime; // 过程中拥堵的持续时间(S)
	public int carNaviReportConditionNum;// 整个过程上报的路况数

	/** 好友UID集合，用于过滤行程内出现过的好友数，第一次出现才计数 **/
	private Hashtable<Integer, String> mHt_Friend = new Hashtable<Integer, String>();
	/** 每秒一个速度｛时间(S)，速度｝ **/
	private Hashtable<Integer, Integer> mHt_All_Speed = new Hashtable<Integer, Integer>();

	/**
	 * Gate for setLocation; set by startNavi and cleared by clearAllValue.
	 */
	private boolean isStartNavi = false;// 是否处于启动导航了

	public static NavigationReport getInstance() {
		// Double-checked creation: the lock is taken only while no instance exists, and the inner
		// test stops two racing threads from each building one.
		if (instance == null) {
			synchronized (NavigationReport.class) {
				if (instance == null) {
					instance = new NavigationReport();
				}
			}
		}
		return instance;
	}

	/**
	 * 开启导航
	 * 
	 * @Title: startNavi
	 * @param navilength
	 *            规划总距离(M)
	 * @param navitime
	 *            规划总时间(S)
	 */
	public void startNavi(int navilength, int navitime) {
		carNaviPlanAllDistance = navilength;
		carNaviPlanAllTime = navitime;
		isStartNavi = true;
	}

	/**
	 * @Title: getCarSpeedPercentCase
	 * @Description: 根据平均速度估算速度百分比
	 * @return
	 */
	public int getCarSpeedPercentCase() {
		int speedPercent = 0;
		// Hours 7 through 20 inclusive use a reference average of 24; all other hours use 42.
		int hour = (new Date()).getHours();
		int allUserAverageSpeed;
		if ((hour >= 7) && (hour <= 20)) {
			allUserAverageSpeed = 24;
		} else {
			allUserAverageSpeed = 42;
		}

		// The result is drawn at random within a band chosen by the trip's average speed, so two
		// calls on the same data can return different values.
		Random random = new Random();
		// Up to 5 gives 1 to 5 and up to 10 gives 6 to 10; above that, the span from 10 to the
		// reference is cut at 10, 20, 30, 40, 60 and 80 percent. For example, at 10:00 (reference
		// 24) the edges fall at 11.4, 12.8, 14.2, 15.6, 18.4, 21.2 and 24, so an average of 13
		// returns 31 to 40.
		if (carNaviRealAverageSpeed <= 5) {
			speedPercent = random.nextInt(5) + 1;
		} else if ((carNaviRealAverageSpeed > 5)
				&& (carNaviRealAverageSpeed <= 10.0)) {
			speedPercent = random.nextInt(5) + 6;
		} else if ((carNaviRealAverageSpeed > 10.0)
				&& (carNaviRealAverageSpeed <= (allUserAverageSpeed - 10)
						* 0.1 + 10.0)) {
			speedPercent = random.nextInt(10) + 11;
		} else if ((carNaviRealAverageSpeed > (allUserAverageSpeed
				- 10) * 0.1 + 10.0)
				&& (carNaviRealAverageSpeed <= ((allUserAverageSpeed - 10) * 0.2 + 10))) {
			speedPercent = random.nextInt(10) + 21;
		} else if ((carNaviRealAverageSpeed > (allUserAverageSpeed
				- 10) * 0.2 + 10.0)
				&& (carNaviRealAverageSpeed <= ((allUserAverageSpeed - 10) * 0.3 + 10))) {
			speedPercent = random.nextInt(10) + 31;
		} else if ((carNaviRealAverageSpeed > (allUserAverageSpeed
				- 10) * 0.3 + 10.0)
				&& (carNaviRealAverageSpeed <= ((allUserAverageSpeed - 10) * 0.4 + 10))) {
			speedPercent = random.nextInt(10) + 41;
		} else if ((carNaviRealAverageSpeed > (allUserAverageSpeed
				- 10) * 0.4 + 10.0)
				&& (carNaviRealAverageSpeed <= ((allUserAverageSpeed - 10) * 0.6 + 10))) {
			speedPercent = random.nextInt(10) + 51;
		} else if ((carNaviRealAverageSpeed > (allUserAverageSpeed
				- 10) * 0.6 + 10.0)
				&& (carNaviRealAverageSpeed <= ((allUserAverageSpeed - 10) * 0.8 + 10))) {
			speedPercent = random.nextInt(10) + 61;
		} else if ((carNaviRealAverageSpeed > (allUserAverageSpeed
				- 10) * 0.8 + 10.0)
				&& (carNaviRealAverageSpeed <= allUserAverageSpeed)) {
			speedPercent = random.nextInt(5) + 71;
		} else if ((carNaviRealAverageSpeed > allUserAverageSpeed)
				&& (carNaviRealAverageSpeed <= allUserAverageSpeed
						+ (70 - allUserAverageSpeed) * 0.5)) {
			// Above the reference, the span up to halfway to 70 gives 76 to 85; with reference 24
			// this covers 24 to 47, and the next band covers 47 to 70.
			speedPercent = random.nextInt(10) + 76;
		} else if ((carNaviRealAverageSpeed > allUserAverageSpeed
				+ (70 - allUserAverageSpeed) * 0.5)
				&& (carNaviRealAverageSpeed <= 70.0)) {
			speedPercent = random.nextInt(10) + 86;
		} else if ((carNaviRealAverageSpeed > 70.0)
				&& (carNaviRealAverageSpeed <= 80.0)) {
			speedPercent = random.nextInt(5) + 95;
		} else if (carNaviRealAverageSpeed > 80.0) {
			// Above 80 the value is fixed at 99; a NaN average matches no branch and leaves 0.
			speedPercent = 99;
		}
		return speedPercent;
	}

	/**
	 * @Title: getRankBySpeedPercent
	 * @Description: 由速度百分比得出星级
	 * @param carSpeedPercentCase
	 * @return
	 */
	public int getRankBySpeedPercent(int carSpeedPercentCase) {
		int carSpeedPercentRank = 0;
		// Lower percentiles earn more stars: 35 yields 4 and 90 yields 1, while values above 100
		// match no branch and return 0.
		if (carSpeedPercentCase <= 20) {
			carSpeedPercentRank = 5;
		} else if (carSpeedPercentCase <= 40) {
			carSpeedPercentRank = 4;
		} else if (carSpeedPercentCase <= 60) {
			carSpeedPercentRank = 3;
		} else if (carSpeedPercentCase <= 80) {
			carSpeedPercentRank = 2;
		} else if (carSpeedPercentCase <= 100) {
			carSpeedPercentRank = 1;
		}
		return carSpeedPercentRank;
	}

	/**
	 * @Title: isVisibleGreenTravel
	 * @Description: 是否可以显示绿色出行数据
	 * @return
	 */
	public boolean isVisibleGreenTravel() {
		// True only when the trip took fewer ticks than the planned seconds; with a plan time of 0
		// it is false.
		return carNaviPlanAllTime - carNaviRealAllTime > 0;
	}

	/**
	 * @return 返回节省时间(S)
	 */
	public int getSaveTime() {
		// Example: 1000 ticks with 100 jam ticks gives 900 × 0.2 = 180 s; any result under 60,
		// including a negative one, is raised to 60.
		int saveTime = (int) ((carNaviRealAllTime - carNaviJamTime) * 0.2);
		if (saveTime < 60)
			saveTime = 60;
		return saveTime;
	}

	/**
	 * @return 返回节油(M1)
	 */
	public float getSaveOil() {
		int saveTime = getSaveTime();
		// Saved hours times average speed times 0.09; for example, 180 s at 40 km/h gives 0.05 ×
		// 40 × 0.09 = 0.18.
		float tempRes = (float) (saveTime / 3600.0 * carNaviRealAverageSpeed * 0.09);
		if (tempRes < 0)
			tempRes = 0;
		return tempRes;
	}

	/**
	 * @return 返回减排(M2)
	 */
	public float getReduceCarbon() {
		// Fixed factor of two applied to the fuel figure.
		return getSaveOil() * 2;
	}

	/**
	 * 设置超速速度
	 * 
	 * @param speedMax
	 */
	public void setOverSpeed(int speedMax) {
		int speed = 0;
		// Uses the last accepted fix rather than a fresh one, so nothing is counted before the
		// first fix. Speed is truncated first, so 60.9 against a limit of 60 is not over, and
		// every call above the limit adds one more count.
		if (null != mLastLocation) {
			speed = (int) mLastLocation.getSpeed();
			if (speed > speedMax) {
				carNaviOverspeedNum++;
			}
		}
	}

	/**
	 * 添加遇见好友人数
	 * 
	 * @param who
	 */
	public void addFriendNum(String who) {
		// Hashtable.contains checks values, not keys, so names are deduplicated while the keys are
		// only the running count 0, 1, 2. A null name throws NullPointerException, because
		// Hashtable rejects null.
		if (!mHt_Friend.contains(who)) {
			mHt_Friend.put(carNaviFriendNum, who);
			carNaviFriendNum++;
		}
	}

	/**
	 * 获得每秒间的速度集合
	 */
	public Hashtable<Integer, Integer> getAllNaviSpeed() {
		// Returns the live table itself, so later fixes and stopNavi change what the caller holds.
		return mHt_All_Speed;
	}

	/**
	 * 更新定位，统计行程数据
	 */
	public void setLocation(BDLocation location) {
		if (location == null)
			return;

		// Coordinates that fail MapUtils.isStandardLatLng, and any fix while recording is off, are
		// dropped before any counter changes.
		if (!MapUtils.isStandardLatLng(location)
				|| isStartNavi == false)
			return;

		// Speed is truncated to a whole number before it feeds the maximum, the jam test and the
		// speed table.
		int tempCarMaxSpeed = (int) location.getSpeed();
		// 1.计算实时最大速度
		if (tempCarMaxSpeed > carNaviRealMaxSpeed) {
			carNaviRealMaxSpeed = tempCarMaxSpeed;
		}

		// 2.计算所有里程
		if (mLastLocation != null) {
			// The first fix of a trip has no predecessor, so it adds no distance.
			LatLng startLatlng = new LatLng(mLastLocation.getLatitude(),
					mLastLocation.getLongitude());
			LatLng endLatlng = new LatLng(location.getLatitude(),
					location.getLongitude());
			carNaviRealAllDistance += MapUtils.distance(startLatlng, endLatlng);
		}
		// 3.拥堵时间
		if (tempCarMaxSpeed <= 5) {
			// Each fix at speed 5 or below adds one tick of jam time; the speed table below is
			// keyed by the tick count before it is incremented, so the first fix is key 0.
			carNaviJamTime++;
		}
		// 4.每秒间的速度集合
		mHt_All_Speed.put(carNaviRealAllTime, tempCarMaxSpeed);
		// 5.计算所有时间
		carNaviRealAllTime++;
		// 6.计算平均速度
		float tempCarAveSpeed = (float) (carNaviRealAllTime / 3600.0);
		// Distance is converted to fractional kilometres: 1999 m counts as 1.999 km. The divisor is
		// elapsed hours.
		if (tempCarAveSpeed != 0)
			carNaviRealAverageSpeed = (carNaviRealAllDistance / 1000.0f)
					/ tempCarAveSpeed;

		// Stored last, so the next call measures distance from this fix; by this point the average
		// has been set with ticks taken as seconds, so 15000 after 1800 ticks gives 15 / 0.5 = 30.
		mLastLocation = location;// 记录上次定位
	}

	/**
	 * 清空数据
	 */
	public void stopNavi() {
		// After this, setLocation ignores fixes until startNavi is called again.
		clearAllValue();
	}

	/**
	 * 清除所有数据，初始化各个参数
	 */
	private void clearAllValue() {
		// carNaviPlanAllDistance and carNaviPlanAllTime are not reset, so after a stop
		// isVisibleGreenTravel compares the old plan time with 0 ticks.
		carNaviRealMaxSpeed = 0;
		carNaviRealAverageSpeed = 0;
		carNaviRealAllDistance = 0;
		carNaviRealAllTime = 0;
		carNaviFriendNum = 0;
		carNaviOverspeedNum = 0;
		carNaviYawNum = 0;
		carNaviJamTime = 0;
		carNaviReportConditionNum = 0;
		mHt_Friend.clear();
		mHt_All_Speed.clear();
		mLastLocation = null;
		isStartNavi = false;
	}
}
