/*
 * Callback pair for the outcome of a runtime permission request.
 */
package com.quavonex.zdbmerchant.permission;

public interface PermissionResult {
    void success();

    void fail();
}
