package com.rennovia.dailyflash.widgets.drag_square;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.rennovia.dailyflash.ui.activity.MineInfoActivity;
import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * Runs MineInfoActivity's photo square: a tap on a slot shows the action dialog; picking for an
 * empty slot reports onImageAdded and opens MineInfoActivity.pickImage for the first empty slot
 * (the new photo follows the last one); replacing a full slot reports onImageEdited and opens
 * pickImage for that slot; deleting reports onImageDeleted. MineInfoActivity receives the picked
 * image and its crop in its own onActivityResult and fills the slot.
 */
public class DraggablePresenterImpl implements DraggablePresenter, DraggableSquareView.OnSlotClickListener {

    private MineInfoActivity activity;
    private DraggableSquareView squareView;
    private CustDialog actionDialog;
    // The slot the picked image is meant for, recorded when the picker opens.
    private int pickIndex;
    private boolean pickModify;

    public DraggablePresenterImpl(MineInfoActivity activity, DraggableSquareView squareView) {
        this.activity = activity;
        this.squareView = squareView;
        squareView.setOnSlotClickListener(this);
    }

    /**
     * Slot taps do nothing until the dialog is set.
     */
    @Override
    public void setCustomActionDialog(CustDialog customActionDialog) {
        this.actionDialog = customActionDialog;
    }

    @Override
    public void onSlotClick(final View slot, final int index) {
        if (actionDialog == null) {
            return;
        }
        if (squareView.getImageUrl(index) == null) {
            final int target = squareView.getFirstEmptyIndex();
            actionDialog.showActions(false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    squareView.notifyImageAdded(target);
                    pickImage(target, false, slot);
                }
            }, null);
        } else {
            actionDialog.showActions(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    squareView.notifyImageEdited(index);
                    pickImage(index, true, slot);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    squareView.deleteImage(index);
                }
            });
        }
    }

    /**
     * Type 1: the action dialog has already asked, so the picker opens at once.
     */
    private void pickImage(int index, boolean isModify, View slot) {
        pickIndex = index;
        pickModify = isModify;
        activity.pickImage(index, isModify, slot, 1);
    }

    /**
     * Slot i gets images[i]; the slots after the last image are emptied.
     */
    @Override
    public void setImages(String... images) {
        for (int i = 0; i < DraggableSquareView.SLOT_COUNT; i++) {
            squareView.showImage(i, i < images.length ? images[i] : null);
        }
    }

    /**
     * The url of each full slot, keyed by slot index.
     */
    @Override
    public SparseArray<String> getImageUrls() {
        SparseArray<String> urls = new SparseArray<>();
        for (int i = 0; i < DraggableSquareView.SLOT_COUNT; i++) {
            if (squareView.getImageUrl(i) != null) {
                urls.put(i, squareView.getImageUrl(i));
            }
        }
        return urls;
    }

    /**
     * For a host that passes Crop's results here: MineInfoActivity handles them itself, uploading
     * the crop as well. A picked image is cropped, and the crop shown in the slot it was picked for.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }

    /**
     * Crops the picked image square into a new file of the cache dir.
     */
    @Override
    public void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg"));
        Crop.of(source, destination).asSquare().start(activity);
    }

    @Override
    public void handleCrop(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            squareView.fillItemImage(pickIndex, Crop.getOutput(data).toString(), pickModify);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(activity, Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
