// Stand-in for Dexter's PermissionToken: lets a listener go on with a check after a rationale.
package com.karumi.dexter;

public interface PermissionToken {
    void continuePermissionRequest();
}
