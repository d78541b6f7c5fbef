package app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.selectimage.FlagProvider;
import app.ui.swipeback.FragmentContainerHelper;
import app.util.AppInfoUtils;
import app.util.FragmentUtils;

import com.obderix.jaldetra.activity.MyApplication;
import com.umeng.analytics.MobclickAgent;

import display.DensityUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment2 extends com.qmuiteam.qmui.arch.b_2 implements r8.b_2<s8.b_2>, FlagProvider {

    /**
     * -1 means no position; it is reset on each destroyed view.
     */
    public int lastPosition = -1;

    public final ga.a_2<s8.b_2> lifecycleSubject = ga.a_2.e();

    /**
     * A null activity or any failure lands in the catch and is only printed.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager)
                            activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> r8.c_2<T> bindUntilEvent(@NonNull s8.b_2 event) {
        return r8.e_2.c(lifecycleSubject, event);
    }

    @Override
    public int I(Context context, int currentSchemeIndex, int profitColumn) {
        // Columns 4 and 8 get 0; every other value gets 100 dp converted to pixels.
        if (profitColumn == 4 ||
                profitColumn == 8) {
            return 0;
        }
        return DensityUtils.dpToPx(context, 100);
    }

    public void resetPosition() {
        lastPosition = -1;
    }

    public void reportProductEvent() {
        // The event is logged before the page is opened.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("hifi_event_name", "了解更多产品");
        AppInfoUtils.onEvent("event_Product", map);
        WebPageFragment fragment = new WebPageFragment(3);
        C0(fragment);
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> r8.c_2<T> bindToLifecycle() {
        return s8.c_2.b(lifecycleSubject);
    }

    /**
     * 处理事件，
     * 父容器回退栈多于一个时由父容器出栈，否则交给FragmentUtils处理
     *
     * @return 返回true, 如果事件已经由本Fragment消耗
     */
    @Override
    public boolean l() {
        // X0 is called on the parent's child manager only when the parent is a
        // FragmentContainerHelper and m0() exceeds 1; otherwise FragmentUtils decides.
        Fragment parent = getParentFragment();
        if (parent != null) {
            FragmentManager manager = parent.getChildFragmentManager();
            if (parent instanceof FragmentContainerHelper &&
                    manager != null && manager.m0() > 1) {
                parent.getChildFragmentManager().X0();
                return true;
            }
        }
        return FragmentUtils.handleChildBack(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Creation events are emitted after super, so subscribers see the fragment once the
        // framework step is done.
        lifecycleSubject.onNext(s8.b_2.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(s8.b_2.CREATE);
    }

    @Override
    public void onDestroy() {
        // Teardown events go out before super, so streams bound to them end while the fragment is
        // still intact.
        lifecycleSubject.onNext(s8.b_2.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(s8.b_2.DESTROY_VIEW);
        super.onDestroyView();
        //reset position
        resetPosition();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(s8.b_2.DETACH);
        super.onDetach();
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(s8.b_2.PAUSE);
        super.onPause();
        // Page analytics run only when getPageName is non-empty; the default null skips them.
        if (!TextUtils.isEmpty(getPageName())) {
            MobclickAgent.onPageEnd(getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(s8.b_2.RESUME);
        if (!TextUtils.isEmpty(getPageName())) {
            MobclickAgent.onPageStart(getPageName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(s8.b_2.START);
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(s8.b_2.STOP);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(s8.b_2.CREATE_VIEW);
        // onPageVisible is called only when MyApplication.isDebug is true.
        if (!MyApplication.isDebug) {
            return;
        }
        onPageVisible();
    }

    @Override
    public void r0() {
        // Uses the same parent check as l(); otherwise it falls back to the base r0.
        Fragment parent = getParentFragment();
        if (parent != null) {
            FragmentManager manager = parent.getChildFragmentManager();
            if (parent instanceof FragmentContainerHelper &&
                    manager != null && manager.m0() > 1) {
                parent.getChildFragmentManager().X0();
                return;
            }
        }
        super.r0();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    //友盟分析
    public String getPageName() {
        // Return a non-empty name to turn on page start and end reporting.
        return null;
    }

    public void onPageVisible() {

    }

}
