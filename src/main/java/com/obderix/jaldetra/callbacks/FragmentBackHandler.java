/*
 * Lets a fragment handle the back key; the return value reports whether it did.
 */
package com.obderix.jaldetra.callbacks;

public interface FragmentBackHandler {

    boolean onMyBackPressed();
}
