/*
 * Shows a date picker as soon as the constructor runs and reports the choice through Callback,
 * both as formatted text and as a Date. The shared Calendar starts at the current time, so the
 * picker opens on today, and the time of day is zeroed once a date is set. For type 1 the callback
 * fires right away. For any other type a 24-hour time picker follows, and the callback fires only
 * after a time is set.
 */
package com.quavonex.zdbmerchant.util.date;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择：创建即弹出。type 1 选日期（yyyy-MM-dd），type 2 再选时间（yyyy-MM-dd HH:mm）
 */
public class DateView {
    public interface Callback {
        void onDateChanged(String dateString, Date date);
    }

    public DateView(final Context context, final int type, final Callback callback) {
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based like Calendar's, so month passes through
                // unchanged.
                calendar.set(year, month, day, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (type == 1) {
                    Date date = calendar.getTime();
                    callback.onDateChanged(new SimpleDateFormat("yyyy-MM-dd").format(date), date);
                    return;
                }
                // The time picker's defaults read the calendar after it was zeroed, so it opens at
                // 00:00. Seconds and milliseconds stay zero in the result.
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        Date date = calendar.getTime();
                        callback.onDateChanged(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date), date);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
