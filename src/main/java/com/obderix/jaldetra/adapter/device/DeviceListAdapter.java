/*
 * Fills each device row from a DeviceInfo: a display name, the cover text in the IP field, an
 * online or offline label, and a dot marking the device the repository reports as current. Offline
 * rows are made unclickable and their state views disabled.
 */
package com.obderix.jaldetra.adapter.device;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import app.cloud.model.DeviceInfo;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.viewModel.file.FileViewModel;

/**
 * description: 设备列表适配器
 */
public class DeviceListAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {
    Context context;

    /**
     * Binds one DeviceInfo per row; the context is kept to resolve the online and offline
     * state strings.
     */
    public DeviceListAdapter(Context context) {
        super(R.layout.adapter_device_info);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final DeviceInfo item) {
        if(item == null)
            return;
        // The display name comes from the album and path; when it is empty the checksum is shown
        // instead.
        String showDeviceName = FileViewModel.getShowDeviceName(item.getAlbum(), item.getPath());
        holder.setText(R.id.tv_device_name, TextUtils.isEmpty(showDeviceName) ? item.getChecksum() : showDeviceName);
        holder.setText(R.id.tv_device_ip, item.getCover());
        boolean isOnline = item.isActive();
        String did = item.getName();
        String currenDevice = DeviceRepository.getInstance().getCurrenDevice();
        String deviceOffline = context.getString(R.string.device_offline);
        holder.setText(R.id.tv_device_state, isOnline ? context.getString(R.string.device_online) : deviceOffline);
        holder.getView(R.id.rl_device_item).setClickable(isOnline);
        holder.setEnabled(R.id.rl_device_online_state, isOnline);
        holder.setEnabled(R.id.imv_point, isOnline);
        holder.setEnabled(R.id.tv_device_state, isOnline);
        holder.setEnabled(R.id.tv_device_ip, isOnline);
        // The dot shows only for the row whose name matches the current device, ignoring case, and
        // a null name never matches. Both branches set visibility because holders are reused
        // between rows.
        if (currenDevice.equalsIgnoreCase(did)){
            holder.setVisible(R.id.imv_point,true);
        }else {
            holder.setVisible(R.id.imv_point,false);
        }
    }
}
