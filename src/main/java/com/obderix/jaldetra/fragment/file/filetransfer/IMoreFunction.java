/*
 * Implemented by transfer lists to handle taps on the top bar's more button.
 */
package com.obderix.jaldetra.fragment.file.filetransfer;

public interface IMoreFunction {
    void doMoreFunction();
}
