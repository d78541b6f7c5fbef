/*
 * Base screen tied to a ViewModel. When the view is created, it builds the ViewModel from the
 * subclass's type argument, then runs the subclass hooks for arguments, views, observers, bus and
 * data in that fixed order. The ViewModel is scoped to this fragment, added as a lifecycle
 * observer and given this fragment as its lifecycle provider. Helpers cover pull-to-refresh, a
 * loading tip dialog and leaving a nested navigation stack.
 */
package com.obderix.jaldetra.fragment;

import app.base.BaseFragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import butterknife.Unbinder;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import me.goldze.mvvmhabit.base.BaseViewModel;

public abstract class BaseVMFragment<VM extends BaseViewModel> extends BaseFragment {

    protected VM vm;
    protected Unbinder unbinder;
    private QMUITipDialog qmuiTipDialog;

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        //页面数据初始化方法
        initViewModel();
        // initViewModel runs first so that vm is set before any subclass hook reads it.
        initArguments();
        initView();
        initViewModelObserve();
        initRxbus();
        initData();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        //注入RxLifecycle生命周期
        if (vm != null) {
            // Injects the lifecycle provider when vm already exists; initViewModel does the same
            // when it creates vm.
            vm.injectLifecycleProvider(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
    }

    //init Refresh View
    protected void initPullRefresh(final QMUIPullRefreshLayout pullRefresh) {
        pullRefresh.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {

            }

            @Override
            public void onMoveRefreshView(int offset) {

            }

            @Override
            public void onRefresh() {
                // 结束刷新
                pullRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pullRefresh != null) {
                            pullRefresh.finishRefresh();
                        }
                    }
                }, 1500);
                refreshAdapter();
            }
        });
    }

    protected void refreshAdapter(){};

    /**
     * 创建ViewModel
     */
    protected void initViewModel() {
        // Reads only the direct superclass. For class LoginFragment extends
        // BaseVMFragment<LoginVM> this yields LoginVM, while a subclass of a non-generic
        // intermediate base gets BaseViewModel.
        Type type = getClass().getGenericSuperclass();
        Class modelClass;
        if (type instanceof ParameterizedType) {
            modelClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
        } else {
            //如果没有指定泛型参数，则默认使用BaseViewModel
            modelClass = BaseViewModel.class;
        }
        vm = (VM) createViewModel(modelClass);
        //关联ViewModel
        getLifecycle().addObserver(vm);
        //注入RxLifecycle生命周期
        vm.injectLifecycleProvider(this);
    }

    /**
     * 创建ViewModel
     *
     * @param cls ViewModel
     * @param <T> 继承ViewModel
     * @return ViewModel
     */
    public <T extends ViewModel> T createViewModel(Class<T> cls) {
        // A ViewModelProvider scoped to this fragment returns the same instance for the same class
        // while the fragment's store lives.
        return new ViewModelProvider(this).get(cls);
    }

    public void finishNavFragment() {
        QMUIFragment parentFragment = (QMUIFragment) getParentFragment();
        if (parentFragment != null) {
            // Pops this fragment's whole back stack, then one entry from the parent's manager;
            // nothing happens when there is no parent.
            getParentFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            parentFragment.getParentFragmentManager().popBackStack();
        }
    }

    protected void showTip(String msg) {
        // Closing first means each call builds a new dialog with the given text, replacing any
        // earlier tip held in this field.
        hideTip();
        if (qmuiTipDialog == null) {
            qmuiTipDialog = new QMUITipDialog.Builder(getContext())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(msg)
                    .create(true);
            qmuiTipDialog.show();
        }
    }

    protected void hideTip() {
        if (qmuiTipDialog != null && qmuiTipDialog.isShowing()) {
            qmuiTipDialog.dismiss();
        }
        // Cleared even when the dialog is not showing, which is what lets showTip always create a
        // fresh dialog.
        qmuiTipDialog = null;
    }

    /**
     * 初始化界面传递参数
     */
    protected abstract void initArguments();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    protected abstract void initView();

    /**
     * 初始化ViewModel的观察者
     */
    protected abstract void initViewModelObserve();

    /**
     * Optional hook, called after initViewModelObserve and before initData.
     */
    protected void initRxbus() {
    }

}
