/*
 * Wraps an int status and exposes one equality predicate for each of 1, 2, 3, 4, 7, 8, 9 and 10,
 * so a status of 5, 6 or any other value matches none of them.
 */
package app.model;

public class StatusCode {
    public int status;

    public StatusCode(int status) {
        this.status = status;
    }

    public boolean isStatusTen() {
        return status == 10;
    }

    public boolean isStatusSeven() {
        return status == 7;
    }

    public boolean isStatusTwo() {
        return status == 2;
    }

    public boolean isStatusThree() {
        return status == 3;
    }

    public boolean isStatusNine() {
        return status == 9;
    }

    public boolean isStatusFour() {
        return status == 4;
    }

    public boolean isStatusEight() {
        return status == 8;
    }

    public boolean isStatusOne() {
        return status == 1;
    }
}
