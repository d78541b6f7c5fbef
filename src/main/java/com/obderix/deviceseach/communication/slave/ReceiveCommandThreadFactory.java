package com.obderix.deviceseach.communication.slave;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of {@link CommandReceiver}'s pool (the listening socket and one thread per
 * accepted connection).
 */
class ReceiveCommandThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "ReceiveCommand-" + count.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
