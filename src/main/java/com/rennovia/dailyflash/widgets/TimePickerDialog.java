package com.rennovia.dailyflash.widgets;

import android.app.Dialog;
import android.content.Context;

// Only a field type (MineInfoActivity.mTimeDialog): nothing constructs or calls it.
public class TimePickerDialog extends Dialog {

    public TimePickerDialog(Context context, int theme) {
        super(context, theme);
    }
}
