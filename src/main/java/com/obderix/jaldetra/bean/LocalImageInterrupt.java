/*
 * Holds a single mutable interrupt flag, which stays false until setInterrupt(true) is called.
 */
package com.obderix.jaldetra.bean;

public class LocalImageInterrupt {
    private boolean isInterrupt;

    public boolean isInterrupt()
    {
        return isInterrupt;
    }

    public void setInterrupt(boolean interrupt)
    {
        isInterrupt = interrupt;
    }
}
