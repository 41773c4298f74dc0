/*
 * Wraps an AlertDialog list that is built once from the given strings, so show can be called again
 * on the same dialog.
 */
package com.quavonex.zdbmerchant.ui.merchantApply.area;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * 单列选择对话框：点中一项即回调其下标并关闭
 */
public class AreaSelctorDialog {
    public interface OnItemClickListener {
        void onItemClick(int which);
    }

    private final AlertDialog dialog;

    public AreaSelctorDialog(Context context, List<String> items, final OnItemClickListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // which is the position in items. The AlertDialog dismisses itself after
                        // an item is clicked.
                        listener.onItemClick(which);
                    }
                }).create();
    }

    public void show() {
        dialog.show();
    }
}
