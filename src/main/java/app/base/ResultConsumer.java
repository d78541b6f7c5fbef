/*
 * Reports a delete outcome on the fragment's loading dialog, then after 1.5 s hands the same
 * fragment and file list to DelayedRefreshTask.
 */
package app.base;

import android.os.Handler;

import io.reactivex.functions.Consumer;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;

import java.util.List;

/**
 * True shows the success status, false (some files were left) the failure status; a null result
 * does nothing.
 */
public class ResultConsumer implements Consumer<Boolean> {

    public final CleanImageFragment fragment;
    public final List files;

    public ResultConsumer(CleanImageFragment fragment, List files) {
        this.fragment = fragment;
        this.files = files;
    }

    @Override
    public void accept(Boolean aBoolean) throws Exception {
        if (aBoolean != null) {
            if (aBoolean) {
                fragment.loadingDialog.showIcon(R.drawable.trans_success, ResourceUtils.getString2(R.string.get_op_success));
            } else {
                fragment.loadingDialog.showIcon(R.drawable.icon_hint_fail, ResourceUtils.getString2(R.string.delete_failed));
            }
            // The no-argument Handler binds to the calling thread's Looper, so accept must run on
            // a thread that has one; the delay keeps the result icon visible before the dialog
            // closes.
            new Handler().postDelayed(new DelayedRefreshTask(this), 1500);
        }
    }
}
