package com.rennovia.dailyflash.widgets.drag_square;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * The action sheet DraggablePresenterImpl shows for a chosen square (MyActionDialog is the one the
 * app uses).
 */
public abstract class CustDialog extends Dialog {

    public CustDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Shows the actions for one square. filled tells whether it holds a photo: an empty square only
     * offers picking a photo, a full one offers replacing it (pickListener) or deleting it
     * (deleteListener, null for an empty square). The sheet is dismissed before either listener
     * runs; cancel only dismisses.
     */
    public abstract void showActions(boolean filled, View.OnClickListener pickListener, View.OnClickListener deleteListener);
}
