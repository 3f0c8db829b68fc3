// Stand-in for RxPermissions: asks Android for permissions through a headless fragment and emits each one's grant state.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

/**
 * Granted permissions emit at once. The others are requested in one ActivityCompat request from
 * a headless fragment, and emit when the activity passes the result on (its
 * onRequestPermissionsResult must call super). A permission already being asked for joins the
 * request in flight instead of asking again.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        RequestFragment fragment = fragment();
        List<Observable<Permission>> answers = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        for (String name : permissions) {
            if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                answers.add(Observable.just(new Permission(name, true)));
                continue;
            }
            AsyncSubject<Permission> subject = fragment.pending.get(name);
            if (subject == null) {
                subject = AsyncSubject.create();
                fragment.pending.put(name, subject);
                toAsk.add(name);
            }
            answers.add(subject);
        }
        if (!toAsk.isEmpty()) {
            fragment.ask(toAsk.toArray(new String[0]));
        }
        return Observable.concat(answers);
    }

    private RequestFragment fragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    public static class RequestFragment extends Fragment {

        final Map<String, AsyncSubject<Permission>> pending = new HashMap<>();

        private final Map<Integer, String[]> requests = new HashMap<>();

        private int nextCode = 1;

        void ask(String[] names) {
            int code = nextCode++;
            requests.put(code, names);
            requestPermissions(names, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            String[] names = requests.remove(requestCode);
            if (names == null) {
                return;
            }
            Map<String, Boolean> results = new HashMap<>();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                results.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            // A request cancelled by the system answers with empty arrays; the current state stands.
            for (String name : names) {
                Boolean granted = results.get(name);
                if (granted == null) {
                    granted = ContextCompat.checkSelfPermission(requireContext(), name) == PackageManager.PERMISSION_GRANTED;
                }
                AsyncSubject<Permission> subject = pending.remove(name);
                if (subject != null) {
                    subject.onNext(new Permission(name, granted));
                    subject.onComplete();
                }
            }
        }
    }
}
