/*
 * Maps byte event codes to a traffic category with a display name and a drawable icon. Each
 * constant overrides getName and getResId, and getStatus finds a code's category by scanning each
 * constant's byte set in declaration order.
 */
package com.norveren.app.traffic;

import cydelor.group.R;

import java.util.HashSet;

/*
 * Traffic event categories, each with a display name and an icon.
 */
enum TrafficState {
	YONGDU {

		@Override
		public String getName() {
			return "\u62e5\u5835";
		}

		@Override
		public int getResId() {
			return R.drawable.traffic_icon_yongdu;
		}
	},
	SHIGONG {

		@Override
		public String getName() {
			return "\u65bd\u5de5";
		}

		@Override
		public int getResId() {
			return R.drawable.traffic_icon_shigong;
		}
	},
	JISHUI {

		@Override
		public String getName() {
			return "\u79ef\u6c34";
		}

		@Override
		public int getResId() {
			return R.drawable.traffic_icon_jishui;
		}
	},
	XIANXING {

		@Override
		public String getName() {
			return "\u9650\u884c";
		}

		@Override
		public int getResId() {
			return R.drawable.traffic_icon_xianxing;
		}
	},
	JINCHA {

		@Override
		public String getName() {
			return "\u8b66\u5bdf";
		}

		@Override
		public int getResId() {
			return R.drawable.traffic_icon_police;
		}
	},
	SHIGU {

		@Override
		public String getName() {
			return "\u4e8b\u6545";
		}

		@Override
		public int getResId() {
			return R.drawable.traffic_icon_accident;
		}
	},
	WEIXIAN {

		@Override
		public String getName() {
			return "\u5371\u9669";
		}

		@Override
		public int getResId() {
			return R.drawable.traffic_icon_danger;
		}
	},
	HUOZAI {

		@Override
		public String getName() {
			return "\u706b\u707e";
		}

		@Override
		public int getResId() {
			return R.drawable.traffic_icon_fire;
		}
	},
	GUZHANGCHE {

		@Override
		public String getName() {
			return "\u6545\u969c\u8f66";
		}

		@Override
		public int getResId() {
			return R.drawable.traffic_icon_car;
		}
	},
	GUANZHI {

		@Override
		public String getName() {
			return "\u7ba1\u5236";
		}

		@Override
		public int getResId() {
			// GUANZHI uses the same drawable as XIANXING, so the two categories share an icon.
			return R.drawable.traffic_icon_xianxing;
		}
	};

	/**
	 * Returns the first constant in declaration order whose set contains t, so a code held by two
	 * sets resolves to the earlier constant. It returns null when no set contains t, which is
	 * every call while the sets are still empty.
	 */
	public static TrafficState getStatus(byte t) {
		for (TrafficState statue : TrafficState.values()) {
			if (statue.set.contains(t)) {
				return statue;
			}
		}
		return null;
	}

	/**
	 * Each constant has its own set, which starts empty and is public and mutable, so codes must
	 * be added before getStatus can match them.
	 */
	public HashSet<Byte> set = new HashSet<Byte>();

	public abstract String getName();

	public abstract int getResId();

}
