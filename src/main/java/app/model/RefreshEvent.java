/*
 * Carries a tag and a label as an event, with timestamp and count left at 0, and the static helper
 * posts one fixed instance on the default RxBus.
 */
package app.model;

import me.goldze.mvvmhabit.bus.RxBus;

public class RefreshEvent {

    public String label = "";
    public String tag = "";
    public long timestamp = 0;
    public int count = 0;

    public RefreshEvent(String tag, String label) {
        this.label = label;
        this.tag = tag;
    }


    public static void postTransferRefresh() {
        RxBus.getDefault().post(new RefreshEvent("-1112222-", "transfer_refresh_btn"));
    }


    public String getLabel() {
        return label;
    }
}
