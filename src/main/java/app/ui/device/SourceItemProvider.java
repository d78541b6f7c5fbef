/*
 * Binds each DeviceInfo to a list row: a title and subtitle, a toggle button label, an icon picked
 * from the model value, and a header badge that tells the current device apart from the others.
 * The active flag drives the selected state and the dimming of the row's views. Colours and labels
 * come from resources through the context passed in the constructor.
 */
package app.ui.device;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.cloud.model.DeviceInfo;
import jaldetra.api.DeviceRepository;

public class SourceItemProvider extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {

    public Context context;
    public SourceItemProvider(Context context) {
        super(R.layout.item_source_dv);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceInfo deviceInfo) {

        if (deviceInfo == null) {
            return;
        }
        // TextUtils.isEmpty treats null as empty, so a null or blank album falls back to the
        // checksum.
        String title = deviceInfo.getAlbum();
        if(TextUtils.isEmpty(title)){
            title=deviceInfo.getChecksum();
        }
        // Each view is null-checked below, so a layout without one of these ids still binds the
        // rest.
        TextView text1 = holder.findView(R.id.text1);
        TextView text2 = holder.findView(R.id.text3);
        Button btSource =holder.findView(R.id.btSws);
        QMUIRoundButton btHeader =holder.findView(R.id.header);
        ImageView icon =holder.findView(R.id.icon);

        boolean active=deviceInfo.isActive();
        String sn=deviceInfo.getName();
        if (text1 != null) {
            text1.setText(title);
            text1.setSelected(active);
        }
        if (text2 != null) {
            text2.setText(deviceInfo.getCover());
            text2.setSelected(active);
        }
        if (btSource != null) {
            btSource.setSelected(active);
            // The label is the opposite of the state: active rows show vds_passive and inactive
            // rows show vds_active.
            btSource.setText(active? R.string.vds_passive:R.string.vds_active);
        }
        if (icon != null) {
            String device=deviceInfo.getLanguage();
            // TextUtils.equals accepts null, so a null or unmatched value reaches the final branch
            // and gets ic_screen_l, the same icon as the second branch.
            if(TextUtils.equals(device,"hd10")||TextUtils.equals(device,"RTD1296_HD10v2")){
                icon.setImageResource(R.drawable.ic_screen_m);
            }else if(TextUtils.equals(device, "RTD1619B_HD20")||TextUtils.equals(device, "RTD1619B_HD20P")){
                icon.setImageResource(R.drawable.ic_screen_l);
            }else if(TextUtils.equals(device, "RTD1619B_C2")){
                icon.setImageResource(R.drawable.ic_screen_bl);
            }else {
                icon.setImageResource(R.drawable.ic_screen_l);
            }
            // Inactive rows draw their icon at half opacity.
            icon.setAlpha(active?1f:0.5f);
        }

        //deal header: the current device or another one
        if (btHeader != null) {
            // The empty check matters because TextUtils.equals("", "") is true; without it, an
            // unset current id would mark any row with an empty name as the current device.
            if((!TextUtils.isEmpty(DeviceRepository.getInstance().getCurrentDeviceId()))&&TextUtils.equals(sn,DeviceRepository.getInstance().getCurrentDeviceId())){
                btHeader.setText(R.string.vds_this);
                btHeader.setBackgroundColor(context.getResources().getColor(R.color.app_color_blue_2, null));
                //set text color
                if(active) {
                    btHeader.setTextColor(context.getResources().getColor(R.color.white, null));
                }else{
                    // Inactive rows use gray text in both header branches, so only active rows
                    // show the badge colour.
                    btHeader.setTextColor(context.getResources().getColor(R.color.gray_6, null));
                }
            }else{
                btHeader.setText(R.string.vds_sws);
                btHeader.setBackgroundColor(context.getResources().getColor(R.color.lighting_color_cyan, null));
                //set text color
                if(active) {
                    btHeader.setTextColor(context.getResources().getColor(R.color.app_color_blue_2, null));
                }else{
                    btHeader.setTextColor(context.getResources().getColor(R.color.gray_6, null));
                }
            }
        }
    }
}
