/*
 * Shows one device's details as a list, plus an action button whose label and route depend on
 * whether the current user is an admin. initData asks DeviceInfoViewModel to load the device, its
 * group and fresh info, and the observers in initViewObserver push the resulting rows into the
 * adapter. The button's view tag, "quit" or "unbind", is the state shared between
 * updateActionButton and the click handler. The handler opens DeviceUnbindFragment in mode 1, 2 or
 * 3, or first sends an admin with other users through an options dialog. Row clicks either rename
 * the device (first row, admins only) or copy a row's value to the clipboard.
 */
package app.zenmevo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.base.BaseViewModelFragment;
import app.binding.RecyclerPageBinding;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import app.dialog.GroupMembersDialog;
import app.dialog.InputDialog;
import app.dialog.ListDialog;
import app.util.ClipboardUtil;
import com.obderix.jaldetra.utils.PhoneUtils;
import app.util.ResourceUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.viewModel.device.DeviceInfoViewModel;
import com.obderix.jaldetra.viewModel.device.DeviceInfoViewModel.DeviceItem;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class DeviceInfoFragment extends BaseViewModelFragment<DeviceInfoViewModel> {
    /**
     * Assigned in onCreateView; initView, updateActionButton and the row setup all read it, so
     * they depend on that having run first.
     */
    public RecyclerPageBinding binding;
    public BaseQuickAdapter<DeviceInfoViewModel.DeviceItem, BaseViewHolder> adapter;
    /**
     * Empty by default; while it stays empty, initData starts no load and initView disables the
     * action button.
     */
    public String deviceId = "";
    public int diskIndex;
    public int state = 0;
    public InputDialog inputDialog = null;

    /**
     * Stores the device id and disk index directly on the new instance; both are later passed on
     * to DeviceUnbindFragment.
     */
    public static DeviceInfoFragment newInstance(String deviceId, int diskIndex) {
        DeviceInfoFragment fragment = new DeviceInfoFragment();
        fragment.setDeviceId(deviceId);
        fragment.setDiskIndex(diskIndex);
        return fragment;
    }
    /**
     * The nickname area reacts only on the first row, and only for admins. The copy button works
     * on any row and copies that row's value, skipping a null item.
     */
    private void onItemChildClick(BaseQuickAdapter bqa, View childView, int position) {
        if (childView.getId() == R.id.ll_nickname) {
            if (position == 0) {
                if (!viewModel.isAdmin()) {
                    ToastUtils.show(ResourceUtils.getString2(R.string.permission_admin_operate_fail));
                    return;
                }
                showInputDialog();
            }
        } else if (childView.getId() == R.id.btn_copy) {
            DeviceItem item = (DeviceItem) bqa.getItem(position);
            if (item != null) {
                openDeviceBrowser(item.getValue());
            }
        }
    }

    /**
     * Only the status "ok" relabels the button; any other value leaves it as it is.
     */
    private void onUnbindResult(String status) {
        if (TextUtils.equals("ok", status)) {
            updateActionButton();
        }
    }

    /**
     * Only "handover_ok" relabels the button, which then reflects the admin state read at that
     * moment.
     */
    private void onHandoverResult(String status) {
        if (TextUtils.equals("handover_ok", status)) {
            updateActionButton();
        }
    }

    @Override
    public void initData() {
        // Without a device id no load starts, so the list stays empty.
        if (TextUtils.isEmpty(this.deviceId)) {
            return;
        }
        viewModel.loadDevice(this.deviceId);
        viewModel.loadGroupInfo(this.deviceId);
        viewModel.refreshDeviceInfo(this.deviceId);
    }

    @Override
    public void initView() {
        // Starts as quit; updateActionButton switches text and tag to unbind when the user is an
        // admin.
        binding.actionButton.setText(R.string.device_quit);
        binding.actionButton.setTag("quit");
        binding.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        adapter = new BaseQuickAdapter<DeviceItem, BaseViewHolder>(R.layout.item_device_info2) {
            @Override
            public void convert(BaseViewHolder holder, DeviceItem item) {
                // The first row hides its divider, so no line is drawn above the top row.
                if (getItemPosition(item) == 0) {
                    holder.setGone(R.id.line_view, true);
                } else {
                    holder.setVisible(R.id.line_view, true);
                }

                holder.setText(R.id.text_content1, item.getLabel());
                // Rows of kind 1 are formatted as phone numbers; every other kind shows its value
                // unchanged.
                if (item.getKind() == 1) {
                    holder.setText(R.id.text_content2, PhoneUtils.formatPhone(item.getValue()));
                } else {
                    holder.setText(R.id.text_content2, item.getValue());
                }

                holder.setVisible(R.id.tv_arrow, item.isHighlighted());

                // The nickname area takes clicks only for phone-kind or highlighted rows, and
                // onItemChildClick receives clicks for it only then.
                if (item.getKind() == 1 || item.isHighlighted()) {
                    holder.getView(R.id.ll_nickname).setClickable(true);
                } else {
                    holder.getView(R.id.ll_nickname).setClickable(false);
                }

                // isArrow controls the copy button, while the arrow view follows isHighlighted.
                if (item.isArrow()) {
                    holder.setVisible(R.id.btn_copy, true);
                } else {
                    holder.setGone(R.id.btn_copy, true);
                }
            }
        };
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Child clicks are delivered only for these two ids; other views in the row are ignored.
        adapter.addChildClickViewIds(R.id.ll_nickname, R.id.btn_copy);
        adapter.setOnItemChildClickListener((bqa, view, i) -> onItemChildClick(bqa, view, i));

        if (TextUtils.isEmpty(deviceId)) {
            binding.actionButton.setEnabled(false);
        }

        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag chooses the route. For example, an admin with several users gets the
                // options dialog, an admin alone goes to mode 2, and a non-admin ("quit") goes to
                // mode 1.
                if (TextUtils.equals((CharSequence) v.getTag(), "unbind")) {
                    if (viewModel.hasMultipleUsers()) {
                        showUnbindOptions();
                    } else {
                        startFragment(DeviceUnbindFragment.newInstance(deviceId, diskIndex, 2));
                    }

                } else if (TextUtils.equals((CharSequence) v.getTag(), "quit")) {
                    startFragment(DeviceUnbindFragment.newInstance(deviceId, diskIndex, 1));
                }
            }
        });
    }

    @Override
    public void initParam() {
    }

    @Override
    public void initViewObservable() {
    }

    @Override
    public void initViewObserver() {
        this.viewModel.events.items.observe(this, new Observer<List<DeviceItem>>() {
            @Override
            public void onChanged(List<DeviceItem> infoItems) {
                LogUtils.d("set database datas");
                // setList replaces the whole list with the emitted rows.
                adapter.setList(infoItems);
            }
        });

        this.viewModel.events.refreshEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The event's string is ignored; the list is rebuilt from the view model's items
                // field.
                adapter.setList(viewModel.items);
            }
        });

        this.viewModel.events.groupEvent.observe(this, result -> onUnbindResult(result));

        this.viewModel.events.handoverEvent.observe(this, result -> onHandoverResult(result));

    }

    @Override
    public View onCreateView() {
        binding = RecyclerPageBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    /**
     *  复制内容到剪贴板
     */
    public final void openDeviceBrowser(String deviceId) {
        // An empty value copies nothing and shows no toast; the toast appears only when copyText
        // reports success.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        String url = deviceId;
        boolean success = ClipboardUtil.copyText(getActivity(), url);
        if (success) {
            ToastUtils.show(R.string.copy_success);
        }
    }

    public void onFragmentStop() {

    }

    @Override
    public String getFragmentTag() {
        return "DeviceInfoFragment";
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result with request code 1 and RESULT_OK is forwarded as this fragment's own RESULT_OK
        // with no data; any other result goes only to super.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setFragmentResult(Activity.RESULT_OK, null);
        }
    }

    /**
     * 根据不同的用户类型绑定
     */
    public final void updateActionButton() {
        // Admin state is read again on each call; text and tag always change together, so the
        // label and the click route stay in agreement.
        if (viewModel.isAdmin()) {
            binding.actionButton.setText(R.string.device_unbind);
            binding.actionButton.setTag("unbind");
        } else {
            binding.actionButton.setText(R.string.device_quit);
            binding.actionButton.setTag("quit");
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDiskIndex(int diskIndex) {
        this.diskIndex = diskIndex;
    }

    /**
     * Picks a member to hand the device over to; the chosen uid goes straight to changeAdmin.
     */
    public final void showRenameDialog() {
        // Returns without a dialog when the fragment has no activity, because the builder needs
        // one.
        if (getActivity() == null) {
            return;
        }
        new GroupMembersDialog.Builder().setGroupInfo(viewModel.currentGroup).setSelectListener(new GroupMembersDialog.OnSelectListener() {
            @Override
            public void onSelect(Dialog dialog, View childView, String uid) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                viewModel.changeAdmin(deviceId, uid);
            }
        }).create(getActivity()).show();
    }

    /**
     * Opens a name prompt whose confirm sends the new nickname through the view model; returns
     * early without an activity.
     */
    public final void showInputDialog() {
        if (getActivity() == null) {
            return;
        }
        String hint = ResourceUtils.getString2(R.string.create_input_name);
        String title = ResourceUtils.getString2(R.string.modify_device_alias);
        // The dialog is kept in a field so that the listeners, which are built before create
        // returns, can reach it when they are clicked later.
        this.inputDialog = new InputDialog.Builder().setHint(hint).setTitle(title).setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputDialog != null) {
                    String name = inputDialog.getInputText();
                    // An empty name keeps the dialog open and shows the prompt text as a toast;
                    // only a non-empty name is sent, and only then does the dialog close.
                    if (!TextUtils.isEmpty(name)) {
                        viewModel.updateNickname(deviceId, name);
                        inputDialog.dismiss();
                    } else {
                        Toast.makeText(getActivity(), R.string.create_input_name, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputDialog != null)
                    inputDialog.dismiss();
            }
        }).create(getActivity());
        // show comes before showKeyboard so the input is on screen when the keyboard is requested.
        inputDialog.show();
        inputDialog.showKeyboard();
    }

    public void showUnbindOptions() {
        if (getActivity() == null) {
            return;
        }
        // Each item pairs a label with a value string, and the click handler below matches on
        // those values ("handover", "unbing"), so both places must change together.
        new ListDialog.Builder2().setMessage(ResourceUtils.getString2(R.string.device_unbind_choose_tip)).
                addItem(ResourceUtils.getString2(R.string.transfer), "handover", getActivity().getResources().getColor(R.color.color_DKBlue, null)).
                addItem(ResourceUtils.getString2(R.string.device_unbind), "unbing", getActivity().getResources().getColor(R.color.color_DKNavyBlue, null)).
                setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        // The dialog closes before either route runs; the handover choice opens
                        // the member picker rather than a new fragment.
                        dialog.dismiss();
                        if ("unbing".equals(item.getValue())) {
                            startFragment(DeviceUnbindFragment.newInstance(deviceId, diskIndex, 3));
                        } else if ("handover".equals(item.getValue())) {
                            showRenameDialog();
                        }
                    }
                }).create(getActivity()).show();
    }
}
