/*
 * Counts down a fixed window of DURATION_SECONDS from the moment start() is called, using the
 * process-wide instance from getInstance. reset zeroes the start time.
 */
package app.token;

/** 轻量级倒计时器。 */
public class ExpireTimer {
    public long startTime;
    /** 计时窗口（以秒为单位） */
    public static int DURATION_SECONDS = 60;

    public ExpireTimer() {}

    /**
     * The instance is created when Holder is first used, which happens on the first getInstance
     * call.
     */
    public static class Holder {
        public static final ExpireTimer INSTANCE = new ExpireTimer();
        public static ExpireTimer getInstance(){
            return INSTANCE;
        }
    }

    public static ExpireTimer getInstance(){
        return Holder.getInstance();
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Example with the 60 s window: 15.7 s after start, delta is 15 s and the result is 45. At
     * exactly 60 s the result is 0. After reset, startTime 0 makes the elapsed time huge, so the
     * result is 0.
     */
    public int getRemainingSeconds() {
        long delta = System.currentTimeMillis() - startTime;
        long secondsDelta = delta / 1000;
        if (secondsDelta > DURATION_SECONDS) {
            return 0;
        }
        return (int) (DURATION_SECONDS - secondsDelta);
    }

    public void reset() {
        startTime = 0;
    }
}
