/*
 * Lets greenDAO store a List<Long> property as JSON text through Gson, so the list [3, 7] is
 * stored as "[3,7]" and parsed back on read.
 */
package app.cloud.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class LongListConverter implements PropertyConverter<List<Long>, String> {

    @Override
    public List<Long> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            // The TypeToken keeps the element type, so Gson yields Long values rather than its
            // default Double for untyped numbers.
            TypeToken<List<Long>> listType = new TypeToken<List<Long>>() {};
            return new Gson().fromJson(databaseValue, listType.getType());
        }
    }

    @Override
    public String convertToDatabaseValue(List<Long> entityProperty) {
        // An empty list is written as null, so it reads back as null rather than as an empty list.
        if (entityProperty == null || entityProperty.size() == 0) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }

}
