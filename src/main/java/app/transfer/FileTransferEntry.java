/*
 * Receives header more-button clicks with the clicked view.
 */
package app.transfer;

import android.view.View;

public interface FileTransferEntry {

  public void onMoreClick(View view);

}
