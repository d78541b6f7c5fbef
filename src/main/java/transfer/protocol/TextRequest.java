/*
 * Wraps one JSON string and sizes it as a fixed 4 plus the string's UTF-8 byte count.
 */
package transfer.protocol;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

public class TextRequest {
    public String jsonString;

    /**
     * A null or empty string yields 0.
     */
    public int getJsonLen() {
        if (!TextUtils.isEmpty(jsonString)) {
            return jsonString.getBytes(StandardCharsets.UTF_8).length; // 统计字节长度
        }
        return 0;
    }

    public String getJsonString() {
        return jsonString;
    }

    /**
     * E.g. {"a":1} is 7 bytes, giving 11; "中" alone is 3 bytes, giving 7.
     */
    public int getTotalSize() {
        return 4 + getJsonLen();
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    @Override
    public String toString() {
        return "NetProtocStatisticsReqBody{" +
                "jsonLen=" + getJsonLen() +
                ", jsonString='" + jsonString + '\'' +
                '}';
    }
}
