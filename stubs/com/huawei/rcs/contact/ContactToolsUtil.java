// Stand-in for the RCS SDK's ContactToolsUtil (not in the tree): spellings of contact names and their keypad digits.
package com.huawei.rcs.contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The pinyin of a Chinese name is taken from the contacts provider's sort key, which spells each
 * character before it, for example "ZHANG 张 SAN 三". Other names are spelled by their words.
 */
public final class ContactToolsUtil {
    private static final String KEYPAD = "22233344455566677778889999";

    private ContactToolsUtil() {
    }

    public static boolean isContainChinese(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '\u4e00' && c <= '\u9fa5') {
                return true;
            }
        }
        return false;
    }

    /**
     * Letters become keypad digits and digits stay; anything else is dropped. "Li Na" gives
     * "5462".
     */
    public static String getStringNum(String str) {
        StringBuilder sb = new StringBuilder();
        if (str == null) {
            return sb.toString();
        }
        String lower = str.toLowerCase(Locale.getDefault());
        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);
            if (c >= 'a' && c <= 'z') {
                sb.append(KEYPAD.charAt(c - 'a'));
            } else if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The spelled words of a name, lower case: the pinyin of each Chinese character when the sort
     * key carries it, else the words of the name.
     */
    public static List<String> getPingYinList(String sortkey, String name) {
        List<String> words = new ArrayList<String>();
        String source = name;
        if (isContainChinese(name) && sortkey != null) {
            source = sortkey;
        }
        if (source == null) {
            return words;
        }
        for (String word : source.trim().split("\\s+")) {
            if (word.length() > 0 && !isContainChinese(word)) {
                words.add(word.toLowerCase(Locale.getDefault()));
            }
        }
        return words;
    }

    public static String getContactFullSpell(String sortkey, String name) {
        StringBuilder sb = new StringBuilder();
        for (String word : getPingYinList(sortkey, name)) {
            sb.append(word);
        }
        return sb.toString();
    }

    public static String getContactBriefSpell(String sortkey, String name) {
        StringBuilder sb = new StringBuilder();
        for (String word : getPingYinList(sortkey, name)) {
            sb.append(word.charAt(0));
        }
        return sb.toString();
    }

    public static List<String> getPinYinListNum(List<String> pinyinList) {
        List<String> nums = new ArrayList<String>();
        if (pinyinList == null) {
            return nums;
        }
        for (String word : pinyinList) {
            nums.add(getStringNum(word));
        }
        return nums;
    }
}
