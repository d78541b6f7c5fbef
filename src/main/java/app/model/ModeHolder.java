/*
 * Wraps an int mode, and the two predicates recognize only the values 1 and 2.
 */
package app.model;

public class ModeHolder {
    public int mode;


    public boolean isModeTwo() {
        return mode == 2;
    }

    public boolean isModeOne() {
        return mode == 1;
    }

    public ModeHolder(int mode) {
        this.mode = mode;
    }


}
