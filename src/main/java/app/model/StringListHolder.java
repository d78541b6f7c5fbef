/*
 * Holds a list of strings, keeping the reference exactly as it was passed to the constructor.
 */
package app.model;

import java.util.List;

public class StringListHolder {
    public List<String> values;

    public StringListHolder(List<String> values) {
        this.values = values;
    }

    public List<String> getValues() {
        return values;
    }
}
