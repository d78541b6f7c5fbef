/*
 * Suppresses repeated calls that share a key within 800ms, for example double taps on the same
 * view. isRecentCall reuses the ThrottleEntry for a key found among the last 20 keys, or creates
 * and records a new one. Each entry tracks when it last let a call through. Because the queue
 * drops its oldest entry once it holds 20, an evicted key starts fresh on its next call.
 */
package app.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

public class CallThrottle {

    public static BoundedQueue<ThrottleEntry> recentCalls = new BoundedQueue<ThrottleEntry>(20);

    // 同一个key在800ms内重复调用时返回true
    public static boolean isRecentCall(Object arg) {
        String key;
        if (arg == null) {
            // With no argument, a method name taken from the current thread's stack trace becomes
            // the key.
            key = Thread.currentThread().getStackTrace()[2].getMethodName();
        } else {
            key = arg.toString();
        }

        // Scans a copy of the queue; the first entry with an equal key decides the answer.
        for (ThrottleEntry entry : recentCalls.snapshot()) {
            if (entry.getKey().equals(key)) {
                return entry.tryAcquire();
            }
        }

        ThrottleEntry newCall = new ThrottleEntry(key);
        recentCalls.add(newCall);
        return newCall.tryAcquire();
    }


    public static class ThrottleEntry {
        public long lastTime = 0;
        public String key;

        public ThrottleEntry(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        // 距上次放行超过800ms时记录时间并返回false，否则返回true
        public boolean tryAcquire() {
            Calendar calendar = Calendar.getInstance();
            long newTime = calendar.getTimeInMillis();
            // The gap is measured from the last call that was let through, because blocked calls
            // do not move lastTime. Calls at 0, 500 and 900ms give false, true and false.
            if (newTime - lastTime > 800) {
                lastTime = newTime;
                return false;
            }
            return true;
        }
    }


    public static class BoundedQueue<E> {
        public int maxSize;
        public LinkedList<E> items = new LinkedList<E>();

        public BoundedQueue(int size) {
            maxSize = size;
        }

        public ArrayList<E> snapshot() {
            ArrayList<E> ret = new ArrayList<E>();
            for (int i = 0; i < items.size(); i++) {
                ret.add(items.get(i));
            }
            return ret;
        }

        public void add(E ckey) {
            // When full, the oldest entry is removed before the new one is appended, so at most
            // maxSize entries are kept.
            if (items.size() >= maxSize) {
                items.poll();
            }
            items.offer(ckey);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                sb.append(items.get(i)).append(" ");
            }
            return sb.toString();
        }
    }
}
