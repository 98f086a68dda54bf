/*
 * Turns a string into the toneless uppercase Hanyu pinyin of its first character, using pinyin4j
 * with one shared static format configured once at class load. If that character has no pinyin
 * reading, the whole cleaned string comes back instead.
 */
package selrito.module.view;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {

	private static HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
	static {
		outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		outputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
	}

	private PinyinUtil (){
	}

	public static String getPinyin(String source) {
		source = source.trim();
		// Strips all Unicode punctuation (\p{P}) and trims again, so "(北京)" becomes "北京" before
		// the first character is taken.
		source = source.replaceAll("\\p{P}", "").trim();
		// A null source throws at trim. A string that is empty after cleaning has no element 0, so
		// the next step throws ArrayIndexOutOfBoundsException.
		char[] srctoCharArray = source.toCharArray();
		// 只取第一个字符的拼音
		String[] pinyinStringArray = null;
		try {
			// pinyin4j returns null for a non-Chinese character and may return several readings
			// for one character. A format exception also leaves the array null.
			pinyinStringArray = PinyinHelper.toHanyuPinyinStringArray(srctoCharArray[0],
					outputFormat);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
		}

		if (pinyinStringArray != null) {
			// Only the first reading is used, so a character with several readings always gives
			// the first one listed.
			return pinyinStringArray[0];
		}else {
			// Fallback for non-Chinese input: "Abc" is returned as "Abc", not just its first
			// letter.
			return source;
		}
	}

}
