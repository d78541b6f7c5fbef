/*
 * Shows a bottom-anchored list of selectable items with a confirm button. Builder2 collects the
 * items, the title, the message and the listeners; the constructor copies them. onCreate then
 * inflates the binding, sizes the window and fills the list through ListAdapter. Tapping an
 * enabled item reports it to the item listener without closing the dialog. The confirm button
 * reports a null item to the button listener and then dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.binding.ListDialogBinding;

/**
 * 显示数据列表的对话框，适用于展示多个选项数据
 */
public class ListDialog extends Dialog {
    public String title, message;

    public ListDialog self;

    public OnItemClickListener itemClickListener, buttonClickListener;
    public ListDialogBinding binding;
    /**
     * The dialog's own list, filled from the builder at construction. The ListItem objects inside
     * it are the same instances the builder holds.
     */
    public List<ListItem> items = new ArrayList<>();

    /**
     * Only taps on item_container are handled. The disabled check backs up the adapter's
     * setClickable(false), so a disabled item is not reported even if a click reaches this method.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ListDialog.ListItem item = (ListItem) adapter.getItem(position);
        if (view.getId() == R.id.item_container) {
            if (itemClickListener != null && !item.isDisabled()) {
                itemClickListener.onItemClick(self, item);
            }
        }
    }

    public final void applyBuilder(Builder2 builder) {
        this.itemClickListener = Builder2.getItemClickListener(builder);
        this.buttonClickListener = Builder2.getButtonClickListener(builder);
        this.title = Builder2.getTitle(builder);
        this.message = Builder2.getMessage(builder);
        // addAll copies the builder's entries, so items added to the builder after create do not
        // appear in this dialog.
        items.addAll(Builder2.getItems(builder));
    }

    public final void initViews() {
        // The listener runs before dismiss and sees the dialog still open. With no listener, the
        // button only closes the dialog.
        binding.confirmButton.setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onItemClick(self, null);
            }
            self.dismiss();
        });

        // The title string goes into messageText and the message string into titleText. Each view
        // is hidden when its string is null or empty.
        if (!TextUtils.isEmpty(title)) {
            binding.messageText.setText(title);
        } else {
            binding.messageText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
            binding.titleText.setText(message);
        } else {
            binding.titleText.setVisibility(View.GONE);
        }

        binding.itemList.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseQuickAdapter<ListItem, BaseViewHolder> adapter = new ListAdapter();
        // Registering item_container as a child click view routes row taps to onItemChildClick.
        adapter.addChildClickViewIds(R.id.item_container);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        binding.itemList.setAdapter(adapter);
        adapter.setList(items);
    }

    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ListDialogBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        // Full width, height fitted to the content, anchored to the bottom of the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        self = this;
        initViews();
    }

    public ListDialog(Context context, Builder2 builder) {
        super(context, R.style.dialog);
        this.context = context;
        applyBuilder(builder);
    }

    public interface OnItemClickListener {
        void onItemClick(Dialog dialog, ListItem item);
    }

    /**
     * 列表项数据类
     */
    public static class ListItem {
        public String title, value;
        /**
         * Opaque white means the adapter keeps the layout's title color for this item.
         */
        public int textColor = 0xFFFFFFFF;
        public boolean disabled = false;

        public ListItem(String title, String value, int textColor) {
            this.title = title;
            this.value = value;
            this.textColor = textColor;
        }

        public String getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }

        public int getTextColor() {
            return textColor;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }
    }

    /**
     * 列表项适配器
     */
    public static class ListAdapter extends BaseQuickAdapter<ListDialog.ListItem, BaseViewHolder> {

        public ListAdapter() {
            super(R.layout.list_dialog_2);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, ListItem item) {
            if (item != null) {
                holder.setText(R.id.dialog_item_title, item.getTitle());
                // Only the title is bound to the row; value travels with the item to the click
                // listener.
                if (item.getTextColor() != 0xFFFFFFFF) {
                    holder.setTextColor(R.id.dialog_item_title, item.getTextColor());
                }

                View contain = holder.findView(R.id.item_container);
                if (contain != null) {
                    // Both alpha values are set because row views are recycled. A disabled row is
                    // dimmed to half opacity and made unclickable; an enabled row is restored.
                    if (item.isDisabled()) contain.setAlpha(0.5f);
                    else contain.setAlpha(1.0f);

                    contain.setClickable(!item.isDisabled());
                }
            }
        }
    }

    /**
     * 构建器
     */
    public static class Builder2 {
        public OnItemClickListener itemClickListener, buttonClickListener;
        public List<ListItem> items = new ArrayList<>();
        public String title, message;

        public static OnItemClickListener getItemClickListener(Builder2 builder) {
            return builder.itemClickListener;
        }

        public static OnItemClickListener getButtonClickListener(Builder2 builder) {
            return builder.buttonClickListener;
        }

        public static String getTitle(Builder2 builder) {
            return builder.title;
        }

        public static String getMessage(Builder2 builder) {
            return builder.message;
        }

        public static List getItems(Builder2 builder) {
            return builder.items;
        }

        public Builder2() {
        }

        public Builder2 addItem(String title, String value, int color) {
            items.add(new ListItem(title, value, color));
            return this;
        }

        /**
         * Null items are skipped, so the dialog's list never receives a null entry through this
         * method.
         */
        public Builder2 addItem(ListItem item) {
            if (item != null) {
                items.add(item);
            }
            return this;
        }

        public Builder2 setItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        public Builder2 setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder2 setMessage(String message) {
            this.message = message;
            return this;
        }

        public ListDialog create(Context context) {
            return new ListDialog(context, this);
        }
    }
}
