/*
 * Builds and shows the upgrade confirmation dialog from an upgrade response, and is posted to the
 * UI thread by UpgradeManager.showUpdateDialog. Its two button listeners read the manager and bean
 * back from this task.
 */
package upgrade;

import app.dialog.ConfirmDialog;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.AppUpgradeRespBean;

public class UpdateDialogTask implements Runnable{
    public final UpgradeManager upgradeManager;
    public final AppUpgradeRespBean bean;
    public final boolean forceUpdate;
    public UpdateDialogTask(UpgradeManager manager,AppUpgradeRespBean bean,boolean forceCanCancel){
        this.upgradeManager = manager;
        this.bean = bean;
        this.forceUpdate = forceCanCancel;
    }
    @Override
    public void run() {
        String versionName = bean.getVersion();
        String updateInfo = bean.getVersion_log();
        // The dialog ignores outside touches and has no close button. Whether it can be cancelled
        // is the forceUpdate value exactly as given, so the update and cancel buttons are the
        // other ways to end it.
        new ConfirmDialog.ConfirmDialogBuilder().setTitle(ResourceUtils.getString2(R.string.new_version_title)).setMessage(updateInfo).setVersion(versionName).setPositiveText(ResourceUtils.getString2(R.string.immediately_update)).setNegativeText(ResourceUtils.getString2(R.string.cancel)).setCancelable(forceUpdate).setCanceledOnTouchOutside(false).setShowClose(false).setPositiveClickListener(new UpdateClickListener(this)).setNegativeClickListener(new CancelClickListener(this)).setContext(upgradeManager.context).show();

    }
}
