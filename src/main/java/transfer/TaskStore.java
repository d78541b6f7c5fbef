package transfer;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.cloud.model.TransferFileInfo;

/**
 * Orders the transfer queues of TransferManager in place: downloads by id ascending; uploads with
 * the manual ones before the automatic backups (TransferFileInfo.isFinished() holds the
 * AUTOBACKUP column), by id ascending within each group. Null entries and null ids sort first.
 */
public class TaskStore {

    public static void sortDownloadTasks(List<TransferFileInfo> tasks) {
        Collections.sort(tasks, new Comparator<TransferFileInfo>() {
            @Override
            public int compare(TransferFileInfo o1, TransferFileInfo o2) {
                return compareIds(o1, o2);
            }
        });
    }

    public static void sortUploadTasks(List<TransferFileInfo> tasks) {
        Collections.sort(tasks, new Comparator<TransferFileInfo>() {
            @Override
            public int compare(TransferFileInfo o1, TransferFileInfo o2) {
                if (o1 != null && o2 != null && o1.isFinished() != o2.isFinished()) {
                    return o1.isFinished() ? 1 : -1;
                }
                return compareIds(o1, o2);
            }
        });
    }

    static int compareIds(TransferFileInfo o1, TransferFileInfo o2) {
        if (o1 == null || o2 == null) {
            return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
        }
        Long id1 = o1.getFileId();
        Long id2 = o2.getFileId();
        if (id1 == null || id2 == null) {
            return id1 == id2 ? 0 : (id1 == null ? -1 : 1);
        }
        return id1.compareTo(id2);
    }
}
