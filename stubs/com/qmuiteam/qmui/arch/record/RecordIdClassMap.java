/*
 * Stand-in for QMUI arch's record.RecordIdClassMap (com.qmuiteam:arch, not served): the interface
 * that the app's generated RecordIdClassMapImpl implements, mapping visit-record ids to classes.
 */
package com.qmuiteam.qmui.arch.record;

public interface RecordIdClassMap {

    Class<?> getRecordClassById(int id);

    int getIdByRecordClass(Class<?> clazz);
}
