/*
 * Shows the local document list as a LocalFileFragment subclass with its own title, back button
 * and select-all control. Loading goes through fileViewModel.loadImages, with the empty view
 * hidden until the results arrive, and isFolderOnly returns true.
 */
package app.fileui;

import android.view.View;

import com.obderix.jaldetra.R;

/**
 * 本地文档 Fragment
 */
public class LocalDocFragment extends LocalFileFragment {

    public static void popBack(LocalDocFragment fragmentBase) {
        fragmentBase.popBackStack();
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 加载数据
     */
    @Override
    public void reloadData() {
        adapter.setUseEmpty(false);
        fileViewModel.loadImages();
    }


    @Override
    public void setupTopBar() {
        //返回上一页
        binding.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBack(LocalDocFragment.this);
            }
        });

        binding.titleView.setText(R.string.str_text_local_doc);

        setupSelectAll();
    }

    @Override
    public String getPageName() {
        return "LocalDocFragment";
    }

    @Override
    public boolean isFolderOnly() {
        return true;
    }
}
