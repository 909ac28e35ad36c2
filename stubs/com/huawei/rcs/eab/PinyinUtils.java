// Stand-in for the RCS SDK's PinyinUtils (not in the tree): the pinyin of EAB names, by the platform's ICU transliterator.
package com.huawei.rcs.eab;

import android.icu.text.Transliterator;

import java.util.Locale;

public final class PinyinUtils {
    private static final Transliterator HAN_TO_ASCII = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    private PinyinUtils() {
    }

    /**
     * Lower-case pinyin without spaces, "张三" gives "zhangsan"; other letters are kept. Null for
     * null.
     */
    public static String getPinYin(String name) {
        if (name == null) {
            return null;
        }
        return HAN_TO_ASCII.transliterate(name).replace(" ", "").toLowerCase(Locale.US);
    }

    /** The first letter upper-cased. */
    public static String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        return str.substring(0, 1).toUpperCase(Locale.US) + str.substring(1);
    }
}
