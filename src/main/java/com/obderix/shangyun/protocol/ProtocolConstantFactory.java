/*
 * Checks whether a string equals the protocol magic word.
 */
package com.obderix.shangyun.protocol;

import android.text.TextUtils;

public class ProtocolConstantFactory {

    /**
     * 比对魔术字
     */
    public boolean checkHMDCMDMagic(String magic){
        if (TextUtils.isEmpty(magic)){
            return false;
        }
        // A switch on a String compares with equals, so the match is exact and case-sensitive. A
        // null or empty magic has already returned false above.
        switch (magic) {
            case ProtocConstant.HMD_NET_MAGIC:
                return true;
            default:
                return false;
        }

    }
}
