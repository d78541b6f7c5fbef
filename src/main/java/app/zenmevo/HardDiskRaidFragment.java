/*
 * Shows the state of up to two disks reported by the device and lets the user pick a disk mode,
 * then start a create, repair or expand format. After the view is created, the fragment gets a
 * HardDiskViewModel, observes its info and result LiveData, and asks it to load disk info. The
 * bean that arrives is kept in sataInfo, and every render and format method reads that bean's
 * status subType code. The action button starts a chain: startFormatFlow works out a mode, an
 * operation code and a disk index, then a backup warning dialog and a typed-phrase dialog appear,
 * and finally viewModel.setDiskMode runs; an "ok" result opens HardDiskRaidFormattingFragment.
 */
package app.zenmevo;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.filetask.AccountManager;
import app.base.BaseFragment2;
import app.base.MainFragment;
import app.binding.ProfileBinding;
import app.dialog.ConfirmDialog;
import app.dialog.InputDialog2;
import com.obderix.jaldetra.utils.ToastUtils;
import app.storage.Logger;
import app.util.StorageUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.devicecontrol.DeviceSataInfoRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.HddStatusTools;
import com.obderix.jaldetra.viewModel.device.HardDiskViewModel;

/**
 * The chosen option lives only in the selected state of binding.badge and binding.avatar, so
 * startFormatFlow reads those views rather than a field.
 */
public class HardDiskRaidFragment extends BaseFragment2 {

    public ProfileBinding binding;
    /**
     * Placeholder that addExtraView adds to binding.container; the info callback removes it
     * whether the bean is null or not, and it is set to null so a second removal does nothing.
     */
    public View extraView;
    public InputDialog2 inputDialog;
    public HardDiskViewModel viewModel;
    /**
     * Last non-null bean from the view model; it is null until the first load, and each render
     * method returns early while it or its status is null.
     */
    public DeviceSataInfoRespBean sataInfo;
    /**
     * Navigation origin given to newInstance: handleBack uses it to pick where to pop to, and
     * openNextPage forwards it. It is not the disk mode passed to doSataFormat.
     */
    public int mode;


    /**
     * Stores the origin code through setMode before the fragment is attached, so handleBack can
     * read it later.
     */
    public static HardDiskRaidFragment newInstance(int mode) {
        HardDiskRaidFragment fragment = new HardDiskRaidFragment();
        fragment.setMode(mode);
        return fragment;
    }


    @Override
    public View onCreateView() {
        binding = ProfileBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        // The view model must exist before observeViewModel registers observers and before
        // setupViews calls loadSataInfo; swapping these calls would dereference a null viewModel.
        initViewModel();
        observeViewModel();
        setupViews();
    }

    /**
     * section3 selects avatar (modeNow 3 in startFormatFlow) and section5 selects badge (modeNow
     * 2); the button label is refreshed after each switch.
     */
    public final void bindClickListeners() {
        binding.icon.setOnClickListener(v -> handleBack());
        binding.actionButton.setOnClickListener(v -> startFormatFlow());
        binding.section3.setOnClickListener(v -> {
            selectMode(false);
            updateActionButtonLabel();
        });
        binding.section5.setOnClickListener(v -> {
            selectMode(true);
            updateActionButtonLabel();
        });
    }

    public final void setupViews() {
        bindClickListeners();
        addExtraView();
        loadDeviceInfo();
    }


    public final void initViewModel() {
        // ViewModelProvider scopes the model to this fragment, so a recreated fragment gets the
        // same model and its LiveData.
        viewModel = new ViewModelProvider(this).get(HardDiskViewModel.class);
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
    }

    public final void observeViewModel() {
        // sataInfo delivers the disk report to onInfoLoaded; modeResult delivers the format reply
        // string to onFormatResult.
        viewModel.uiState.sataInfo.observe(this, this::onInfoLoaded);
        viewModel.uiState.modeResult.observe(this, this::onFormatResult);
    }

    @Override
    public boolean isEnabled() {
        // Runs the same origin-aware navigation as the back icon and reports the event as handled.
        handleBack();
        return true;
    }

    // -------------------- 返回事件处理 --------------------

    public final void handleBack() {
        // Example: newInstance(1) pops to MainFragment, newInstance(2) to DeviceListFragment, and
        // any other value pops a single entry.
        if (mode == 1) {
            popBackStack(MainFragment.class);
        } else if (mode == 2) {
            popBackStack(DeviceListFragment.class);
        } else {
            popBackStack();
        }
    }

    // -------------------- 加载设备信息 --------------------

    public final void loadDeviceInfo() {
        viewModel.loadSataInfo();
    }

    private void onInfoLoaded(DeviceSataInfoRespBean bean) {
        // The placeholder is removed before the bean is checked, so a failed load leaves only the
        // failure toast.
        removeExtraView();
        if (bean != null) {
            // A null bean keeps the previous sataInfo, so an earlier render stays on screen.
            sataInfo = bean;
            refreshUi();
        } else {
            ToastUtils.show(R.string.gong_suo_xi_tong_jia_zai_shi_bai_qing_cao_zuo_chong_shi);
        }
    }

    public final void refreshUi() {
        // Returns when there is no activity, because the bind methods below read colors through
        // getActivity().
        if (getActivity() == null)
            return;
        if (sataInfo == null || sataInfo.getStatus() == null)
            return;

        int subType = sataInfo.getStatus().getSubType();
        // When HddStatusTools reports that no format is needed, the page leaves at once through
        // handleBack and nothing below is rendered.
        if (!HddStatusTools.isHddNeedFormat(subType)) {
            handleBack();
            return;
        }

        showDiskCount();
        setProgressVisible(true);

        DeviceSataInfoRespBean.PhysicalsBean physical1 = null;
        DeviceSataInfoRespBean.PhysicalsBean physical2 = null;
        // Only entries with index 1 or 2 are used; if two entries share an index the later one
        // wins, and a missing disk stays null, so its bind method does nothing.
        if (sataInfo.getPhysicals() != null && sataInfo.getPhysicals().size() > 0) {
            for (DeviceSataInfoRespBean.PhysicalsBean physical : sataInfo.getPhysicals()) {
                if (physical.getIndex() == 1) {
                    physical1 = physical;
                } else if (physical.getIndex() == 2) {
                    physical2 = physical;
                }
            }
        }

        // subType 标识两块硬盘的状态与模式
        switch (subType) {
            // 160 and 161 render a single disk and hide the other disk's row and divider; they and
            // the next group show the action button and first row and run updateModeUi.
            case 160:
                hideSecondDiskExtras();
                bindPhysicalOne(physical1, subType);
                setFormatSectionVisible(true);
                updateModeUi();
                break;
            case 161:
                hideFirstDiskExtras();
                bindPhysicalTwo(physical2, subType);
                setFormatSectionVisible(true);
                updateModeUi();
                break;
            case 162:
            case 163:
            case 164:
            case 167:
            case 168:
            case 169:
            case 170:
                bindPhysicalOne(physical1, subType);
                bindPhysicalTwo(physical2, subType);
                setFormatSectionVisible(true);
                updateModeUi();
                break;
            // These codes show both disks and the footer row with a mode summary from setModeText,
            // but do not call setFormatSectionVisible.
            case 165:
            case 166:
            case 171:
            case 174:
            case 175:
            case 176:
            case 177:
            case 178:
            case 179:
                bindPhysicalOne(physical1, subType);
                bindPhysicalTwo(physical2, subType);
                setSecondRowVisible(true);
                setModeText(subType);
                break;
            // Any other code, such as 172 or 173, gets only the disk count and the header.
            default:
                break;
        }
    }

    /**
     * Fills the first disk row with its formatted size, its model and a title taken from subType:
     * 新硬盘 (new disk) in dark text for 160, 162, 163, 167 and 169, or a mode name for the other
     * listed codes. A null disk leaves the row untouched.
     */
    public final void bindPhysicalOne(DeviceSataInfoRespBean.PhysicalsBean physical, int subType) {
        if (physical != null) {
            binding.label2.setText(StorageUtils.formatSize(physical.getTotalSize()));
            binding.label1.setText(physical.getModel());
            switch (subType) {
                case 160:
                case 162:
                case 163:
                case 167:
                case 169:
                    binding.titleText.setText("新硬盘");
                    binding.titleText.setTextColor(getActivity().getResources().getColor(R.color.color_2b2b2b, null));
                    break;
                case 164:
                case 165:
                case 175:
                case 177:
                    binding.titleText.setText("普通模式");
                    break;
                case 168:
                case 166:
                case 176:
                case 178:
                    binding.titleText.setText("双盘备份模式");
                    break;
                case 170:
                case 171:
                case 173:
                case 174:
                case 179:
                    binding.titleText.setText("数据卷管理模式");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Mirrors bindPhysicalOne for disk 2, with different code groups: for example, 163 labels disk
     * 1 as new and disk 2 as 普通模式, while 164 does the reverse.
     */
    public final void bindPhysicalTwo(DeviceSataInfoRespBean.PhysicalsBean physical, int subType) {
        if (physical != null) {
            binding.value2.setText(StorageUtils.formatSize(physical.getTotalSize()));
            binding.value1.setText(physical.getModel());
            switch (subType) {
                case 161:
                case 162:
                case 164:
                case 168:
                case 170:
                    binding.nameText.setText("新硬盘");
                    binding.nameText.setTextColor(getActivity().getResources().getColor(R.color.color_2b2b2b, null));
                    break;
                case 163:
                case 165:
                case 174:
                case 176:
                    binding.nameText.setText("普通模式");
                    break;
                case 167:
                case 166:
                case 177:
                case 179:
                    binding.nameText.setText("双盘备份模式");
                    break;
                case 169:
                case 171:
                case 172:
                case 175:
                case 178:
                    binding.nameText.setText("数据卷管理模式");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Writes the total size, then enables or disables the two options for the subType and
     * preselects one. Example: disks of 1 TB and 2 TB give 共 followed by the formatted 3 TB.
     */
    public final void updateModeUi() {
        if (getActivity() == null)
            return;
        if (sataInfo == null || sataInfo.getStatus() == null)
            return;

        int subType = sataInfo.getStatus().getSubType();
        long sizeTotal = 0;
        if (sataInfo.getPhysicals() != null && sataInfo.getPhysicals().size() > 0) {
            for (DeviceSataInfoRespBean.PhysicalsBean physical : sataInfo.getPhysicals()) {
                // Sums every listed entry whatever its index, unlike refreshUi, which keeps only
                // indexes 1 and 2.
                sizeTotal += physical.getTotalSize();
            }
        }
        binding.value3.setText("共" + StorageUtils.formatSize(sizeTotal));

        switch (subType) {
            case 160:
            case 161:
            case 162:
                // For 160–162, the section3 option (modeNow 3) is greyed out and made unclickable
                // only when the account cannot edit the device; 162 also swaps in the
                // mirrored-space description.
                if (!AccountManager.getInstance().canEditDevice()) {
                    binding.section3.setClickable(false);
                    binding.section3.setAlpha(0.5f);
                    binding.valueText3.setText("当前设备版本不支持数据卷管理模式，请升级设备版本");
                }
                if (162 == subType) {
                    binding.detailText3.setText("将2块硬盘创建成1个存储空间，各盘互为备份，单个硬盘损坏后，不影响另一硬盘数据读取。更换新盘后，可恢复数据。可用容量为较小盘的容量。");
                }
                selectMode(true);
                break;
            case 163:
            case 164:
                // 163 and 164 always disable section3, so only the badge option (modeNow 2)
                // remains.
                binding.section3.setClickable(false);
                binding.section3.setAlpha(0.5f);
                binding.valueText3.setText("当前设备版本不支持数据卷管理模式，请升级设备版本");
                selectMode(true);
                binding.detailText3.setText("将2块硬盘创建成1个存储空间，各盘互为备份，单个硬盘损坏后，不影响另一硬盘数据读取。更换新盘后，可恢复数据。可用容量为较小盘的容量。");
                break;
            case 167:
            case 168:
                // 167 and 168 relabel detailText1 as repairing the backup mode and disable
                // section3; the upgrade text appears only when editing is not allowed.
                binding.detailText3.setText("系统将格式化新硬盘并将其扩充到系统空间中成为备份系统，且新硬盘的空间需等于或大于当前使用硬盘的空间。");
                binding.detailText1.setText("修复双盘备份模式");
                binding.section3.setClickable(false);
                binding.section3.setAlpha(0.5f);
                if (!AccountManager.getInstance().canEditDevice()) {
                    binding.valueText3.setText("当前设备版本不支持数据卷管理模式，请升级设备版本");
                }
                selectMode(true);
                break;
            case 169:
            case 170:
                // 169 and 170 disable section5 instead and preselect avatar, leaving modeNow 3 as
                // the only choice.
                binding.section5.setClickable(false);
                binding.section5.setAlpha(0.5f);
                selectMode(false);
                break;
            default:
                break;
        }

        // Runs after the preselection so the label matches the subType.
        updateActionButtonLabel();
    }

    /**
     * The label depends only on subType, not on the selected option: 160–164 get 立即创建 (create
     * now), 167 and 168 get 立即修复 (repair now), 169 and 170 get 立即扩容 (expand now), and other codes
     * keep the current text.
     */
    public final void updateActionButtonLabel() {
        if (getActivity() == null)
            return;
        if (sataInfo == null || sataInfo.getStatus() == null)
            return;

        int subType = sataInfo.getStatus().getSubType();
        switch (subType) {
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
                binding.actionButton.setText("立即创建");
                break;
            case 167:
            case 168:
                binding.actionButton.setText("立即修复");
                break;
            case 169:
            case 170:
                binding.actionButton.setText("立即扩容");
                break;
            default:
                break;
        }
    }

    public final void setProgressVisible(boolean visible) {
        binding.header.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void showDiskCount() {
        // Counts every listed entry, so two physicals give 系统检测到2块硬盘 and a null list gives 0.
        int physicalNum = sataInfo.getPhysicals() != null ? sataInfo.getPhysicals().size() : 0;
        String describe = "系统检测到" + physicalNum + "块硬盘";
        binding.footerText.setText(describe);
    }

    public final void setFormatSectionVisible(boolean visible) {
        setActionButtonVisible(visible);
        setFirstRowVisible(visible);
    }

    public final void setActionButtonVisible(boolean visible) {
        binding.actionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setFirstRowVisible(boolean visible) {
        binding.section4.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setSecondRowVisible(boolean visible) {
        binding.footer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from refreshUi's footer group; each code writes mode names into detailText4, and
     * unknown codes leave it unchanged.
     */
    public final void setModeText(int subType) {
        switch (subType) {
            case 165:
                binding.detailText4.setText("普通模式（BASIC）");
                break;
            case 166:
                binding.detailText4.setText("双盘备份模式");
                break;
            case 171:
                binding.detailText4.setText("数据卷管理模式");
                break;
            case 174:
            case 175:
                binding.detailText4.setText("数据卷管理模式、普通模式（BASIC）");
                break;
            case 176:
            case 177:
                binding.detailText4.setText("双盘备份模式、普通模式（BASIC）");
                break;
            case 178:
            case 179:
                binding.detailText4.setText("双盘备份模式、数据卷管理模式");
                break;
            default:
                break;
        }
    }

    /**
     * Turns the selection and subType into modeNow, activity and diskIndexNow: badge gives 2,
     * avatar gives 3, and neither gives a prompt. It assumes sataInfo and its status are already
     * loaded.
     */
    public final void startFormatFlow() {
        int modeNow;
        if (binding.badge.isSelected()) {
            modeNow = 2;
        } else if (binding.avatar.isSelected()) {
            modeNow = 3;
        } else {
            ToastUtils.show("请选择创建模式");
            return;
        }

        int subType = sataInfo.getStatus().getSubType();
        // activity 为格式化操作码，diskIndexNow 为要格式化的硬盘（3 表示两块硬盘）
        int activity = 0;
        int diskIndexNow = 0;
        // Example: subType 169 maps to disk 1 and code 14, and 170 maps to disk 2 and code 15;
        // codes outside 160–164 and 167–170 stop with a toast showing the subType.
        switch (subType) {
            case 160:
                diskIndexNow = 1;
                activity = 11;
                break;
            case 161:
                diskIndexNow = 2;
                activity = 12;
                break;
            case 162:
                diskIndexNow = 3;
                activity = 13;
                break;
            case 163:
            case 167:
            case 169:
                diskIndexNow = 1;
                activity = 14;
                break;
            case 164:
            case 168:
            case 170:
                diskIndexNow = 2;
                activity = 15;
                break;
            default:
                ToastUtils.show("格式化模式不正确，subType：" + subType);
                return;
        }

        // 修复双盘备份模式时，新盘容量不能小于当前使用盘的容量
        boolean isBiggerReapirSize = false;
        // Only repair codes 167 and 168 with modeNow 2 and at least two listed disks are compared.
        // For 167, disk 1 is formatted, so a 500 GB disk 1 against a 1 TB disk 2 is rejected; for
        // 168, a disk 2 smaller than disk 1 is rejected. Equal sizes pass.
        if (modeNow == 2 && (subType == 167 || subType == 168)
                && sataInfo.getPhysicals() != null && sataInfo.getPhysicals().size() >= 2) {
            DeviceSataInfoRespBean.PhysicalsBean bean1 = null;
            DeviceSataInfoRespBean.PhysicalsBean bean2 = null;
            for (DeviceSataInfoRespBean.PhysicalsBean temp : sataInfo.getPhysicals()) {
                if (temp.getIndex() == 1) {
                    bean1 = temp;
                } else if (temp.getIndex() == 2) {
                    bean2 = temp;
                }
            }
            if (bean1 != null && bean2 != null) {
                if (subType == 167 && bean1.getTotalSize() < bean2.getTotalSize()) {
                    isBiggerReapirSize = true;
                } else if (subType == 168 && bean1.getTotalSize() > bean2.getTotalSize()) {
                    isBiggerReapirSize = true;
                }
            }
        }
        if (isBiggerReapirSize) {
            ToastUtils.show("修复双盘备份模式，新盘容量大小必须大于或等于当前使用盘的容量大小");
            return;
        }

        String header = "";
        if (modeNow == 3) {
            // modeNow 3 is refused when the existing disk is in backup mode.
            if (subType == 167 || subType == 168) {
                ToastUtils.show("已有盘为双盘备份模式，不能选择数据卷管理模式");
                return;
            }
            header = "数据卷管理模式空间";
        } else if (modeNow == 2) {
            // Example: subType 163 with modeNow 2 first maps to disk 1 and code 14, then is
            // rewritten to both disks and code 13, so the message names disks 1 and 2; 169 and 170
            // refuse modeNow 2.
            if (subType == 163 || subType == 164) {
                diskIndexNow = 3;
                activity = 13;
            } else if (subType == 169 || subType == 170) {
                ToastUtils.show("已有盘为数据卷管理模式，不能选择双盘备份模式");
                return;
            }
            header = "创建双盘备份模式空间";
        }

        String describeEnd = "";
        // Builds the warning from the header and the disks to be wiped; for example, 170 with
        // modeNow 3 gives 数据卷管理模式空间将格式化硬盘2.
        if (diskIndexNow == 1) {
            describeEnd = header + "将格式化硬盘1";
        } else if (diskIndexNow == 2) {
            describeEnd = header + "将格式化硬盘2";
        } else if (diskIndexNow == 3) {
            describeEnd = header + "将格式化硬盘1和硬盘2";
        } else {
            describeEnd = header + "将格式化新硬盘";
        }

        final String describeFinal = describeEnd;
        final int modeFinal = modeNow;
        final int activityFinal = activity;
        final int diskIndexFinal = diskIndexNow;
        showBackupConfirmDialog(modeFinal, activityFinal, describeFinal, diskIndexFinal);
    }

    public final void addExtraView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching and then added by hand; the reference is kept so
        // removeExtraView can remove exactly this view.
        extraView = inflater.inflate(R.layout.album_detail_fragment_2, binding.container, false);
        binding.container.addView(extraView);
    }

    public final void removeExtraView() {
        if (extraView != null) {
            binding.container.removeView(extraView);
            extraView = null;
        }
    }

    public final void hideSecondDiskExtras() {
        binding.section2.setVisibility(View.GONE);
        binding.divider3.setVisibility(View.GONE);
    }

    public final void hideFirstDiskExtras() {
        binding.section1.setVisibility(View.GONE);
        binding.divider3.setVisibility(View.GONE);
    }

    private void onFormatResult(String message) {
        // Any reply other than "ok" is ignored, so the page stays open with no message.
        if (TextUtils.equals("ok", message)) {
            openNextPage();
        }
    }

    public final void doSataFormat(int mode, int activity) {
        Logger.log("harddiskraid", "---sataFormat---mode:" + mode + ",activity:" + activity);
        // mode here is the disk mode from startFormatFlow, not the navigation field; the log
        // records both values before the request.
        viewModel.setDiskMode(mode, activity);
    }

    public final void selectMode(boolean selectRaid) {
        // 选中模式
        binding.badge.setSelected(selectRaid);
        // badge and avatar are always set opposite to each other, which lets startFormatFlow check
        // badge first; the chosen side's text turns dark and the other side grey.
        binding.avatar.setSelected(!selectRaid);

        if (selectRaid) {
            binding.detailText1.setTextColor(getActivity().getResources().getColor(R.color.color_2b2b2b, null));
            binding.label3.setTextColor(getActivity().getResources().getColor(R.color.color_888888, null));
            binding.value3.setTextColor(getActivity().getResources().getColor(R.color.color_888888, null));
        } else {
            binding.detailText1.setTextColor(getActivity().getResources().getColor(R.color.color_888888, null));
            binding.label3.setTextColor(getActivity().getResources().getColor(R.color.color_2b2b2b, null));
            binding.value3.setTextColor(getActivity().getResources().getColor(R.color.color_2b2b2b, null));
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Second confirmation: the format runs only when the typed text equals 我要删除所有数据 exactly, and
     * any other input keeps the dialog open with a prompt. The dialog is stored in inputDialog so
     * the listeners can read its text.
     */
    public final void showFormatConfirmDialog(int mode, int activity, int diskIndexNow) {
        if (getContext() == null) {
            return;
        }

        String describeEnd;
        if (diskIndexNow == 1) {
            describeEnd = "硬盘1";
        } else if (diskIndexNow == 2) {
            describeEnd = "硬盘2";
        } else if (diskIndexNow == 3) {
            describeEnd = "硬盘1和硬盘2";
        } else {
            describeEnd = "新硬盘";
        }
        inputDialog = new InputDialog2.InputDialogBuilder()
                .setTitle("格式化警示")
                .setNote(describeEnd + "数据将被清空，请先对重要文件进行备份，在下方输入“我要删除所有数据”后，将进行格式化。")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (inputDialog != null) {
                            if (TextUtils.equals("我要删除所有数据", inputDialog.getInputText())) {
                                inputDialog.dismiss();
                                doSataFormat(mode, activity);
                            } else {
                                ToastUtils.show("请输入：我要删除所有数据");
                            }
                        }
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (inputDialog != null) {
                            inputDialog.dismiss();
                        }
                    }
                })
                .create(getActivity());
        inputDialog.show();
        inputDialog.showKeyboard();
    }

    public final void showBackupConfirmDialog(int mode, int activity, String describeFinal, int diskIndexFinal) {
        // First confirmation, showing which disks will be wiped; confirming dismisses it and opens
        // the typed-phrase dialog with the same values, while cancelling only dismisses it.
        new ConfirmDialog.Builder()
                .setTitle("请先对重要文件进行备份")
                .setMessage(describeFinal)
                .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        showFormatConfirmDialog(mode, activity, diskIndexFinal);
                    }
                }).setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).create(getActivity()).show();
    }

    public final void openNextPage() {
        // Passes the navigation origin, not the disk mode, to the progress page.
        startFragment(HardDiskRaidFormattingFragment.newInstance(mode));
    }

    @Override
    public String getPageName() {
        return "HardDiskRaidFragment";
    }

}
