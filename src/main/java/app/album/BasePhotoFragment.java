/*
 * Base for photo-module pages built on BaseFragment2. onViewCreated fixes the setup order:
 * initViewModel, initData, bindListeners, observeData, initExtras, then loadData. Subclasses must
 * implement bindListeners and loadData, and the other steps are optional hooks. The class also
 * supplies shared helpers: an empty-state view placed inside a sticky section layout,
 * pull-to-refresh setup, a one-shot delayed page close, album export navigation and a login
 * shortcut. The editing flag lets isEnabled consume a back action by calling exitEditMode instead
 * of deferring to the parent.
 */
package app.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.base.BaseFragment2;

import butterknife.Unbinder;

import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.BaseFragmentActivity;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.view.HiPullRefreshLayout;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

import app.fileops.ui.ContainerFragment;
import app.fileops.ui.FileMoveFragment;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import app.account.AppSettings;

import app.album.ui.PhotoSelectController;

import com.qmuiteam.qmui.arch.QMUINavFragment;

/**
 * 照片模块子页面基类，提供 Unbinder、通用初始化流程、返回键处理。
 */
public abstract class BasePhotoFragment extends BaseFragment2 {

    /**
     * View 绑定辅助工具，统一管理 ButterKnife 的生命周期
     */
    public Unbinder unbinder;

    /**
     * 空页占位视图，用于展示“暂无内容”提示
     */
    public View emptyView;
    /**
     * 空页文案控件
     */
    public TextView emptyTitle;
    /**
     * 空页插图控件
     */
    public ImageView emptyImage;


    /**
     * 是否处于编辑模式
     */
    public boolean editing = false;

    /**
     * 是否已安排延迟关闭页面
     */
    public boolean loading = false;

    /**
     * 检查是否需要展示空态占位
     */
    public void updateEmptyView(QMUIStickySectionLayout stickySectionLayout, PhotoSelectController adapter, boolean photo) {
        // Does nothing without both a container and an adapter. The list counts as empty when the
        // sections are null or have size zero.
        if (stickySectionLayout == null || adapter == null) return;
        boolean isEmpty = adapter.getSections() == null || adapter.getSections().size() == 0;
        if (isEmpty) {
            // The empty view is inflated once and reused while the list stays empty. attachToRoot
            // is false because the view is added explicitly below.
            if (emptyView == null) {
                emptyView = LayoutInflater.from(getContext()).inflate(R.layout.photo_layout_empty, stickySectionLayout, false);
                emptyTitle = emptyView.findViewById(R.id.photo_empty_title);
                emptyImage = emptyView.findViewById(R.id.iv_icon);
            }
            // The indexOfChild check keeps repeated calls while empty from adding the same view
            // twice.
            if (stickySectionLayout.indexOfChild(emptyView)==-1) {
                stickySectionLayout.addView(emptyView);
            }
            if (emptyTitle!=null){
                // When photo is true, album wording and the no-album image are used; when false,
                // the photo ones are used.
                emptyTitle.setText(photo?ResourceUtils.getString2(R.string.pt_photo_album_empty_tips):ResourceUtils.getString2(R.string.pt_photo_empty_tips));
            }
            if (emptyImage!=null){
                emptyImage.setImageResource(photo?R.drawable.photo_no_album:R.drawable.photo_no_photo);
            }

        } else {
            // When data is present, the view is removed and the field cleared, so the next empty
            // state inflates a fresh view.
            if (emptyView != null) {
                stickySectionLayout.removeView(emptyView);
                emptyView = null;
            }
        }
    }

    /**
     * 打开相册导出页面
     */
    public void exportAlbums(long[] albumids) {
        // A detached fragment yields null and skips navigation. A host that is not a
        // BaseFragmentActivity would throw ClassCastException at this cast.
        QMUIFragmentActivity activity = (BaseFragmentActivity) getActivity();
        Bundle bundle = new Bundle();
        // The bundle carries a null target, the album id array and operatType export to
        // FileMoveFragment, which is wrapped in a ContainerFragment.
        bundle.putParcelable("target_fileInfo", null);
        bundle.putLongArray("albumids_array", albumids);
        bundle.putString("operatType", "export");
        QMUINavFragment containerFragment = ContainerFragment.newInstance(FileMoveFragment.class, bundle);
        if (activity!=null){
            activity.startFragment(containerFragment);
        }
    }

    /**
     * 获取备份目录名称
     */
    public String getBackupDir() {
        return AppSettings.getUserId();
    }


    /**
     * 在根布局可下拉刷新的视图上配置统一手势
     */
    public void setupPullRefresh(HiPullRefreshLayout pullRefreshLayout) {
        if (pullRefreshLayout == null) return;
        pullRefreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator closes after a fixed 1000 ms, whatever onPullRefresh does,
                // because onPullRefresh returns nothing that could signal completion.
                pullRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pullRefreshLayout != null) {
                            pullRefreshLayout.finishRefresh();
                        }
                    }
                }, 1000L);
                onPullRefresh();
            }

            @Override
            public void onMoveRefreshView(int percent) {
            }

            @Override
            public void onMoveTarget(int state) {

            }
        });
        // Without a context, dp2px cannot convert, so the 120 dp target offset is skipped while
        // the listener stays installed.
        if (getContext() == null) return;
        pullRefreshLayout.setTargetRefreshOffset(QMUIDisplayHelper.dp2px(getContext(), 120));
    }

    /**
     * 统一的刷新处理流程，在下拉回调中调用
     */
    public void onPullRefresh() {
        // 子类可覆写以实现真实刷新逻辑
    }

    /**
     * 延迟 600ms 后关闭页面，只安排一次
     */
    public void scheduleRefresh(View root) {
        // loading is set before posting and never reset here, so only the first call schedules
        // popBackStack. A null root still sets the flag but schedules nothing.
        if (loading) return;
        loading = true;
        if (root != null) {
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popBackStack();
                }
            }, 600L);
        }
    }

    /**
     * 通知 MainActivity 显隐状态
     */
    public void setMainBottomVisible(boolean visible) {
        FragmentActivity activity = getActivity();
        // Forwards the visibility only when the host is MainActivity; any other host makes this a
        // no-op.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).onFragmentVisibilityChanged(visible);
        }
    }

    /**
     * 处理返回键。编辑模式下优先退出编辑，否则走父类逻辑。
     */
    @Override
    public boolean isEnabled() {
        // Returning true reports the back action as handled. exitEditMode has to clear editing, or
        // every later back press keeps landing in this branch.
        if (editing) {
            exitEditMode();
            return true;
        }
        return super.isEnabled();
    }

    /**
     * 子类可以实现退出编辑模式
     */
    public void exitEditMode(){

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder stays null unless something assigns it, so the unbind call is guarded.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        // The order matters: view models exist before listeners and observers use them, and
        // loadData runs last, after subscriptions are in place to receive its results.
        initViewModel();
        initData();
        bindListeners();
        observeData();
        initExtras();
        loadData();
    }

    /**
     * 初始化 ViewModel
     */
    public void initViewModel(){}

    /**
     * 加载数据
     */
    public abstract void loadData();

    /**
     * 初始化数据
     */
    public void initData() {
    }

    /**
     * 初始化额外信息
     */
    public void initExtras() {
    }

    /**
     * 构建交互/事件监听
     */
    public abstract void bindListeners();

    /**
     * 订阅 ViewModel 数据
     */
    public void observeData() {

    }

    public void onInitDone() {
    }

    public void onVisibleChanged() {
    }

    /**
     * Opens the login screen.
     */
    public void toLogin() {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity from which to build the Intent, so nothing is
        // started.
        if (activity == null) {
            return;
        }
        startActivity(new android.content.Intent(activity, com.obderix.jaldetra.activity.LoginActivity.class));
    }
}
