// Stand-in for Dexter: checks permissions through the framework (Context.checkSelfPermission) and
// reports to the listener which are granted. A real device would now ask the user for the denied
// ones; here they are reported as they stand (the host grants the app's permissions beforehand).
// Where the activity advises a rationale, the listener is asked first and the report follows
// when it continues.
package com.karumi.dexter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Dexter {
    private final Context context;
    private List<String> permissions = new ArrayList<>();
    private MultiplePermissionsListener listener;

    private Dexter(Context context) {
        this.context = context;
    }

    public static Dexter withContext(Context context) {
        return new Dexter(context);
    }

    public Dexter withPermissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
        return this;
    }

    public Dexter withListener(MultiplePermissionsListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        MultiplePermissionsReport report = new MultiplePermissionsReport();
        for (String permission : permissions) {
            report.add(permission, context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        List<PermissionRequest> rationale = new ArrayList<>();
        if (context instanceof Activity) {
            for (String permission : report.getDenied()) {
                if (((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                    rationale.add(new PermissionRequest(permission));
                }
            }
        }
        if (rationale.isEmpty()) {
            listener.onPermissionsChecked(report);
        } else {
            listener.onPermissionRationaleShouldBeShown(rationale, () -> listener.onPermissionsChecked(report));
        }
    }
}
