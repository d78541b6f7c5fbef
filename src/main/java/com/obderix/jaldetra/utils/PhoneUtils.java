/*
 * Static helpers that check, mask and reformat phone numbers, check the character classes of
 * passwords and text, and act on an EditText. The phone helpers chain together. normalizePhone
 * strips separators and a +86, 0086 or 86 prefix. isValidPhone applies the mainland pattern from
 * isMobileNO only when the country code is "+86". formatPhone then groups an 11-digit result as
 * 3-4-4. The password checks pair a per-character scan with an ASCII-only regex, so non-ASCII
 * letters or digits never pass. No method keeps state.
 */
package com.obderix.jaldetra.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号工具类
 */
@SuppressWarnings("all")
public class PhoneUtils {
    /**
     * 隐藏电话号码中间4位，避免包含空格或者特殊字符。只取连续11位数字，将中间4位替换。格式：3-4-4。如：
     * 138****0000
     */
    public static String hidePhoneNum(String phoneNum) {
        try {
            // Each non-overlapping run of 11 digits is masked, left to right, so "13812345678"
            // becomes "138****5678" and shorter strings come back unchanged. A null argument
            // throws NullPointerException, which is caught, so null is returned.
            return phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        } catch (Exception e) {
            e.printStackTrace();
            return phoneNum;
        }
    }

    /**
     * 正则表达式：验证手机号
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // matches() needs the whole string to fit: a 1, then 3 to 9, then nine digits, 11
        // characters in all. So "13812345678" passes, while "12812345678" or a number with spaces
        // fails.
        Pattern p = Pattern.compile("[1][3456789]\\d{9}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 校验手机号：+86 时须为 11 位大陆手机号，其他地区只要求非空
     */
    public static boolean isValidPhone(String phone, String countryCode) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // For any other country code, including null, every non-empty phone passes.
        if (TextUtils.equals("+86", countryCode)) {
            return phone.length() == 11 && isMobileNO(phone);
        }
        return true;
    }

    /**
     * 密码长度 8 到 16 位
     */
    public static boolean isValidPasswordLength(int length) {
        // Both bounds are inclusive: 8 and 16 pass, 7 and 17 fail.
        return length >= 8 && length <= 16;
    }

    /**
     * 显示或者隐藏 EditText 控件中存在的数据
     *
     * @param mSetAivew 想要显示或隐藏的 EditText 控件
     * @param mIsShow   true 显示 false 隐藏
     */
    public static void showOrHideEditText(EditText mSetAivew, boolean mIsShow) {
        // 保存旧的光标位置
        int mSelectionStart = mSetAivew.getSelectionStart();

        // 切换控件的隐藏/显示状态
        if (!mIsShow) {
            // 隐藏输入框
            mSetAivew.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            // 显示输入框
            mSetAivew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }

        // 切换完控件的隐藏/显示状态后，恢复光标位置
        mSetAivew.setSelection(mSelectionStart);
    }

    /**
     * 是否仅由英文字母、数字组成（大小写字母、数值）
     */
    public static boolean isLetterOrDigit(String str){
        boolean istrue=false;
        boolean key =false;
        // key only records whether some character is a Unicode letter or digit. The regex below
        // then limits the string to ASCII letters and digits and needs at least one character. So
        // "" and "ab_1" return false and "Ab1" returns true.
        char[] p = str.toCharArray();
        for(int i=0;i<p.length;i++){//循环遍历字符串
            if(Character.isLetterOrDigit(p[i])){    //用char包装类中的方法判断每一个字符是否为字母或数字
                key=true;
            }
        }
        String pattern = "^[a-zA-Z0-9]+$";
        if(key && str.matches(pattern)){
            istrue =true;
        }
        return istrue;
    }

    /**
     * 是否包含英文字母、数字（大小写字母、数值）
     */
    public static boolean isLetterDigit(String str){
        boolean istrue=false;
        boolean isDigit=false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter=false;//定义一个boolean值，用来表示是否包含字母
        // Each character counts as a digit or a letter, not both. The result needs one of each
        // plus the ASCII regex, so "abc123" passes while "abc", "123" and "abc 123" fail.
        char[] p = str.toCharArray();
        for(int i=0;i<p.length;i++){
            if(Character.isDigit(p[i])){    //用char包装类中的判断数字的方法判断每一个字符
                isDigit=true;
            } else if (Character.isLetter(p[i])) {
                isLetter=true;
            }
        }
        String pattern = "^[a-zA-Z0-9]+$";
        if(isDigit && isLetter && str.matches(pattern)){
            istrue =true;
        }
        return istrue;
    }

    /**
     * 是否包含英文字母、数字（大写字母、小写字母、数值）
     */
    public static boolean isContainAll(String password) {
        boolean istrue=false;
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLowerCase = false;//定义一个boolean值，用来表示是否包含小写字母
        boolean isUpperCase = false;//定义一个boolean值，用来表示是否包含大写字母
        // Needs a digit, a lowercase and an uppercase letter, and nothing else, so "Abc123" passes
        // and "abc123" or "Abc12!" fails.
        for (int i = 0; i < password.length(); i++) {
            if (Character.isDigit(password.charAt(i))) {
                isDigit = true;
            } else if (Character.isLowerCase(password.charAt(i))) {
                isLowerCase = true;
            } else if (Character.isUpperCase(password.charAt(i))) {
                isUpperCase = true;
            }
        }

        String pattern = "^[a-zA-Z0-9]+$";
        if(isDigit && isLowerCase && isUpperCase && password.matches(pattern)){
            istrue =true;
        }
        return istrue;
    }

    /**
     *判断输入的类型
     */
    public static void whatIsInput(Context context, EditText mEditText){
        //这里是你要判断的类型内容文本
        String str = mEditText.getText().toString();
        Pattern pattern;
        Matcher match;
        //下面是匹配数字的正则表达式
        String num = "[0-9]*";
        // The three checks run independently. "[0-9]*" also matches an empty field, so empty input
        // shows the digit toast. The other two patterns need at least one character, and mixed
        // input such as "a1" shows nothing.
        pattern = Pattern.compile(num);
        match = pattern.matcher(str);
        if(match.matches()==true){
            Toast.makeText(context,"输入的是数字",Toast.LENGTH_SHORT).show();
        }
        //匹配字母，注意，这里只是简单的匹配字母，不包含特殊的字符
        String eng = "[a-zA-Z]+";
        pattern = Pattern.compile(eng);
        match = pattern.matcher(str);
        if(match.matches()==true){
            Toast.makeText(context,"输入的是字母",Toast.LENGTH_SHORT).show();
        }
        //判断是否是汉字
        String han ="[\u4e00-\u9fa5]+";
        pattern = Pattern.compile(han);
        match = pattern.matcher(str);
        if(match.matches()==true){
            Toast.makeText(context,"输入的是汉字",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 是否全数字
     */
    public static boolean isNumeric(String str) {
        // Needed because "[0-9]*" alone would accept "".
        if (TextUtils.isEmpty(str)){
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 去掉手机号中的空格、横线和国家码（+86 / 86），如 "+86 138-1234-5678" 得 "13812345678"
     */
    public static String normalizePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // Whitespace, hyphens and parentheses go first so the prefix checks see a bare string.
        // "+86 138-1234-5678" becomes "+8613812345678", then the +86 branch leaves "13812345678".
        String digits = phone.replaceAll("[\\s\\-()]", "");
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        } else if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        } else if (digits.startsWith("86") && digits.length() == 13) {
            digits = digits.substring(2);
        }
        return digits;
    }

    /**
     * 手机号按 3-4-4 分组显示，如 "13812345678" 得 "138 1234 5678"；不是 11 位数字时原样返回
     */
    public static String formatPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (phone.matches("^\\d{11}$")) {
            return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
        }
        return phone;
    }

    /**
     * 设备标识（did 或 MAC）的显示文本，去掉首尾空白；空值得 ""
     */
    public static String formatIdentifier(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return "";
        }
        return identifier.trim();
    }
}
