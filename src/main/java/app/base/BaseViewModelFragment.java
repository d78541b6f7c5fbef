/*
 * Base class for fragments that own a view model. When the view is created it takes the VM class
 * from the subclass's generic superclass, creates it through ViewModelProvider and makes it
 * observe this lifecycle. It then runs the init hooks in a fixed order: params, view, observers,
 * data and view observable. It also offers a pull-to-refresh setup that calls onRefreshData and
 * closes the spinner after 1.5 seconds.
 */
package app.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import butterknife.Unbinder;

import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import me.goldze.mvvmhabit.base.BaseViewModel;

public abstract class BaseViewModelFragment<VM extends BaseViewModel> extends BaseFragment2 {
    public VM viewModel;
    public Unbinder unbinder;

    public <T extends ViewModel> T createViewModel(Class<T> cls) {
        // Scoped to this fragment, so repeated calls for the same class return the same instance
        // while the fragment's store lives.
        return new ViewModelProvider(this).get(cls);
    }

    public void setupPullRefresh(final QMUIPullRefreshLayout refreshLayout) {
        refreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh() {
                // The spinner closes 1500 ms after the pull, no matter when the work started by
                // onRefreshData ends.
                refreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (refreshLayout != null)
                            refreshLayout.finishRefresh();
                    }
                }, 1500);
                onRefreshData();
            }

            @Override
            public void onMoveTarget(int moveYDistance) {

            }

            @Override
            public void onMoveRefreshView(int progress) {

            }
        });
    }

    //初始化ViewModel，
    public void initViewModel() {
        //获取泛型中的ViewModel类型
        Type type = getClass().getGenericSuperclass();
        Class<VM> modelClass = null;
        if (type instanceof ParameterizedType) {
            // Only the direct superclass is checked: a class declared as extends
            // BaseViewModelFragment<MyVM> gets MyVM, while a subclass one level further down sees
            // a non-parameterized superclass and falls back to BaseViewModel.
            modelClass = (Class<VM>) ((ParameterizedType) type).getActualTypeArguments()[0];
        } else {
            modelClass = (Class<VM>) BaseViewModel.class;
        }
        viewModel = createViewModel(modelClass);
        // Observing the lifecycle lets the view model receive this fragment's lifecycle events.
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is set only by subclasses; null means nothing was bound.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (viewModel != null) {
            viewModel.injectLifecycleProvider(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        // initViewModel runs first so that every later hook can use viewModel.
        initViewModel();
        initParam();
        initView();
        initViewObserver();
        initData();
        initViewObservable();
    }

    /**
     * 初始化参数
     */
    public abstract void initParam();

    /**
     * 初始化ViewObservable
     */
    public abstract void initViewObservable();

    /**
     * 初始化数据
     */
    public void initData() {
    }

    /**
     * 初始化视图
     */
    public abstract void initView();

    /**
     * 初始化订阅的回调事件
     */
    public abstract void initViewObserver();

    //子类可以重写
    public void onRefreshData() {

    }
}
