/*
 * Lets the user create a new baby profile or edit an existing one: nickname, birthday and a preset
 * avatar chosen from a three-column grid. The mode and the entity come from the arguments written
 * by getInstance. In add mode a fresh entity replaces the passed one; in edit mode the passed
 * entity is displayed. Each dialog or grid tap writes straight into babyInfoEntity and refreshes
 * its label, and the top-bar confirm button validates the entity and saves it to the database.
 * Saving and deleting post a refresh event on the bus, plus a select event when the current baby
 * may have changed, then leave the screen.
 */
package com.obderix.jaldetra.fragment.photo;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import com.obderix.hidatabase.greendao.model.BabyInfoEntity;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.dialog.HiEditTextDialog;
import com.obderix.jaldetra.dialog.HiTipsDialog;
import com.obderix.jaldetra.event.BabyInfoRefreshEvent;
import com.obderix.jaldetra.fragment.BackFragment;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.timepicker.DateInfo;
import com.obderix.jaldetra.timepicker.TimePickerManager;
import com.obderix.jaldetra.utils.HiDateUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.KLog;

public class AddBabyFragment extends BackFragment {


    @BindView(R.id.addbaby_rv)
    RecyclerView addbabyRv;
    @BindView(R.id.addbaby_avatar_iv)
    ImageView addbabyAvatarIv;
    @BindView(R.id.addbaby_avatar_ll)
    LinearLayout addbabyAvatarLl;
    @BindView(R.id.addbaby_nickname_tv)
    TextView addbabyNicknameTv;
    @BindView(R.id.addbaby_nickname_ll)
    LinearLayout addbabyNicknameLl;
    @BindView(R.id.addbaby_birthday_tv)
    TextView addbabyBirthdayTv;
    @BindView(R.id.addbaby_birthday_ll)
    LinearLayout addbabyBirthdayLl;
    @BindView(R.id.addbaby_del_btn)
    Button addbabyDelBtn;

    private BabyInfoEntity babyInfoEntity;
    /**
     * Drawable resource names, resolved at runtime through ResourcesUtils.getResId; index 0 is the
     * preset for new entries, and array order sets grid order.
     */
    private static final String[] AVATAR_ICON_Array = {"baby_avatar_1", "baby_avatar_2",
            "baby_avatar_3", "baby_avatar_4", "baby_avatar_5", "baby_avatar_6"};

    private BabyAddAdapter adapter;
    /**
     * Backing list shared by the grid adapter and selectAvatar, rebuilt from the array in
     * initAdapter.
     */
    private List<AvatarBean> avatarList = new ArrayList<>();
    private boolean isAdd;

    /**
     * Stores the entity under "babyinfo" and the mode under "isAdd", the keys initView reads back;
     * in add mode the stored entity is replaced, so it may be null.
     */
    public static AddBabyFragment getInstance(BabyInfoEntity babyInfoEntity, boolean isAdd) {
        AddBabyFragment fragment = new AddBabyFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("babyinfo", babyInfoEntity);
        bundle.putBoolean("isAdd", isAdd);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_addbaby, null);
        // Fills the @BindView fields and wires the @OnClick handler; this must happen before
        // initView touches any of those views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initView() {
        isAdd = getArguments().getBoolean("isAdd");
        babyInfoEntity = getArguments().getParcelable("babyinfo");
        if (getTopbar() != null) {
            if (isAdd) {
                getTopbar().setTitle(R.string.baby_dialog_add);
            } else {
                getTopbar().setTitle(R.string.baby_modify_info);
            }
            Button rightButton = getTopbar().addRightTextButton(R.string.baby_add_confirm, R.id.topbar_right_text_button);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmAdd();
                }
            });
            rightButton.setTextColor(getResources().getColor(R.color.app_color_blue));
        }
        // A new entity starts with the first preset avatar, and the delete button is hidden
        // because nothing has been saved yet.
        if (isAdd) {
            babyInfoEntity = new BabyInfoEntity();
            babyInfoEntity.setDefaultAvatar(AVATAR_ICON_Array[0]);
            addbabyDelBtn.setVisibility(View.GONE);
        } else {
            // flag ends up true when there is no usable custom photo, either because the path is
            // empty or because the file no longer exists; the preview then falls back to the
            // preset drawable named by defaultAvatar, or baby_avatar_1 when none is set.
            boolean flag;
            if (TextUtils.isEmpty(babyInfoEntity.getUserAvatar())) {
                flag = true;
            } else {
                File file = new File(babyInfoEntity.getUserAvatar());
                flag = !file.exists();
            }
            if (!flag) {
                // Loads the photo file cropped to a circle, showing baby_avatar_1 if the load
                // fails.
                Glide.with(getContext()).load(babyInfoEntity.getUserAvatar())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .error(R.drawable.baby_avatar_1).into(addbabyAvatarIv);
            } else {
                int resourseId = R.drawable.baby_avatar_1;
                if (!TextUtils.isEmpty(babyInfoEntity.getDefaultAvatar())) {
                    resourseId = ResourcesUtils.getResId(babyInfoEntity.getDefaultAvatar());
                }
                addbabyAvatarIv.setImageResource(resourseId);
            }
            // Only edit mode fills the labels; in add mode they keep their layout text until the
            // user picks values.
            updateBirthdayText(babyInfoEntity.getBirthday());
            updateNicknameText(babyInfoEntity.getBabyName());
        }
        initAdapter();
    }

    private void updateBirthdayText(long timestamp) {
        String dateStr = HiDateUtils.dateToString(timestamp);
        addbabyBirthdayTv.setText(dateStr);
    }

    private void updateNicknameText(String name) {
        addbabyNicknameTv.setText(name);
    }

    private void confirmAdd() {
        // Validation order is nickname first, then birthday; each failure shows a toast and
        // returns without saving.
        if (TextUtils.isEmpty(babyInfoEntity.getBabyName())) {
            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.input_nickname_hint));
            return;
        }
        // A birthday of zero or less is treated as not yet picked.
        if (babyInfoEntity.getBirthday() <= 0) {
            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.baby_selectbirthday_hint));
            return;
        }

        // When the user has no saved babies before this insert (null or empty list), the new one
        // is marked as current.
        if (isAdd) {
            List<BabyInfoEntity> list = ObderixDbHelper.getBabyInfoList(MySharedUtils.getUserId());
            if (list == null || list.size() == 0) {
                babyInfoEntity.setWasCurrent(true);
            }
        }
        // A result of -1 means the save failed; the toast depends on the mode, and the screen
        // stays open so the user can retry.
        long row = ObderixDbHelper.insetOrUpdataBabyInfo(babyInfoEntity, MySharedUtils.getUserId());
        if (row == -1) {
            if (isAdd) {
                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.baby_add_fail));
            } else {
                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.baby_modify_fail));
            }
        } else {
            // On success a refresh event is always posted. An "event_selectitem" event follows
            // when the added baby is now the user's only one, or when the edited baby is the
            // current one. The screen then closes.
            BabyInfoRefreshEvent event = new BabyInfoRefreshEvent("event_refresh");
            RxBus.getDefault().post(event);

            if (isAdd) {
                List<BabyInfoEntity> list = ObderixDbHelper.getBabyInfoList(MySharedUtils.getUserId());
                if (list != null && list.size() == 1) {
                    BabyInfoRefreshEvent event1 = new BabyInfoRefreshEvent("event_selectitem");
                    RxBus.getDefault().post(event1);
                }
            } else {
                if (babyInfoEntity.getWasCurrent()) {
                    BabyInfoRefreshEvent event1 = new BabyInfoRefreshEvent("event_selectitem");
                    RxBus.getDefault().post(event1);
                }
            }
            popBackStack();
        }
    }


    @OnClick({R.id.addbaby_birthday_ll, R.id.addbaby_del_btn, R.id.addbaby_avatar_ll, R.id.addbaby_nickname_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.addbaby_birthday_ll:
                showInputBirthdayDialog();
                break;
            case R.id.addbaby_del_btn:
                // A null id means the entity was never saved, so deletion is refused with a tip
                // instead of opening the confirmation.
                if (babyInfoEntity.getId() == null) {
                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.baby_del_notadd_tips));
                } else {
                    showDelDialog();
                }
                break;
            case R.id.addbaby_nickname_ll:
                showDailog();
                break;
        }
    }

    private void showDelDialog() {
        if (getActivity() == null) return;
        HiTipsDialog dialog = new HiTipsDialog.Builder()
                .setTips(ResourcesUtils.getString(R.string.baby_del_confirm_tips))
                .setTitle(ResourcesUtils.getString(R.string.baby_del_babyinfo))
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Dismisses the dialog before deleting, because delBabyInfo also pops this
                        // screen.
                        delBabyInfo();
                    }
                })
                .setCancelClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .build(getActivity());
        dialog.show();
    }

    private void delBabyInfo() {
        // Deletes by id and posts a refresh. A select event is also posted when the removed baby
        // was current, or when the user has no babies left.
        ObderixDbHelper.removeBabyInfo(babyInfoEntity.getId());
        BabyInfoRefreshEvent event = new BabyInfoRefreshEvent("event_refresh");
        RxBus.getDefault().post(event);

        if (babyInfoEntity.getWasCurrent()) {
            BabyInfoRefreshEvent event1 = new BabyInfoRefreshEvent("event_selectitem");
            RxBus.getDefault().post(event1);
        } else {
            List<BabyInfoEntity> list = ObderixDbHelper.getBabyInfoList(MySharedUtils.getUserId());
            if (list == null || list.size() == 0) {
                BabyInfoRefreshEvent event1 = new BabyInfoRefreshEvent("event_selectitem");
                RxBus.getDefault().post(event1);
            }
        }
        popBackStack();
    }

    private void showInputBirthdayDialog() {
        TimePickerManager.getInstance()
                .setOnTimePickerListener(new TimePickerManager.OnTimePickerListener() {
                    @Override
                    public void onTimepick(DateInfo dateInfo) {
                        // The picker gives year, month and day as strings. Its month is 1-based
                        // while Calendar's is 0-based, hence month - 1: "2021", "3", "9" becomes
                        // set(2021, 2, 9), which is 9 March 2021. Hour, minute, second and
                        // millisecond keep the current time of day, because set(y, m, d) only
                        // changes the date fields. Integer.valueOf throws NumberFormatException on
                        // a non-numeric string.
                        int year = Integer.valueOf(dateInfo.getYear());
                        int month = Integer.valueOf(dateInfo.getMonth());
                        int day = Integer.valueOf(dateInfo.getDay());
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month - 1, day);
                        long time = calendar.getTimeInMillis();
                        KLog.i("birthday = " + time);
                        babyInfoEntity.setBirthday(time);
                        updateBirthdayText(time);
                    }
                });
        // The listener is set on the shared manager before the picker is shown, so this pick lands
        // in this fragment.
        TimePickerManager.getInstance()
                .showYMDPickerBottomDialog(getContext(), getString(R.string.photo_baby_birthday), true);
    }

    /**
     * Kept as a field, not a local, so the click listeners built inside the builder chain can
     * reach the dialog once it is assigned.
     */
    HiEditTextDialog dialog = null;
    private void showDailog() {
        if (getActivity() == null) return;
        String title = ResourcesUtils.getString(R.string.baby_dialog_nickname);
        String hintString = ResourcesUtils.getString(R.string.input_nickname_hint);
        dialog = new HiEditTextDialog.Builder()
                .setEdittexHint(hintString)
                .setTitle(title)
                .setOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            String newname = dialog.getEdittextText();
                            // An empty name leaves the dialog open with a hint toast; otherwise
                            // the dialog closes, and the name is stored and shown.
                            if (TextUtils.isEmpty(newname)) {
                                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.input_nickname_hint));
                            } else {
                                dialog.dismiss();
                                babyInfoEntity.setBabyName(newname);
                                updateNicknameText(newname);
                            }
                        }
                    }
                }).setCancelClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) dialog.dismiss();
                    }
                }).build(getActivity());
        dialog.show();
        dialog.showSoftInput();
    }

    private void initAdapter() {
        // Three columns. The decoration adds 4dp on every side, so neighbouring cells end up 8dp
        // apart. dp2px scales by screen density, so at density 2.0 each side gets 8px.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        addbabyRv.setLayoutManager(gridLayoutManager);
        addbabyRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int space = QMUIDisplayHelper.dp2px(getContext(), 4);
                outRect.set(space, space, space, space);
            }
        });
        adapter = new BabyAddAdapter();
        addbabyRv.setAdapter(adapter);
        // A tap hands the tapped bean to selectAvatar.
        adapter.setOnItemClickListener((adapter1, view, position) -> selectAvatar((AvatarBean) adapter1.getItem(position)));
        // Rebuilds the beans from the array and marks the one whose name equals the entity's
        // default avatar. TextUtils.equals tolerates null, so an entity with no default avatar has
        // no bean marked.
        avatarList.clear();
        for (int i = 0; i < AVATAR_ICON_Array.length; i++) {
            AvatarBean avatarBean = new AvatarBean();
            avatarBean.setAvatar(AVATAR_ICON_Array[i]);
            if (TextUtils.equals(babyInfoEntity.getDefaultAvatar(), AVATAR_ICON_Array[i])) {
                avatarBean.setSeled(true);
            }
            avatarList.add(avatarBean);
        }

        adapter.setList(avatarList);


    }

    /**
     * Stores the tapped name in the entity, shows that preset in the preview, and flags exactly
     * the matching bean. For example, tapping the third cell stores "baby_avatar_3". All rows are
     * then rebound so the old check mark clears.
     */
    private void selectAvatar(AvatarBean selectData) {
        if (selectData == null) return;
        babyInfoEntity.setDefaultAvatar(selectData.getAvatar());
        int resId = ResourcesUtils.getResId(selectData.getAvatar());
        addbabyAvatarIv.setImageResource(resId);
        for (AvatarBean avatar : avatarList) {
            if (TextUtils.equals(avatar.getAvatar(), selectData.getAvatar())) {
                avatar.setSeled(true);
            } else {
                avatar.setSeled(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Grid adapter inflating item_baby_avatar for each bean.
     */
    private class BabyAddAdapter extends BaseQuickAdapter<AvatarBean, BaseViewHolder> {

        public BabyAddAdapter() {
            super(R.layout.item_baby_avatar);
        }

        @Override
        protected void convert(BaseViewHolder helper, AvatarBean data) {
            if (data == null) return;
            // Resolves the drawable by name on every bind and mirrors the bean's flag into the
            // check view's selected state.
            int resId = ResourcesUtils.getResId(data.getAvatar());
            helper.setImageResource(R.id.baby_avatar_item_iv, resId);
            ImageView checkIv = helper.findView(R.id.baby_avatar_check_iv);
            if (data.isSeled()) {
                checkIv.setSelected(true);
            } else {
                checkIv.setSelected(false);
            }
        }
    }


    /**
     * Pairs a preset name with its selection flag. Because the array names are distinct, at most
     * one bean is flagged after initAdapter or selectAvatar.
     */
    private class AvatarBean {

        private String avatar;
        private boolean seled;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public boolean isSeled() {
            return seled;
        }

        public void setSeled(boolean seled) {
            this.seled = seled;
        }
    }


}
