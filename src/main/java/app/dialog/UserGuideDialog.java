/*
 * Shows a full-screen dimmed overlay that walks the user through a numbered onboarding guide one
 * panel at a time, and records through AppSettings that each guide has been seen. A Builder
 * collects the step number and anchor coordinates, and the constructor copies them in. onCreate
 * then inflates the binding, sizes and dims the window, and calls setupActions, which picks a
 * panel group by step and wires its buttons. Each Next button hides the current panel and shows
 * the next one, placing it at the supplied Y or at a dp fallback; Done buttons and the mask mark
 * the guide shown and dismiss. The device panels also fill in account, device, disk and storage
 * details read from AppSettings, DeviceRepository, TransferDao and AccountManager.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.obderix.jaldetra.model.retrofit.devicecontrol.HddStatusTools;

import app.filetask.AccountManager;
import app.binding.UserGuideBinding;
import app.db.TransferDao;
import jaldetra.api.DeviceRepository;
import app.cloud.model.DeviceInfo;
import app.account.AppSettings;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PhoneUtils;
import app.util.ResourceUtils;
import app.util.StorageUtils;
import com.obderix.jaldetra.R;

/**
 * The dialog can't be closed with back or an outside touch, because both flags below stay false.
 * It closes only through the mask or a Done/Next handler, and each of those calls dismiss on the
 * dialog field.
 */
public class UserGuideDialog extends Dialog {
    /**
     * Set to this in onCreate so the anonymous click listeners can dismiss. It is null until
     * onCreate runs.
     */
    public UserGuideDialog dialog;
    public boolean cancelable = false;
    public boolean canceledOnTouchOutside = false;
    /**
     * Selects the guide in setupActions. Values 1 to 8 each open a panel group, while 4, 5 and 6
     * share the device group and branch inside it. Any other value shows no panel, and a mask tap
     * then only dismisses.
     */
    public int step;
    /**
     * guideY and guideBottomY are used as pixel Y positions passed to View.setY. A value of 0
     * counts as unset and is replaced by a dp fallback in the show methods.
     */
    public float guideX;
    public float guideY;
    public float guideBottomY;
    public int hintWidth;
    public int hintHeight;
    public Context context;
    public UserGuideBinding binding;
    /**
     * Holds 1080 only until onCreate overwrites it with the display width in pixels.
     */
    public int screenWidth = 1080;


    /**
     * readBuilder runs here, before onCreate, so step and the anchor values are in place by the
     * time setupActions branches on them.
     */
    public UserGuideDialog(Context context, Builder builder) {
        super(context, R.style.dialog);
        this.context = context;
        readBuilder(builder);
    }

    /**
     * Plain holder for guide parameters; each setter returns the builder so calls can be chained
     * before build. Fields left unset stay 0.
     */
    public static class Builder {
        public float guideX;
        public float guideY;
        public float guideBottomY;
        public int hintWidth;
        public int hintHeight;
        public int step;

        /**
         * The static getters take the builder as an argument rather than reading this; readBuilder
         * uses them to copy each value into the dialog.
         */
        public static int getStep(Builder builder) {
            return builder.step;
        }

        public static float getGuideX(Builder builder) {
            return builder.guideX;
        }

        public static float getGuideY(Builder builder) {
            return builder.guideY;
        }

        public static float getGuideBottomY(Builder builder){
            return builder.guideBottomY;
        }


        public static int getHintWidth(Builder builder){
            return builder.hintWidth;
        }

        public static int getHintHeight(Builder builder){
            return builder.hintHeight;
        }

        /**
         * Builds a dialog from the current field values. Later changes to the builder don't reach
         * a dialog already built, because readBuilder copies the values.
         */
        public UserGuideDialog build(Context context) {
            return new UserGuideDialog(context, this);
        }

        public Builder setStep(int step){
            this.step = step;
            return this;
        }

        public Builder setHintHeight(int value){
            this.hintHeight = value;
            return this;
        }

        public Builder setHintWidth(int value){
            this.hintWidth = value;
            return this;
        }

        public Builder setGuideX(float guideX) {
            this.guideX = guideX;
            return this;
        }

        public Builder setGuideY(float guideY) {
            this.guideY = guideY;
            return this;
        }

        public Builder setGuideBottomY(float guideBottomY){
            this.guideBottomY = guideBottomY;
            return this;
        }
    }

    /**
     * Copies every builder value into the matching dialog field once. Changing the builder
     * afterwards has no effect on this dialog.
     */
    public final void readBuilder(Builder builder){
        step = Builder.getStep(builder);
        guideX = Builder.getGuideX(builder);
        guideY = Builder.getGuideY(builder);
        guideBottomY = Builder.getGuideBottomY(builder);

        hintWidth = Builder.getHintWidth(builder);
        hintHeight = Builder.getHintHeight(builder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setupActions and every show method, since all of them
        // reach views through it.
        binding = UserGuideBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        // Match-parent on both axes lets the guide overlay cover the whole screen instead of a
        // centered dialog box.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog = this;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the default display's pixel size for screenWidth and for the log lines below.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        screenWidth = width;
        int height = displayMetrics.heightPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // With FLAG_DIM_BEHIND added, 0.4 darkens whatever lies behind the window to 40% dim.
        params.dimAmount = 0.4f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Runs after setContentView so the panel views exist when their visibility and click
        // listeners are set.
        setupActions();
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Logger.log("UserGuide", "-----------width:"+ width);
        Logger.log("UserGuide", "-----------height:"+ height);
    }

    /**
     * Fills the user header shown in device step 2. The display name falls back to the formatted
     * phone number when the nickname is empty, and Glide shows default_avatar while loading and on
     * error.
     */
    public final void refreshHeader(){
        String userName = AppSettings.getUserNickname();
        String phoneNum = AppSettings.getUserPhone();
        String userUrl = AppSettings.getUserAvatarUrl();

        if(TextUtils.isEmpty(userName)){
            userName = PhoneUtils.formatPhone(phoneNum);
        }

        binding.tvUserName.setText(userName);
        binding.tvUserPhone.setText(PhoneUtils.formatPhone(phoneNum));
        Glide.with(context).load(userUrl)
                .error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar)
                .into(binding.ivUserAvatar);
        String deviceSn = DeviceRepository.getInstance().getCurrentDeviceId();
        // The owner tag is changed only when a current device id and its stored record both exist.
        // Otherwise it keeps whatever visibility the layout already gave it.
        if (!TextUtils.isEmpty(deviceSn)) {
            DeviceInfo deviceInfo = TransferDao.getDeviceInfo(deviceSn, AppSettings.getUserId());
            if (deviceInfo != null) {
                if(TextUtils.equals(AppSettings.getUserId(), deviceInfo.getOwner())){
                  binding.ivOwnerTag.setVisibility(View.VISIBLE);
                }else{
                    binding.ivOwnerTag.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Fills the device card in device step 3. With no current device id it shows the no-device
     * layout. With a stored record it sets the name, detail, model icon and online state, then
     * shows either the storage bar, when AccountManager reports the disk as normal, or a status
     * line chosen from the disk status code.
     */
    public final void bindDeviceInfo() {
        String deviceSn = DeviceRepository.getInstance().getCurrentDeviceId();
        if (TextUtils.isEmpty(deviceSn)) {
            binding.layoutNoDevice.setVisibility(View.VISIBLE);
            binding.tvDeviceDetail.setText(R.string.mine_device_no_tips);
            binding.tvDeviceName.setText(R.string.mine_device_no_title);
            binding.ivDeviceIcon.setImageResource(R.drawable.ic_guide_device_default);
        } else {
            DeviceInfo deviceInfo = TransferDao.getDeviceInfo(deviceSn, AppSettings.getUserId());
            // A missing record for a non-empty id leaves the card as the layout defines it.
            if (deviceInfo != null) {
                binding.tvDeviceName.setText(deviceInfo.getName());
                binding.tvFavorite.setVisibility(View.VISIBLE);

                binding.tvDeviceDetail.setText(deviceInfo.getArtist());
                // The model string is read from getRegion and compared exactly. Unlisted models
                // and the HD20 variants both get the default icon.
                String model = deviceInfo.getRegion();
                if (TextUtils.equals(model, "hd10") ||
                        TextUtils.equals(model, "RTD1296_HD10v2")) {
                    binding.ivDeviceIcon.setImageResource(R.drawable.ic_guide_device_hd10);
                } else if (TextUtils.equals(model, "RTD1619B_HD20") ||
                        TextUtils.equals(model, "RTD1619B_HD20P")) {
                    binding.ivDeviceIcon.setImageResource(R.drawable.ic_guide_device_default);
                } else if (TextUtils.equals(model, "RTD1619B_C2")) {
                    binding.ivDeviceIcon.setImageResource(R.drawable.ic_guide_device_c2);
                } else {
                    binding.ivDeviceIcon.setImageResource(R.drawable.ic_guide_device_default);
                }
                updateFavoriteState();
                if (AccountManager.getInstance().isDiskNormal()) {
                    binding.layoutStorage.setVisibility(View.VISIBLE);
                    bindDeviceStorage(deviceInfo);
                } else {
                    binding.tvDeviceStatus.setVisibility(View.VISIBLE);
                    // The status codes are tested in this order and only the first match sets the
                    // text. Status 1 or 151 gives satastate_tips_nodisk, and 101 gives
                    // mine_device_format_title.
                    if (AccountManager.getInstance().getDiskStatus() == 1
                            || AccountManager.getInstance().getDiskStatus() == 151) {
                        binding.tvDeviceStatus.setText(R.string.satastate_tips_nodisk);
                    } else if (AccountManager.getInstance().getDiskStatus() == 101) {
                        binding.tvDeviceStatus.setText(ResourceUtils.getString2(R.string.mine_device_format_title));
                    } else if (HddStatusTools.isHddNeedFormat(AccountManager.getInstance().getDiskStatus())) {
                        if(AccountManager.getInstance().getDiskStatus() == 165 ||
                        AccountManager.getInstance().getDiskStatus() == 166) {
                            // This and several branches below set hard-coded text instead of a
                            // string resource.
                            binding.tvDeviceStatus.setText("2个硬盘，无法正常配对使用");
                        } else {
                            binding.tvDeviceStatus.setText(ResourceUtils.getString2(R.string.mine_device_format_title));
                        }
                    } else if (AccountManager.getInstance().getDiskStatus() == 102) {
                        binding.tvDeviceStatus.setText(R.string.satastate_format_formating);
                    } else if (AccountManager.getInstance().getDiskStatus() == 180) {
                        binding.tvDeviceStatus.setText("硬盘正在格式化");
                    } else if (AccountManager.getInstance().getDiskStatus() == -3) {
                        if (AccountManager.getInstance().isLoginStateValid()) {
                            if (AccountManager.getInstance().isDeviceOnline()) {
                                String hintText = ResourceUtils.getString2(R.string.device_connect_ing);
                                binding.tvDeviceStatus.setText(hintText);
                            } else {
                                String hintText = ResourceUtils.getString2(R.string.device_offline);
                                binding.tvDeviceStatus.setText(hintText);
                            }
                        } else {
                            if(AccountManager.getInstance().getLoginCode() != -1){
                                String hintText = ResourceUtils.getString2(R.string.device_appauth_fail);
                                hintText += ("(" + AccountManager.getInstance().getLoginCode() + ")");
                                binding.tvDeviceStatus.setText(hintText);
                            }else{
                                binding.tvDeviceStatus.setText(R.string.device_appauth_fail);
                            }

                        }
                    } else if (AccountManager.getInstance().getDiskStatus() == 202) {
                        binding.tvDeviceStatus.setText(R.string.format_db_loadfail_tips);
                    } else if (AccountManager.getInstance().getDiskStatus() == 5) {
                        binding.tvDeviceStatus.setText(R.string.satastate_tips_start_database);
                    } else if (AccountManager.getInstance().getDiskStatus() == 182) {
                        binding.tvDeviceStatus.setText("硬盘格式化失败，请更换硬盘并重启设备");
                    } else if (AccountManager.getInstance().getDiskStatus() == 181) {
                        binding.tvDeviceStatus.setText("硬盘格式化完成");
                    } else if (AccountManager.getInstance().getDiskStatus() == 150) {
                        binding.tvDeviceStatus.setText("硬盘加载中");
                    }  else {
                        binding.tvDeviceStatus.setText(R.string.taskdoing_network_error_tips);
                    }
                }
            }
        }
    }

    /**
     * Draws used versus total storage on a 0–1000 bar. The total is read from getStartTime and the
     * used amount from getEndTime.
     */
    public final void bindDeviceStorage(DeviceInfo module) {
        if (module != null) {
            String deviceDiskMsg;
            int progress = 0;
            try {
                long usedSize = 0;
                long totalSize = module.getStartTime();
                usedSize = module.getEndTime();
                int MaxValue = 1000;

                // With a total of 0 or below, progress stays 0 and the bar color is left
                // unchanged, but the size text is still written.
                if (totalSize > 0) {
                    // MaxValue * usedSize is long arithmetic, so large byte counts don't overflow
                    // before the divide. For example, used 450 and total 500 give 1000*450/500 =
                    // 900.
                    progress = (int) (MaxValue * usedSize / totalSize);
                    double d = ((double) usedSize / (double) totalSize);
                    Logger.log("setdevicedata", "----totalSize:" + totalSize + ",usedSize:" + usedSize + ",progress:" + progress + ",d95:" + d);
                    // usage above 90% gets the warning color
                    if (d > 0.9) {
                        binding.progressStorage.setProgressColor(ResourceUtils.getColor2(R.color.progress_full_red));
                    } else {
                        binding.progressStorage.setProgressColor(ResourceUtils.getColor2(R.color.theme_blue));
                    }
                }
                binding.progressStorage.setMaxValue(MaxValue);
                binding.progressStorage.setProgress(progress);
                // Both sizes go through StorageUtils.formatSize into the settings_device_usesize
                // pattern, used size first.
                deviceDiskMsg = ResourceUtils.getFormattedString(R.string.settings_device_usesize,
                        StorageUtils.formatSize(usedSize), StorageUtils.formatSize(totalSize));
                binding.tvStorageSize.setText(deviceDiskMsg);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Wires the mask first, then opens the panel group for the current step. Steps 7 and 8 hide
     * the mask, and the later panels of steps 1 to 6 do too, so a mask tap only works while it
     * stays visible.
     */
    public final void setupActions() {
        binding.layoutGuideMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the mask skips the rest of the guide. Steps 1 to 7 each mark their own
                // seen flag first; steps 4, 5 and 6 mark finish, add and format respectively.
                if (step == 1) {
                    AppSettings.markGuideFileShown();
                } else if (step == 2) {
                    AppSettings.markGuidePhotoShown();
                } else if(step == 3){
                    AppSettings.markGuideAlbumShown();
                } else if(step  == 4){
                    AppSettings.markGuideMineFinishShown();
                } else if(step == 5) {
                    AppSettings.markGuideMineAddShown();
                } else if (step == 6) {
                    AppSettings.markGuideMineFormatShown();
                } else if (step == 7){
                    AppSettings.markGuidePhotoShowShown();
                }


                // Dismisses for every step, including values that matched no flag above.
                dialog.dismiss();
            }
        });

        if (step == 1) {
            setupButtonsOne();
        } else if (step == 2) {
            setupButtonsTwo();
        } else if(step  == 3){
            setupButtonsThree();
        } else if(step == 4 || step == 5|| step == 6) {
            setupButtonsFour();
        }else if(step == 7){
            setupButtonsSeven();
        }else if (step == 8){
            setupButtonsEight();
        }
    }

    /**
     * File guide: step1 then Next to step2 (showPanelOne), Next to step3 (showPanelTwo), and Done
     * marks it shown and closes.
     */
    public final void setupButtonsOne() {
        binding.layoutGuideOne.setVisibility(View.VISIBLE);
        binding.guideOneStep1.setVisibility(View.VISIBLE);

        binding.btnGuideOneNext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanelOne();
            }
        });

        binding.btnGuideOneNext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanelTwo();
            }
        });

        binding.btnGuideOneDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.markGuideFileShown();
                dialog.dismiss();
            }
        });
    }

    /**
     * Photo guide: step1, then showPanelSeven, then showPanelEight; Done marks the photo guide
     * shown.
     */
    public final void setupButtonsTwo(){
        binding.layoutGuideTwo.setVisibility(View.VISIBLE);
        binding.guideTwoStep1.setVisibility(View.VISIBLE);
        binding.btnGuideTwoNext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanelSeven();
            }
        });

        binding.btnGuideTwoNext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanelEight();
            }
        });

        binding.btnGuideTwoDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.markGuidePhotoShown();
                dialog.dismiss();
            }
        });
    }

    /**
     * Album guide with four panels, advanced by three Next buttons through showFirstGuide,
     * showSecondGuide and showThirdGuide.
     */
    public final void setupButtonsThree(){
        binding.layoutGuideThree.setVisibility(View.VISIBLE);
        binding.guideThreeStep1.setVisibility(View.VISIBLE);

        binding.btnGuideThreeNext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFirstGuide();
            }
        });

        binding.btnGuideThreeNext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSecondGuide();
            }
        });

        binding.btnGuideThreeNext3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showThirdGuide();
            }
        });

        binding.btnGuideThreeDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.markGuideAlbumShown();
                dialog.dismiss();
            }
        });
    }

    /**
     * Shared device guide for steps 4, 5 and 6. If the scan hint is still needed it starts at
     * device step1, and Next1 moves on to step2 with the user header. Otherwise it jumps straight
     * to step3 for steps 4 and 6, or to the add panel for step 5, and refreshHeader is not called
     * on that path.
     */
    public final void setupButtonsFour(){
        binding.layoutGuideDevice.setVisibility(View.VISIBLE);

        if(AppSettings.needGuideMineScan()){
            binding.guideDeviceStep1.setVisibility(View.VISIBLE);
        }else{
            if(step == 4){
               showPanelFour();
            }else if(step == 6){
                showPanelFour();
            }else if(step == 5){
               showPanelFive();
            }
        }

        binding.btnGuideDeviceNext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.markGuideMineScanShown();

                showPanelThree();
            }
        });

        // Marks the user-info hint seen, then takes the same step branch as the direct path above.
        binding.btnGuideDeviceNext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.markGuideMineUserinfoShown();
                if(step == 4){
                    showPanelFour();
                }else if(step == 6){
                    showPanelFour();
                }else if(step == 5){
                    showPanelFive();
                }
            }
        });

        // Step 4 goes on to the switch panel only when isDeviceSelected is true; otherwise it
        // marks the finish flag and closes. Step 6 marks the format flag and closes, and step 5
        // does nothing here.
        binding.btnGuideDeviceNext3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(step == 4){
                    if(isDeviceSelected()){
                        showPanelSix();
                    }else{
                        AppSettings.markGuideMineFinishShown();
                        dialog.dismiss();
                    }
                } else if(step == 6){
                    AppSettings.markGuideMineFormatShown();
                    dialog.dismiss();
                }
            }
        });

        binding.btnGuideDeviceSwitchDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.markGuideMineFinishShown();
                dialog.dismiss();
            }
        });

        binding.btnGuideDeviceAddDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.markGuideMineAddShown();
                dialog.dismiss();
            }
        });
    }

    /**
     * Single-panel guides: steps 7 and 8 hide the mask, so their Done button is the only way to
     * close them.
     */
    public final void setupButtonsSeven(){
        binding.layoutGuideMask.setVisibility(View.GONE);
        binding.layoutGuideSeven.setVisibility(View.VISIBLE);
        binding.btnGuideSevenDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.markGuidePhotoShowShown();
                dialog.dismiss();
            }
        });
    }

    public final void setupButtonsEight(){
        binding.layoutGuideMask.setVisibility(View.GONE);
        binding.layoutGuideEight.setVisibility(View.VISIBLE);
        binding.btnGuideEightDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step 8 marks a separate album-new flag; the mask handler in setupActions has no
                // step 8 branch.
                AppSettings.markGuideAlbumNewShown();
                dialog.dismiss();
            }
        });
    }

    public final void showPanelOne(){
        binding.guideOneStep1.setVisibility(View.GONE);
        binding.guideOneStep2.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the mask here means the last panel can only be closed with its Done button.
     */
    public final void showPanelTwo(){
        binding.layoutGuideMask.setVisibility(View.GONE);
        binding.guideOneStep2.setVisibility(View.GONE);
        binding.guideOneStep3.setVisibility(View.VISIBLE);
    }

    /**
     * Album step 2 goes to guideY, falling back to 48dp converted to pixels when guideY is 0. The
     * next two panels use the same rule.
     */
    public final void showFirstGuide(){
        binding.guideThreeStep1.setVisibility(View.GONE);
        binding.guideThreeStep2.setVisibility(View.VISIBLE);
        float y = guideY;
        if(y == 0){
            y = QMUIDisplayHelper.dp2px(context, 48);
        }
        Logger.log("UserGuide", "----------1-y:"+ y);
        binding.guideThreeStep2.setY(y);
    }

    public final void showSecondGuide(){
        binding.guideThreeStep2.setVisibility(View.GONE);
        binding.guideThreeStep3.setVisibility(View.VISIBLE);

        float y = guideY;
        if(y == 0){
            y = QMUIDisplayHelper.dp2px(context, 48);
        }
        Logger.log("UserGuide", "----------1-y:"+ y);
        binding.guideThreeStep3.setY(y);
    }

    public final void showThirdGuide(){
        binding.layoutGuideMask.setVisibility(View.GONE);
        binding.guideThreeStep3.setVisibility(View.GONE);
        binding.guideThreeStep4.setVisibility(View.VISIBLE);

        float y = guideY;
        if(y == 0){
            y = QMUIDisplayHelper.dp2px(context, 48);
        }
        Logger.log("UserGuide", "----------1-y:"+ y);
        binding.guideThreeStep4.setY(y);
    }

    /**
     * Device step 2 is placed at guideY, or at 60dp when it is 0, and fills the user header once
     * it is visible.
     */
    public final void showPanelThree(){
        binding.guideDeviceStep1.setVisibility(View.GONE);
        binding.guideDeviceStep2.setVisibility(View.VISIBLE);
        float y = guideY;
        if(y == 0){
            y = QMUIDisplayHelper.dp2px(context, 60);
        }
        Logger.log("UserGuide", "----------1-y:"+ y);
        binding.guideDeviceStep2.setY(y);

        refreshHeader();
    }

    /**
     * Device step 3 is anchored to guideBottomY, or to 48dp when it is 0, and is then filled by
     * bindDeviceInfo. For step 4 with an owned device the Next3 label becomes input_password_next,
     * because that button then leads on to the switch panel. For step 6 the panel image is
     * swapped.
     */
    public final void showPanelFour(){
        binding.layoutGuideMask.setVisibility(View.GONE);
        binding.guideDeviceStep2.setVisibility(View.GONE);
        binding.guideDeviceStep3.setVisibility(View.VISIBLE);
        float y = guideBottomY;
        if(y == 0){
            y = QMUIDisplayHelper.dp2px(context, 48);
        }
        Logger.log("UserGuide", "----------1-y:"+ y);
        binding.guideDeviceStep3.setY(y);

        bindDeviceInfo();

        if(step == 4){
            if(isDeviceSelected()){
                binding.btnGuideDeviceNext3.setText(R.string.input_password_next);
            }
        }else if(step == 6){
            binding.ivGuideDeviceStep3.setImageResource(R.drawable.guide_device_step3);
        }
    }

    /**
     * The add panel sits 50dp above the anchor. For example, with guideBottomY 0 and density 2 it
     * lands at 96 - 100 = -4 pixels.
     */
    public final void showPanelFive(){
        binding.layoutGuideMask.setVisibility(View.GONE);
        binding.guideDeviceStep2.setVisibility(View.GONE);
        binding.guideDeviceAdd.setVisibility(View.VISIBLE);
        float y = guideBottomY;
        if(y == 0){
            y = QMUIDisplayHelper.dp2px(context, 48);
        }
        Logger.log("UserGuide", "----------1-y:"+ y);
        binding.guideDeviceAdd.setY(y-QMUIDisplayHelper.dp2px(context, 50));
    }

    /**
     * The switch panel sits 100dp below guideBottomY, or below the 48dp fallback when that is 0.
     */
    public final void showPanelSix(){
        binding.layoutGuideMask.setVisibility(View.GONE);
        binding.guideDeviceStep3.setVisibility(View.GONE);
        binding.guideDeviceSwitch.setVisibility(View.VISIBLE);
        float y = guideBottomY;
        if(y == 0){
            y = QMUIDisplayHelper.dp2px(context, 48);
        }
        Logger.log("UserGuide", "----------1-y:"+ y);
        binding.guideDeviceSwitch.setY(y+QMUIDisplayHelper.dp2px(context, 100));
    }

    public final void showPanelSeven(){
        binding.guideTwoStep1.setVisibility(View.GONE);
        binding.guideTwoStep2.setVisibility(View.VISIBLE);
        float y = guideY;
        // The photo panel also rejects positions above 350 pixels as well as those of 0 or below.
        // Both fall back to 60dp; for example a guideY of 400 is replaced.
        if(y <=0 || y > 350){
            y = QMUIDisplayHelper.dp2px(context, 60);
        }

        Logger.log("UserGuide", "----------1-y:"+ y);
        binding.guideTwoStep2.setY(y);
    }

    public final void showPanelEight(){
        binding.layoutGuideMask.setVisibility(View.GONE);
        binding.guideTwoStep2.setVisibility(View.GONE);
        binding.guideTwoStep3.setVisibility(View.VISIBLE);
    }

    /**
     * True only when a current device id is set, its record exists for this user, and the record's
     * owner equals the current user id. An empty id or a missing record gives false.
     */
    public final boolean isDeviceSelected(){
        String sn = DeviceRepository.getInstance().getCurrentDeviceId();
        if (!TextUtils.isEmpty(sn)) {
            DeviceInfo deviceInfo = TransferDao.getDeviceInfo(sn, AppSettings.getUserId());
            if (deviceInfo != null) {
                if(TextUtils.equals(AppSettings.getUserId(), deviceInfo.getOwner())){
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Keeps the label and selected state of tvFavorite in step with AccountManager.isDeviceOnline,
     * so selected is true only while the device is online.
     */
    public final void updateFavoriteState() {
        if (AccountManager.getInstance().isDeviceOnline()) {
            binding.tvFavorite.setSelected(true);
            binding.tvFavorite.setText(R.string.device_online);
        } else {
            binding.tvFavorite.setSelected(false);
            binding.tvFavorite.setText(R.string.device_offline);
        }
    }
}
