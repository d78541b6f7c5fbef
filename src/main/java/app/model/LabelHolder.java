/*
 * Wraps one label string that the constructor sets and getLabel reads.
 */
package app.model;

public class LabelHolder {
    public String label;

    public LabelHolder(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
