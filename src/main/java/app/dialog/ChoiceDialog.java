/*
 * Shows a bottom-aligned list of labelled choices in single- or multi-select mode and returns the
 * selected items to a ChoiceCallback on confirm. onCreate inflates the binding and calls
 * bindViews, which wires the cancel and confirm texts and then runs initRecycler to build the
 * adapter and load the builder's items. Selection is stored in each ChoiceItem's selected flag;
 * the click handler changes it and the confirm handler reads it back. In single-select mode an
 * item typed "custom" is not selected but forwarded to onItemSelected.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.binding.RoundListBinding;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.utils.ToastUtils;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 选择对话框
 */
public class ChoiceDialog extends Dialog {

    public Context context;
    public List<ChoiceItem> items;
    /**
     * Self-reference assigned in onCreate before bindViews; the handlers pass it to the callback,
     * and the cancel handler dismisses through it.
     */
    public ChoiceDialog dialog;
    public String title;
    public String confirmText;
    public String cancelText;
    public String message;
    /**
     * May be null; every call site checks it before invoking it.
     */
    public ChoiceCallback listener;
    /**
     * The Builder has no setter for this flag, so it stays false unless the builder's public field
     * is assigned directly.
     */
    public boolean multiSelect = false;
    public RoundListBinding binding;
    public BaseQuickAdapter<ChoiceItem, BaseViewHolder> adapter;

    /**
     * Copies the builder's values at once; the views and the adapter are created only in onCreate.
     */
    public ChoiceDialog(Context context, Builder builder) {
        super(context, R.style.dialog_end_style);

        this.context = context;
        applyBuilder(builder);
    }

    /**
     * Static helpers that the anonymous listeners use to reach this dialog's fields.
     */
    public static BaseQuickAdapter getAdapter(ChoiceDialog dialog) {
        return dialog.adapter;
    }

    public static ChoiceCallback getListener(ChoiceDialog dialog) {
        return dialog.listener;
    }

    public static boolean isMultiSelect(ChoiceDialog dialog) {
        return dialog.multiSelect;
    }

    /**
     * Offers setters for title, message, listener and items; confirmText, cancelText and
     * multiSelect have none and keep whatever their public fields hold.
     */
    public static class Builder {
        public String title;
        public String confirmText;
        public String cancelText;
        public String message;
        public ChoiceCallback listener;
        public boolean multiSelect = false;
        public List<ChoiceItem> items;

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static String getConfirmText(Builder builder) {
            return builder.confirmText;
        }

        public static String getCancelText(Builder builder) {
            return builder.cancelText;
        }

        public static String getMessage(Builder builder) {
            return builder.message;
        }

        public static ChoiceCallback getListener(Builder builder) {
            return builder.listener;
        }

        public static boolean isMultiSelect(Builder builder) {
            return builder.multiSelect;
        }

        public static List getItems(Builder builder) {
            return builder.items;
        }

        public ChoiceDialog create(Context context) {
            return new ChoiceDialog(context, this);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setListener(ChoiceCallback listener) {
            this.listener = listener;
            return this;
        }

        public Builder setItems(List<ChoiceItem> items) {
            this.items = items;
            return this;
        }
    }

    /**
     * onConfirm receives only the selected items; onItemSelected fires for "custom" items in
     * single-select mode.
     */
    public static abstract class ChoiceCallback {
        public abstract void onConfirm(Dialog dialog, View view, List<ChoiceItem> data);

        public abstract void onItemSelected(Dialog dialog, View view, ChoiceItem item); //自定义条目点击事件
    }

    /**
     * type is compared against "custom" by the click handler; selected starts false and is the
     * only field the dialog changes.
     */
    public static class ChoiceItem {
        public String type;
        public String label;
        public boolean selected;

        public ChoiceItem() {
        }

        public ChoiceItem(String label, String type) {
            this.label = label;
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public String getLabel() {
            return label;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Builds the list_item_choice adapter and the click handling that applies the single- or
     * multi-select rules.
     */
    public final void setupAdapter() {
        // 设置适配器
        adapter = new BaseQuickAdapter<ChoiceItem, BaseViewHolder>(R.layout.list_item_choice) {
            @Override
            public void convert(BaseViewHolder helper, ChoiceItem item) {
                if (item != null) {
                    // The first row hides its divider and every other row shows it; both states
                    // are set explicitly, so a reused row view cannot keep the wrong one.
                    if (getItemPosition(item) == 0) {
                        helper.setGone(R.id.lineView, true);
                    } else {
                        helper.setVisible(R.id.lineView, true);
                    }
                    helper.setText(R.id.labelText, item.getLabel());
                    // The ok mark mirrors the item's selected flag, again setting both states.
                    if (item.isSelected()) {
                        helper.setVisible(R.id.okView, true);
                    } else {
                        helper.setGone(R.id.okView, true);
                    }
                }
            }
        };
        adapter.addChildClickViewIds(R.id.itemLayout);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ChoiceDialog.ChoiceItem item = (ChoiceItem) adapter.getItem(position);
                int id = view.getId();
                if (id == R.id.itemLayout) {
                    // Multi-select toggles only the tapped item; tapping a selected row deselects
                    // it and leaves the others as they are.
                    if (isMultiSelect(ChoiceDialog.this)) {
                        item.setSelected(!item.isSelected());
                        adapter.notifyDataSetChanged();
                    } else {
                        // A "custom" item skips selection and goes straight to onItemSelected; the
                        // flags are untouched and the dialog stays open.
                        if (TextUtils.equals("custom", item.getType())) {
                            if (getListener(ChoiceDialog.this) != null) {
                                getListener(ChoiceDialog.this).onItemSelected(dialog, view, item);
                            }
                        } else {
                            // Otherwise every flag is cleared and only the tapped item is set, so
                            // exactly one item is selected afterwards.
                            List<ChoiceItem> items = getAdapter(ChoiceDialog.this).getData();
                            for (ChoiceItem choiceItem : items) {
                                choiceItem.setSelected(false);
                            }
                            item.setSelected(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Copies references; items is the builder's own list object, which loadItems later hands to
     * the adapter.
     */
    public final void applyBuilder(Builder builder) {
        this.title = Builder.getTitle(builder);
        this.confirmText = Builder.getConfirmText(builder);
        this.cancelText = Builder.getCancelText(builder);
        this.message = Builder.getMessage(builder);
        this.listener = Builder.getListener(builder);
        this.multiSelect = Builder.isMultiSelect(builder);
        this.items = Builder.getItems(builder);
    }

    /**
     * Runs last in initRecycler, once the adapter exists and is attached.
     */
    public final void loadItems() {
        // 加载数据
        adapter.setList(items);
    }

    /**
     * The adapter must be built before it is attached and before loadItems fills it.
     */
    public final void initRecycler() {
        // 初始化回收视图
        binding.itemList.setLayoutManager(new LinearLayoutManager(getContext()));
        setupAdapter();
        binding.itemList.setAdapter(adapter);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) binding.itemList.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        loadItems();
    }

    /**
     * titleText acts as cancel and only dismisses; firstText is the confirm action.
     */
    public final void bindViews() {
        // 绑定视图
        binding.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        binding.firstText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects selected items in list order; with rows A, B and C and only B and C
                // ticked, onConfirm gets [B, C]. With none ticked, a toast asks for a choice.
                // Confirm does not dismiss; the callback receives the dialog so it can close it.
                List<ChoiceItem> choiceData = new ArrayList<>();
                List<ChoiceItem> items = getAdapter(ChoiceDialog.this).getData();
                for (ChoiceItem choiceItem : items) {
                    if (choiceItem.isSelected()) {
                        choiceData.add(choiceItem);
                    }
                }
                if (choiceData.size() > 0) {
                    if (getListener(ChoiceDialog.this) != null) {
                        getListener(ChoiceDialog.this).onConfirm(dialog, v, choiceData);
                    }
                } else {
                    ToastUtils.show("请选择");
                }
            }
        });
        // Each text replaces the layout's default only when non-empty; message goes to secondText
        // and title to thirdText.
        if (!TextUtils.isEmpty(message)) {
            binding.secondText.setText(message);
        }
        if (!TextUtils.isEmpty(title)) {
            binding.thirdText.setText(title);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            binding.titleText.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            binding.firstText.setText(confirmText);
        }
        initRecycler();
    }

    /**
     * Inflates the binding before bindViews reads it; the window spans the width, wraps its
     * content height and sits at the bottom.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = RoundListBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());

        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        dialog = this;

        bindViews();
    }
}
