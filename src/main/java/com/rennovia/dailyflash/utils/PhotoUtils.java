package com.rennovia.dailyflash.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the gallery and hands the listener a file Uri of
 * a readable local copy. The activity must forward its results for request codes 2, 3 and 4 to
 * onActivityResult.
 */
public class PhotoUtils {

    /**
     * Request code of the camera.
     */
    private static final int INTENT_TAKE = 2;
    /**
     * Request code of the gallery.
     */
    private static final int INTENT_SELECT = 3;

    /**
     * The same provider authority TakePhotoUtil uses; needed on Android 7+ to hand the camera a
     * file to write.
     */
    private static final String FILE_PROVIDER = "com.jph.takephoto.fileprovider";

    private OnPhotoResultListener onPhotoResultListener;

    /**
     * The file the camera is writing, until its result arrives.
     */
    private File takeFile;

    public PhotoUtils(OnPhotoResultListener onPhotoResultListener) {
        this.onPhotoResultListener = onPhotoResultListener;
    }

    /**
     * Opens the camera, which writes the photo into a new file of the cache folder.
     */
    public void takePicture(Activity activity) {
        // A new name for every photo, so a previously loaded picture is never shown from cache.
        takeFile = new File(StorageUtils.getCacheDirectory(activity), "photo_" + System.currentTimeMillis() + ".jpg");
        Uri output;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            // file: Uris may not leave the app any more; the camera gets a content Uri it may write.
            output = FileProvider.getUriForFile(activity, FILE_PROVIDER, takeFile);
        } else {
            output = Uri.fromFile(takeFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Android copies EXTRA_OUTPUT into the intent's ClipData, so these grants cover it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, INTENT_TAKE);
    }

    /**
     * Opens the gallery to pick one image.
     */
    public void selectPicture(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, INTENT_SELECT);
    }

    /**
     * Results of other request codes are ignored. A cancelled or empty result calls
     * onPhotoCancel; otherwise onPhotoResult gets the file Uri of the photo.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != INTENT_TAKE && requestCode != INTENT_SELECT) {
            return;
        }
        File file = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == INTENT_TAKE) {
                if (takeFile != null && takeFile.length() > 0) {
                    file = takeFile;
                }
            } else if (data != null && data.getData() != null) {
                file = toLocalFile(activity, data.getData());
            }
        }
        if (requestCode == INTENT_TAKE) {
            takeFile = null;
        }
        if (file != null) {
            onPhotoResultListener.onPhotoResult(Uri.fromFile(file));
        } else {
            onPhotoResultListener.onPhotoCancel();
        }
    }

    /**
     * A readable file: Uri is used as it is; anything else (content:) is copied into the cache
     * folder. Null when the image cannot be read.
     */
    private File toLocalFile(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.canRead() ? file : null;
        }
        File file = new File(StorageUtils.getCacheDirectory(activity),
                "pick_" + System.currentTimeMillis() + "." + getExtension(activity, uri));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException | SecurityException e) {
            Log.e("PhotoUtils", "cannot read " + uri, e);
            file.delete();
            return null;
        } finally {
            close(in);
            close(out);
        }
        return file.length() > 0 ? file : null;
    }

    /**
     * File extension of the picked image's type, "jpg" when the type is not known.
     */
    private static String getExtension(Activity activity, Uri uri) {
        String extension = null;
        try {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
        } catch (IllegalArgumentException e) {
            // The provider does not know the Uri; the copy below then fails if it cannot be read.
        }
        return TextUtils.isEmpty(extension) ? "jpg" : extension;
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnPhotoResultListener {
        void onPhotoResult(Uri uri);

        void onPhotoCancel();
    }
}
