/*
 * Names a set of integer disk status codes as constants and classifies a code with two predicates
 * that compare it against fixed lists. Only codes from 160 to 179 are ever checked; the other
 * constants play no part in either method.
 */
package com.obderix.jaldetra.model.retrofit.devicecontrol;

public class HddStatusTools {

    public final static int HDDID_181 = 181;
    public final static int HDDID_182 = 182;
    public final static int HDDID_164 = 164;
    public final static int HDDID_160 = 160;
    public final static int HDDID_161 = 161;
    public final static int HDDID_162 = 162;
    public final static int HDDID_163 = 163;


    public final static int HDDID_170 = 170;
    public final static int HDDID_171 = 171;
    public final static int HDDID_1 = 1;
    public final static int HDDID_2 = 2;
    public final static int HDDID_3 = 3;
    public final static int HDDID_4 = 4;
    public final static int HDDID_5 = 5;
    public final static int HDDID_6 = 6;

    public final static int HDDID_165 = 165;
    public final static int HDDID_166 = 166;
    public final static int HDDID_167 = 167;
    public final static int HDDID_168 = 168;
    public final static int HDDID_169 = 169;
    public final static int HDDID_172 = 172;
    public final static int HDDID_173 = 173;
    public final static int HDDID_174 = 174;
    public final static int HDDID_175 = 175;
    public final static int HDDID_176 = 176;
    public final static int HDDID_177 = 177;
    public final static int HDDID_178 = 178;
    public final static int HDDID_179 = 179;
    public final static int HDDID_180 = 180;

    /**
     * The only negative constant, and a different value from HDDID_888.
     */
    public final static int HDDEXTERN_DEFAULT = -888;
    public final static int HDDID_888 = 888;
    public final static int HDDID_889 = 889;
    public final static int HDDID_7 = 7;
    public final static int HDDID_8 = 8;
    public final static int HDDID_101 = 101;
    public final static int HDDID_102 = 102;
    public final static int HDDID_103 = 103;
    public final static int HDDID_150 = 150;
    public final static int HDDID_151 = 151;
    public final static int HDDID_190 = 190;
    public final static int HDDID_201 = 201;
    public final static int HDDID_202 = 202;
    public final static int HDDID_203 = 203;
    public final static int HDDID_401 = 401;
    public final static int HDDID_300 = 300;
    public final static int HDDID_301 = 301;
    public final static int HDDID_302 = 302;
    public final static int HDDID_303 = 303;
    public final static int HDDID_311 = 311;
    public final static int HDDID_320 = 320;
    public final static int HDDID_NORMAL_999 = 999;
    public final static int HDDID_OFFLINE_470 = 470;

    /**
     * True for exactly nine codes: 165, 166, 171 and 174 through 179. Each of these also passes
     * isHddNeedFormat, so true here implies true there. For example, 175 is true for both methods,
     * while 168 is true only for isHddNeedFormat.
     */
    public static boolean twoHddNoMatch(int hddId) {
        return hddId == HDDID_174 || hddId == HDDID_175 || hddId == HDDID_176 || hddId == HDDID_177 || hddId == HDDID_178 || hddId == HDDID_179
                || hddId == HDDID_165 || hddId == HDDID_166 || hddId == HDDID_171;
    }

    /**
     * True for 160 through 171 and 174 through 179, eighteen codes in all. 172 and 173 fall in the
     * gap and return false, as do 0, negative values and every other constant. Adding a code means
     * extending the chained comparisons by hand.
     */
    public static boolean isHddNeedFormat(int hddId) {
        return hddId == HDDID_160 || hddId == HDDID_161 || hddId == HDDID_162 || hddId == HDDID_163 || hddId == HDDID_164 || hddId == HDDID_165
                || hddId == HDDID_166 || hddId == HDDID_167 || hddId == HDDID_168 || hddId == HDDID_169 || hddId == HDDID_170 || hddId == HDDID_171
                || hddId == HDDID_174 || hddId == HDDID_175 || hddId == HDDID_176 || hddId == HDDID_177 || hddId == HDDID_178 || hddId == HDDID_179;
    }
}
