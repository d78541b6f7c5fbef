/*
 * Splits a byte array at the first occurrence of a fixed marker into a 32-byte header starting at
 * the marker and a body of the bytes after it, reporting through statusOut 0 on success and -1
 * otherwise.
 */
package app.storage;

import java.nio.charset.StandardCharsets;

public class TrailerBytes {
    private static final int TRAILER_SIZE = 32;
    private static final String MARKER = "*#HMDV#*";
    /**
     * Returns the first index at or after start where target occurs, or -1; the first and last
     * bytes are compared before the inner loop checks those between.
     */
    public static int indexOfBytes(byte[] main, byte[] target, int start) {
        int first = target.length - 1;
        for (int i = start; i <= main.length - target.length; i++) {
            boolean toReturn = true;
            if (target[0] == main[i] &&
                    target[first] == main[i + first]) {
                for (int j = 1; j < target.length - 1; j++) {
                    if (target[j] != main[i + j]) {
                        toReturn = false;
                        break;
                    }
                }
                if (toReturn) return i;
            }
        }
        return -1;
    }

    public static byte[] markerBytes() {
        return MARKER.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * headerOut needs room for 32 bytes and statusOut for one. Example: 100 bytes with the marker
     * at 40 give header bytes 40 to 71 and a 28-byte body; a marker at 80 leaves 20 bytes, so the
     * last 32 bytes are copied instead and status is -1.
     */
    public static byte[] extractTrailer(byte[] fileBytes, byte[] headerOut, int[] statusOut) {
        if (fileBytes == null) {
            statusOut[0] = -1;
            return null;
        }
        byte[] marker = markerBytes();
        int markerIndex = indexOfBytes(fileBytes, marker, 0);
        //marker存在
        if (markerIndex != -1) {
            int remaining = fileBytes.length - markerIndex;
            if(remaining >= TRAILER_SIZE){
                System.arraycopy(fileBytes, markerIndex, headerOut, 0, TRAILER_SIZE);
                int bodyLen = fileBytes.length - markerIndex - TRAILER_SIZE;
                byte[] body = null;
                // A header ending exactly at the array's end gives a null body even though status
                // is 0.
                if (bodyLen > 0) {
                    body = new byte[bodyLen];
                    System.arraycopy(fileBytes, markerIndex +TRAILER_SIZE, body, 0, bodyLen);
                }
                statusOut[0] = 0;
                return body;
            }else {
                System.arraycopy(fileBytes,
                        fileBytes.length - TRAILER_SIZE,
                        headerOut,
                        0,
                        TRAILER_SIZE);
                statusOut[0] = -1;
                return null;
            }

        } else {
            //marker不存在
            if (fileBytes.length >= TRAILER_SIZE) {
                System.arraycopy(fileBytes,
                        fileBytes.length - TRAILER_SIZE,
                        headerOut,
                        0,
                        TRAILER_SIZE);
            }
            statusOut[0] = -1;
            return null;
        }
    }
}
