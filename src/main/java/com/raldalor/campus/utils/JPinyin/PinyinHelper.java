/*
 * Delegates the pinyin conversion to jpinyin, returning the input unchanged when it throws
 * PinyinException.
 */
package com.raldalor.campus.utils.JPinyin;

import com.github.stuxuhai.jpinyin.PinyinException;

/**
 * 汉字转拼音，交给 jpinyin 完成。
 */
public final class PinyinHelper {

	/**
	 * 把字符串中的汉字转成不带音调的拼音（非汉字原样保留），拼音之间用 separator 分隔；
	 * 无法转换时返回原字符串。
	 */
	public static String convertToPinyinString(String str, String separator) {
		try {
			return com.github.stuxuhai.jpinyin.PinyinHelper.convertToPinyinString(str, separator,
					com.github.stuxuhai.jpinyin.PinyinFormat.valueOf(PinyinFormat.WITHOUT_TONE.name()));
		} catch (PinyinException e) {
			e.printStackTrace();
			return str;
		}
	}
}
