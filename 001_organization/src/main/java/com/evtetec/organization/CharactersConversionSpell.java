/*
 * Converts a string to lowercase, toneless pinyin one character at a time with pinyin4j, joining
 * the readings with no separator.
 */
package com.evtetec.organization;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换为拼音
 */
public class CharactersConversionSpell {

	/**
	 * 获取汉字串的全拼，非汉字字符保持不变
	 * 
	 * @param chinese
	 * @return
	 */
	public static String getFullSpell(String chinese) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuffer sb = new StringBuffer();
		for (char c : chinese.toCharArray()) {
			String[] spells = null;
			try {
				spells = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				spells = null;
			}
			// A character with no readings, or whose format was rejected, is appended unchanged; a
			// character with several readings contributes only its first, whatever the context.
			sb.append(spells != null && spells.length > 0 ? spells[0] : String.valueOf(c));
		}
		return sb.toString();
	}
}
