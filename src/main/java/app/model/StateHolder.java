/*
 * Wraps an int state that starts at 0, and the predicates test for 1, 2 and 3, so the default 0
 * matches none of them.
 */
package app.model;

public class StateHolder {
    public int state = 0;

    public boolean isStateThree() {
        return state == 3;
    }

    public boolean isStateTwo() {
        return state == 2;
    }

    public boolean isStateOne() {
        return state == 1;
    }

    public StateHolder() {
    }

    public StateHolder(int state) {
        this.state = state;
    }
}
