/*
 * Builds the country and area dialing-code list from a text asset chosen by the device locale.
 * loadAreaCodes picks one of three asset files and opens it through openAsset. It turns each line
 * into an AreaCodeBean marked as either a section header or a content row. isTraditionalChinese
 * decides between the two Chinese files.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.obderix.jaldetra.bean.AreaCodeBean;
import com.obderix.jaldetra.utils.PinyinUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 描述：国家/地区码工具类
 */
public class AreaCodeLoader {
    /**
     * Returns the parsed entries in file order, or an empty list if the asset has no usable lines.
     * Returns null when the asset can't be opened or reading fails.
     */
    public  static List<AreaCodeBean> loadAreaCodes(Context context) {
        // English is the default file, and it stays selected if reading the locale throws.
        String fileName = "areacode_eng_utf.txt";
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            String languageid = locale.getISO3Language();
            new StringBuilder().append("------languageid:").append(languageid);
            new StringBuilder().append("------language:").append(locale.getLanguage());
            new StringBuilder().append("------toLanguageTag:").append(locale.toLanguageTag());
            new StringBuilder().append("------getCountry:").append(locale.getCountry());
            new StringBuilder().append("------getDisplayName:").append(locale.getDisplayName());
            new StringBuilder().append("------getDisplayLanguage:").append(locale.getDisplayLanguage());
            new StringBuilder().append("------getISO3Country:").append(locale.getISO3Country());
            if ("zh".equals(locale.getLanguage())) {
                fileName = isTraditionalChinese(locale) ? "areacode_tw_utf.txt" : "areacode_cn_utf.txt";
            }
        } catch (Exception e) {
            // keep the English list
        }
        InputStream inputstream = null;
        try {
            // openAsset returns null instead of throwing, so a missing file skips parsing and ends
            // in the final null return.
            inputstream = openAsset(context, fileName);
            if (inputstream != null) {
                InputStreamReader inputreader = new InputStreamReader(inputstream);
                BufferedReader reader = new BufferedReader(inputreader);
                String line = "";
                List<AreaCodeBean> areaCodeList = new ArrayList<>();
                List<String> cnNameList = new ArrayList<>();
                while ((line = reader.readLine()) != null) {
                    // Blank lines are skipped, and this check also keeps charAt(0) below from
                    // failing on an empty line.
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }
                    char first = line.charAt(0);
                    // A byte order mark (U+FEFF) is stripped from any line that starts with one,
                    // not only the first line, so it never ends up inside a name.
                    if (first == 0xFEFF) {
                        line = line.substring(1);
                    }
                    // Header lines start with "--". Every "--" in the line is removed, so "--A--"
                    // becomes the title "A", and the header gets an empty code.
                    if (line.startsWith("--")) {
                        AreaCodeBean areaCodeBean = new AreaCodeBean(line.replace("--", ""), "");
                        areaCodeBean.setLayoutType(AreaCodeBean.LayoutType.HEADER);
                        areaCodeList.add(areaCodeBean);
                    } else {
                        // Content lines take the form "name|code", and a line that splits into any
                        // other number of parts is dropped without notice. For example,
                        // "France|+33 " becomes name "France" and code "+33".
                        String[] strings = line.split("\\|");
                        if (strings.length == 2) {
                            AreaCodeBean areaCodeBean = new AreaCodeBean(strings[0], strings[1].trim());
                            areaCodeBean.setLayoutType(AreaCodeBean.LayoutType.CONTENT);
                            new StringBuilder().append("------name:").append(strings[0]).append(",")
                                    .append(PinyinUtils.getSpells(strings[0]));
                            areaCodeList.add(areaCodeBean);
                        }
                    }
                }
                return areaCodeList;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static InputStream openAsset(Context context, String filename) {
        try {
            AssetManager am = context.getAssets();
            return am.open(filename);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Any Chinese locale whose tag is neither "zh-CN" nor "zh-Hans-CN" counts as traditional, so
     * "zh-TW" gives true and "zh-CN" gives false. A null locale gives false.
     */
    public static boolean isTraditionalChinese(Locale locale) {
        if(locale == null){ return false; }
        return "zh".equals(locale.getLanguage()) && !"zh-CN".equals(locale.toLanguageTag()) && !"zh-Hans-CN".equals(locale.toLanguageTag());
    }
}
