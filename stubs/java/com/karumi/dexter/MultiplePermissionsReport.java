// Stand-in for Dexter's MultiplePermissionsReport: which of the checked permissions are granted.
package com.karumi.dexter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike Dexter's report, it keeps bare names and cannot tell when a permission is permanently
 * denied.
 */
public final class MultiplePermissionsReport {
    private final List<String> granted = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();

    void add(String permission, boolean isGranted) {
        (isGranted ? granted : denied).add(permission);
    }

    public boolean areAllPermissionsGranted() {
        return denied.isEmpty();
    }

    List<String> getDenied() {
        return Collections.unmodifiableList(denied);
    }
}
