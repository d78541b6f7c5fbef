/*
 * Maps activity classes to fixed integer ids and back, so a recorded activity can be saved as an
 * id and later resolved to its class.
 */
package com.qmuiteam.qmui.arch.record;

import com.obderix.jaldetra.activity.ErrorMainActivity;
import com.obderix.jaldetra.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class RecordIdClassMapImpl implements RecordIdClassMap {

    private Map<Class, Integer> mClassToIdMap = new HashMap<>();
    /**
     * Each pair goes into both maps so lookups in either direction agree.
     */
    private Map<Integer, Class> mIdToClassMap = new HashMap<>();

    public RecordIdClassMapImpl() {
        mClassToIdMap.put(ErrorMainActivity.class, -1648742928);
        mIdToClassMap.put(-1648742928, ErrorMainActivity.class);
        mClassToIdMap.put(MainActivity.class, 1136912392);
        mIdToClassMap.put(1136912392, MainActivity.class);
    }


    @Override
    public Class<?> getRecordClassById(int id) {
        // Unknown ids give null.
        return mIdToClassMap.get(id);
    }

    @Override
    public int getIdByRecordClass(Class<?> clazz) {
        // An unregistered class makes the unboxing throw NullPointerException.
        return mClassToIdMap.get(clazz);
    }
}
