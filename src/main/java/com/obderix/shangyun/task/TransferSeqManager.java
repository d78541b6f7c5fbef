/*
 * A single counter, guarded by synchronized, feeds both allocators. Only the allocator that takes
 * a device ID records the number in a concurrent map, and lookups and removals read that map
 * without locking.
 */
package com.obderix.shangyun.task;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 分配传输序号（1~65535 循环使用），并记录序号与ID的对应关系
 */
public class TransferSeqManager {
    private static TransferSeqManager instance;
    /**
     * Last number handed out; it is 0 only before the first call.
     */
    private int seq = 0;
    private ConcurrentHashMap<Integer, Long> seqRecords = new ConcurrentHashMap<Integer, Long>();

    private TransferSeqManager() {

    }

    public static TransferSeqManager getInstance() {
        if (instance == null)
            instance = new TransferSeqManager();
        return instance;
    }

    /**
     * Once the counter has reached 65535 it resets, so the next number is 1: 65535 → 0 → 1. A
     * number reused after wrap replaces any earlier record for it.
     */
    public synchronized int getOneNewSeq(Long deviceId) {
        if (seq > 65534)
            seq = 0;
        seq++;
        seqRecords.put(seq, deviceId);
        return seq;
    }

    /**
     * Shares the counter but records nothing, so checkSeq returns null for numbers from this
     * method.
     */
    public synchronized int getOneNewSeq() {
        if (seq > 65534)
            seq = 0;
        seq++;
        return seq;
    }

    public Long checkSeq(int seq) {
        if (seqRecords.containsKey(seq))
            return seqRecords.get(seq);
        return null;
    }

    public void removeSeq(int seq) {
        if (seqRecords.containsKey(seq))
            seqRecords.remove(seq);
    }

    /**
     * Removes every number mapped to this device; a null ID does nothing.
     */
    public void removeSeqById(Long deviceId) {
        if (deviceId == null) {
            return;
        } else {
            if (seqRecords != null && !seqRecords.isEmpty()) {
                try {
                    Iterator<Map.Entry<Integer, Long>> entries = seqRecords.entrySet().iterator();
                    while (entries.hasNext()) {
                        try {
                            Map.Entry<Integer, Long> entry = entries.next();
                            Long value = entry.getValue();
                            if (deviceId.equals(value)) {
                                entries.remove();
                            }
                        } catch (Exception e) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
