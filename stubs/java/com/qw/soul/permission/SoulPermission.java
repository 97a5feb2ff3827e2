// Stand-in for SoulPermission (library not served): checks with ContextCompat.checkSelfPermission; when all
// are granted onAllPermissionOk is called at once, otherwise the missing ones are requested from the top
// activity through a headless fragment, and whatever is still refused goes to onPermissionDenied.
// Under Robolectric: grant beforehand with ShadowApplication.grantPermissions, or answer the request with
// activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, ...).
package com.qw.soul.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;

public class SoulPermission {
    private static final SoulPermission INSTANCE = new SoulPermission();

    public static SoulPermission getInstance() {
        return INSTANCE;
    }

    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        String[] names = permissions.getPermissionsString();
        Activity activity = ActivityUtils.getTopActivity();
        Context context = activity != null ? activity : Utils.getApp();
        List<String> missing = new ArrayList<>();
        for (String name : names) {
            if (ContextCompat.checkSelfPermission(context, name) != PackageManager.PERMISSION_GRANTED) missing.add(name);
        }
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(result(names, null, null, true));
        } else if (!(activity instanceof FragmentActivity)) {
            listener.onPermissionDenied(result(missing.toArray(new String[0]), null, null, false));
        } else {
            RequestFragment fragment = new RequestFragment();
            fragment.mAll = names;
            fragment.mMissing = missing.toArray(new String[0]);
            fragment.mListener = listener;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "SoulPermissionRequest").commitAllowingStateLoss();
        }
    }

    public void goApplicationSettings() {
        Activity activity = ActivityUtils.getTopActivity();
        Context context = activity != null ? activity : Utils.getApp();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Permissions whose state equals {@code granted}; a name counts as granted by the answer or by a check. */
    static Permission[] result(String[] names, String[] answered, int[] grants, boolean granted) {
        Context context = Utils.getApp();
        List<Permission> list = new ArrayList<>();
        for (String name : names) {
            boolean ok = ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
            for (int i = 0; answered != null && i < answered.length && i < grants.length; i++) {
                if (name.equals(answered[i]) && grants[i] == PackageManager.PERMISSION_GRANTED) ok = true;
            }
            if (ok == granted) list.add(new Permission(name,
                    ok ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED));
        }
        return list.toArray(new Permission[0]);
    }

    /** Headless fragment that asks for the missing permissions and reports the answer. */
    public static class RequestFragment extends Fragment {
        String[] mAll;
        String[] mMissing;
        CheckRequestPermissionsListener mListener;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mListener == null) { // recreated by the system: nothing to answer to
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mMissing, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (mListener == null) return;
            CheckRequestPermissionsListener listener = mListener;
            mListener = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            Permission[] refused = result(mAll, permissions, grantResults, false);
            if (refused.length == 0) listener.onAllPermissionOk(result(mAll, permissions, grantResults, true));
            else listener.onPermissionDenied(refused);
        }
    }
}
