/*
 * Builds a QMUI popup holding a RecyclerView of selectable rows, each described by an Item with
 * optional icons, text colour, gravity and a disabled flag. The Builder collects items, a click
 * listener and options, and the constructor copies them. initView then inflates the list and fills
 * the adapter, and initPopup wraps the inflated root in the popup, so these steps must run in that
 * order. A row tap goes through the adapter's child click on lyt_item and reaches the listener
 * only for enabled items; callers show the popup against an anchor view and dismiss it themselves.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import binding.PopupListBinding;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;

import java.util.ArrayList;
import java.util.List;

public class PopupList {

    public interface ItemClickListener {
        void onItemClick(PopupList popupList, Item item);
    }

    public static class Builder {
        public List<Item> items = new ArrayList<>();
        public ItemClickListener listener;
        /**
         * position is handed unchanged to the popup's preferredDirection.
         */
        public int position = 1;
        public boolean outsideTouchable = false;

        public Builder addItems(List<Item> items) {
            // A null list is ignored, and repeated calls append, so the same item can appear more
            // than once.
            if (items != null) {
                this.items.addAll(items);
            }
            return this;
        }

        public Builder setListener(ItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public PopupList create(Context context) {
            return new PopupList(context, this);
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }
    }

    public Context context;
    public List<Item> items = new ArrayList<>();
    public ItemClickListener listener;
    public int position = 1;
    public boolean outsideTouchable = false;

    public PopupListBinding binding;

    public com.qmuiteam.qmui.widget.popup.QMUIPopup popup;

    public PopupList(Context context, Builder builder) {
        this.context = context;
        // self is assigned first so the click path can hand this instance to the listener.
        self = this;
        applyBuilder(builder);
        initView();
        initPopup();
    }

    public final void applyBuilder(Builder builder) {
        // Items are added into this popup's own list, so later addItems calls on the Builder do
        // not change it, though the Item objects themselves are shared.
        items.addAll(builder.items);
        listener = builder.listener;
        position = builder.position;
        outsideTouchable = builder.outsideTouchable;
    }

    public Adapter adapter;

    public PopupList self;

    public final void initView() {
        binding = PopupListBinding.inflate(LayoutInflater.from(context));
        adapter = new Adapter();
        // Only taps on the lyt_item view inside a row are reported through the child click
        // listener.
        adapter.addChildClickViewIds(R.id.lyt_item);
        adapter.setOnItemChildClickListener(
                (adapter, view, position) -> {
                    onItemChildClick(adapter, view, position);
                });
        binding.recyclerList.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        binding.recyclerList.setLayoutManager(linearLayoutManager);
        //设置分割线
        binding.recyclerList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every row except the first gets a one-pixel top offset, leaving a thin gap
                // between adjacent rows.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, 1, 0, 0);
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // onDraw paints behind the rows, so filling the whole list with popup_list_bg
                // makes each one-pixel gap show as a divider line in that colour; a new Paint is
                // made on every draw.
                Paint paint = new Paint();
                paint.setColor(context.getResources().getColor(R.color.popup_list_bg, null));
                c.drawRect(0, 0, parent.getWidth(), parent.getHeight(), paint);
            }
        });

        //取消动画
        ((SimpleItemAnimator) binding.recyclerList.getItemAnimator())
                .setSupportsChangeAnimations(false);
        adapter.setList(items);

    }

    /**
     * item点击
     */
    private void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        Item item = (Item) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.lyt_item:
                // Disabled items are filtered here and also made unclickable in convert, so a tap
                // on a disabled row never reaches the listener.
                if (listener != null && !item.isDisabled()) {
                    listener.onItemClick(self, item);
                }
                break;
        }
    }

    public final void initPopup() {
        // The popup is 240dp wide, keeps 20dp from the screen edges, dims the background to 40
        // percent, and closes on outside touches only when outsideTouchable is true; the dismiss
        // listener does nothing.
        popup = com.qmuiteam.qmui.widget.popup.QMUIPopups.popup(context, com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context, 240))
                .preferredDirection(position)
                .view(binding.getRoot())
                .edgeProtection(com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context, 20))
                .dimAmount((float) 0.4)
                .dismissIfOutsideTouch(outsideTouchable)
                .bgColor(context.getResources().getColor(R.color.popup_window_bg, null))
                .borderWidth(0)
                .animStyle(3)
                .onDismiss(new android.widget.PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
    }

    public void show(View view) {
        // A null anchor is ignored instead of showing the popup.
        if (view == null) {
            return;
        }

        popup.show(view);
    }

    public void dismiss() {
        // popup is always built in the constructor, so dismiss can be called on any created
        // PopupList.
        popup.dismiss();
    }

    /**
     * Each int field uses -1 to mean unset, and convert skips the matching view change in that
     * case.
     */
    public static class Item implements com.chad.library.adapter.base.entity.SectionEntity {
        public int rightIconRes = -1;
        public int leftIconRes = -1;
        public String title;
        public String text;
        public boolean header = false;
        /**
         * textColor is passed to setTextColor as a colour value, not a resource id.
         */
        public int textColor = -1;
        public int textGravity = -1;
        public boolean disabled;

        public int getLeftIconRes() {
            return leftIconRes;
        }

        public int getRightIconRes() {
            return rightIconRes;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public int getTextColor() {
            return textColor;
        }

        public int getTextGravity() {
            return textGravity;
        }

        public void setTextGravity(int textGravity) {
            this.textColor = textGravity;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        @Override
        public int getItemType() {
            // Headers report type -99 and normal rows type 1, which the adapter uses to choose
            // between the header layout and popup_list_3.
            if (header) {
                return -99;
            }
            return 1;
        }

        public void setLeftIconRes(int leftIconRes) {
            this.leftIconRes = leftIconRes;
        }

        public void setHeader(boolean header) {
            this.header = header;
        }

        @Override
        public boolean isHeader() {
            return header;
        }

        public void setRightIconRes(int rightIconRes) {
            this.rightIconRes = rightIconRes;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Item() {
        }

        public Item(String title, String text) {
            this.title = title;
            this.text = text;
        }

        public Item(String title, String text, int rightIconRes) {
            this.title = title;
            this.text = text;
            this.rightIconRes = rightIconRes;
        }

        public Item(String title, String text, int rightIconRes, int leftIconRes) {
            this.title = title;
            this.text = text;
            this.rightIconRes = rightIconRes;
            this.leftIconRes = leftIconRes;
        }

        /**
         * A disabled item is dimmed and made unclickable by the adapter.
         */
        public Item(String title, String text, int rightIconRes, boolean disabled) {
            this.title = title;
            this.text = text;
            this.rightIconRes = rightIconRes;
            this.disabled = disabled;
        }
    }

    /**
     * Header rows use popup_list_2 and type 1 rows use popup_list_3; convertHeader binds nothing,
     * so header rows show their layout exactly as inflated.
     */
    public class Adapter extends com.chad.library.adapter.base.BaseSectionQuickAdapter<Item, BaseViewHolder> {

        @Override
        public void convertHeader(@NonNull BaseViewHolder holder, @NonNull Item item) {

        }

        public Adapter() {
            super(R.layout.popup_list_2);
            addItemType(1, R.layout.popup_list_3);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, Item item) {
            if (item == null) {
                return;
            }
            // Icons are shown when set and removed from the layout otherwise; both branches set
            // visibility because row views are recycled between items.
            if (item.getLeftIconRes() != -1) {
                helper.setVisible(R.id.image_left, true);
                helper.setImageResource(R.id.image_left, item.getLeftIconRes());
            } else {
                helper.setGone(R.id.image_left, true);
            }

            if (item.getRightIconRes() != -1) {
                helper.setVisible(R.id.image_right, true);
                helper.setImageResource(R.id.image_right, item.getRightIconRes());
            } else {
                helper.setGone(R.id.image_right, true);
            }

            // Text is always set, but colour and gravity are only changed when set, so a recycled
            // row may keep a colour or gravity that was applied for an earlier item.
            helper.setText(R.id.text, item.getText());
            if (item.getTextColor() != -1) {
                helper.setTextColor(R.id.text, item.getTextColor());
            }

            if (item.getTextGravity() != -1) {
                TextView textView = helper.findView(R.id.text);
                if (textView != null) {
                    textView.setGravity(item.getTextGravity());
                }
            }

            View view = helper.findView(R.id.lyt_item);
            if (view != null) {
                // Half alpha marks a disabled row, and setting clickable to false stops the tap on
                // lyt_item.
                if (item.isDisabled()) {
                    //禁用
                    view.setAlpha(0.5F);
                    view.setClickable(false);
                } else {
                    view.setAlpha(1);
                    view.setClickable(true);
                }
            }
        }
    }
}
