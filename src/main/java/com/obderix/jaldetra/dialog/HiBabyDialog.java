/*
 * Shows a dialog anchored to the bottom of the screen that lists the current user's babies, read
 * from the local database, in a horizontal row followed by an extra "add" tile, and shows the name
 * and birthday of the baby marked current. Callers build it through Builder, show it so onCreate
 * inflates and wires the views, and then call initData or refreshBabyList to fill the list.
 * Tapping the add tile or the empty-state area, or long-pressing a baby, posts a
 * BabyInfoRefreshEvent tagged "event_addorupdate" on RxBus. Tapping a baby saves it as the only
 * current one, posts "event_selectitem" and closes the dialog.
 */
package com.obderix.jaldetra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import com.obderix.hidatabase.greendao.model.BabyInfoEntity;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.event.BabyInfoRefreshEvent;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.HiDateUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.bus.RxBus;

/**
 * Bottom dialog whose settings are copied from Builder at construction and whose views exist only
 * after onCreate has run.
 */
public class HiBabyDialog extends Dialog {
    private Context mContext;
    private String title;
    private String cancelbtnText;
    private onHiClickListener okClick;
    private onHiClickListener cancelClick;
    private boolean cancelbale = true;
    private boolean canceledOnTouchOutside = true;
    private TextView titleTv;
    private Button btnOk;
    private Button btnCancel;
    /**
     * Self-reference set in onCreate and used by the click listeners and by dealSelectItem to pass
     * or dismiss this dialog.
     */
    private HiBabyDialog dialog;
    private boolean isHideCancelBtn = false;

    public interface onHiClickListener {
        void onClick(Dialog dialog, View view);
    }

    private RecyclerView babyRv;
    private LinearLayout notAddLL;
    private LinearLayout babyLL;
    private LinearLayout notbabyLL;
    private TextView babyNickNameTv;
    private TextView babyBirthdayTv;
    /**
     * Babies loaded by the last initData; dealSelectItem walks this list, so a selection reflects
     * the list as last loaded.
     */
    private List<BabyInfoEntity> babyList;
    private BabyDialogAdapter adapter;
    /**
     * Adapter data: every baby from babyList followed by one plain Object that the adapter draws
     * as the add tile.
     */
    private List<Object> adapterList;
    private boolean isFirstAdd = false;

    private HiBabyDialog(Context context, Builder builder) {
        super(context, R.style.dialog);
        mContext = context;
        initBuilder(builder);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_baby, null);
        setContentView(view);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full width and is
        // only as tall as its content.
        this.getWindow().setLayout(-1, -2);
        this.getWindow().setGravity(Gravity.BOTTOM);
        // Must be assigned before initView, which calls dialog.setOnDismissListener directly; in
        // the other order that call would hit a null field.
        dialog = this;
        setCancelable(cancelbale);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        initView(view);
    }

    private void initView(View view) {
        titleTv = view.findViewById(R.id.titletv);
        btnCancel = view.findViewById(R.id.cancel_btn);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(cancelbtnText)) {
            btnCancel.setText(cancelbtnText);
        }
        // The cancel button runs the optional callback first and then always dismisses, so the
        // callback does not need to close the dialog itself.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelClick != null) {
                    cancelClick.onClick(dialog, view);
                }
                dialog.dismiss();
            }
        });
        if (isHideCancelBtn) {
            btnCancel.setVisibility(View.GONE);
        }
        notbabyLL = view.findViewById(R.id.dialog_baby_notbaby_ll);
        notAddLL = view.findViewById(R.id.dialog_baby_notadd_ll);
        babyLL = view.findViewById(R.id.dialog_baby_ll);
        babyRv = view.findViewById(R.id.dialog_baby_rv);
        babyNickNameTv = view.findViewById(R.id.dialog_baby_nickname_tv);
        babyBirthdayTv = view.findViewById(R.id.dialog_baby_birthday_tv);
        // The empty-state area posts the same add event as the add tile in the list.
        notAddLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BabyInfoRefreshEvent addEvent = new BabyInfoRefreshEvent("event_addorupdate");
                RxBus.getDefault().post(addEvent);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        babyRv.setLayoutManager(manager);
        babyRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // 4dp on each side, so neighbouring items end up 8dp apart and the outer items 4dp
                // from the edges.
                int itemOffset = QMUIDisplayHelper.dp2px(getContext(), 4);
                outRect.set(itemOffset, 0, itemOffset, 0);
            }
        });
        initAdapter();
        babyRv.setAdapter(adapter);
        // Created after the adapter is attached; initData fills this list and hands it to the
        // adapter.
        adapterList = new ArrayList<>();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Must run after onCreate, because it touches views and adapterList that initView creates;
     * before that those fields are null. It reloads from the database on every call.
     */
    public void initData(){
        babyList = ObderixDbHelper.getBabyInfoList(MySharedUtils.getUserId());
        // A null or empty result shows only the empty-state layout and leaves the adapter's
        // contents unchanged.
        if (babyList == null || babyList.size() == 0){
            notbabyLL.setVisibility(View.VISIBLE);
            babyLL.setVisibility(View.GONE);
            isFirstAdd = true;
        } else {
            notbabyLL.setVisibility(View.GONE);
            babyLL.setVisibility(View.VISIBLE);
            // Runs before the list is copied, so if no baby was current the first one is already
            // flagged when the adapter draws the selection marker.
            checkBabySel(babyList);
            adapterList.clear();
            adapterList.addAll(babyList);
            // trailing placeholder item rendered as the "add" button
            Object add = new Object();
            adapterList.add(add);
            adapter.setList(adapterList);
        }
    }

    /**
     * Fills the header with the first baby flagged current. If none is flagged, the first baby is
     * flagged in memory only, not saved. For example, with three babies all unflagged, index 0
     * becomes current and its name and birthday are shown. The caller must pass a non-empty list.
     */
    private void checkBabySel(List<BabyInfoEntity> babyList){
        int selid = -1;
        for (BabyInfoEntity babyInfoEntity : babyList){
            if (babyInfoEntity.getWasCurrent()){
                selid = 0 ;
                babyNickNameTv.setText(babyInfoEntity.getBabyName());
                babyBirthdayTv.setText(HiDateUtils.dateToString(babyInfoEntity.getBirthday()));
                break;
            }
        }
        // selid serves only as a found flag: it stays -1 when the loop finds no current baby.
        if (selid == -1){
            BabyInfoEntity babyInfoEntity =babyList.get(0);
            babyInfoEntity.setWasCurrent(true);
            babyNickNameTv.setText(babyInfoEntity.getBabyName());
            babyBirthdayTv.setText(HiDateUtils.dateToString(babyInfoEntity.getBirthday()));
        }
    }

    /**
     * Copies the builder's settings into this dialog; onCreate and initView read them later.
     */
    private void initBuilder(Builder builder) {
        title = builder.title;
        cancelbtnText = builder.cancelbtnText;
        okClick = builder.okClick;
        cancelClick = builder.cancelClick;
        cancelbale = builder.cancelbale;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;
        isHideCancelBtn = builder.isHideCancelBtn;
    }

    /**
     * Collects settings for HiBabyDialog; each setter returns the builder so calls can be chained
     * before build.
     */
    public static class Builder {
        private String title;
        private String okbtnText;
        private String cancelbtnText;
        private onHiClickListener okClick;
        private onHiClickListener cancelClick;
        private boolean cancelbale = true;
        private boolean canceledOnTouchOutside = true;
        private boolean isHideCancelBtn = false;

        public Builder setOkbtnText(String text) {
            this.okbtnText = text;
            return this;
        }

        public Builder setCancelbtnText(String text) {
            this.cancelbtnText = text;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOkClick(onHiClickListener onHiClickListener) {
            this.okClick = onHiClickListener;
            return this;
        }

        public Builder setCancelClick(onHiClickListener onHiClickListener) {
            this.cancelClick = onHiClickListener;
            return this;
        }

        public Builder setCancelbale(boolean cancelbale) {
            this.cancelbale = cancelbale;
            return this;
        }

        public Builder isHideCancelBtn(boolean isHide) {
            this.isHideCancelBtn = isHide;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Only creates the dialog; the views are built when the dialog is first shown, and the
         * list is filled by initData.
         */
        public HiBabyDialog build(Context context) {
            return new HiBabyDialog(context, this);
        }
    }

    private void initAdapter(){
        adapter = new BabyDialogAdapter();
        // Item taps branch on type: a BabyInfoEntity is a selection, and anything else can only be
        // the trailing add tile.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Object item = adapter.getItem(position);
                if (item instanceof BabyInfoEntity){
                    dealSelectItem((BabyInfoEntity) item);
                } else {
                    BabyInfoRefreshEvent addEvent = new BabyInfoRefreshEvent("event_addorupdate");
                    RxBus.getDefault().post(addEvent);
                }
            }
        });
        // A long press on a baby posts the add/update event carrying that baby; a long press on
        // the add tile does nothing.
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Object item = adapter.getItem(position);
                if (item instanceof BabyInfoEntity){
                    BabyInfoEntity babyInfoEntity = (BabyInfoEntity) item;
                    BabyInfoRefreshEvent updateEvent = new BabyInfoRefreshEvent("event_addorupdate");
                    updateEvent.setBabyInfoEntity(babyInfoEntity);
                    RxBus.getDefault().post(updateEvent);
                }
                // Returns true even for the add tile, so every long press is reported as handled.
                return true;
            }
        });
        // When a diff is computed, items match only as two babies with equal ids, so the add tile
        // never matches.
        adapter.setDiffCallback(new DiffUtil.ItemCallback<Object>() {
            @Override
            public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                if (oldItem instanceof BabyInfoEntity && newItem instanceof BabyInfoEntity){
                    BabyInfoEntity oldbaby = (BabyInfoEntity) oldItem;
                    BabyInfoEntity newbaby = (BabyInfoEntity) newItem;
                    return oldbaby.getId().equals(newbaby.getId());
                } else {
                    return false;
                }
            }

            @Override
            public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                // Always false, so every matched baby counts as changed and is bound again, which
                // redraws its selection marker.
                return false;
            }
        });
    }

    /**
     * Rereads the database and redraws, for example after a baby was added or edited elsewhere; it
     * has the same precondition as initData.
     */
    public void refreshBabyList(){
        initData();
    }

    /**
     * Compares by id, so the entity passed in need not be the same instance held in babyList.
     */
    private void dealSelectItem(BabyInfoEntity ibabyInfoEntity) {
        // With no loaded babies nothing is saved or posted and the dialog stays open.
        if (babyList != null && babyList.size() > 0){
            for (BabyInfoEntity babyInfoEntity : babyList){
                if (babyInfoEntity.getId().equals(ibabyInfoEntity.getId())){
                    babyInfoEntity.setWasCurrent(true);
                } else {
                    babyInfoEntity.setWasCurrent(false);
                }
                // Every baby is saved, not just the chosen one, so the one that was current before
                // is cleared in storage too.
                ObderixDbHelper.insetOrUpdataBabyInfo(babyInfoEntity, MySharedUtils.getUserId());
            }
            // Posted only after all updates are written, so listeners that reread the database see
            // the new selection.
            BabyInfoRefreshEvent selectEvent = new BabyInfoRefreshEvent("event_selectitem");
            RxBus.getDefault().post(selectEvent);
            dialog.dismiss();
        }
    }



    /**
     * Binds both item types with a single layout: babies show an avatar and a selection marker,
     * and the placeholder shows the add icon.
     */
    public class BabyDialogAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

        public BabyDialogAdapter() {
            super(R.layout.item_baby_rv);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, Object item) {
            if (item == null){
                return;
            }
            if (item instanceof BabyInfoEntity){
                BabyInfoEntity data = (BabyInfoEntity) item;
                boolean isloaded = false;
                int defaultAavatorInt = R.drawable.baby_avatar_1;
                // Prefers a stored avatar file when its path exists on disk, loaded with a circle
                // crop and falling back to baby_avatar_1 if loading fails.
                if (!TextUtils.isEmpty(data.getUserAvatar())){
                    File file = new File(data.getUserAvatar());
                    if (file.exists()){
                        isloaded = true;
                        ImageView imageView = holder.findView(R.id.item_baby_avatar_iv);
                        Glide.with(getContext())
                                .load(data.getUserAvatar())
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .error(R.drawable.baby_avatar_1)
                                .into(imageView);
                    }
                }

                // Without a usable file, the default avatar name is turned into a drawable id, and
                // baby_avatar_1 is used when no name is set.
                if (!isloaded){
                    if (!TextUtils.isEmpty(data.getDefaultAvatar())){
                        defaultAavatorInt = ResourcesUtils.getResId(data.getDefaultAvatar());
                    }
                    holder.setImageResource(R.id.item_baby_avatar_iv, defaultAavatorInt);
                }
                // The marker is set on every bind so that a recycled row does not keep the
                // previous item's marker.
                if (data.getWasCurrent()){
                    holder.setVisible(R.id.item_baby_sel_tv, true);
                } else {
                    holder.setGone(R.id.item_baby_sel_tv, true);
                }
            } else {
                holder.setGone(R.id.item_baby_sel_tv, true);
                holder.setImageResource(R.id.item_baby_avatar_iv, R.drawable.baby_list_add_icon);
            }

        }
    }


}
