package com.obderix.jaldetra.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.obderix.jaldetra.fragment.error.ErrorMainFragment;
import com.obderix.jaldetra.viewModel.ErrorMainViewModel;

/**
 * Shown instead of {@link MainActivity} when the device's disk is not usable. It keeps the disk
 * (sata) state code that came with the intent, or that a later device switch posts to
 * {@link ErrorMainViewModel}, for the fragments to read.
 */
@com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment(ErrorMainFragment.class)
@com.qmuiteam.qmui.arch.annotation.LatestVisitRecord
public class ErrorMainActivity extends BaseFragmentActivity {

    public int sataStateCode;
    public ErrorMainViewModel errorMainViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sataStateCode = getIntent().getIntExtra("sataStateCode", 0);
        errorMainViewModel = new ViewModelProvider(this).get(ErrorMainViewModel.class);
        errorMainViewModel.errorData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                if (code != null) {
                    setSataStateCode(code);
                }
            }
        });
    }

    public int getSataStateCode() {
        return sataStateCode;
    }

    public void setSataStateCode(int sataStateCode) {
        this.sataStateCode = sataStateCode;
    }
}
