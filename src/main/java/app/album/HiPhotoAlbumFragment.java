/*
 * Hosts a three-tab album screen whose child fragments sit in a list, in tab order, that backs a
 * pager and a tab segment. onViewCreated subscribes to bus events and then builds that list, the
 * pager and the tabs. A command event marks the screen for a rebuild, which happens on the next
 * onResume by removing the old children and creating fresh ones. currentTab, updated by the tab
 * listener, decides which child receives menu and selection commands and whether the top-right
 * icon shows. The first tab's child reports its selection mode through pageListener, which swaps
 * the header between its normal and select-all layouts.
 */
package app.album;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.filetask.AccountManager;
import app.account.AppSettings;
import app.base.BaseFragment2;
import app.binding.TabPager2Binding;
import app.dialog.PopupList;
import app.dialog.UserGuideDialog;
import me.goldze.mvvmhabit.bus.RxBus;
import app.model.CommandHolder;
import app.model.CounterHolder;
import io.reactivex.functions.Consumer;
import me.goldze.mvvmhabit.utils.RxUtils;
import app.selectimage.CountProvider;
import app.selectimage.ProgressListener;
import app.share.ConfigManager;
import app.ui.list.FragmentListPagerAdapter;
import app.ui.tab.IndicatorDrawable;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import app.storage.Logger;
import app.util.ResourceUtils;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import com.trello.rxlifecycle3.android.FragmentEvent;
import com.obderix.jaldetra.R;

public class HiPhotoAlbumFragment extends BaseFragment2 {

    private TabPager2Binding binding;
    private int currentTab = 0;
    private FragmentListPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    /**
     * Supplies the count that maybePromo checks; null until setStateSource is called, and while
     * null no promo is shown.
     */
    private CountProvider stateSource;
    /**
     * Set by a CommandHolder event and consumed by the next onResume, which then rebuilds the
     * children.
     */
    private boolean isRefresh = false;
    /**
     * Records a promo that was held back; onResume clears it and runs maybePromo again.
     */
    private boolean pendingPromo = false;
    /**
     * Recomputed on each onResume from the config and user id; it starts false, so a promo
     * triggered before the first onResume shows at once.
     */
    private boolean canShowPromo;

    /**
     * Built once and handed to every new HiAlbumOfSelfFragment in initData, so rebuilt first-tab
     * children report to the same header logic.
     */
    private final ProgressListener pageListener = new ProgressListener() {

        @Override
        public void onStart() {
            setSelectMode(true);
        }

        @Override
        public void onStop() {
            setSelectMode(false);
        }

        @Override
        public void onStatusChanged(int status) {
            // The status value is shown as the selected count in the header title.
            updateTitleCount(status);
        }
    };

    /**
     * Item keys, not the displayed labels, are what the click handler switches on. All three keys
     * are forwarded unchanged to the first tab's child.
     */
    private void showAlbumMenu(View view) {
        List<PopupList.Item> list = new ArrayList<>();
        list.add(new PopupList.Item("select", ResourceUtils.getString2(R.string.menu_item_select_title), R.drawable.ic_popup_select));
        list.add(new PopupList.Item("newAlbum", ResourceUtils.getString2(R.string.hiphoto_newalbum_defname), R.drawable.ic_popup_add));
        list.add(new PopupList.Item("newAlbumGroup", ResourceUtils.getString2(R.string.album_group_new), R.drawable.ic_popup_new_group));
        PopupList.ItemClickListener listener = new PopupList.ItemClickListener() {
            @Override
            public void onItemClick(PopupList popup, PopupList.Item item) {
                popup.dismiss();
                if (!TextUtils.isEmpty(item.getTitle())) {
                    switch (item.getTitle()) {
                        case "newAlbum":
                        case "newAlbumGroup":
                        case "select":
                            sendNewAlbumAction(item.getTitle());
                            break;

                    }
                }
            }
        };
        new PopupList.Builder().addItems(list).setListener(listener).create(getActivity()).show(view);

    }

    /**
     * Entering select mode shows the header labels, tags labelOne as "selectall" for its toggle,
     * and hides the icon. Leaving it restores the album title and lets updateFabVisibility decide
     * the icon from the current tab.
     */
    private void setSelectMode(boolean select) {
        if (select) {
            binding.titleText.setVisibility(View.VISIBLE);
            binding.labelOne.setVisibility(View.VISIBLE);
            binding.labelOne.setTag("selectall");
            binding.labelOne.setText(R.string.tab_select_all);
            binding.icon.setVisibility(View.GONE);
        } else {
            binding.titleText.setVisibility(View.GONE);
            binding.labelOne.setVisibility(View.GONE);
            binding.labelTwo.setText(R.string.hiphoto_album_title);
            updateFabVisibility();
        }

    }

    /**
     * Places the guide 20 pixels above the tab segment's top edge, e.g. a segment at y 300 gives a
     * guide at y 280.
     */
    private void showTipPopup() {
        float tabSegY = binding.tabSegment.getY();
        float y = tabSegY - 20;
        new UserGuideDialog.Builder().setStep(3).setGuideY(y).build(getContext()).show();
    }

    /**
     * Reached when labelOne is tapped while tagged "cancelall". The index 3 branch acts only when
     * the list holds more than three children and the fourth is an AlbumTabFragment.
     */
    private void notifyFragmentsCancelSelect() {
        if (currentTab == 0) {
            if (fragments != null && fragments.size() > 0) {
                Fragment fragment = fragments.get(0);
                if (fragment instanceof HiAlbumOfSelfFragment) {
                    ((HiAlbumOfSelfFragment) fragment).onSelectionReset();
                }
            }
        } else if (currentTab == 3) {
            if (fragments != null && fragments.size() > 3) {
                Fragment fragment = fragments.get(3);
                if (fragment instanceof AlbumTabFragment) {
                    ((AlbumTabFragment) fragment).clearSelectionOnRestore();
                }
            }
        }

    }


    @Override
    public View onCreateView() {
        binding = TabPager2Binding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    /**
     * Runs on a header title tap. It calls onBackKey on the first tab's child, or onBackSelection
     * on the fourth child when currentTab is 3.
     */
    private void notifyFragmentsSelectAll() {
        if (currentTab == 0) {
            if (fragments != null && fragments.size() > 0) {
                Fragment fragment = fragments.get(0);
                if (fragment instanceof HiAlbumOfSelfFragment) {
                    ((HiAlbumOfSelfFragment) fragment).onBackKey();
                }
            }
        } else if (currentTab == 3) {
            if (fragments != null && fragments.size() > 3) {
                Fragment fragment = fragments.get(3);
                if (fragment instanceof AlbumTabFragment) {
                    ((AlbumTabFragment) fragment).onBackSelection();
                }
            }
        }

    }

    /**
     * The tab listener passes the newly selected index, so the first tab's child leaves select
     * mode whenever another tab becomes selected.
     */
    private void notifyFragmentsTabChanged(int fromIndex) {
        if (fromIndex != 0) {
            if (fragments != null && fragments.size() > 0) {
                Fragment fragment = fragments.get(0);
                if (fragment instanceof HiAlbumOfSelfFragment) {
                    ((HiAlbumOfSelfFragment) fragment).exitSelectModeIfActive();
                }
            }
        }
    }

    /**
     * Acts only when the state source reports exactly 2, a user id is set and the album guide is
     * still needed. If canShowPromo is true, the promo is only marked pending; otherwise the guide
     * shows immediately.
     */
    private void maybePromo() {

        if (stateSource != null
                && stateSource.getCount() == 2
                && !TextUtils.isEmpty(AppSettings.getUserId())
                && AppSettings.needGuideAlbum()) {
            if (canShowPromo) {
                pendingPromo = true;
            } else {
                showTipPopup();
            }
        }
    }

    /**
     * Removes every old child from the child fragment manager before initData replaces them.
     * Committing synchronously, with state loss allowed, makes the removal finish before the pager
     * is reset. Any exception is printed and ignored.
     */
    private void detachFragments() {
        if (fragments == null) {
            return;
        }
        try {
            int size = fragments.size();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (int i = 0; i < size; i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The "setting" action goes to the third child, at index 2, only if it is an AlbumAiFragment.
     */
    private void sendToListFragment(String state) {
        if (fragments != null && fragments.size() > 2) {
            Fragment fragment = fragments.get(2);
            if (fragment instanceof AlbumAiFragment) {
                ((AlbumAiFragment) fragment).onSettingNavigated(state);
            }
        }
    }

    private void sendNewAlbumAction(String menuTitle) {
        if (fragments != null && fragments.size() > 0) {
            Fragment fragment = fragments.get(0);
            if (fragment instanceof HiAlbumOfSelfFragment) {
                ((HiAlbumOfSelfFragment) fragment).onMenuAction(menuTitle);
            }
        }
    }

    /**
     * Clears and refills the same list object when it already exists instead of allocating a new
     * one. The add order (mine, joined, AI) must match the tab order built in
     * refreshTabSegmentData.
     */
    private void initData() {
        Logger.debug("HiPhotoAlbumFragment","----------initData----");
        if (fragments != null) {
            fragments.clear();
        } else {
            fragments = new ArrayList<>();
        }
        HiAlbumOfSelfFragment fragment = new HiAlbumOfSelfFragment();
        fragment.setSelectModeListener(pageListener);
        fragments.add(fragment);
        fragments.add(new ShareAlbumFragment());
        fragments.add(new AlbumAiFragment());
    }

    private void initTabAndPager() {
        Logger.debug("HiPhotoAlbumFragment","----------initTabAndPager----");
        // Needs the list from initData, which is why setupListeners calls initData first.
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        binding.pager.setScrollAble(false);
        binding.pager.setAdapter(pagerAdapter);
        binding.pager.setCurrentItem(0, false);

        refreshTabSegmentData();
        int itemSpaceInScrollMode = QMUIDisplayHelper.dp2px(getContext(), 16);

        binding.tabSegment.setIndicator(new IndicatorDrawable(QMUIDisplayHelper.dp2px(getContext(), 3), false, true,
                ResourceUtils.getColor2(R.color.theme_blue), QMUIDisplayHelper.dp2px(getContext(), 20)));
        binding.tabSegment.setMode(0);
        binding.tabSegment.setItemSpaceInScrollMode(itemSpaceInScrollMode);
        // Passing false makes the segment keep the tabs added in refreshTabSegmentData rather than
        // build them from adapter titles.
        binding.tabSegment.setupWithViewPager(binding.pager, false);
        binding.tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // The comparison runs before currentTab is overwritten, so only a real change of
                // tab triggers notifyFragmentsTabChanged.
                if (index != currentTab) {
                    notifyFragmentsTabChanged(index);
                }
                currentTab = index;
                updateFabVisibility();

            }

            @Override
            public void onTabUnselected(int index) {

            }


            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onDoubleTap(int index) {

            }
        });

    }

    private void setupTabAndPager() {
        initTabAndPager();
    }

    /**
     * Both subscriptions end when the fragment reaches DESTROY, and their errors go to handlers
     * that do nothing.
     */
    private void subscribeEvents() {
        Observable<CommandHolder> observable = RxBus.getDefault().toObservable(CommandHolder.class);
        observable.compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<CommandHolder>() {
                    @Override
                    public void accept(CommandHolder action) throws Exception {
                        if (action != null) {
                            Logger.debug("page","----------page switch----");
                            // Only a flag is set here; the actual rebuild waits for onResume.
                            isRefresh = true;

                        }
                    }
                }, error -> handleAlbumError(error));


        RxBus.getDefault().toObservable(CounterHolder.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<CounterHolder>() {
                    @Override
                    public void accept(CounterHolder holder) throws Exception {
                        if (holder != null) {
                            maybePromo();
                        }
                    }
                }, error ->handlePageError(error));
    }

    private static void handlePageError(Object error) {

    }

    private static void handleAlbumError(Object error) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rebuild runs first, then promo permission is recomputed, so a pending promo is
        // checked against the current config.
        Logger.debug("HiPhotoAlbumFragment","----------onResume----isRefresh:"+isRefresh);
        if (isRefresh) {
            isRefresh = false;
            reloadAlbums();
        }
        canShowPromo = false;
        // Single mode, or arrival from the album with a user id, sets canShowPromo; in that case
        // the maybePromo call below just marks the promo pending again.
        if (ConfigManager.getInstance().isSingleMode()) {
            canShowPromo = true;
        } else if (ConfigManager.getInstance().isFromAlbum() && !TextUtils.isEmpty(AppSettings.getUserId())) {
            canShowPromo = true;
        }
        if (pendingPromo) {
            pendingPromo = false;
            maybePromo();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        Logger.debug("HiPhotoAlbumFragment","----------onViewCreated----");

        // Subscriptions are made before the children and pager are built in setupListeners.
        subscribeEvents();

        setupListeners();
    }

    /**
     * Order matters: old children are removed, the list is refilled, the adapter is reattached and
     * notified, the tabs are rebuilt, and the pager returns to the first page.
     */
    private void reloadAlbums() {

        detachFragments();

        // Initialize data
        initData();

        // Initialize tabs and pager
        binding.pager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        refreshTabSegmentData();
        binding.pager.setCurrentItem(0, false);
    }

    /**
     * reset clears existing tabs so repeated calls rebuild exactly three rather than appending.
     * All tabs share a bold typeface and an 18sp size converted to pixels for both states.
     */
    private void refreshTabSegmentData() {
        Logger.debug("HiPhotoAlbumFragment","----------refreshTabSegmentData----");
        QMUITabBuilder builder0 = binding.tabSegment.tabBuilder();
        QMUITabBuilder builder1 = binding.tabSegment.tabBuilder();
        Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        int selTextColor = ResourceUtils.getColor2(R.color.text_title);
        int unselTextColor = ResourceUtils.getColor2(R.color.text_tab_unselected);
        int textSize = QMUIDisplayHelper.sp2px(getContext(), 18);
        binding.tabSegment.reset();
        binding.tabSegment.addTab(
                builder0.setText(ResourceUtils.getString2(R.string.album_tab_mine))
                        .setNormalColor(unselTextColor)
                        .setSelectColor(selTextColor)
                        .setTypeface(typeface, typeface)
                        .setTextSize(textSize, textSize)
                        .build(getContext()));
        binding.tabSegment.addTab(
                builder1.setText(ResourceUtils.getString2(R.string.album_tab_join))
                        .setNormalColor(unselTextColor)
                        .setSelectColor(selTextColor)
                        .setTypeface(typeface, typeface)
                        .setTextSize(textSize, textSize)
                        .build(getContext()));

        QMUITabBuilder builder2 = binding.tabSegment.tabBuilder();
        binding.tabSegment.addTab(
                builder2.setText(ResourceUtils.getString2(R.string.album_tab_ai))
                        .setNormalColor(unselTextColor)
                        .setSelectColor(selTextColor)
                        .setTypeface(typeface, typeface)
                        .setTextSize(textSize, textSize)
                        .build(getContext()));

        // Applies the tabs added above to the segment.
        binding.tabSegment.notifyDataChanged();
    }

    /**
     * A zero count shows the plain select title; any other count is formatted into the title, e.g.
     * 5 yields the selected-count string with 5.
     */
    private void updateTitleCount(int count) {
        if (count == 0) {
            binding.labelTwo.setText(R.string.hiphoto_album_select_title);
        } else {
            String title = ResourceUtils.getFormattedString(R.string.selectimage_topnum_sel, count);
            binding.labelTwo.setText(title);
        }
    }

    /**
     * Builds the children and tabs, then sets the icon for tab 0 before any click listener can
     * fire.
     */
    private void setupListeners() {
        // Call private methods
        initData();
        setupTabAndPager();
        updateFabVisibility();

        // Setup click listeners
        binding.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle icon click
                showPopupMenu(view);
            }
        });

        binding.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle title click
                notifyFragmentsSelectAll();

            }
        });

        // The tag toggles between "selectall" and "cancelall"; the text and the child call change
        // with it on every tap.
        binding.labelOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle label one click
                if ("selectall".equals(binding.labelOne.getTag())) {
                    binding.labelOne.setTag("cancelall");
                    binding.labelOne.setText(R.string.tab_cancel_all);
                    notifyFragmentsDeselect();
                } else {
                    binding.labelOne.setTag("selectall");
                    binding.labelOne.setText(R.string.tab_select_all);
                    notifyFragmentsCancelSelect();
                }

            }
        });


    }

    /**
     * Despite its name, this asks the current tab's child to select everything: selectAll on the
     * first child, or selectAllAndRefresh on the fourth when currentTab is 3.
     */
    private void notifyFragmentsDeselect() {
        if (currentTab == 0) {
            if (fragments != null && fragments.size() > 0) {
                Fragment fragment = fragments.get(0);
                if (fragment instanceof HiAlbumOfSelfFragment) {
                    ((HiAlbumOfSelfFragment) fragment).selectAll();
                }
            }
        } else if (currentTab == 3) {
            if (fragments != null && fragments.size() > 3) {
                Fragment fragment = fragments.get(3);
                if (fragment instanceof AlbumTabFragment) {
                    ((AlbumTabFragment) fragment).selectAllAndRefresh();
                }
            }
        }

    }
    /**
     * Must be set before CounterHolder events arrive for maybePromo to act.
     */
    public void setStateSource(CountProvider stateSource) {
        this.stateSource = stateSource;
    }

    private void showSettingMenu(View view) {
        List<PopupList.Item> list = new ArrayList<>();
        list.add(new PopupList.Item("setting", ResourceUtils.getString2(R.string.ai_setting_title), R.drawable.ic_popup_enjoy_setting));
        PopupList.ItemClickListener listener = new PopupList.ItemClickListener() {
            @Override
            public void onItemClick(PopupList popup, PopupList.Item item) {
                popup.dismiss();
                if (!TextUtils.isEmpty(item.getTitle())) {
                    switch (item.getTitle()) {
                        case "setting":
                            sendToListFragment(item.getTitle());
                            break;
                    }
                }
            }
        };
        new PopupList.Builder().addItems(list).setListener(listener).create(getActivity()).show(view);
    }

    /**
     * Tab 0 gets the album menu and tab 2 the settings menu; other tabs show nothing on icon
     * click.
     */
    private void showPopupMenu(View view) {
        if (currentTab == 0) {
            showAlbumMenu(view);
        } else if (currentTab == 2) {
            showSettingMenu(view);
        }
    }

    /**
     * The icon is hidden only on tab 1 and on any index outside 0, 2 and 3.
     */
    private void updateFabVisibility() {
        boolean visible = currentTab == 0 || currentTab == 2 || currentTab == 3;
        binding.icon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
