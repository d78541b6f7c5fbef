/*
 * Wraps an int mode, and isModeOne and isModeTwo test it for exactly 1 and 2.
 */
package app.model;

public class ResultCode {
    public int mode;

    public ResultCode(int mode) {
        this.mode = mode;
    }

    public boolean isModeOne() {
        return mode == 1;
    }


    public boolean isModeTwo() {
        return mode == 2;
    }
}
