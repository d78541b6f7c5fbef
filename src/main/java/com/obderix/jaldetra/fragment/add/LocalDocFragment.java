/*
 * Document-only variant of the folder browser: it keeps the list, selection and upload controls
 * but uses a fixed title and loads through getDocFiles.
 */
package com.obderix.jaldetra.fragment.add;

import android.view.Gravity;

import com.obderix.jaldetra.R;

/**
 * 手机文档
 */
public class LocalDocFragment extends LocalFileFragment {
    public static LocalDocFragment getInstance() {
        return new LocalDocFragment();
    }

    @Override
    protected void initArguments() {
    }

    @Override
    protected void initTopbar() {
        topbar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        topbar.setTitle(R.string.title_doc);
        topbar.setTitleGravity(Gravity.CENTER);
        addSelectAllBtn();
    }

    @Override
    protected void initData() {
        adapter.setUseEmpty(false);
        localVm.getDocFiles();
    }
}
