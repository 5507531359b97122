/*
 * Converts text to lower-case, toneless pinyin through pinyin4j, using one output format that the
 * static block configures once. getPinyin asks pinyin4j about each character. A Han character
 * becomes a word made of its first reading. Whitespace only ends the current run, and any other
 * characters are gathered into lower-cased words. appendWord puts one space before every word
 * except the first.
 */
package com.melvenix.android.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Han characters to pinyin (pinyin4j).
 */
public class PinyinUtils {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // With this setting, ü is written as the letter v in the output.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Lower-case pinyin, one space between syllables; other characters are kept (lower-cased) as one word per run.
     * Example: "张三" gives "zhang san", "Tom李" gives "tom li".
     */
    public static String getPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        boolean inWord = false;
        for (char c : text.toCharArray()) {
            // Reset on each character, so a failed lookup cannot reuse the previous syllables.
            String[] syllables = null;
            try {
                syllables = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // not reached: the format is fixed above
            }
            if (syllables != null && syllables.length > 0) {
                // A character with several readings contributes only the first one pinyin4j lists.
                appendWord(sb, syllables[0]);
                inWord = false;
            } else if (Character.isWhitespace(c)) {
                // Whitespace adds nothing itself; the next word's appendWord adds the separator,
                // so runs of spaces and leading spaces collapse. For example, "  a  b" gives "a
                // b".
                inWord = false;
            } else {
                if (!inWord) {
                    // Opens a new word: appendWord with empty text only adds the separating space,
                    // and none at the start of the result.
                    appendWord(sb, "");
                }
                sb.append(Character.toLowerCase(c));
                inWord = true;
            }
        }
        return sb.toString();
    }

    private static void appendWord(StringBuilder sb, String word) {
        if (sb.length() > 0) {
            sb.append(' ');
        }
        sb.append(word);
    }
}
