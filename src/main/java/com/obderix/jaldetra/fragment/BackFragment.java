/*
 * Base screen with a top bar back button. Once the view exists, a title hook runs and a back
 * button is added. Both that button and the system back go either to popBackStack or, when
 * isPassback is set, to the onPassBack hook.
 */
package com.obderix.jaldetra.fragment;

import app.base.BaseFragment;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * 顶部带返回的界面
 */

public abstract class BackFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    /**
     * When true, back presses from either source call onPassBack, which does nothing unless a
     * subclass overrides it.
     */
    public boolean isPassback = false;

    /**
     * Prevents a second back button being added if onViewCreated runs again on this instance.
     */
    private boolean isAddLeftBtn = false;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTopbar();
    }

    //初始化标题栏
    private void initTopbar() {
        initTopbarTitle();
        if (topbar != null && !isAddLeftBtn) {
            isAddLeftBtn = true;
            topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isPassback){
                        onPassBack();
                    } else {
                        popBackStack();
                    }
                }
            });
        }
    }

    public void initTopbarTitle() {
    }

    public QMUITopBarLayout getTopbar() {
        return topbar;
    }

    @Override
    protected void onBackPressed() {
        if (isPassback) {
            onPassBack();
        } else {
            super.onBackPressed();
        }
    }

    public void onPassBack() {
    }
}
