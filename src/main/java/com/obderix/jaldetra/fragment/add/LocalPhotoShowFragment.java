/*
 * Shows one local image full screen with pinch zoom, titled with the image's display name.
 * getInstance packs the item into the arguments under "photoInfo", and initArguments reads it back
 * into photoInfo. initView then builds the top bar and hands the file path to Glide, so
 * initArguments must have run before initView.
 */
package com.obderix.jaldetra.fragment.add;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.obderix.jaldetra.fragment.BaseVMFragment;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class LocalPhotoShowFragment extends BaseVMFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.imageView)
    PhotoView photoView;

    private SelectImageSectionItem photoInfo;

    public LocalPhotoShowFragment() {

    }

    public static LocalPhotoShowFragment getInstance(SelectImageSectionItem selectImageSectionItem) {
        LocalPhotoShowFragment photoShowFragment = new LocalPhotoShowFragment();
        //设置参数
        Bundle bundle = new Bundle();
        // The key "photoInfo" must match the one read in initArguments, or photoInfo stays null.
        bundle.putSerializable("photoInfo",selectImageSectionItem);
        photoShowFragment.setArguments(bundle);
        return photoShowFragment;
    }

    @Override
    protected View onCreateView() {
        // Inflating with a null parent means layout params on the layout's root are ignored; the
        // returned unbinder is kept for releasing the bound views later.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_local_photo_show,null);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null){
            photoInfo =  (SelectImageSectionItem) bundle.getSerializable("photoInfo");
        }
    }

    @Override
    protected void initView() {
        topbar.addLeftBackImageButton().setOnClickListener(v -> popBackStack() );
        topbar.setTitle(photoInfo.getDisplayName());
        topbar.setTitleGravity(Gravity.CENTER);
        QMUIQQFaceView titleView = topbar.getTitleView();
        if (titleView != null){
            // Middle ellipsizing keeps both the start of a long file name and its extension
            // visible.
            titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }
        // PhotoView requires minimum ≤ medium ≤ maximum scale, so these values allow a double-tap
        // step to 2.5x and pinching up to 10x.
        photoView.setMaximumScale(10);
        photoView.setMediumScale(2.5f);
        if (photoInfo != null){
            Glide.with(this).load(photoInfo.getFilePath()).into(photoView);
        }
    }

    @Override
    protected void initViewModelObserve() {

    }

    @Override
    protected void initData() {

    }
}
