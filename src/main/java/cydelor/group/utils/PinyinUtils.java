/*
 * Converts text to Hanyu pinyin one char at a time through pinyin4j. A singleton holds one shared
 * output format: upper case, no tone numbers, and ü written as V. convert appends each character's
 * first reading, either whole or only its first letter. A character with no reading, or a format
 * error, falls back to that character in upper case, so every input char adds something to the
 * output.
 */
package cydelor.group.utils;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（大写、无声调）：getPinyin 为全拼，如 "北京" → "BEIJING"；getHeadPinyin 为首字母，如 "BJ"。
 * 非汉字字符原样保留（字母转为大写）。
 */
public class PinyinUtils {

	private static PinyinUtils instance;

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private PinyinUtils() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * The context is not used; the one instance serves the whole process.
	 */
	public static synchronized PinyinUtils getInstance(Context context) {
		if (instance == null) {
			instance = new PinyinUtils();
		}
		return instance;
	}

	public String getPinyin(String text) {
		return convert(text, false);
	}

	public String getHeadPinyin(String text) {
		return convert(text, true);
	}

	private String convert(String text, boolean headOnly) {
		// null gives an empty string instead of throwing.
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				pinyins = null;
			}
			// A character with several readings uses only the first, so the same character always
			// converts the same way.
			if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
				sb.append(headOnly ? pinyins[0].substring(0, 1) : pinyins[0]);
			} else {
				sb.append(Character.toUpperCase(c));
			}
		}
		return sb.toString();
	}
}
