/*
 * Handles the update dialog's update button: it closes the dialog when one is passed, then asks
 * the task's upgrade manager to download the task's bean.
 */
package upgrade;

import android.app.Dialog;
import android.view.View;

import app.dialog.ConfirmDialog;

public class UpdateClickListener implements ConfirmDialog.DialogClickListener{

    public final UpdateDialogTask task;
    public UpdateClickListener(UpdateDialogTask task){
        this.task = task;
    }

    @Override
    public void onClick(Dialog dialog, View v) {

        if (dialog != null) {
            dialog.dismiss();
        }
        task.upgradeManager.startDownload(task.bean);
    }

}
