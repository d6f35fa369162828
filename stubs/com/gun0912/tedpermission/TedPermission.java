// Stand-in for TedPermission 2's entry point, which is not served: it hands on to the served
// tedpermission 3.3.0, whose PermissionBuilder takes its context from TedPermissionProvider.
package com.gun0912.tedpermission;

import android.content.Context;

public class TedPermission {
    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder extends PermissionBuilder<Builder> {
        public void check() {
            checkPermissions();
        }
    }
}
