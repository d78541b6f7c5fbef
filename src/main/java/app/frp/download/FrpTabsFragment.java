package app.frp.download;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;
import app.binding.MenuGridBinding;
import app.dialog.PopupList;
import app.selectimage.ProgressListener;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;

import java.util.ArrayList;
import java.util.List;

public class FrpTabsFragment extends BaseFragment2 {

    public MenuGridBinding binding;

    public FragmentManager childFragmentManager;
    public int tabIndex = 0;
    public DownloadListFragment listFragment;
    public SecondaryTaskFragment completedFragment;

    public boolean needRefresh = false;

    public FrpTabsFragment() {
    }

    public FrpTabsFragment(boolean isRefresh) {
        this.needRefresh = isRefresh;
    }

    /**
     * Badges shared by both child tabs; a zero count shows an empty label rather than "0".
     */
    public ProgressListener countListener = new ProgressListener() {
        @Override
        public void onProgress(int total) {
            if (total == 0) {
                binding.labelThree.setText("");
            } else {
                String totalText = total + "";
                binding.labelThree.setText(totalText);
            }
        }

        @Override
        public void onError(int failed) {
            if (failed == 0) {
                binding.labelTwo.setText("");
            } else {
                String failedText = failed + "";
                binding.labelTwo.setText(failedText);
            }
        }
    };

    @Override
    public View onCreateView() {
        binding = MenuGridBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        bindTabClicks();
        initTabs();
    }

    public final void bindTabClicks() {
        binding.iconOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        binding.iconThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionMenu(v);
            }
        });

        binding.iconTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTask();
            }
        });

        binding.itemTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabIndex != 0) {
                    selectTab(0);
                }
            }
        });

        binding.itemOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabIndex != 1) {
                    selectTab(1);
                }
            }
        });
    }

    public final void initTabs() {
        childFragmentManager = getChildFragmentManager();
        listFragment = (DownloadListFragment) childFragmentManager.findFragmentByTag("listFragment");
        if (listFragment != null) {
            listFragment.setCountListener(countListener);
        }
        completedFragment = (SecondaryTaskFragment) childFragmentManager.findFragmentByTag("completedFragment");
        if (completedFragment != null) {
            completedFragment.setStatusListener(countListener);
        }
        selectTab(tabIndex);
    }

    /**
     * Index 0 is the download list and 1 the completed list; each swaps the selected tab, the
     * visible header icons, and hides the add button on the completed tab.
     */
    public final void selectTab(int index) {
        if (index == 0) {
            binding.itemTwo.setSelected(true);
            binding.itemOne.setSelected(false);

            binding.iconFive.setVisibility(View.VISIBLE);
            binding.iconFour.setVisibility(View.GONE);
            binding.iconTwo.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            binding.itemTwo.setSelected(false);
            binding.itemOne.setSelected(true);
            binding.iconFive.setVisibility(View.GONE);
            binding.iconFour.setVisibility(View.VISIBLE);
            binding.iconTwo.setVisibility(View.GONE);
        }
        tabIndex = index;
        showFragment(index);
    }

    /**
     * Child fragments are created once and then only hidden or shown, so each keeps its list and
     * timers when switching tabs. The counter listener is attached at creation so badges update
     * from either tab.
     */
    public final void showFragment(int index) {
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        long time = System.currentTimeMillis();
        switch (index) {
            case 0:
                if (completedFragment != null) {
                    transaction.hide(completedFragment);
                }
                if (listFragment == null) {
                    // needRefresh is passed only on first creation; later values of this field do
                    // not reach an existing list.
                    listFragment = new DownloadListFragment(needRefresh);
                    listFragment.setCountListener(countListener);
                    transaction.add(R.id.fragment_container, listFragment, "listFragment");
                } else {
                    transaction.show(listFragment);
                }
                break;
            case 1:
                if (listFragment != null) {
                    transaction.hide(listFragment);
                }
                if (completedFragment == null) {
                    completedFragment = new SecondaryTaskFragment();
                    completedFragment.setStatusListener(countListener);
                    transaction.add(R.id.fragment_container, completedFragment, "completedFragment");
                } else {
                    transaction.show(completedFragment);
                }
                break;
        }
        transaction.commit();
        long time_1 = System.currentTimeMillis();
        new StringBuilder().append("----").append(time_1 - time);
    }

    /**
     * Adding a task is only wired on the download tab; listFragment exists there because
     * selectTab(0) created it.
     */
    public final void addTask() {
        if (tabIndex == 0) {
            listFragment.onMenuAction("addTask");
        }
    }

    /**
     * Each tab gets its own menu: the download tab can pause, resume or clear, the completed tab
     * can only clear.
     */
    public final void showActionMenu(View v) {
        if (tabIndex == 0) {
            showPendingMenu(v);
        } else if (tabIndex == 1) {
            showClearAllMenu(v);
        }
    }

    public final void showClearAllMenu(View parentView) {
        List<PopupList.Item> menuItemList = new ArrayList<>();
        PopupList.Item clearItem = new PopupList.Item("clearAll", ResourceUtils.getString2(R.string.clear_all), R.drawable.clear_all);
        clearItem.setTextGravity(getResources().getColor(R.color.app_color, null));
        menuItemList.add(clearItem);

        new PopupList.Builder().addItems(menuItemList).setListener(new PopupList.ItemClickListener() {
            @Override
            public void onItemClick(PopupList popupList, PopupList.Item i) {
                popupList.dismiss();
                if (TextUtils.isEmpty(i.getTitle())) {
                    return;
                }
                switch (i.getTitle()) {
                    case "select":
                    case "clearAll":
                        completedFragment.onClearAllCommand(i.getTitle());
                        break;
                }
            }
        }).create(getActivity()).show(parentView);
    }

    public final void showPendingMenu(View parentView) {
        List<PopupList.Item> menuItemList = new ArrayList<>();
        PopupList.Item pauseItem = new PopupList.Item("pauseAll", ResourceUtils.getString2(R.string.pause_all), R.drawable.pause_red);
        menuItemList.add(pauseItem);

        PopupList.Item resumeItem = new PopupList.Item("resumeAll", ResourceUtils.getString2(R.string.start_all), R.drawable.play_red);
        menuItemList.add(resumeItem);

        PopupList.Item clearItem = new PopupList.Item("clearAll", ResourceUtils.getString2(R.string.clear_all), R.drawable.clear_all);
        clearItem.setTextGravity(getResources().getColor(R.color.app_color, null));
        menuItemList.add(clearItem);

        new PopupList.Builder().addItems(menuItemList).setListener(new PopupList.ItemClickListener() {
            @Override
            public void onItemClick(PopupList popupList, PopupList.Item i) {
                popupList.dismiss();
                if (TextUtils.isEmpty(i.getTitle())) {
                    return;
                }
                switch (i.getTitle()) {
                    case "pauseAll":
                    case "resumeAll":
                    case "select":
                    case "clearAll":
                        listFragment.onMenuAction(i.getTitle());
                        break;
                }
            }

        }).create(getActivity()).show(parentView);
    }
}
