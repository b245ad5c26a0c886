/*
 * Hands out the GP SDK API. getGPApiForMarshmellow first asks for the runtime permissions the SDK
 * uses (Android 6.0 and later) through a headless fragment and calls back once they are answered,
 * or at once when they are already granted.
 */
package com.veltevio.sdk.access;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.veltevio.sdkf.api.GPApiImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Both methods hand out what GPApiImpl.getInstance returns; getGPApiForMarshmellow only puts a
 * permission prompt in front of it.
 */
public class GPApiFactory {
    /**
     * Only the entries not yet granted are requested, so an app that holds both gets its callback
     * at once.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static IGPApi getGPApi() {
        return GPApiImpl.getInstance();
    }

    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        List<String> missing = new ArrayList<>();
        // Below API 23 the check is skipped, missing stays empty and the callback runs
        // synchronously on the caller's thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : PERMISSIONS) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            callback.onCallBack(getGPApi());
            return;
        }
        // The missing list and the callback travel as plain fields; the fragment's onCreate,
        // reached once the commit attaches it, shows the prompt.
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, "GPSDK_PERMISSION").commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        String[] permissions;
        Callback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The fragment removes itself, then calls back whatever grantResults hold, so a denial
            // still yields the API.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            callback.onCallBack(getGPApi());
        }
    }
}
