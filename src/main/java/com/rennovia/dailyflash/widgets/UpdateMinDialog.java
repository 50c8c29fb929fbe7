package com.rennovia.dailyflash.widgets;

import android.app.Dialog;
import android.content.Context;

// Only a field type (CertificationAtivity_2, NickNameActivity, UpdateSignActivity, UserUpImgActivity): nothing constructs or calls it.
public class UpdateMinDialog extends Dialog {

    public UpdateMinDialog(Context context, int theme) {
        super(context, theme);
    }
}
