/*
 * Binds SettingsBean rows into item_settings through BaseQuickAdapter, setting the title, the
 * icon, and a red dot that is shown or gone by the bean's flag.
 */
package app.ui.list;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.SettingsBean;

public class SettingsAdapter extends BaseQuickAdapter<SettingsBean, com.chad.library.adapter.base.viewholder.BaseViewHolder> {

    public SettingsAdapter() {
        super(R.layout.item_settings);
    }

    @Override
    public void convert(@NonNull com.chad.library.adapter.base.viewholder.BaseViewHolder baseViewHolder, SettingsBean settingsBean) {
        // The bean's position in the adapter's data decides this; only position 0 hides its bottom
        // divider.
        if (getItemPosition(settingsBean) == 0) {
            baseViewHolder.setGone(R.id.view_bottom_divider, true);
        }
        baseViewHolder.setText(R.id.id_6, settingsBean.getTitle1());
        baseViewHolder.setImageResource(R.id.view_7f09029f, settingsBean.getIconRes());
        if (settingsBean.isShowRedPoint()) {
            // Visible when flagged, otherwise gone, so an unflagged row takes no space for the
            // dot.
            baseViewHolder.setVisible(R.id.red_point_view, true);
        } else {
            baseViewHolder.setGone(R.id.red_point_view, true);
        }
    }
}
