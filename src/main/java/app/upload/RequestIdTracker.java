/*
 * Issues wrapping sequence numbers and keeps a concurrent map from each number handed out by add
 * to a Long value, until that entry is removed by number or by value. nextId and add advance the
 * same counter, so ids taken by nextId never become map keys. getInstance creates one shared
 * instance lazily, though the public constructor allows separate trackers.
 */
package app.upload;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件说明: 继电器请求ID追踪器
 */

public class RequestIdTracker {

    public static RequestIdTracker instance = null;

    /**
     *
     * 获取请求ID追踪器实例
     */
    public static RequestIdTracker getInstance() {
        if (RequestIdTracker.instance == null) {
            RequestIdTracker.instance = new RequestIdTracker();
        }
        return RequestIdTracker.instance;
    }


    public RequestIdTracker() {
        counter = 0;
        pending = new ConcurrentHashMap<Integer, Long>();
    }

    public int counter = 0;

    public ConcurrentHashMap<Integer, Long> pending = null;

    /**
     * 用于同步处理的ID
     * @param seq
     * @return
     */
    public Long get(int seq) {
        // Returns null when the sequence number has no pending entry.
        if (pending.containsKey(seq)) {
            return pending.get(seq);
        }
        return null;
    }

    /**
     * 返回一个计数器值
     * @return
     */
    public synchronized int nextId() {
        // A counter of 0xffff resets to 0 and 1 is returned, while 0xfffe still yields 0xffff, so
        // ids stay within 1 to 0xffff.
        if (counter > 0xfffe) {
            counter = 0;
        }
        return ++counter;
    }

    /**
     * 添加一个未处理ID
     * @param item
     * @return
     */
    public synchronized int add(Long item) {
        if (counter > 0xfffe) {
            counter = 0;
        }
        counter++;
        // After a wrap, an entry still pending under the reused number is overwritten; a null item
        // makes ConcurrentHashMap throw NullPointerException after the counter has already
        // advanced.
        pending.put(counter, item);
        return counter;
    }

    /**
     * 删除一个未处理ID
     *
     * @param seq
     */
    public void remove(int seq) {
        if (pending.containsKey(seq)) {
            pending.remove(seq);
        }
    }


    /**
     * 用于移除无用的回调参数
     * @param value
     */
    public void removeByValue(Long value){

        if(value == null){
            return;
        }
        if (pending != null && !pending.isEmpty()) {


            try {
                final Iterator<Map.Entry<Integer, Long>> iter = pending.entrySet().iterator();
                while (iter.hasNext()){
                    try {
                        final Long val = iter.next().getValue();
                        if (value.equals(val)) {
                            // ConcurrentHashMap allows removal through its iterator during
                            // iteration, and the loop continues, so every entry with an equal
                            // value is dropped.
                            iter.remove();

                        }
                    }catch (Exception e){

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            }

    }


}
