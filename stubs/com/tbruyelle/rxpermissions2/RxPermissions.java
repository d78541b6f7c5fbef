/*
 * Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, which the registry doesn't
 * serve). Written from the app's callers only.
 *
 * Runtime permissions as Observables for a FragmentActivity: isGranted() checks one permission;
 * requestEach() asks the system for the permissions not yet granted (through a view-less fragment
 * added to the activity) and emits one Permission per requested name, in order, then completes.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            List<Observable<Permission>> results = new ArrayList<>();
            List<String> toRequest = new ArrayList<>();
            RequestFragment fragment = null;
            for (String permission : permissions) {
                if (isGranted(permission)) {
                    results.add(Observable.just(new Permission(permission, true, false)));
                    continue;
                }
                if (fragment == null) {
                    fragment = requestFragment();
                }
                PublishSubject<Permission> subject = fragment.subjects.get(permission);
                if (subject == null) {
                    subject = PublishSubject.create();
                    fragment.subjects.put(permission, subject);
                    toRequest.add(permission);
                }
                results.add(subject);
            }
            if (!toRequest.isEmpty()) {
                fragment.ask(toRequest.toArray(new String[0]));
            }
            return Observable.concat(results);
        });
    }

    private RequestFragment requestFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment found = fm.findFragmentByTag(TAG);
        if (found instanceof RequestFragment) {
            return (RequestFragment) found;
        }
        RequestFragment fragment = new RequestFragment();
        fm.beginTransaction().add(fragment, TAG).commitNow();
        return fragment;
    }

    /**
     * The view-less fragment that asks the system and hands each answer to its subject.
     */
    public static class RequestFragment extends Fragment {

        final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

        public RequestFragment() {
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @SuppressWarnings("deprecation")
        void ask(String[] permissions) {
            requestPermissions(permissions, REQUEST_CODE);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                PublishSubject<Permission> subject = subjects.remove(permissions[i]);
                if (subject == null) {
                    continue;
                }
                boolean granted = i < grantResults.length
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                boolean rationale = shouldShowRequestPermissionRationale(permissions[i]);
                subject.onNext(new Permission(permissions[i], granted, rationale));
                subject.onComplete();
            }
        }
    }
}
