/*
 * Asks the user for a date, or a date plus a time, in an `AlertDialog`, then reports the choice to
 * a `Callback`. The constructor picks the mode: `TYPE_TIME` builds date and time pickers, and any
 * other value builds a date picker only. On confirm, the picked fields are joined into a
 * zero-padded text, which is then parsed back into a `Date`, and both are passed to the callback.
 * `show` creates the dialog from the builder on the first call and reuses it after that.
 */
package com.quavonex.zdbmerchant.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeSelector {
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Callback callback;
    private Context context;
    public final static int TYPE_DATE = 1;
    public final static int TYPE_TIME = 2;

    /**
     *
     * <p/>
     * 1.类的用途:时间选择器
     */
    public TimeSelector(Context context, int type, Callback c) {
        this.callback = c;
        this.context = context;
        // Only `TYPE_TIME` is matched exactly; `TYPE_DATE` and any unknown number all fall to the
        // date dialog.
        if (type == TYPE_TIME) {
            initTimeDialog();
        } else {
            initDateDialog();
        }
    }

    /**
     *
     * @Title: initDateDialog
     * @Description: 初始化日期选择器
     */
    private void initDateDialog() {
        builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择时间");

        final DatePicker datePicker = new DatePicker(context);

        LinearLayout dialogView = new LinearLayout(context);
        dialogView.setOrientation(LinearLayout.VERTICAL);
        dialogView.addView(datePicker);

        builder.setView(dialogView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    int year = datePicker.getYear();
                    // `DatePicker` months run from 0, so 1 is added; a picked March reads 2 and
                    // becomes 3, written as "03".
                    int month = datePicker.getMonth() + 1;
                    int day = datePicker.getDayOfMonth();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    StringBuilder dateTime = new StringBuilder().append(year)
                            .append("-").append(format(month)).append("-")
                            .append(format(day));
                    // If parsing fails, the stack trace is printed and the callback is not called.
                    Date date = format.parse(dateTime.toString());
                    if (callback != null)
                        callback.onDateChanged(dateTime.toString(), date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        // A null listener means the cancel button only closes the dialog.
        builder.setNegativeButton("取消", null);
    }

    /**
     * Holds the minute from the most recent time change; it is read when confirming instead of
     * asking the picker.
     */
    protected int lastMinute;

    /**
     *
     * @Title: initTimeDialog
     * @Description: 初始化时间选择器
     */
    private void initTimeDialog() {
        builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择时间");

        final DatePicker datePicker = new DatePicker(context);
        final TimePicker timePicker = new TimePicker(context);

        // Starting the picker at minute 0 keeps the display in line with `lastMinute`, which is 0
        // until the first change.
        timePicker.setCurrentMinute(0);
        timePicker
                .setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay,
                                              int minute) {
                        // Updated only when the user changes the time, so an untouched picker
                        // confirms with minute 0.
                        lastMinute = timePicker.getCurrentMinute();
                    }
                });
        LinearLayout dialogView = new LinearLayout(context);
        dialogView.setOrientation(LinearLayout.VERTICAL);
        dialogView.addView(datePicker);
        dialogView.addView(timePicker);

        builder.setView(dialogView);

        // 添加按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    int year = datePicker.getYear();
                    int month = datePicker.getMonth() + 1;
                    int day = datePicker.getDayOfMonth();
                    // `getCurrentHour` gives 0 to 23 whatever the display mode is, which fits the
                    // `HH` pattern; hour 9 and minute 5 become "09:05".
                    int hour = timePicker.getCurrentHour();
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm");
                    StringBuilder dateTime = new StringBuilder().append(year)
                            .append("-").append(format(month)).append("-")
                            .append(format(day)).append("  ")
                            .append(format(hour)).append(":")
                            .append(format(lastMinute));
                    Date date = format.parse(dateTime.toString());
                    if (callback != null)
                        callback.onDateChanged(dateTime.toString(), date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("取消", null);
    }

    /**
     * 将小于10的数字补零
     */
    private String format(int x) {
        // Pads single digits only: 7 gives "07", while 12 stays "12".
        return x < 10 ? "0" + x : String.valueOf(x);
    }

    public void show() {
        // The dialog is built once from the builder and shown again on later calls.
        if (dialog == null)
            dialog = builder.create();
        // Because the same dialog is reused, its pickers keep the last selection when shown again.
        dialog.show();
    }

    /**
     * Called only after the user confirms and the text parses; it gets both the padded text and
     * the parsed `Date`.
     */
    public interface Callback {
        /**
         * 时间改变
         *
         * @param dateTime 格式化后的时间字符串
         * @param date     Date对象
         */
        public void onDateChanged(String dateTime, Date date);
    }
}
