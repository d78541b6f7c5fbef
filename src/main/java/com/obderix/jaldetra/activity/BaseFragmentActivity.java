package com.obderix.jaldetra.activity;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obderix.jaldetra.callbacks.ActivityDataChangeCallback;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import java.util.ArrayList;
import java.util.List;

import app.base.AreaCodeFragment;
import app.selectimage.StringListener;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of the app's fragment activities. It keeps the values the login, register and password
 * screens hand to each other (area code, phone, password), opens the area code picker and tells
 * the registered listeners about the chosen code, and gives Rx chains a lifecycle to bind to.
 */
public class BaseFragmentActivity extends QMUIFragmentActivity implements LifecycleProvider<ActivityEvent> {

    public static final String DEFAULT_AREA_CODE = "+86";

    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    public String areaCode = DEFAULT_AREA_CODE;
    public String phone = "";
    public String password = "";
    public boolean loading;

    public final List<ActivityDataChangeCallback> callbacks = new ArrayList<>();
    public final List<StringListener> areaCodeListeners = new ArrayList<>();

    // ---- lifecycle provider ----

    @NonNull
    @Override
    public final Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.hide();
    }

    @NonNull
    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @NonNull
    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    @CallSuper
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    // ---- fragments ----

    public int showFragment(QMUIFragment fragment) {
        return startFragment(fragment);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    // ---- area code ----

    public String getAreaCode() {
        return areaCode;
    }

    public String getCountryCode() {
        return getAreaCode();
    }

    public String getRegionCode() {
        return getAreaCode();
    }

    /**
     * Stores the chosen code and passes it to every registered callback and listener.
     */
    public void setAreaCode(String code) {
        this.areaCode = code;
        for (ActivityDataChangeCallback callback : new ArrayList<>(callbacks)) {
            callback.onAreaCodeChange(code);
        }
        for (StringListener listener : new ArrayList<>(areaCodeListeners)) {
            listener.accept(code);
        }
    }

    public void addCallback(ActivityDataChangeCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ActivityDataChangeCallback callback) {
        callbacks.remove(callback);
    }

    public void addAreaCodeListener(StringListener listener) {
        if (listener != null && !areaCodeListeners.contains(listener)) {
            areaCodeListeners.add(listener);
        }
    }

    public void removeAreaCodeListener(StringListener listener) {
        areaCodeListeners.remove(listener);
    }

    public void addRegionCodeListener(StringListener listener) {
        addAreaCodeListener(listener);
    }

    public void removeRegionCodeListener(StringListener listener) {
        removeAreaCodeListener(listener);
    }

    public void addAuthCodeListener(StringListener listener) {
        addAreaCodeListener(listener);
    }

    public void removeAuthCodeListener(StringListener listener) {
        removeAreaCodeListener(listener);
    }

    public void addStringListener(StringListener listener) {
        addAreaCodeListener(listener);
    }

    public void removeStringListener(StringListener listener) {
        removeAreaCodeListener(listener);
    }

    public void addCountryCodeListener(StringListener listener) {
        addAreaCodeListener(listener);
    }

    public void removeCountryCodeListener(StringListener listener) {
        removeAreaCodeListener(listener);
    }

    /**
     * Opens the area code list; the chosen code goes to {@link #setAreaCode(String)}.
     */
    public void showAreaCodeFragment(Fragment from) {
        AreaCodeFragment fragment = new AreaCodeFragment();
        fragment.setListener(new AreaCodeFragment.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(String code) {
                setAreaCode(code);
            }
        });
        startFragment(fragment);
    }

    public void showCountryList(Fragment from) {
        showAreaCodeFragment(from);
    }

    public void showRegionPicker(Fragment from) {
        showAreaCodeFragment(from);
    }

    public void showAreaCodePicker(Fragment from) {
        showAreaCodeFragment(from);
    }

    public void openAreaPicker(Fragment from) {
        showAreaCodeFragment(from);
    }

    public void showCountryCodePicker(Fragment from) {
        showAreaCodeFragment(from);
    }

    // ---- phone and password handed between screens ----

    public String getPhone() {
        return phone;
    }

    public String getPhoneNum() {
        return getPhone();
    }

    public String getPhoneNumber() {
        return getPhone();
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneNum(String phone) {
        setPhone(phone);
    }

    public void setPhoneNumber(String phone) {
        setPhone(phone);
    }

    public void setSmsPhone(String phone) {
        setPhone(phone);
    }

    public void setAccount(String account) {
        setPhone(account);
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
