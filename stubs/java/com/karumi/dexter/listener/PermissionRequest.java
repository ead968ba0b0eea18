// Stand-in for Dexter's PermissionRequest: names one permission that is about to be asked for.
package com.karumi.dexter.listener;

public final class PermissionRequest {
    private final String name;

    public PermissionRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Permission name: " + name;
    }
}
