package garvetia;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each pool thread with its number: "CustomAsyncTask #1", "#2", ...
 */
class TaskThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "CustomAsyncTask #" + count.getAndIncrement());
    }
}
