/*
 * Shows baby entries and, for any other non-null object, an add tile. For a baby the avatar comes
 * from its image file when that file exists, otherwise from a named drawable or the first default
 * avatar; a current-baby marker and the name follow.
 */
package com.obderix.jaldetra.adapter.photo;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.hidatabase.greendao.model.BabyInfoEntity;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.utils.ResourcesUtils;

import java.io.File;

public class PhotoBabyAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public PhotoBabyAdapter() {
        super(R.layout.item_baby_rv);
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder helper, Object model) {
        if(model == null)
            return;
        if(model instanceof BabyInfoEntity) {
            BabyInfoEntity babyModel = (BabyInfoEntity) model;
            boolean needLaodDefaultAvatar = false;
            int defaultResId = R.drawable.baby_avatar_1;
            // The file is loaded through Glide with a circle crop; if loading fails the first
            // default avatar appears.
            if (!TextUtils.isEmpty(babyModel.getUserAvatar()) && new File(babyModel.getUserAvatar()).exists()) {
                needLaodDefaultAvatar = false;
                ImageView view  = helper.findView(R.id.item_baby_avatar_iv);
                Glide.with(getContext())
                        .load(babyModel.getUserAvatar())
                        .apply(RequestOptions.bitmapTransform( new CircleCrop()))
                        .error(R.drawable.baby_avatar_1)
                        .into(view);
            } else {
                needLaodDefaultAvatar = true;
            }
            if(needLaodDefaultAvatar) {
                // A non-empty default avatar name is turned into a drawable id by ResourcesUtils;
                // an empty one falls back to baby_avatar_1.
                helper.setImageResource(R.id.item_baby_avatar_iv,!TextUtils.isEmpty(babyModel.getDefaultAvatar())? ResourcesUtils.getResId(babyModel.getDefaultAvatar()):defaultResId);
            }
            if (babyModel.getWasCurrent()) {
                helper.setVisible(R.id.item_baby_sel_tv, true);
            } else {
                // Hidden with setGone so the marker takes no space on rows that are not current.
                helper.setGone(R.id.item_baby_sel_tv, true);
            }
            String name = babyModel.getBabyName();
            helper.setText(R.id.item_baby_name, name==null?"":name);
        }else{
            // Rows that are not baby entries show the add icon with the marker removed.
            helper.setGone(R.id.item_baby_sel_tv, true);
            helper.setImageResource(R.id.item_baby_avatar_iv,R.drawable.baby_list_add_icon);

        }

    }
}
