/*
 * Checks runtime permissions through PermissionUtil; the context must be an Activity because it is
 * cast to one. When all permissions are granted, the given callback's success() runs. Otherwise
 * the denied names go to PermissionActivity in a string array extra named "permission", and no
 * callback runs here.
 */
package com.quavonex.zdbmerchant.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class Permission {
    public static  PermissionResult mPermissionResult;

    public static void checkPermisson(final  Context context, String[] permisson, final PermissionResult permissionResult) {
        mPermissionResult=permissionResult;
        PermissionUtil.checkPermission((Activity) context, permisson, new PermissionUtil.permissionInterface() {
            @Override
            public void success() {
               if(null!=permissionResult){
                   permissionResult.success();
               }
            }

            @Override
            public void fail(List<String> permission) {
                Intent intent=new Intent(context,PermissionActivity.class);
                intent.putExtra("permission",permission.toArray(new String[permission.size()]));
                context.startActivity(intent);
            }
        });
    }
}
