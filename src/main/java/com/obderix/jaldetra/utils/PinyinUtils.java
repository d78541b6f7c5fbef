package com.obderix.jaldetra.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * 汉字转拼音，用于按拼音排序区号列表
 */
public class PinyinUtils {
    private static Transliterator transliterator;

    /**
     * 返回名称的拼音（小写、无空格、无声调），如 "中国" 得 "zhongguo"；非汉字按原样转成小写 ASCII；空值得 ""
     */
    public static synchronized String getSpells(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(name).replaceAll("\\s+", "");
    }
}
