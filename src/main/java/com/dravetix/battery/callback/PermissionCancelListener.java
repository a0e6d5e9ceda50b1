/*
 * Callback run when a permission request is cancelled; it takes no arguments.
 */
package com.dravetix.battery.callback;

public interface PermissionCancelListener {
    void onPermissionCancel();
}
