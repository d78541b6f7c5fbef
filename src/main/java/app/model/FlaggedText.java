/*
 * Pairs a name string with a boolean flag, and both are read and written through getters and
 * setters.
 */
package app.model;

public class FlaggedText {

    public String name;

    public boolean flag;

    public String getName() {
        return name;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setName(String name) {
        this.name = name;
    }
}
