/*
 * Shows a list of text options anchored to the bottom of the screen, with an optional cancel row
 * that closes it. Options are collected on Builder, copied into the dialog when it is constructed,
 * and drawn in onCreate by a vertical RecyclerView. Tapping an enabled option reports the dialog
 * and that option's tag to one listener; the dialog stays open unless the listener closes it.
 */
package com.obderix.jaldetra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;

import java.util.ArrayList;
import java.util.List;

public class HiBottomSheetListDialog extends Dialog {
    private Context mContext;
    /**
     * Filled once from the builder in the constructor, so items added to the builder later do not
     * reach a dialog already built.
     */
    private List<BottomSheetListBean> items = new ArrayList<>();
    private OnHiSheetListClickListener clickListener;
    /**
     * Set in onCreate and read only inside click handlers, which can fire only after the dialog is
     * shown.
     */
    private HiBottomSheetListDialog dialog;
    private boolean addCancel = true;//有此参数true是添加，false是不添加

    private HiBottomSheetListDialog(Context mContext, Builder builder) {
        super(mContext, R.style.dialog);
        this.mContext = mContext;
        initBuilder(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_bottomsheetlist, null);
        setContentView(view);
        // Full width and content height at the bottom of the window.
        this.getWindow().setLayout(-1, -2);
        this.getWindow().setGravity(Gravity.BOTTOM);
        dialog = this;
        initView(view);
    }

    private void initView(View view){
        View cancelView = view.findViewById(R.id.dialog_sheetlist_cancel);
        // When addCancel is false the cancel row is hidden rather than removed, and it gets no
        // listener.
        if (addCancel){
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } else {
            cancelView.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = view.findViewById(R.id.dialog_sheetlist_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ListAdapter adapter = new ListAdapter();
        recyclerView.setAdapter(adapter);
        // The list is set once at creation; items cannot be changed after the dialog is first
        // shown.
        adapter.setList(items);
    }

    private class ListAdapter extends BaseQuickAdapter<BottomSheetListBean, BaseViewHolder>{

        public ListAdapter() {
            super(R.layout.dialog_bottomsheetlist_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, BottomSheetListBean item) {
            View rootView = baseViewHolder.findView(R.id.bottomsheetlist_item_rl);
            TextView textView = baseViewHolder.findView(R.id.bottomsheetlist_item_text);
            textView.setText(item.text);
            // A disabled item shows as selected and gets no click listener. Both are reset on
            // every bind, so a recycled row does not keep the state of its previous item.
            textView.setSelected(item.isDisabled);
            if (item.isDisabled){
                rootView.setOnClickListener(null);
            } else {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            // The tag is null for items added with text only, so listeners that
                            // branch on the tag need to handle null.
                            clickListener.onClick(dialog, item.tag);
                        }
                    }
                });
            }

        }
    }


    /**
     * Copies the builder's items into this dialog's own list, so the dialog's list is separate
     * from the builder's.
     */
    private void initBuilder(Builder builder) {
        this.clickListener = builder.clickListener;
        this.items.addAll(builder.items);
        this.addCancel = builder.addCancel;
    }

    public interface OnHiSheetListClickListener {
        void onClick(Dialog dialog, String tag);
    }

    /**
     * Builds the option list in call order; options appear top to bottom in the order addItem was
     * called.
     */
    public static class Builder {
        private OnHiSheetListClickListener clickListener;
        private boolean addCancel = true;

        public Builder setClickListener(OnHiSheetListClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        private List<BottomSheetListBean> items = new ArrayList<>();

        public Builder addItem(BottomSheetListBean item) {
            this.items.add(item);
            return this;
        }

        public Builder addItem(String text, String tag) {
            return addItem(new BottomSheetListBean(text, tag));
        }
        public Builder addItem(String text) {
            return addItem(new BottomSheetListBean(text));
        }

        /**
         * Adds an option that is shown in its selected state and cannot be tapped.
         */
        public Builder addItem(String text, String tag, boolean isDisabled) {
            return addItem(new BottomSheetListBean(text, tag).setDisable(isDisabled));
        }

        public Builder addCancelButtom(boolean isadd){
            this.addCancel = isadd;
            return this;
        }

        public HiBottomSheetListDialog build(Context context) {
            return new HiBottomSheetListDialog(context, this);
        }
    }

    /**
     * One option: visible text, a tag returned to the listener, and a disabled flag. The setters
     * return the same bean so they can be chained.
     */
    public static class BottomSheetListBean {
        String text;
        int iconRes;
        String tag;
        boolean isDisabled;

        public BottomSheetListBean(String text) {
            this.text = text;
        }

        public BottomSheetListBean(String text, String tag) {
            this.text = text;
            this.tag = tag;
        }

        public BottomSheetListBean image(int resId) {
            this.iconRes = resId;
            return this;
        }

        public BottomSheetListBean setDisable(boolean isDisabled){
            this.isDisabled = isDisabled;
            return this;
        }
    }
}
