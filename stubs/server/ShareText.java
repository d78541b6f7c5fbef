// The share text the app copies (shareTip: the share's link and password) and finds a share by again (accessByClipBoard str=).
package server;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ShareText {
    /** A share's link: base URL + "/s/" + share id. */
    static final Pattern LINK = Pattern.compile("/s/([A-Za-z0-9]+)");

    private ShareText() {
    }

    /**
     * Opens with the app's own mark ("【云存宝】分享文件" for files, which MainViewModel.openShareLink
     * opens as a file share; another "【云存宝】" text opens as an album share), then the link
     * and the password when there is one.
     */
    public static String tip(DeviceStore.Share s, String url) {
        boolean album = s.tag != null && s.tag.toUpperCase(Locale.ROOT).contains("ALBUM");
        String text = (album ? "【云存宝】分享相册" : "【云存宝】分享文件") + "\nlink: " + url;
        return s.pw == null || s.pw.isEmpty() ? text : text + "\npassword: " + s.pw;
    }

    /** The id of the share whose link is in the text, or null. */
    public static String sid(String text) {
        Matcher m = text == null ? null : LINK.matcher(text);
        return m != null && m.find() ? m.group(1) : null;
    }
}
