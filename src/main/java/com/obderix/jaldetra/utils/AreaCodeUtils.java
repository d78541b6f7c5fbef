/*
 * Loads a list of area calling codes from an asset text file chosen by the system language. Each
 * line becomes an AreaCodeBean marked as either a header or a content row. Such a list can then be
 * sorted by the pinyin spelling of the names. getAreaCodeList returns null when the asset cannot
 * be opened or reading fails, and an empty list for an empty file.
 */
package com.obderix.jaldetra.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.obderix.jaldetra.bean.AreaCodeBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AreaCodeUtils {
    private static final String TAG = "AreaCodeUtils";


    public static List<AreaCodeBean> getAreaCodeList(Context context){
        // The English file is the default, and any error while reading the locale keeps it.
        String areacodetxt = "areacode_eng_utf.txt";
        try {
            Configuration systemConfiguration = context.getResources().getConfiguration();
            Locale systemLocale = systemConfiguration.locale;
            Log.i(TAG,"------languageid:"+systemConfiguration.locale.getISO3Language());
            Log.i(TAG,"------language:"+systemLocale.getLanguage());
            Log.i(TAG,"------toLanguageTag:"+systemLocale.toLanguageTag());
            Log.i(TAG,"------getCountry:"+systemLocale.getCountry());
            Log.i(TAG,"------getDisplayName:"+systemLocale.getDisplayName());
            Log.i(TAG,"------getDisplayLanguage:"+systemLocale.getDisplayLanguage());
            Log.i(TAG,"------getISO3Country:"+systemLocale.getISO3Country());
            if("zh".equals(systemLocale.getLanguage())){
                // A Chinese locale gets the traditional file unless isTraditionalChinese returns
                // false, which happens only for the zh-CN and zh-Hans-CN tags.
                areacodetxt = isTraditionalChinese(systemLocale)?"areacode_tw_utf.txt":"areacode_cn_utf.txt";
            }
        }catch (Exception e){
        }
        try {
            InputStream inputStreamReader = getAssetsInputStream(context,areacodetxt);
            if(inputStreamReader != null){
                InputStreamReader reader = new InputStreamReader(inputStreamReader);
                BufferedReader br = new BufferedReader(reader);
                List<AreaCodeBean> areaCodeBeans = new ArrayList<>();
                String line="";
                List<String> headers = new ArrayList<>();
                while( (line=br.readLine()) != null){
                    if(!TextUtils.isEmpty(line)){
                        // Drops a leading byte order mark (U+FEFF) so it does not end up in the
                        // first header or name.
                        if (line.charAt(0)=='\uFEFF'){
                            line = line.substring(1);
                        }
                        if(line.startsWith("--")){
                            // A line starting with "--" becomes a header with an empty code.
                            // replace removes every "--" in the line, not only the prefix.
                            AreaCodeBean areaCodeBean = new AreaCodeBean(line.replace("--",""),"");
                            areaCodeBean.setLayoutType(AreaCodeBean.LayoutType.HEADER);
                            areaCodeBeans.add(areaCodeBean);
                        }else{
                            // Other lines must split into exactly two fields, e.g. "Name|+1 "
                            // gives name "Name" and code "+1", since only the code is trimmed.
                            // Lines with any other field count are skipped.
                            String[] split = line.split("\\|");
                            if(split.length == 2){
                                AreaCodeBean areaCodeBean = new AreaCodeBean(split[0],split[1].trim());
                                areaCodeBean.setLayoutType(AreaCodeBean.LayoutType.CONTENT);
                                Log.i(TAG,"------name:"+split[0] +","+ PinyinUtils.getSpells(split[0]));
                                areaCodeBeans.add(areaCodeBean);
                            }
                        }
                    }
                }
                return areaCodeBeans;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isTraditionalChinese(Locale systemLocale) {
        if(systemLocale == null)
            return false;
        // Any zh locale whose tag is not exactly zh-CN or zh-Hans-CN counts as traditional, so
        // zh-TW, zh-HK and a bare zh all return true.
        return "zh".equals(systemLocale.getLanguage()) && !"zh-CN".equals(systemLocale.toLanguageTag()) && !"zh-Hans-CN".equals(systemLocale.toLanguageTag());
    }

    public static InputStream getAssetsInputStream(Context context,String areacodetxt){
        try {
            return context.getAssets().open(areacodetxt);
        } catch (Exception e) {
        }
        // Returns null on any open failure, and getAreaCodeList then returns null.
        return null;
    }

    public static void sortAreaCodeList(List<AreaCodeBean> areaCodeBeans) {
        // Sorts the list in place, headers included, comparing PinyinUtils.getSpells of each name
        // as plain strings.
        Collections.sort(areaCodeBeans, new Comparator<AreaCodeBean>() {
            @Override
            public int compare(AreaCodeBean t1, AreaCodeBean t2) {
                return PinyinUtils.getSpells(t1.getName()).compareTo(PinyinUtils.getSpells(t2.getName()));
            }
        });
    }
}
