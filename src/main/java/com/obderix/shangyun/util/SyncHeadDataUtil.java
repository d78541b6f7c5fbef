/*
 * Finds a 32-byte head that starts with an 8-byte magic marker inside a data buffer, then splits
 * the buffer into that head and the bytes after it. byteIndexOf is the plain byte search that
 * checkHeadInBuffer uses to locate the marker.
 */
package com.obderix.shangyun.util;

import java.nio.charset.StandardCharsets;

public class SyncHeadDataUtil {
    //  magic marker at the start of the 32-byte head
    public static byte[] getHeadMagicBytes() {
        return "*#HMDV#*".getBytes(StandardCharsets.UTF_8);
    }

    //  @return 负数 no find,  非负数， find
    public static int byteIndexOf(byte[] src, byte[] pattern, int beginIndex) {
        // Stops at src.length - pattern.length so the last comparison never runs past src; a
        // pattern longer than src returns -1 at once.
        for (int i = beginIndex; i <= src.length - pattern.length; i++) {
            boolean flag = true;//假设在i位置找到了子数组
            if (pattern[0] != src[i] || pattern[pattern.length - 1] != src[i + pattern.length - 1])//验证头尾，提高效率
                continue;

            for (int j = 1; j < pattern.length - 1; j++) {
                if (pattern[j] != src[i + j]) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                return i;
            }
        }
        return -1;
    }

    /**
     * head needs room for 32 bytes and rc at least one slot; rc[0] is 0 when the marker is found
     * with a full head after it, otherwise -1. The return value is the bytes after the head, or
     * null when there are none or no head was found.
     */
    public static byte[] checkHeadInBuffer(byte[] data, byte[] head, int[] rc) {

        byte[] video = null;
        if (data == null) {
            rc[0] = -1;
            return null;
        }
        int pos = -1;

        pos = SyncHeadDataUtil.byteIndexOf(data, SyncHeadDataUtil.getHeadMagicBytes(), 0);
        if (pos != -1 && (data.length - pos) >= 32) {
            System.arraycopy(data, pos, head, 0, 32);
            pos += 32;
            int video_len = data.length - pos;
            if (video_len > 0) {
                video = new byte[video_len];
                System.arraycopy(data, pos, video, 0, video_len);
            }
            rc[0] = 0;
        } else {
            rc[0] = -1;
            // With no match, the last 32 bytes are copied instead; data shorter than 32 bytes
            // leaves head as it is.
            if (data.length >= 32) {
                System.arraycopy(data, data.length - 32, head, 0, 32);
            }
        }
        return video;
    }
}
