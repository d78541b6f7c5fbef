/*
 * Binds a grouped grid of a device's files for a QMUI sticky-section list, with one header row per
 * section and one thumbnail row per FileInfoBean. A shared select mode decides what the rows do.
 * When it is on, check icons show and tapping a check or an image flips the bean's select flag,
 * re-derives the section header's select-all flag and refreshes that header. When it is off, taps
 * and long presses go to the listeners the owner registered. While the scroll bar is dragged,
 * thumbnails load through a counter that caps how many Glide requests run at once.
 */
package com.obderix.jaldetra.adapter.photo;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import app.cloud.model.DeviceInfo;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.SelectImageSectionHeader;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.FfmpegCommon;
import com.obderix.jaldetra.utils.FileUtil;
import app.util.UrlCacheKey;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUISection;

import me.goldze.mvvmhabit.utils.KLog;

/**
 * Sections carry a SelectImageSectionHeader as header and FileInfoBean objects as items; the base
 * class maps list positions to headers and items and calls the create and bind hooks below.
 */
public class YunImageSectionAdapter extends QMUIDefaultStickySectionAdapter<SelectImageSectionHeader, FileInfoBean> {

    /**
     * When true, headers and items show their check icons and an image tap toggles selection
     * instead of calling picClickListener.
     */
    private boolean isSelectState = false;
    private boolean isScrollBarDragging = false;
    /**
     * Count of low-priority thumbnail loads started while dragging that have not yet finished or
     * been cleared.
     */
    private int currentLoadNum = 0;
    private onCheckSingleItemCallback callback;
    private onPicClickListener picClickListener;
    private onPicLongClickListener picLongClickListener;
    private Activity activity;
    /**
     * Device id used to build thumbnail URLs; it is set only in init, so a later change of current
     * device does not reach an existing adapter.
     */
    String did;
    DeviceInfo deviceInfoEntity;
    private BindViewHolderListen mBindViewHolderListen;

    public YunImageSectionAdapter() {
        init();
    }

    public YunImageSectionAdapter(Activity activity) {
        this.activity = activity;
        init();
    }

    /**
     * Both constructors run this, so the device id and device record are looked up once, when the
     * adapter is built.
     */
    private void init(){
        did = DeviceRepository.getInstance().getCurrenDevice();
        deviceInfoEntity = ObderixDbHelper.getDeviceInfoByDid(did, MySharedUtils.getUserId());
    }


    public BindViewHolderListen getBindViewHolderListen() {
        return mBindViewHolderListen;
    }

    public void setBindViewHolderListen(BindViewHolderListen mBindViewHolderListen) {
        this.mBindViewHolderListen = mBindViewHolderListen;
    }

    public boolean isSelectState() {
        return isSelectState;
    }

    /**
     * Rebinds every row so all check icons appear or disappear together with the new mode.
     */
    public void setSelectState(boolean selectState) {
        isSelectState = selectState;
        notifyDataSetChanged();
    }

    public void setCheckCallback(onCheckSingleItemCallback callback){
        this.callback = callback;
    }

    public void setPicClickListener(onPicClickListener picClickListener) {
        this.picClickListener = picClickListener;
    }

    public void setPicLongClickListener(onPicLongClickListener picLongClickListener) {
        this.picLongClickListener = picLongClickListener;
    }

    /**
     * Each call restarts the thumbnail budget from zero, whether dragging starts or stops.
     */
    public void setScrollBarDragging(boolean scrollBarDragging) {
        isScrollBarDragging = scrollBarDragging;
        currentLoadNum = 0;
    }

    @Override
    protected ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        // Header rows use the header layout and item rows the item layout; the base class picks
        // which factory to call.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.selectimage_header_layout, parent, false));
    }

    @Override
    protected ViewHolder onCreateSectionItemViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.selectimage_item_layout, parent, false));
    }

    @Override
    protected void onBindSectionHeader(ViewHolder holder, int position, QMUISection<SelectImageSectionHeader, FileInfoBean> section) {
        View itemView = holder.itemView;
        ImageView iconIv = (ImageView) itemView.findViewById(R.id.selectimage_header_icon_iv);
        TextView title = (TextView) itemView.findViewById(R.id.selectimage_header_title);
        SelectImageSectionHeader headerBean = section.getHeader();

        // Visibility follows select mode on every bind, since recycled holders may carry a state
        // from before the last mode change.
        if (isSelectState){
            iconIv.setVisibility(View.VISIBLE);
        }else {
            iconIv.setVisibility(View.GONE);
        }

        if (headerBean != null){
            if (iconIv != null){
                // The header icon's selected state mirrors the header's select-all flag, which
                // checkItemSelected keeps up to date.
                if (headerBean.isSelectAll()){
                    iconIv.setSelected(true);
                }else {
                    iconIv.setSelected(false);
                }
            }

            if (title != null){
                title.setText(headerBean.getTitle());
            }
        }
    }

    @Override
    protected void onBindSectionItem(ViewHolder holder, int position, QMUISection<SelectImageSectionHeader, FileInfoBean> section, int itemIndex) {
        View itemView = holder.itemView;

        //选择按钮
        ImageView check = (ImageView) itemView.findViewById(R.id.selectimage_item_check_iv);
        //图片显示控件
        ImageView image = (ImageView) itemView.findViewById(R.id.selectimage_item_pic);
        // 视频播放标示
        ImageView playIv = (ImageView) itemView.findViewById(R.id.selectimage_item_play_iv);
        //视频时长显示控件
        TextView durtion = (TextView) itemView.findViewById(R.id.selectimage_item_time_tv);
        //显示的Bean
        FileInfoBean bean = section.getItemAt(itemIndex);

        if (isSelectState){
            check.setVisibility(View.VISIBLE);
        }else {
            check.setVisibility(View.GONE);
        }

        if (bean != null){
            if (bean.isSelect()){
                check.setSelected(true);
            }else {
                check.setSelected(false);
            }

            // Toggles from the icon's current selected state and writes the result into the bean,
            // so the bean stays the source of truth for later binds.
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                if (check.isSelected()){
                    check.setSelected(false);
                    bean.setSelect(false);
                }else {
                    check.setSelected(true);
                    bean.setSelect(true);
                }
                // Calls the int overload, which recomputes select-all and refreshes only the
                // header row above this item.
                checkItemSelected(section, position);
                if (callback != null){
                    callback.onCheckChange();
                }
                }
            });


            if (image != null) {
                //url地址
                String  iconUrl = TextUtils.isEmpty(bean.getIcon()) ? "" : FileViewModel.buildDownloadUrl(FfmpegCommon.getSmallImageByIcon(bean.getIcon()), did);
                if(!TextUtils.isEmpty(iconUrl)){
                        // While the scroll bar is dragged, at most 80 thumbnails load at once
                        if (isScrollBarDragging){
                            // Budget of 80: with 80 loads in flight, the 81st item bound during a
                            // drag gets the default image and no request.
                            if(currentLoadNum<80){
                                currentLoadNum++;
                                // A one-element array lets the listener and the target share a
                                // flag from the anonymous classes, so each counted load gives back
                                // exactly one slot.
                                final boolean[] finished = {false};
                                KLog.i("small iconUrl loading currentLoadNum:"+currentLoadNum);
                                Glide.with(itemView.getContext())
                                    .load(new UrlCacheKey(iconUrl))
                                    .priority(Priority.LOW)
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            // Returning false lets Glide go on to show the error
                                            // drawable.
                                            finished[0] = true;
                                            currentLoadNum--;
                                            KLog.i("small iconUrl onLoadFailed currentLoadNum:"+currentLoadNum);
                                            return false;
                                        }
                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            finished[0] = true;
                                            currentLoadNum--;
                                            KLog.i("small iconUrl = onResourceReady currentLoadNum:"+currentLoadNum);
                                            return false;
                                        }
                                    })
                                    .error(R.drawable.image_default)
                                    .placeholder(R.drawable.image_default)
                                    .into(new DrawableImageViewTarget(image) {
                                        @Override
                                        public void onLoadCleared(Drawable placeholder) {
                                            super.onLoadCleared(placeholder);
                                            if (!finished[0]) {
                                                finished[0] = true;
                                                currentLoadNum--;
                                            }
                                        }
                                    });
                            }else{
                                // Cancels any earlier request still tied to this recycled view, so
                                // an old thumbnail cannot land on it after the default image is
                                // set.
                                Glide.with(itemView.getContext()).clear(image);
                                image.setImageResource(R.drawable.image_default);
                            }
                        }else {
                            // Outside a drag, loads run at high priority and are not counted
                            // against the budget.
                            Glide.with(itemView.getContext())
                                    .load(new UrlCacheKey(iconUrl))
                                    .priority(Priority.HIGH)
                                    .error(R.drawable.image_default)
                                    .placeholder(R.drawable.image_default)
                                    .into(image);
                        }
                }else {
                    image.setImageResource(R.drawable.image_default);
                }

                // In select mode this does the same toggle as the check icon; otherwise the bean
                // goes to picClickListener, if one is set.
                image.setOnClickListener(v->{
                    if (isSelectState) {
                        if (check.isSelected()) {
                            check.setSelected(false);
                            bean.setSelect(false);
                        } else {
                            check.setSelected(true);
                            bean.setSelect(true);
                        }
                        checkItemSelected(section, position);
                        if (callback != null) {
                            callback.onCheckChange();
                        }
                    } else {
                        if (picClickListener != null) {
                            picClickListener.onPicClicked(bean);
                        }
                    }
                });

                // The bean is marked selected only when a long-click listener exists; the event is
                // consumed either way, so no ordinary click follows.
                image.setOnLongClickListener(v->{
                    if (picLongClickListener != null){
                        bean.setSelect(true);
                        picLongClickListener.onPicLongClicked(bean);
                    }
                    return true;
                });
            }

            // Cleared on each bind so a recycled row does not keep text from an earlier item.
            if (durtion != null) {
                durtion.setText("");
            }
            if (playIv != null) {
                // The play marker shows when mediaType is 1 or when FileUtil classifies the file
                // name as "VIDEO".
                if (bean.getMediaType() == 1 || TextUtils.equals(FileUtil.getFileType(bean.getName()), "VIDEO")) {
                    playIv.setVisibility(View.VISIBLE);
                } else {
                    playIv.setVisibility(View.GONE);
                }
            }

            // Lets the owner handle items whose name is still empty, passing the adapter position
            // together with the bean.
            if (TextUtils.isEmpty(bean.getName()) && mBindViewHolderListen != null){
                mBindViewHolderListen.onBindItemView(position, bean);
            }
        }
    }

    /**
     * The section counts as all selected unless some non-null item is unselected; null items are
     * skipped, and an empty section stays all selected. For example, items [selected, null,
     * selected] set select-all to true. With isUpdateUi the whole list rebinds; nothing is
     * refreshed when the header is null.
     */
    public void checkItemSelected(QMUISection<SelectImageSectionHeader, FileInfoBean> section, boolean isUpdateUi){
        if (section != null){
            int itemCount = section.getItemCount();
            SelectImageSectionHeader header = section.getHeader();
            boolean isSelectAll = true;
            for (int i=0;i<itemCount;i++){
                FileInfoBean bean = section.getItemAt(i);
                if (bean != null && !bean.isSelect()){
                    isSelectAll = false;
                    break;
                }
            }
            if (header != null){
                if (isSelectAll){
                    header.setSelectAll(true);
                }else {
                    header.setSelectAll(false);
                }
                if (isUpdateUi){
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Same select-all check as the boolean overload, but only one row is redrawn: the scan walks
     * back from pos to the first row whose view type is 0 and refreshes it. The scan runs only for
     * pos above zero.
     */
    public void checkItemSelected(QMUISection<SelectImageSectionHeader, FileInfoBean> section, int pos){
        if (section != null){
            int itemCount = section.getItemCount();
            SelectImageSectionHeader header = section.getHeader();
            boolean isSelectAll = true;
            for (int i=0;i<itemCount;i++){
                FileInfoBean bean = section.getItemAt(i);
                if (bean != null && !bean.isSelect()){
                    isSelectAll = false;
                    break;
                }
            }
            if (header != null){
                if (isSelectAll){
                    header.setSelectAll(true);
                }else {
                    header.setSelectAll(false);
                }
                if (pos > 0){
                    // Refresh the nearest section header above the item
                    for (int i=pos;i>=0;i--){
                        int itemType = getItemViewType(i);
                        if (itemType == 0){
                            notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes from startPos up to the next row of view type 0. For example, startPos 5 with that
     * row at 12 refreshes positions 5 to 11; if none follows in 20 rows, positions 5 to 19 are
     * refreshed.
     */
    public void notifySectionChange(int startPos){
        int dataCount = getItemCount();
        int endPos = -1;
        // Scanning begins after startPos, so a view-type-0 row at startPos itself does not end the
        // range.
        for (int i=startPos+1;i<dataCount;i++){
            int itemType = getItemViewType(i);
            if (itemType == 0){
                endPos = i;
                break;
            }
        }
        try {
            if (endPos >= 0){
                notifyItemRangeChanged(startPos, endPos-startPos);
            }else {
                notifyItemRangeChanged(startPos, dataCount-startPos);
            }
        }catch (Exception e){

        }
    }

    /**
     * Called after any check toggle, once the header's select-all flag has been recomputed.
     */
    public interface onCheckSingleItemCallback{
        void onCheckChange();
    }

    /**
     * Receives the tapped bean when select mode is off.
     */
    public interface onPicClickListener{
        void onPicClicked(FileInfoBean bean);
    }
    /**
     * Receives the bean after its select flag has been set to true.
     */
    public interface onPicLongClickListener{
        void onPicLongClicked(FileInfoBean bean);
    }

    /**
     * Called during binding for beans whose name is empty, with the adapter position of the item.
     */
    public interface BindViewHolderListen{
        void onBindItemView(int pos, FileInfoBean bean);
    }

}
