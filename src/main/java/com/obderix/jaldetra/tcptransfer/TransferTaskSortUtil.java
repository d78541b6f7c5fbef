/*
 * Sorts lists of transfer entities in place. Each method passes an anonymous Comparator to
 * Collections.sort. One orders only by id; the other orders first by the auto-backup flag and then
 * by id.
 */
package com.obderix.jaldetra.tcptransfer;

import com.obderix.hidatabase.greendao.model.TransferEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TransferTaskSortUtil {

    /**
     * Sorts the list in place by ascending id, with null entities and null ids placed before
     * non-null ones; e.g. ids [5, null, 2] become [null, 2, 5].
     */
    public static void sortByIdASC(List<TransferEntity> transferEntityList){
        Collections.sort(transferEntityList, new Comparator<TransferEntity>() {
            @Override
            public int compare(TransferEntity o1, TransferEntity o2) {
                if(o1!=null && o2!=null){
                    Long id1 = o1.getId();
                    Long id2 = o2.getId();
                    if(id1!=null && id2!=null){
                        return id1.compareTo(id2);
                    }
                    if(id1==null && id2==null){
                        return 0;
                    }
                    if(id1==null){
                        return -1;
                    }else{
                        return 1;
                    }
                }else{
                    // Reached when at least one entity is null; a null o1 always reports smaller,
                    // so null elements gather at the front.
                    if(o1 == null){
                        return -1;
                    }else{
                        return 1;
                    }
                }
            }
        });
    }

    /**
     * Sorts in place so that non-auto-backup entities come first, e.g. (id 1, backup), (id 3,
     * plain), (id 2, plain) becomes 2, 3, 1; within a group the null-id ordering of sortByIdASC
     * applies.
     */
    public static void sortByIdASCAutobackup(List<TransferEntity> transferEntityList){
        Collections.sort(transferEntityList, new Comparator<TransferEntity>() {
            @Override
            public int compare(TransferEntity o1, TransferEntity o2) {
                //非自动备份任务排在前面，同类任务按id升序
                if(o1!=null && o2!=null){
                    Long id1 = o1.getId();
                    Long id2 = o2.getId();
                    Boolean isAutoBackup1 = o1.getAutobackup();
                    Boolean isAutoBackup2 = o2.getAutobackup();
                    
                    // Both flags are unboxed here, so every entity passed in must have a non-null
                    // auto-backup value.
                    boolean bBothBackup = isAutoBackup1 && isAutoBackup2;
                    boolean bBothNotBackup = !isAutoBackup1 && !isAutoBackup2;
                    if(bBothBackup || bBothNotBackup){
                        if(id1!=null && id2!=null){
                            return id1.compareTo(id2);
                        }
                        if(id1==null && id2==null){
                            return 0;
                        }
                        if(id1==null){
                            return -1;
                        }else{
                            return 1;
                        }    
                    }else{
                        // The flags differ: the auto-backup side reports larger and moves toward
                        // the end.
                        if(isAutoBackup1){    
                            return 1;
                        }else{
                            return -1;
                        }
                    }
                }else{
                    if(o1 == null){
                        return -1;
                    }else{
                        return 1;
                    }
                }
            }
        });
    }

}
