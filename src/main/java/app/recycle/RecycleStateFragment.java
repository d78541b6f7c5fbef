/*
 * Hosts the recycle bin screen: two tabs swap between a RecycleBinFragment (tab 0) and a
 * RecycleListFragment (tab 1), kept as child fragments that are hidden or shown. An edit bar
 * offers select-all and cancel. Both children receive the same ProgressListener, which they use to
 * switch the bar between its normal and edit layouts and to report the selected count. Toolbar
 * buttons and the more menu call into whichever child is current through its DialogCallback
 * methods. initTabs has to run before any tab switch, because it sets the fragment manager that
 * switchFragment uses.
 */
package app.recycle;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;
import app.binding.RecycleStateBinding;
import app.dialog.PopupList;
import app.selectimage.DialogCallback;
import app.selectimage.ProgressListener;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;

import java.util.ArrayList;
import java.util.List;

public class RecycleStateFragment extends BaseFragment2 {

    public RecycleStateBinding binding;
    /**
     * 0 selects the file tab and 1 the photo tab. initTabs applies whatever value it holds.
     */
    public int currentTab = 0;
    public FragmentManager fragmentManager;
    public RecycleBinFragment fileFragment;
    public RecycleListFragment photoFragment;
    /**
     * The child that receives toolbar and menu actions. It stays null until the first
     * switchFragment, and every use is null-checked.
     */
    public DialogCallback currentFragment;

    @Override
    public View onCreateView() {
        binding = RecycleStateBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        bindClickListeners();
        initTabs();
    }

    @Override
    public String getPageName() {
        return "RecycleStateFragment";
    }

    /**
     * Children are added once under fixed tags and are afterwards only hidden or shown, so their
     * state survives tab switches. Each newly created child gets the shared listener. Any index
     * other than 0 or 1 commits an empty transaction and leaves currentFragment unchanged.
     */
    public final void switchFragment(int index) {
        FragmentManager manager = fragmentManager;
        FragmentTransaction transaction = manager.beginTransaction();
        long nanoTime = System.currentTimeMillis();

        switch (index) {
            case 0:
                if (photoFragment != null) {
                    transaction.hide(photoFragment);
                }
                if (fileFragment == null) {
                    fileFragment = new RecycleBinFragment();
                    fileFragment.setCallback(listener);
                    transaction.add(R.id.fragmentContainer, fileFragment, "fileFragment");
                } else {
                    transaction.show(fileFragment);
                }
                currentFragment = fileFragment;
                break;
            case 1:
                if (fileFragment != null) {
                    transaction.hide(fileFragment);
                }
                if (photoFragment == null) {
                    photoFragment = new RecycleListFragment();
                    photoFragment.setEditListener(listener);
                    transaction.add(R.id.fragmentContainer, photoFragment, "photoFragment");
                } else {
                    transaction.show(photoFragment);
                }
                currentFragment = photoFragment;
                break;
        }
        transaction.commit();
        long durationMs = System.currentTimeMillis() - nanoTime;
        new StringBuilder().append("----").append(durationMs);
    }

    public final void setToolbarVisible(boolean visible) {
        binding.toolbarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Always resets the select-all button to its select-all state, so every entry to or exit from
     * edit mode starts there. Back and cancel swap visibility.
     */
    public final void setEditBar(boolean visible) {
        binding.selectAllView.setVisibility(visible ? View.VISIBLE : View.GONE);
        setSelectAllState(true);
        binding.cancelView.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.backView.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (visible) {
            binding.titleView.setText(R.string.select_item);
        } else {
            binding.titleView.setText(R.string.string_edit);
        }
    }

    /**
     * 0 shows the plain prompt. A count such as 4 is formatted into the title instead.
     */
    public final void setCountText(int count) {
        if (count == 0) {
            binding.titleView.setText(R.string.select_item);
        } else {
            String text = ResourceUtils.getFormattedString(R.string.select_item_format, count);
            binding.titleView.setText(text);
        }
    }

    /**
     * The click handler decides between select-all and deselect-all by reading this tag, not the
     * text.
     */
    public final void setSelectAllState(boolean selectAll) {
        binding.selectAllView.setTag(selectAll ? "selectall" : "cancelall");
        binding.selectAllView.setText(selectAll ? R.string.select_all : R.string.deselect_all);
    }

    public final void setFooterButtonVisible(boolean visible) {
        binding.moreView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * After recreation, children already held by the child fragment manager are found by their
     * tags and given the current listener again. switchFragment then reuses them instead of adding
     * duplicates.
     */
    public final void initTabs() {
        fragmentManager = getChildFragmentManager();
        fileFragment = (RecycleBinFragment) fragmentManager.findFragmentByTag("fileFragment");
        if (fileFragment != null) {
            fileFragment.setCallback(listener);
        }
        photoFragment = (RecycleListFragment) fragmentManager.findFragmentByTag("photoFragment");
        if (photoFragment != null) {
            photoFragment.setEditListener(listener);
        }
        setCurrentTab(currentTab);
    }

    /**
     * Updates both tab highlights, then the stored index, then the visible child.
     */
    public final void setCurrentTab(int index) {
        if (index == 0) {
            binding.fileTab.setSelected(true);
            binding.photoTab.setSelected(false);
        } else {
            binding.fileTab.setSelected(false);
            binding.photoTab.setSelected(true);
        }
        currentTab = index;
        switchFragment(index);
    }

    public final void bindClickListeners() {
        binding.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        binding.selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the select-all state, a click calls onConfirm (RecycleListFragment selects
                // everything) and flips the button. In the other state it calls onShow, which
                // deselects.
                if ("selectall".equals(binding.selectAllView.getTag())) {
                    setSelectAllState(false);
                    if (currentFragment != null) {
                        currentFragment.onConfirm();
                    }
                } else {
                    setSelectAllState(true);
                    if (currentFragment != null) {
                        currentFragment.onShow();
                    }
                }
            }
        });
        binding.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The normal bar is restored here directly, and then the child is told to leave
                // edit mode.
                setEditBar(false);
                setToolbarVisible(true);
                setFooterButtonVisible(true);
                if (currentFragment != null) {
                    currentFragment.onCancel();
                }
            }
        });
        binding.fileTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already active does nothing.
                if (currentTab != 0) {
                    setCurrentTab(0);
                }
            }
        });
        binding.photoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 1) {
                    setCurrentTab(1);
                }
            }
        });
        binding.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(v);
            }
        });
    }

    /**
     * Shared by both children. onStart and onStop toggle between the edit and normal layouts, and
     * onStatusChanged passes the selected count to the title.
     */
    public ProgressListener listener = new ProgressListener() {
        @Override
        public void onStart() {
            setToolbarVisible(false);
            setEditBar(true);
            setFooterButtonVisible(false);
        }

        @Override
        public void onStop() {
            setToolbarVisible(true);
            setEditBar(false);
            setFooterButtonVisible(true);
        }

        @Override
        public void onStatusChanged(int status) {
            setCountText(status);
        }
    };

    public final void showMoreMenu(View anchor) {
        // With no current child, the menu is shown fully disabled. Otherwise the child decides,
        // and RecycleListFragment disables it when its list is empty.
        boolean intercept = true;
        if (currentFragment != null) {
            intercept = currentFragment.shouldIntercept();
        }

        List<PopupList.Item> items = new ArrayList<>();
        PopupList.Item select = new PopupList.Item("select", ResourceUtils.getString2(R.string.select_items), R.drawable.ic_select_multiple);
        PopupList.Item restore = new PopupList.Item("restoreItem", ResourceUtils.getString2(R.string.restore_all), R.drawable.ic_restore2);
        PopupList.Item clear = new PopupList.Item("clearItem", ResourceUtils.getString2(R.string.clear_recycle_bin), R.drawable.ic_clear);
        clear.setTextGravity(getActivity().getResources().getColor(R.color.qd_theme_color, null));
        if (intercept) {
            restore.setDisabled(true);
            select.setDisabled(true);
            clear.setDisabled(true);
        }
        items.add(select);
        items.add(restore);
        items.add(clear);
        // Menu ids map to child callbacks. In RecycleListFragment, "select" calls onRetry to enter
        // edit mode, "clearItem" calls onDismiss to confirm clearing the bin, and "restoreItem"
        // calls onFinish to restore everything.
        new PopupList.Builder().addItems(items).setListener(new PopupList.ItemClickListener() {
            @Override
            public void onItemClick(PopupList popupList, PopupList.Item item) {
                popupList.dismiss();
                if (!TextUtils.isEmpty(item.getTitle())) {
                    switch (item.getTitle()) {
                        case "select":
                            if (currentFragment != null) {
                                currentFragment.onRetry();
                            }
                            break;
                        case "clearItem":
                            if (currentFragment != null) {
                                currentFragment.onDismiss();
                            }
                            break;
                        case "restoreItem":
                            if (currentFragment != null) {
                                currentFragment.onFinish();
                            }
                            break;

                    }
                }
            }
        }).create(getActivity())
                .show(anchor);
    }
}
