/*
 * Adds a search mode to back handling: while isSearchMode is true, both the back press and the
 * isEnabled back check call onSearchExit and stop there; otherwise both defer to BaseFragment2.
 */
package app.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseFragment extends BaseFragment2 {

    /**
     * Nothing in this class clears this flag.
     */
    public boolean isSearchMode = false;

    //如果在搜索模式中，则退出
    //如果不是在搜索模式中，则执行默认处理流程
    @Override
    protected void onBackPressed() {
        if (isSearchMode) {
            //退出搜索
            onSearchExit();
        } else {
            //执行默认
            super.onBackPressed();
        }
    }

    /**
     * 事件处理
     * 当且仅当在搜索模式下才处理
     * 不在搜索模式，交给父类处理
     *
     * @return 返回true, 如果事件已经由本Fragment消耗
     */
    @Override
    public boolean isEnabled() {
        if (isSearchMode) {
            onSearchExit();
            return true;
        }
        return super.isEnabled();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
    }

    /**
     * Empty by default; a subclass that sets isSearchMode has to clear it here, or every back
     * event keeps being consumed.
     */
    public void onSearchExit() {
    }
}
