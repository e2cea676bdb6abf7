/*
 * Defines the integer codes for road events and keeps four static lookup lists (event types, tip
 * icons, speed-limit entries, facilities). The init methods fill these lists from int[][] rows,
 * and the getters read them back by id or code. The lists are shared static state and start empty,
 * so the matching init method must run before any getter, or get throws IndexOutOfBoundsException.
 * Event types and over-speed entries are stored one below their key, while tips and facilities are
 * stored at the key itself. Each nested class only carries the ints copied from one row.
 */
package cn.velnovex.edog.maps.model;

import java.util.ArrayList;

public class EventPointType {
	/**
	 * Codes run from 1 to 62 without gaps, then jump to 90 and 93 to 95, so 63 to 89, 91 and 92
	 * have no constant here.
	 */
	public static final int OVERSPEED = 1;
	public static final int REDLIGHT = 2;
	public static final int ILLGLECAMERA = 3;
	public static final int MOVINGCAMERA = 4;
	public static final int ACCIDENTUSUALLY = 5;
	public static final int DRINKING = 6;
	public static final int ILLGLEPARKING = 7;
	public static final int TRAFFICEJAM = 8;
	public static final int CONSTRACTION = 9;
	public static final int REPORTCHAT = 10;
	public static final int USERHEAD = 11;
	public static final int MOVINGSLOW = 12;
	public static final int TRAFFICECONTROL = 13;
	public static final int TRAFFICNOTICE = 14;
	public static final int OVERSPEED120 = 15;
	public static final int PARKINGLINE = 16;
	public static final int ONEDIRECTIONLINE = 17;
	public static final int LIMITNUMBER = 18;
	public static final int NONMOTORIZED = 19;
	public static final int PONDING = 20;
	public static final int POLICE = 21;
	public static final int ACCIDENT = 22;
	public static final int LARGEACCIDENT = 23;
	public static final int SMALLACCIDENT = 24;
	public static final int DANGER = 25;
	public static final int OBSTACLE = 26;
	public static final int BROKENCAR = 27;
	public static final int BROKENROAD = 28;
	public static final int OILLEAK = 29;
	public static final int SNOWCOVER = 30;
	public static final int BROKENCARWAYSIDE = 31;
	public static final int ANDSLIDE = 32;
	public static final int FIRE = 33;
	public static final int OTHERDANGER = 34;
	public static final int RAIN = 35;
	public static final int FOG = 36;
	public static final int HAILSTONE = 37;
	public static final int STRONGWIND = 38;
	public static final int SNOW = 39;
	public static final int CAMERA = 40;
	public static final int MEASURESPEED = 41;
	public static final int OTHERCAMERA = 42;
	public static final int ACCESSFORBIDEN = 43;
	public static final int CARLINE1 = 44;
	public static final int CARLINE2 = 45;
	public static final int CARLINE3 = 46;
	public static final int CARLINE4 = 47;
	public static final int TURNRIGHT = 48;	
	public static final int TURNLEFT = 49;	
	public static final int TURNSTRAIGHT=50;
	public static final int TURNLEFTRIGHT=51;
	public static final int TURNAROUND=52;
	public static final int ENTERRAMP=53;
	public static final int EXITRAMP=54;
	public static final int MIDDELELEVELJAM=55;
	public static final int TOPLEVELJAM=56;
	public static final int NOTMOVING=57;
	public static final int BREAKRULES=58;
	public static final int DANGERROAD=59;
	public static final int ANGERWAYSIDE=60;
	public static final int DANGERWEATHER=61;
	public static final int COMPANYICON =62;
	
	public static final int TRAFFICNOCAR=90;
	public static final int HAVEBEAUTIFULGIRL=93;
	public static final int FUNNYTHING=94;
	public static final int POLICETIETIAO = 95;
	/** 播报内容Id,播报内容值 */
	public static ArrayList<EventType> eventTypes = new ArrayList<EventType>();
	/** 事件Id,提示Icon **/
	public static ArrayList<EventTypeTip> eventTypeTips = new ArrayList<EventTypeTip>();
	/** 限速值,显示的描述Id **/
	public static ArrayList<OverSpeed> overSpeeds = new ArrayList<OverSpeed>();
 	/** 设施Id **/
	public static ArrayList<Facility> facilitys = new ArrayList<Facility>();

	/**
	 * Image file names held by position; many positions repeat the same file name.
	 */
	public static String[] maptype_names = { "maptype05_1.png", "maptype05_1.png",
			"maptype05_1.png", "maptype05_1.png", "maptype04.png",
			"maptype02.png", "maptype02.png", "maptype01.png",
			"maptype04_1.png", "maptype06.png", "maptype06.png",
			"maptype01.png", "maptype07.png", "maptype04.png",
			"maptype05_1.png", "maptype05_1.png", "maptype05_1.png",
			"maptype05_1.png", "maptype05_1.png", "maptype04_4.png",
			"maptype02.png", "maptype03.png", "maptype03.png",
			"maptype03.png", "maptype04.png", "maptype04.png",
			"maptype04.png", "maptype04.png", "maptype04.png",
			"maptype04.png", "maptype04.png", "maptype04.png",
			"maptype04.png", "maptype04.png", "maptype04_5.png",
			"maptype04_6.png", "maptype04_7.png", "maptype04_8.png",
			"maptype04_9.png", "maptype05_1.png", "maptype05_1.png",
			"maptype05_1.png", "maptype07.png", "maptype07.png",
			"maptype07.png", "maptype07.png", "maptype07.png",
			"maptype07_1.png", "maptype07_2.png", "maptype07_3.png",
			"maptype07_4.png", "maptype07_5.png", "maptype07.png",
			"maptype07.png", "maptype01.png", "maptype01.png",
			"maptype01.png", "maptype02.png", "maptype04.png",
			"maptype04.png", "maptype04.png", "maptype062.png",
			"maptype062.png", "maptype062.png", "maptype062.png",
			"maptype062.png", "maptype062.png", "maptype062.png",
			"maptype062.png", "maptype062.png", "maptype062.png",
			"maptype062.png", "maptype073.png", "maptype05_1.png",
			"maptype05_1.png", "maptype05_1.png", "maptype05_1.png",
			"maptype05_1.png", "maptype05_1.png", "maptype05_1.png",
			"maptype05_1.png", "maptype05_1.png", "maptype05_1.png",
			"maptype05_1.png", "maptype05_1.png", "maptype05_1.png",
			"maptype05_1.png", "maptype05_1.png", "maptype05_1.png",
			"maptype05_1.png",
			
			"maptype091.png",
			
			"maptype05_1.png","maptype05_1.png",
			
			"maptype93.png","maptype94.png","maptype95.png"
			};

	/**
	 * Converts raw event type rows into EventType entries, stored at index
	 * typeId - 1.
	 */
	public static void initEventTypeRawData(int[][] rawData) {
		// Each row is read as typeId, name string id, detail icon, left icon, right icon and
		// description string id, columns 0 to 5 in that order; a row shorter than six ints throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < rawData.length; i++) {
			int[] dataItem = rawData[i];
			EventType item = new EventType(dataItem[0], dataItem[1],
					dataItem[2], dataItem[3], dataItem[4], dataItem[5]);
			// add(index, item) inserts rather than replaces, so rows must arrive as typeId 1, 2, 3
			// and so on: typeId 1 lands at index 0 and typeId 2 at index 1. A typeId whose index
			// exceeds the current size throws IndexOutOfBoundsException, and a second call inserts
			// a new set ahead of the old entries and shifts them.
			eventTypes.add(item.typeId - 1, item);
		}
	}

	/**
	 * Converts raw over speed rows into OverSpeed entries, stored at index
	 * code - 1.
	 */
	public static void initOverSpeedRawData(int[][] rawData) {
		for (int i = 0; i < rawData.length; i++) {
			int[] dataItem = rawData[i];
			// Column 0 is the speed-limit code and column 1 the description string id.
			OverSpeed item = new OverSpeed(dataItem[0], dataItem[1]);
			// Same insert rule as for event types: codes must come in order from 1, with code 1
			// going to index 0.
			overSpeeds.add(item.code - 1, item);
		}
	}
	/**
	 * Converts raw tips rows into EventTypeTip entries, stored at index code.
	 */
	public static void initTipsRawData(int[][] rawData) {
		for (int i = 0; i < rawData.length; i++) {
			int[] dataItem = rawData[i];
			EventTypeTip item = new EventTypeTip(dataItem[0], dataItem[1]);
			// Stored at the code itself, so the first row must have code 0 and each following row
			// the next code; a gap throws IndexOutOfBoundsException.
			eventTypeTips.add(item.code, item);
		}
	}

	/**
	 * Converts raw facility rows into Facility entries, stored at index code.
	 */
	public static void initFacilityRawData(int[][] rawData) {
		for (int i = 0; i < rawData.length; i++) {
			int[] dataItem = rawData[i];
			// Columns are code, description icon id, description string id and detail id.
			Facility facility = new Facility(dataItem[0], dataItem[1],
					dataItem[2], dataItem[3]);
			// As with tips, facility codes must start at 0 and rise by one per row.
			facilitys.add(facility.code, facility);
		}
	}

	public static EventType getTypeById(int id) {
		// Id 1 returns index 0; id 0, or an id above the number of loaded types, throws
		// IndexOutOfBoundsException.
		return eventTypes.get(id - 1);
	}

	public static EventTypeTip getTypeTipByCode(int code) {
		// No offset, matching initTipsRawData, so code 0 is a valid key.
		return eventTypeTips.get(code);
	}

	public static OverSpeed getOverSpeedByCode(int code) {
		// Offset by one, matching initOverSpeedRawData: code 1 returns index 0.
		return overSpeeds.get(code - 1);
	}

	public static Facility getFacilityByCode(int code) {
		// Reads index code - 1, so with n facilities loaded only codes 1 to n return without an
		// exception.
		return facilitys.get(code - 1);
	}

	/**
	 * One row of event presentation data: the type id as its key, plus int ids for its name, three
	 * icons and description. The constructor is package-private, so instances are built by code in
	 * this package such as initEventTypeRawData.
	 */
	public static class EventType {
		public int typeId;
		public int nameStrResId;
		public int detailIconResId;
		public int leftIconResId;
		public int rightIconResId;
		public int descriptionStrResId;

		EventType(int typeId, int nameStrResId, int detailIconResId,
				int leftIconResId, int rightIconResId, int descriptionStrResId) {
			super();
			this.typeId = typeId;
			this.nameStrResId = nameStrResId;
			this.detailIconResId = detailIconResId;
			this.leftIconResId = leftIconResId;
			this.rightIconResId = rightIconResId;
			this.descriptionStrResId = descriptionStrResId;
		}

	}

	/**
	 * Pairs a speed-limit code with the description string id shown for it; like the other row
	 * classes, it can only be built within this package.
	 */
	public static class OverSpeed {
		/** 限速值 **/
		public int code;
		/**  显示事件类型的描述Id**/
		public int desStrResId;

		OverSpeed(int code, int desStrResId) {
			super();
			this.code = code;
			this.desStrResId = desStrResId;
		}
	}

	/**
	 * Links a tip code to its icon id; the code is also its index in eventTypeTips.
	 */
	public static class EventTypeTip {
		public int code;
		/** 提示Icon的资源Id **/
		public int iconResId;

		EventTypeTip(int code, int iconResId) {
			super();
			this.code = code;
			this.iconResId = iconResId;
		}
	}

	/**
	 * Facility row holding a code plus description icon, description string and detail ids.
	 */
	public static class Facility {
		public int code;
		public int desIconResId;
		public int desStrResId;
		public int detailResId;

		Facility(int code, int desIconResId, int desStrResId, int detailResId) {
			super();
			this.code = code;
			this.desIconResId = desIconResId;
			this.desStrResId = desStrResId;
			this.detailResId = detailResId;
		}
	}

}
