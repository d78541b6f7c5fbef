/*
 * Navigation container that resets its own arguments every time it attaches to a context. After
 * the reset, FileFragment is the hosted fragment and it receives null extras through
 * BaseNavFragment.initArguments.
 */
package com.obderix.jaldetra.fragment.file;

import android.content.Context;
import android.os.Bundle;

import com.obderix.jaldetra.fragment.BaseNavFragment;

public class FileNavFragment extends BaseNavFragment {
    private static final String QMUI_ARGUMENT_DST_FRAGMENT = "qmui_argument_dst_fragment";
    private static final String QMUI_ARGUMENT_FRAGMENT_ARG = "qmui_argument_fragment_arg";

    public FileNavFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle extras = new Bundle();
        extras.putString(QMUI_ARGUMENT_DST_FRAGMENT, FileFragment.class.getName());
        extras.putBundle(QMUI_ARGUMENT_FRAGMENT_ARG, null);
        setArguments(initArguments(FileFragment.class,null));
    }
}
