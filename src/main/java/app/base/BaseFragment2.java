/*
 * Mirrors each fragment lifecycle callback into a BehaviorSubject so RxLifecycle transformers can
 * end streams at a lifecycle event. Back handling first pops the child stack of a parent
 * QMUINavFragment when that stack holds more than one entry. On resume and pause it reports page
 * start and end to Umeng analytics, but only when a subclass returns a non-empty getPageName. It
 * also holds a list position reset when the view is destroyed, a keyboard helper, a login launcher
 * and a product event report that opens a web page.
 */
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
import com.qmuiteam.qmui.arch.QMUINavFragment;
import app.util.AppInfoUtils;
import app.util.FragmentUtils;

import com.obderix.jaldetra.activity.MyApplication;
import com.umeng.analytics.MobclickAgent;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment2 extends com.qmuiteam.qmui.arch.QMUIFragment implements com.trello.rxlifecycle3.LifecycleProvider<com.trello.rxlifecycle3.android.FragmentEvent>, FlagProvider {

    /**
     * -1 means no position; onDestroyView sets it back to -1 so a rebuilt view starts fresh.
     */
    public int lastPosition = -1;

    /**
     * A BehaviorSubject replays its latest event, so a stream bound late still sees the current
     * lifecycle state.
     */
    public final io.reactivex.subjects.BehaviorSubject<com.trello.rxlifecycle3.android.FragmentEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

    /**
     * Hides the soft keyboard using the decor view's window token; any exception, including one
     * from a null activity, is printed and swallowed.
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
    public final io.reactivex.Observable<com.trello.rxlifecycle3.android.FragmentEvent> lifecycle() {
        // hide() gives callers a read-only view, so they cannot push events into the subject.
        return lifecycleSubject.hide();
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> com.trello.rxlifecycle3.LifecycleTransformer<T> bindUntilEvent(@NonNull com.trello.rxlifecycle3.android.FragmentEvent event) {
        return com.trello.rxlifecycle3.RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public int backViewInitOffset(Context context, int currentSchemeIndex, int profitColumn) {
        // For these two values no offset is used; any other value gives 100 dp converted to pixels
        // for this context.
        if (profitColumn == 4 ||
                profitColumn == 8) {
            return 0;
        }
        return QMUIDisplayHelper.dp2px(context, 100);
    }

    public void resetPosition() {
        lastPosition = -1;
    }

    public void reportProductEvent() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("hifi_event_name", "了解更多产品");
        AppInfoUtils.onEvent("event_Product", map);
        // The analytics event is logged before WebPageFragment is opened with the argument 3.
        WebPageFragment fragment = new WebPageFragment(3);
        startFragment(fragment);
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> com.trello.rxlifecycle3.LifecycleTransformer<T> bindToLifecycle() {
        // Ends the stream at the event that pairs with the one current at subscription time; for
        // example, subscribing after CREATE ends it at DESTROY.
        return com.trello.rxlifecycle3.android.RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    /**
     * 处理事件，
     * 父容器回退栈多于一个时由父容器出栈，否则交给FragmentUtils处理
     *
     * @return 返回true, 如果事件已经由本Fragment消耗
     */
    @Override
    public boolean isEnabled() {
        // The parent's child stack is popped only when the parent is a QMUINavFragment
        // with more than one entry on it; otherwise FragmentUtils decides.
        Fragment parent = getParentFragment();
        if (parent != null) {
            FragmentManager manager = parent.getChildFragmentManager();
            if (parent instanceof QMUINavFragment &&
                    manager != null && manager.getBackStackEntryCount() > 1) {
                parent.getChildFragmentManager().popBackStack();
                return true;
            }
        }
        // When there is no nav parent, or its stack holds one entry or fewer, FragmentUtils
        // decides whether back is consumed.
        return FragmentUtils.handleChildBack(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.CREATE);
    }

    @Override
    public void onDestroy() {
        // Teardown events are pushed before super while setup events are pushed after it, so
        // streams bound to a teardown event are disposed while the fragment is still intact.
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
        //reset position
        resetPosition();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.DETACH);
        super.onDetach();
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.PAUSE);
        super.onPause();
        // Page end is sent only when a subclass names the page; the default getPageName returns
        // null, so nothing is sent.
        if (!TextUtils.isEmpty(getPageName())) {
            MobclickAgent.onPageEnd(getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // RESUME is emitted after super, unlike PAUSE, which is emitted before super.
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.RESUME);
        if (!TextUtils.isEmpty(getPageName())) {
            MobclickAgent.onPageStart(getPageName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.START);
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.CREATE_VIEW);
        // onPageVisible runs only when MyApplication.isDebug is true; otherwise the method returns
        // right after CREATE_VIEW.
        if (!MyApplication.isDebug) {
            return;
        }
        onPageVisible();
    }

    /**
     * Popping the parent's child stack keeps navigation inside the nav container; with one entry
     * or no nav parent, the base popBackStack runs.
     */
    @Override
    public void popBackStack() {
        // Uses the same parent check as isEnabled(); otherwise it falls back to the base popBackStack.
        Fragment parent = getParentFragment();
        if (parent != null) {
            FragmentManager manager = parent.getChildFragmentManager();
            if (parent instanceof QMUINavFragment &&
                    manager != null && manager.getBackStackEntryCount() > 1) {
                parent.getChildFragmentManager().popBackStack();
                return;
            }
        }
        super.popBackStack();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Opens the login screen.
     */
    public void toLogin() {
        Activity activity = getActivity();
        // Returns quietly when the fragment has no activity, since the Intent needs one.
        if (activity == null) {
            return;
        }
        startActivity(new android.content.Intent(activity, com.obderix.jaldetra.activity.LoginActivity.class));
    }

    //友盟分析
    public String getPageName() {
        // Null by default, which turns off the analytics page calls in onPause and onResume.
        return null;
    }

    public void onPageVisible() {

    }

}
