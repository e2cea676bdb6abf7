/*
 * Builds one event point in a single int form from four source models, scaling degrees to
 * millionths, parsing string fields and deriving media flags. getMapPoint turns the ints back into
 * degrees. The Parcelable methods carry a point between Android components, writing and reading
 * the fields in one fixed order.
 */
package com.autonavi.rtt;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norveren.android.maps.model.BDEventPoint;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.navi.CTBNaviEventPoint;
import com.velnovex.net.protocal.model.BDNearUserList;
import com.velnovex.net.protocal.model.point.GetPoints;

public class EventPoint implements Parcelable {
	public int pid; // 事件记录编号
	public int lat; // 纬度,乘大了1000000
	public int lng; // 经度,乘大了1000000
	public int eventType; // 事件类型
						// 1：测速摄像头,2:违规摄像头,3：交通稽查,4：闯红灯摄像,5：电子眼-监督岗,6:电子眼-雷达测速,7:电子眼-违章地带
	public int eventDir; // 地点方向
	public int speed; // 测速地点限速
	public int timestamp; // 时间戳
	public int weight; // 权重
	public int isEvaluate = 0; // 是否投票过：0：未投票，1：好用，2：不好用
	public int hasvoice; // 是否有录音：0：没有，1：有
	public int haspic; // 是否有照片：0：没有，1：有
	public int hascomment; // 是否有评论：0：没有，1：有
	public int uid; // 上报人ID
	public String openid; // 上报人合众计划ID
	public int distFromStart; // 距离起点距离。用于计算是否接近
	public int apartDist; // 距离开始导航点距离
	public String voiceId;// 录音id
	public String strPicId;
	public String username;// 上传人的昵称
	public int taskId;// 事件id，不为0时，表示该事件为公益任务事件
	public int taskType;// 任务类型 1 交管部门任务赞助的任务 2 搜集类任务
	public int lFo; // 是否是官方task[0-否，1-是]
	public int lFu; // 是否有用 [-1-没人顶，0-没用，1-有用，2,3,4,...有人顶]
	/**
	 * Starts at 4; only the near-user and GetPoints constructors and the parcel reader replace it,
	 * so the other constructors leave it at 4.
	 */
	public int lFuC = 4; // 有多少人顶，2 显示更多，3.4顶不显示，5直接显示有用，0, -1保留不显示

	public EventPoint() {
	}

	public EventPoint(BDEventPoint item) {
		try {
			this.pid = item.i4ID;
			// The int cast truncates toward zero: 39.9 degrees gives 39900000, and 116.4000004
			// gives 116400000.
			this.lat = (int) (item.lat * 1E6);
			this.lng = (int) (item.lon * 1E6);
			this.eventType = item.i2TypeSub;
			this.eventDir = item.eventAngle;
			this.speed = item.eventSpeed;
		} catch (NumberFormatException e) {
			this.pid = 0;
			this.uid = 0;
		}
	}

	/**
	 * Copies fields that are already int-scaled. Any exception, including one from a null item,
	 * sets pid and uid to 0, and fields copied before it keep their values.
	 */
	public EventPoint(CTBNaviEventPoint item) {
		try {
			this.pid = item.pid;
			this.lat = item.lat;
			this.lng = item.lng;
			this.eventType = item.eventType;
			this.eventDir = item.eventDir;
			this.speed = item.speed;
			this.timestamp = item.timestamp;
			this.weight = item.weight;
			this.uid = item.uid;
			this.apartDist = item.apartDist;
			this.distFromStart = item.distFromStart;

			this.voiceId = item.voiceId;

			this.hasvoice = item.hasvoice;
			this.haspic = item.haspic;
			this.hascomment = item.hascomment;
			this.taskId = item.taskId;
			this.taskType = item.taskType;
		} catch (Exception e) {
			this.pid = 0;
			this.uid = 0;
		}
	}

	public EventPoint(BDNearUserList.EventPoint item) {
		try {
			// pid and user_id arrive as strings. A non-numeric value throws NumberFormatException,
			// which sets pid and uid to 0, while fields assigned earlier keep their values.
			this.pid = Integer.parseInt(item.pid);
			this.openid = item.openid;
			this.lat = (int) (item.coordinate.lat * 1E6);
			this.lng = (int) (item.coordinate.lng * 1E6);
			this.eventType = item.p_type;
			this.eventDir = item.direction;
			this.speed = item.speed;
			this.uid = Integer.parseInt(item.user_id);
			this.username = item.user_name;
			// Media flags come from whether the picture or voice id is non-empty; otherwise they
			// stay 0.
			if (!TextUtils.isEmpty(item.pix)) {
				this.haspic = 1;
			}
			if (!TextUtils.isEmpty(item.voice)) {
				this.hasvoice = 1;
			}

			this.strPicId = item.pix;
			this.voiceId = item.voice;
			this.taskId = item.task_id;
			this.taskType = item.task_type;
			// lFo, lFu and lFuC also arrive as strings here; a parse failure at lFu leaves lFuC at
			// its default 4.
			this.lFo = Integer.parseInt(item.lFo);
			this.lFu = Integer.parseInt(item.lFu);
			this.lFuC = Integer.parseInt(item.lFuC);
		} catch (NumberFormatException e) {
			this.pid = 0;
			this.uid = 0;
		}
	}

	public EventPoint(GetPoints.Point item) {
		try {
			this.pid = Integer.parseInt(item.pid);
			// Server coordinates are parsed and multiplied by 10 to reach the millionths scale:
			// "3990000" becomes 39900000, which getMapPoint turns back into 39.9.
			this.lat = Integer.parseInt(item.lat) * 10;
			this.lng = Integer.parseInt(item.lng) * 10;
			this.eventType = Integer.parseInt(item.type);
			this.eventDir = Integer.parseInt(item.dir);
			this.speed = Integer.parseInt(item.speed);
			this.timestamp = Integer.parseInt(item.time);
			this.weight = Integer.parseInt(item.level);
			this.uid = Integer.parseInt(item.uid);

			this.hasvoice = Integer.parseInt(item.hasvoice);
			this.haspic = Integer.parseInt(item.haspic);
			this.hascomment = Integer.parseInt(item.hascomment);
			// Task and vote fields are already ints in this model and are copied without parsing.
			this.taskId = item.task_id;
			this.taskType = item.task_type;
			this.lFo = item.lFo;
			this.lFu = item.lFu;
			this.lFuC = item.lFuC;
		} catch (NumberFormatException e) {
			this.pid = 0;
			this.uid = 0;
		}
	}

	public LatLng getMapPoint() {
		// Divides by 1E6 in double arithmetic, so 39900000 gives 39.9.
		return new LatLng(lat / 1E6, lng / 1E6);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		// A Parcel is read back by position, so this order must match createFromParcel exactly.
		// isEvaluate, openid and username are not written, so a copy read back has isEvaluate 0
		// and null openid and username.
		parcel.writeInt(pid);
		parcel.writeInt(lat);
		parcel.writeInt(lng);
		parcel.writeInt(eventType);
		parcel.writeInt(eventDir);
		parcel.writeInt(speed);
		parcel.writeInt(timestamp);
		parcel.writeInt(weight);
		parcel.writeInt(hasvoice);
		parcel.writeInt(haspic);
		parcel.writeInt(hascomment);
		parcel.writeInt(uid);
		parcel.writeInt(distFromStart);
		parcel.writeInt(apartDist);
		parcel.writeString(strPicId);
		parcel.writeString(voiceId);
		parcel.writeInt(taskId);
		parcel.writeInt(taskType);
		parcel.writeInt(lFo);
		parcel.writeInt(lFu);
		parcel.writeInt(lFuC);
	}

	public static final Parcelable.Creator<EventPoint> CREATOR = new Parcelable.Creator<EventPoint>() {
		@Override
		public EventPoint[] newArray(int size) {
			return new EventPoint[size];
		}

		@Override
		public EventPoint createFromParcel(Parcel source) {
			// Reads each value in the order writeToParcel wrote it; a new field must go at the
			// same position in both methods.
			EventPoint m = new EventPoint();
			m.pid = source.readInt();
			m.lat = source.readInt();
			m.lng = source.readInt();
			m.eventType = source.readInt();
			m.eventDir = source.readInt();
			m.speed = source.readInt();
			m.timestamp = source.readInt();
			m.weight = source.readInt();
			m.hasvoice = source.readInt();
			m.haspic = source.readInt();
			m.hascomment = source.readInt();
			m.uid = source.readInt();
			m.distFromStart = source.readInt();
			m.apartDist = source.readInt();

			m.strPicId = source.readString();
			m.voiceId = source.readString();
			m.taskId = source.readInt();
			m.taskType = source.readInt();
			m.lFo = source.readInt();
			m.lFu = source.readInt();
			m.lFuC = source.readInt();
			return m;
		}
	};

	@Override
	public String toString() {
		// Leaves out the string fields, the distances and the task and vote fields.
		return "EventPoint [pid=" + pid + ", lat=" + lat + ", lng=" + lng
				+ ", eventType=" + eventType + ", eventDir=" + eventDir
				+ ", speed=" + speed + ", timestamp=" + timestamp + ", weight="
				+ weight + ", isEvaluate=" + isEvaluate + ", hasvoice="
				+ hasvoice + ", haspic=" + haspic + ", hascomment="
				+ hascomment + ", uid=" + uid + "]";
	}

}
