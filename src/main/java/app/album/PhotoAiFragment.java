/*
 * Screen for the photo smart-classification setting: an on/off switch, the minimum group size and
 * a reset of recognition data. Every change is sent through HiPhotoAlbumAiViewModel. The fragment
 * keeps the last aiConfig emitted by the view model's state LiveData and derives the switch state
 * and count text from it. aiChanged blocks repeated switch taps between a request and the next
 * aiOpenStatus emission. The config is reloaded at load time and again whenever an AlbumSelection
 * event with index 1, 2 or 4 arrives on RxBus.
 */
package app.album;

import android.app.Dialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.util.ResourceUtils;

import app.binding.ImagePairBinding;

import me.goldze.mvvmhabit.bus.RxBus;

import app.model.AlbumSelection;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.photo.HiAiConfigRespBean;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumAiViewModel;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import com.trello.rxlifecycle3.android.FragmentEvent;

import app.dialog.ChoiceDialog;
import app.dialog.InputDialog2;
import app.dialog.ListDialog;

public class PhotoAiFragment extends BasePhotoFragment {

    public ImagePairBinding binding;

    public HiPhotoAlbumAiViewModel aiViewModel;
    /**
     * Set true when an on/off request is sent and cleared by resetChangedFlag when aiOpenStatus
     * emits; while it is true, taps on leftImage are ignored.
     */
    public boolean aiChanged = false;
    /**
     * Null until the first aiConfig emission, which makes isAiOpen false and leaves the count text
     * empty.
     */
    public HiAiConfigRespBean aiConfig;

    @Override
    public void loadData() {
        // The result arrives through state.aiConfig, which observeData has already subscribed to
        // before loadData runs.
        aiViewModel.loadAiConfig();
    }

    @Override
    public void bindListeners() {
        binding.rightImage.setOnClickListener(v -> popBackStack());
        binding.leftImage.setOnClickListener(v -> {
            // When classification is on, a confirmation dialog is shown first; when it is off,
            // recognition starts directly.
            if (!aiChanged) {
                if (isAiOpen()) {
                    showDisableAiDialog();
                } else {
                    startClassify();
                }
            }
        });
        // Both containers require classification to be on; otherwise a toast asks the user to turn
        // the switch on first.
        binding.leftContainer.setOnClickListener(v -> {
            if (isAiOpen()) {
                showMinCountChooser();
            } else {
                ToastUtils.show("请先打开智能分类开关");
            }
        });
        binding.rightContainer.setOnClickListener(v -> {
            if (isAiOpen()) {
                showResetDialog();
            }else {
                ToastUtils.show("请先打开智能分类开关");
            }
        });
    }

    @Override
    public void initViewModel() {
        aiViewModel = new ViewModelProvider(this).get(HiPhotoAlbumAiViewModel.class);
        this.getLifecycle().addObserver(aiViewModel);
        aiViewModel.injectLifecycleProvider(this);
    }

    @Override
    public void observeData() {
        // Both observers use the fragment as lifecycle owner, so LiveData removes them on destroy
        // without an explicit removeObserver.
        aiViewModel.state.aiConfig.observe(this, (bean) -> onAiConfigChanged(bean));
        aiViewModel.state.aiOpenStatus.observe(this, (s) -> resetChangedFlag(s));
        RxBus.getDefault().toObservable(AlbumSelection.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<AlbumSelection>() {
                    @Override
                    public void accept(AlbumSelection albumSelection) throws Exception {
                        // Only selection indices 1, 2 and 4 trigger a reload; a null event or any
                        // other index is ignored.
                        if (albumSelection != null && (albumSelection.getIndex() == 2 || albumSelection.getIndex() == 1 || albumSelection.getIndex() == 4)) {
                            loadData();
                        }
                    }
                }, throwable -> ignoreError(throwable));

    }

    @Override
    public View onCreateView() {
        binding = ImagePairBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }


    /**
     * Marks a request as in flight before toggling, so a second tap cannot send another request
     * until aiOpenStatus emits.
     */
    public final void setAiEnabled(boolean enabled) {
        aiChanged = true;
        aiViewModel.toggleAi(enabled);
    }

    public final boolean isAiOpen() {
        // A missing config counts as closed.
        return aiConfig != null && aiConfig.isAIOpen();
    }


    /**
     * Starting from the closed state goes through openAiRecognition instead of toggleAi, but sets
     * aiChanged in the same way.
     */
    public final void startClassify() {
        aiChanged = true;
        aiViewModel.openAiRecognition();
    }

    public final void resetAiData() {
        aiViewModel.resetAiRecognition();
    }

    public final void applyMinCount(int count) {
        aiViewModel.setAiMinCount(count);
    }

    /**
     * Both parts read aiConfig, so this must run after the field is updated.
     */
    public final void refreshAiViews() {
        refreshAiSwitch();
        updateCountText();
    }

    /**
     * Stores the config before refreshing because refreshAiViews reads the field rather than the
     * parameter.
     */
    private void onAiConfigChanged(HiAiConfigRespBean aiBean) {
        this.aiConfig = aiBean;
        refreshAiViews();
    }


    /**
     * The emitted string is not used; any emission clears the flag.
     */
    private void resetChangedFlag(String s) {
        aiChanged = false;
    }

    public final void refreshAiSwitch() {
        binding.leftImage.setSelected(isAiOpen());
    }


    public final void updateCountText() {
        // -1 stands for a missing config and produces an empty title. For example, minCount 5
        // shows "5" followed by the count unit string.
        int count = aiConfig != null ? aiConfig.getMinCount() : -1;
        if (count != -1){
            String s = count + ResourceUtils.getString2(R.string.photo_ai_count_unit);
            binding.titleText.setText(s);
        }else {
            binding.titleText.setText("");
        }

    }

    // 关闭智能分类弹窗
    public final void showDisableAiDialog() {
        if (getActivity() == null) return;

        // The item values "only" and "clear" are matched in the click listener below, and the
        // colours come from the activity resources with no theme.
        ListDialog.ListItem onlyAi = new ListDialog.ListItem(
                "仅关闭智能分类",
                "only",
                getActivity().getResources().getColor(R.color.blue_primary, null)
        );

        ListDialog.ListItem clearData = new ListDialog.ListItem(
                "同时清空识别数据",
                "clear",
                getActivity().getResources().getColor(R.color.red_font, null)
        );

        new ListDialog.Builder2()
                .setTitle("照片智能分类")
                .setMessage("可仅关闭智能分类，也可同时清空识别数据，下次打开智能分类后将重新识别")
                .addItem(onlyAi)
                .addItem(clearData)
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        String value = item.getValue();
                        // The dialog is dismissed first, then the action is dispatched on the item
                        // value; unknown values only close the dialog.
                        switch (value) {
                            case "only":
                                setAiEnabled(false);
                                break;
                            case "clear":
                                setAiEnabled(true);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create(getActivity())
                .show();
    }

    // 自定义入组数量弹窗
    public final void showCustomCountDialog() {
        if (getActivity() == null) return;
        String inputTip = ResourceUtils.getString2(R.string.photo_ai_count_custom_placeholder);
        String hint = ResourceUtils.getString2(R.string.photo_ai_custom_number_hint);
        InputDialog2 dialog = new InputDialog2.InputDialogBuilder()
                .setTitle(inputTip)
                .setNote(hint)
                .setCallback(new InputDialog2.InputDialogCallback() {
                    @Override
                    public void onConfirm(Dialog dialog, View inputView, String text) {
                        // Empty input shows a tip and keeps the dialog open, and so does zero or a
                        // negative number. Only a positive integer dismisses the dialog and
                        // applies the value. Non-numeric text, or a number beyond the int range,
                        // throws NumberFormatException, which is ignored, so the dialog stays open
                        // with no message. For example, "7" applies 7, "0" shows the tip and "abc"
                        // does nothing.
                        if (!TextUtils.isEmpty(text)) {
                            try {
                                int value = Integer.parseInt(text);
                                if (value <= 0) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.photo_ai_custom_number_tip));
                                } else {
                                    dialog.dismiss();
                                    applyMinCount(value);
                                }
                            } catch (NumberFormatException ignored) {
                            }
                        } else {
                            ToastUtils.show(ResourceUtils.getString2(R.string.photo_ai_custom_null_number_tip));

                        }
                    }
                })
                .create(getActivity());
        dialog.show();
        // Limits the field to numeric input after the dialog is shown, then raises the keyboard.
        dialog.getInputView().setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.showKeyboard();
    }

    // 选择入组数量弹窗
    public final void showMinCountChooser() {
        if (getActivity() == null) return;
        List<ChoiceDialog.ChoiceItem> items = new ArrayList<>();
        String unit = ResourceUtils.getString2(R.string.photo_ai_count_unit);
        ChoiceDialog.ChoiceItem three = new ChoiceDialog.ChoiceItem("3" + unit, "3");
        ChoiceDialog.ChoiceItem five = new ChoiceDialog.ChoiceItem("5" + unit, "5");
        ChoiceDialog.ChoiceItem ten = new ChoiceDialog.ChoiceItem("10" + unit, "10");
        // The item matching the current minCount is preselected; a custom value such as 7, or a
        // missing config, leaves no item selected.
        int currentCount = aiConfig != null ? aiConfig.getMinCount() : -1;
        if (currentCount == 3) {
            three.setSelected(true);
        } else if (currentCount == 5) {
            five.setSelected(true);
        } else if (currentCount == 10) {
            ten.setSelected(true);
        }
        items.add(three);
        items.add(five);
        items.add(ten);
        // The custom entry has type "custom", which the switch in onConfirm does not handle.
        // onItemSelected, whatever item it receives, dismisses the dialog and opens the custom
        // input dialog.
        items.add(new ChoiceDialog.ChoiceItem(ResourceUtils.getString2(R.string.photo_ai_count_custom_item), "custom"));
        new ChoiceDialog.Builder()
                .setMessage(ResourceUtils.getString2(R.string.photo_ai_custom_number_hint))
                .setTitle(ResourceUtils.getString2(R.string.photo_ai_count_custom_placeholder))
                .setItems(items)
                .setListener(new ChoiceDialog.ChoiceCallback() {
                    @Override
                    public void onConfirm(Dialog dialog, View v, List<ChoiceDialog.ChoiceItem> list) {
                        dialog.dismiss();
                        // Only the first confirmed item counts; a null or empty list, or the
                        // custom type, changes nothing.
                        if (list != null && list.size() > 0) {
                            ChoiceDialog.ChoiceItem selectedItem = list.get(0);
                            String value = selectedItem.getType();
                            switch (value) {
                                case "3":
                                    applyMinCount(3);
                                    break;
                                case "5":
                                    applyMinCount(5);
                                    break;
                                case "10":
                                    applyMinCount(10);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onItemSelected(Dialog dialog, View v, ChoiceDialog.ChoiceItem item) {
                        dialog.dismiss();
                        showCustomCountDialog();
                    }
                })
                .create(getActivity())
                .show();
    }


    // 重置识别数据弹窗
    public final void showResetDialog() {
        // Single-option dialog; only the "reset" value calls resetAiData, and any other value just
        // dismisses.
        if (getActivity() == null) return;
        ListDialog.ListItem resetItem = new ListDialog.ListItem(
                ResourceUtils.getString2(R.string.photo_ai_reset_dialog_btn_tip),
                "reset",
                getActivity().getResources().getColor(R.color.blue_primary, null)
        );
        new ListDialog.Builder2()
                .setTitle(ResourceUtils.getString2(R.string.photo_ai_reset_dialog_title_tip))
                .setMessage(ResourceUtils.getString2(R.string.photo_ai_reset_dialog_tip))
                .addItem(resetItem)
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        String value = item.getValue();
                        switch (value) {
                            case "reset":
                                resetAiData();
                                break;
                            default:
                                break;

                        }

                    }
                })
                .create(getActivity())
                .show();
    }

    public static void ignoreError(Object o) throws Exception {
    }

}
