/*
 * Handles the update dialog's cancel button: it closes the dialog when one is passed, then reports
 * cancellation through the task's upgrade manager.
 */
package upgrade;

import android.app.Dialog;
import android.view.View;

import app.dialog.ConfirmDialog;

public class CancelClickListener implements ConfirmDialog.DialogClickListener{
    public final UpdateDialogTask task;
    public CancelClickListener(UpdateDialogTask updateDialogTask){
        this.task = updateDialogTask;
    }
    @Override
    public void onClick(Dialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        task.upgradeManager.notifyCancel();
    }
}
