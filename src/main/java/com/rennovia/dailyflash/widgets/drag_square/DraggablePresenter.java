/*
 * Declares a presenter that accepts image strings, exposes them as an int-keyed SparseArray, takes
 * a custom dialog, and receives activity results and crop steps.
 */
package com.rennovia.dailyflash.widgets.drag_square;

import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;

public interface DraggablePresenter {

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void setImages(String... images);

	SparseArray<String> getImageUrls();

	void setCustomActionDialog(CustDialog customActionDialog);

	void beginCrop(Uri source);

	void handleCrop(int resultCode, Intent data);

}
