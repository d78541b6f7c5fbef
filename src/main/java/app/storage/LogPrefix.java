package app.storage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Start of a line in the transfer speed file (Logger.writeSpeedFile): the current local time.
 */
public class LogPrefix {

    public static String get() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
