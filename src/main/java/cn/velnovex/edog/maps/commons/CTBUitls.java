/*
 * Formats remaining trip time and distance as Spannable text in which the unit part gets its own
 * AbsoluteSizeSpan size in dip, plus helpers that turn a lone 2 into 两 and convert dp to pixels.
 * The time methods take seconds, round down to whole minutes and clamp to at least one. The three
 * distance methods share one rounding scheme and differ only in unit words and spacing. No method
 * keeps state, and the span builders never read their Context.
 */
package cn.velnovex.edog.maps.commons;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

/**
 * 工具集合
 * 
 * 
 */
public class CTBUitls {
	/**
	 * Example: 3720 s gives 62 minutes, so hour is 1 and min is 2, and the text is "1小时2分钟". Under
	 * 60 s, or a negative value, becomes 1 minute, so the text is never empty. A null argument
	 * fails on unboxing.
	 */
	public static  Spannable getRemainTime(Context mContext,
			Integer remainTime) {
		Spannable timeSpan = null;
		Integer remainMinuteTime = 0;
		remainMinuteTime = remainTime / 60;
		if (remainMinuteTime< 1){
			remainMinuteTime = 1;
		}
		Integer hour = remainMinuteTime / 60;
		Integer min = remainMinuteTime % 60;
		if (hour != 0) {
			if (min != 0) {
				timeSpan = new SpannableString(hour + "小时" + min + "分钟");
			} else {
				timeSpan = new SpannableString(hour + "小时");
			}
		} else {
			timeSpan = new SpannableString(min + "分钟");
		}
		if (hour != 0) {
			// hourlen is the index just past 小时, so the span covers those two characters. For
			// "1小时2分钟" that is 1 to 3.
			int hourlen = new String(hour + "小时").length();
			timeSpan.setSpan(new AbsoluteSizeSpan(15, true), hourlen - 2,
					hourlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// When min is nonzero the text always ends in 分钟, so this sizes those last two characters.
		// For an exact hour such as "2小时" it is skipped.
		if (min != 0) {
			timeSpan.setSpan(new AbsoluteSizeSpan(15, true), timeSpan.length()- 2,
					timeSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return timeSpan;
	}
	/**
	 * Uses the same minute rounding but never splits out hours, so 7200 s gives "120分钟".
	 */
	public static  Spannable getRemainMinuteTime(Context mContext,
			Integer remainTime) {
		Spannable timeSpan = null;
		Integer remainMinuteTime = 0;
		remainMinuteTime = remainTime / 60;
		if (remainMinuteTime< 1){
			remainMinuteTime = 1;
		}
		Integer min = remainMinuteTime;
		timeSpan = new SpannableString(min + "分钟");
		timeSpan.setSpan(new AbsoluteSizeSpan(15, true), timeSpan.length()- 2,
				timeSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return timeSpan;
	}

	/**
	 * 剩余距离，单位为公里或米
	 * 
	 * @return
	 */
	public static Spannable getRemainDis(Context mContext,Integer remainDis, int textSize) {
		// Values up to 1000 print as metres, so 1000 gives "1000 米". Above that, a hundreds
		// remainder of 50 or more adds 50. One decimal is kept only if the part past whole
		// kilometres exceeds 100 and the total is under 100000. Example: 1260 becomes 1310 and
		// gives "1.3 公里". Example: 2050 becomes 2100, whose remainder of 100 is not above 100, so
		// it gives "2 公里".
		String remainDistance;
        String distUnit = "公里";
        if (remainDis > 1000) {
        	if(remainDis % 100 >= 50){
        		remainDis = remainDis + 50;
        	} 	
        	if (remainDis % 1000 > 100 && remainDis <100000) {
        		remainDistance = String.format("%1$.1f", remainDis / 1000.0f);
			} else {
				remainDistance = String.format("%1$d", remainDis/ 1000);
			}
        } else {
            distUnit = "米";
            remainDistance =  String.format("%1$d", remainDis);
        }
        if (remainDistance.contains(".0")) {
            remainDistance = remainDistance.replace(".0", "");
        }
        Spannable nextTurnDistanceSpan = new SpannableString(
        		String.format("%1$s %2$s", remainDistance, distUnit));

        // The span starts where the number ends, so it sizes the space and the unit to textSize
        // dip.
        nextTurnDistanceSpan.setSpan(new AbsoluteSizeSpan(textSize,true), remainDistance.length(), nextTurnDistanceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    	return nextTurnDistanceSpan; 
	}
	
	/**
	 * Same rounding and sizing as getRemainDis but with 公里后 or 米后, e.g. "1.3 公里后".
	 */
	public static Spannable getRemainDisContainsHou(Context mContext,Integer remainDis, int textSize) {
		String remainDistance;
        String distUnit = "公里后";
        if (remainDis> 1000) {
        	if(remainDis % 100 >= 50){
        		remainDis = remainDis + 50;
        	} 	
        	if (remainDis % 1000 > 100 && remainDis <100000) {
				remainDistance = String.format("%1$.1f", remainDis / 1000.0f);
			} else {
				remainDistance = String.format("%1$d", remainDis/ 1000);
			}
        } else {
            distUnit = "米后";
            remainDistance =  String.format("%1$d", remainDis);
        }
        if (remainDistance.contains(".0")) {
            remainDistance = remainDistance.replace(".0", "");
        }
        Spannable nextTurnDistanceSpan = new SpannableString(
        		String.format("%1$s %2$s", remainDistance, distUnit));
        nextTurnDistanceSpan.setSpan(new AbsoluteSizeSpan(textSize,true), remainDistance.length(), nextTurnDistanceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	return nextTurnDistanceSpan; 
	}
	/*
	 * 距离单位为英文
	 */
	public static Spannable getRemainDistance(Context mContext,Integer remainDis, int textSize) {
		// Same rounding but with no space before km or m, e.g. "1.3km" or "800m".
		String remainDistance;
        String distUnit = "km";
        if (remainDis> 1000) {
        	if(remainDis % 100 >= 50){
        		remainDis = remainDis + 50;
        	} 	
        	if (remainDis % 1000 > 100 && remainDis <100000) {
				remainDistance = String.format("%1$.1f", remainDis / 1000.0f);
			} else {
				remainDistance = String.format("%1$d", remainDis/ 1000);
			}
        } else {
            distUnit = "m";
            remainDistance =  String.format("%1$d", remainDis);
        }
        if (remainDistance.contains(".0")) {
            remainDistance = remainDistance.replace(".0", "");
        }
        Spannable nextTurnDistanceSpan = new SpannableString(
        		String.format("%1$s%2$s", remainDistance, distUnit));
        nextTurnDistanceSpan.setSpan(new AbsoluteSizeSpan(textSize,true), remainDistance.length(), nextTurnDistanceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	return nextTurnDistanceSpan; 
	}
	/**
	 * 内容过滤，特殊问题专用方法
	 * 
	 * @param content
	 * @param index
	 * @return
	 */
	public static String filter2(String content, int index) {
		// The character at index becomes 两 only if it is a 2 whose neighbours are not digits. The
		// middle case also rejects a neighbouring dot. Example: "2个" at 0 gives "两个", while "12"
		// at 1 is unchanged. index must lie inside content; an empty string throws.
		int len = content.length();

		if ( len != 1) {
			if (index == 0) {
				if (!content.substring(index + 1, index + 2).matches("^\\d+$")) {
					content = content.substring(0, index)
							+ content.substring(index, index + 1).replace("2",
									"两") + content.substring(index + 1);
				}
			} else if (index == len-1) {
				if (!content.substring(index - 1, index).matches("^\\d+$")) {
					content = content.substring(0, index)
							+ content.substring(index, index + 1).replace("2",
									"两") + content.substring(index + 1);
				}
			} else {
				String nextStr = content.substring(index + 1, index + 2);
				String preStr = content.substring(index - 1, index);

				if (!preStr.matches("^\\d+$") && !preStr.equals(".")
						&& !nextStr.matches("^\\d+$") && !nextStr.equals(".")) {
					content = content.substring(0, index)
							+ content.substring(index, index + 1).replace("2",
									"两") + content.substring(index + 1);
				}
			}
		}
		return content;
	}
	/**
	 * For non-negative input this rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, and
	 * adding 0.5 truncates to 28.
	 */
	public static int dip2px(Context context, float dpValue) { 
		final float scale = context.getResources().getDisplayMetrics().density; 
		return (int) (dpValue * scale + 0.5f); 
		} 
}
