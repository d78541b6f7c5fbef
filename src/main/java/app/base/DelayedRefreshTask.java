/*
 * Dismisses the loading dialog of the consumer's fragment, then passes the consumer's file list to
 * refreshAfterDelete; ResultConsumer posts this task 1500 ms after showing the result.
 */
package app.base;

public class DelayedRefreshTask implements Runnable {
    public final ResultConsumer consumer;

    public DelayedRefreshTask(ResultConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void run() {
        consumer.fragment.dismissLoadingDialog();
        consumer.fragment.refreshAfterDelete(consumer.files);
    }
}
