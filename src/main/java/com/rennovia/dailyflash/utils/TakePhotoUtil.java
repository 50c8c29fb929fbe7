/*
 * Gets a picture from the camera or gallery, optionally crops it, and uploads it on a worker
 * thread. Load and upload failures reach a caller's Handler as what 2. paizhao and xiangce start
 * the picker activities with a TYPE_ request code. The caller hands that code and the returned
 * Intent to getBitMapForResult, which uploads or, for TYPE_CUT, starts a crop that returns as
 * TYPE_CUT_RESULT. upLoadImg and upLoadImgs_pic compress to JPEG near 200 KB, while uploadFile and
 * upLoadImgs pass file paths.
 */
package com.rennovia.dailyflash.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.rennovia.dailyflash.app.Config;
import com.rennovia.dailyflash.request.ARequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

public class TakePhotoUtil {
    /**
     * Request codes for startActivityForResult, and the same value must come back as type in
     * getBitMapForResult. Both pickers use TYPE_CUT when cropping is wanted, and only
     * startPhotoZoom uses TYPE_CUT_RESULT.
     */
    public final static int TYPE_PAIZHAO = 1;
    public final static int TYPE_XIANGCE = 2;
    public final static int TYPE_CUT = 3;
    public final static int TYPE_CUT_RESULT = 4;

    /**
     * RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, so a 1000x1000 photo decodes to
     * about 2 MB rather than 4 MB, with alpha dropped.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @SuppressLint("NewApi")
    public static void paizhao(Activity activity, boolean can_cut) {
        // When storage is not mounted, only a toast is shown and no camera activity starts.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File temp = StorageUtils.getCacheDirectory(activity);
            // temp.png is the fixed handoff file: getBitMapForResult reads the same name for
            // TYPE_PAIZHAO and TYPE_CUT, so each new capture replaces the previous one.
            final File file = new File(temp, "temp.png");
            file.delete();
            if (!file.exists()) {
                try {
                    // If the empty file can't be created, the method returns without starting the
                    // camera, so no result ever arrives.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                file.delete();
            }
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            // EXTRA_OUTPUT makes the camera write the full photo into temp.png instead of
            // returning only a thumbnail.
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            // With can_cut the result comes back as TYPE_CUT, so a crop runs before uploading.
            // Otherwise TYPE_PAIZHAO uploads directly.
            activity.startActivityForResult(getImageByCamera, can_cut ? TYPE_CUT : TYPE_PAIZHAO);
        } else {
            ToastUtils.toast(activity, "请确认已经插入SD卡");
        }
    }

    @SuppressLint("NewApi")
    public static void xiangce(Activity activity, boolean can_cut) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, can_cut ? TYPE_CUT : TYPE_XIANGCE);
    }

    /**
     * Handles each result type. Type 1 uploads the camera file, type 2 uploads the picked image,
     * TYPE_CUT starts a crop, and TYPE_CUT_RESULT uploads the cropped bitmap. Uploads run on new
     * threads. Load failures reach handler as what 2. imgBelong is sent as "belong". Type 2 with null
     * data does nothing; TYPE_CUT_RESULT needs data to be non-null.
     */
    public static void getBitMapForResult(final Activity editActivity, final int type, Intent data, final String imgBelong, final Handler handler) {
        if (type == TYPE_PAIZHAO) {
            File temp = StorageUtils.getCacheDirectory(editActivity);
            final File file = new File(temp, "temp.png");
            String imageUrl = "file://" + file.getAbsolutePath();
            ImageLoader.getInstance().loadImage(imageUrl, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    updateFail(handler, "图片加载失败，请重试");
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // These bytes are not uploaded: upLoadImg reads temp.png again and compresses
                    // it itself.
                    ByteArrayOutputStream bos = compressImage(bitmap);   //压缩
                    byte[] bitmapByte = bos.toByteArray();
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    bitmap.recycle();

                    ToastUtils.toast(editActivity, "正在上传...");

                    // The upload runs on its own thread, where upLoadImg prepares a Looper and
                    // reports failures through handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                upLoadImg(file, imgBelong, handler, "0", null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                    updateFail(handler, "图片上传取消，请重试");
                }
            });
        } else if (type == TYPE_XIANGCE) {
            if (data != null) {
                final Uri uri = data.getData();
                // The image is loaded from the full URI, which may be a content URI with no file
                // behind its path; its JPEG is written to a new cache file, which the upload reads.
                final File file = new File(StorageUtils.getCacheDirectory(editActivity), System.currentTimeMillis() + "");

                ImageLoader.getInstance().loadImage(uri.toString(), options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        updateFail(handler, "图片加载失败，请重试");
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ByteArrayOutputStream bos = compressImage(bitmap);   //压缩
                        byte[] bitmapByte = bos.toByteArray();
                        try {
                            bos.close();
                            // The JPEG from compressImage is written to the new cache file. If
                            // writing fails, the exception is only printed and the upload still
                            // starts; a file that can't then be decoded ends in the upload's
                            // failure message.
                            OutputStream out = new FileOutputStream(file);
                            out.write(bitmapByte);
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        bitmap.recycle();

                        ToastUtils.toast(editActivity, "正在上传...");

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    upLoadImg(file, imgBelong, handler, "0", null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                        updateFail(handler, "图片上传取消，请重试");
                    }
                });
            }
        } else if (type == TYPE_CUT) {
            // With no result Intent, as when the camera wrote to EXTRA_OUTPUT, the crop source is
            // paizhao's temp.png, shared as a FileProvider content URI. getUriForFile throws if
            // that authority or path is not configured.
            if (data == null) {
                File temp = StorageUtils.getCacheDirectory(editActivity);
                final File file = new File(temp, "temp.png");
                Uri uri = FileProvider.getUriForFile(editActivity, "com.jph.takephoto.fileprovider", file);
                startPhotoZoom(editActivity, uri);
            } else {
                Uri uri = data.getData();
                startPhotoZoom(editActivity, uri);
            }
        } else if (type == TYPE_CUT_RESULT) {
            // The cropped 300x300 bitmap arrives in the "data" extra because startPhotoZoom sets
            // return-data. With no extras, nothing is uploaded and no message is sent.
            Bundle extras = data.getExtras();
            final File file = new File(StorageUtils.getCacheDirectory(editActivity), System.currentTimeMillis() + "");
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data");
                ByteArrayOutputStream bos = new ByteArrayOutputStream();   //压缩
                photo.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                byte[] bitmapByte = bos.toByteArray();
                try {
                    OutputStream out = new FileOutputStream(file);
                    // The file receives the crop as JPEG at quality 75; upLoadImg then decodes it
                    // and runs the 200 KB compression again. The bytes held in bos are not used.
                    photo.compress(Bitmap.CompressFormat.JPEG, 75, out);
                    out.close();
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ToastUtils.toast(editActivity, "正在上传...");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            upLoadImg(file, imgBelong, handler, "0", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Starts the crop activity for a 1:1 area scaled to 300x300 pixels, returning the bitmap in
     * the result extras under TYPE_CUT_RESULT.
     */
    private static void startPhotoZoom(Activity context, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // The read grant lets the crop app open a content URI, such as the FileProvider URI for
        // temp.png.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        context.startActivityForResult(intent, TYPE_CUT_RESULT);
    }

    /**
     * 上传附件
     *
     * @param data      文件
     * @param imgBelong 文件属性
     * @param handler   接收上传结果
     * @param toAlbum   上传目标
     * @param albumId   相册id，为null时不传
     * @param type      文件类型
     */
    public static void uploadFile(File data, String imgBelong, Handler handler, String toAlbum,
                                        String albumId, String type) throws Exception {
        try {
            // Looper.prepare() gives the calling worker thread a Looper. On a thread that already
            // has one, such as the UI thread, it throws, and the catch reports failure through
            // handler.
            Looper theLoop = handler.getLooper();
            Looper.prepare();

            String url = "";
            if (ARequest.ISDUBUG) {
            }
            // The endpoint is CONNECT_URL followed by UPDATA_IMAGE_URL, the same for all four
            // upload methods.
            url = Config.CONNECT_URL + Config.UPDATA_IMAGE_URL;
            //参数集合
            Map<String, String> textMap = new HashMap<String, String>();
            textMap.put("belong", imgBelong);
            textMap.put("toAlbum", toAlbum);
            // albumId is added only when non-null, while belong and toAlbum are always put, even
            // when null.
            if (albumId != null)
                textMap.put("albumId", albumId);
            Map<String, String> bytemap = new HashMap<String, String>();
            // The file path is passed, not its bytes, together with the caller's content type;
            // nothing is compressed, unlike in upLoadImg.
            bytemap.put("file", data.getAbsolutePath());
            ARequest.formUpload(url, textMap, bytemap, type, handler);
        } catch (Exception e) {
            Log.w("Dorin", e);
            // Any exception inside the try, including one from ARequest, is logged and turned into
            // a what 2 message asking to retry.
            updateFail(handler, "图片上传失败，请重试");
        }
        return;
    }

    /**
     * 压缩后上传图片
     *
     * @param data      文件
     * @param imgBelong 文件属性
     * @param handler   接收上传结果
     * @param toAlbum   上传目标
     * @param albumId   相册id，为null时不传
     */
    public static void upLoadImg(File data, String imgBelong, Handler handler, String toAlbum,
                                 String albumId) throws Exception {
        try {
            Looper theLoop = handler.getLooper();
            Looper.prepare();

            String url = "";
            if (ARequest.ISDUBUG) {
            }
            url = Config.CONNECT_URL + Config.UPDATA_IMAGE_URL;
            //参数集合
            Map<String, String> textMap = new HashMap<String, String>();
            textMap.put("belong", imgBelong);
            textMap.put("toAlbum", toAlbum);
            if (albumId != null)
                textMap.put("albumId", albumId);
            Map<String, ByteArrayOutputStream> bytemap = new HashMap<String, ByteArrayOutputStream>();
            // The file is decoded and recompressed to JPEG near 200 KB before upload, so the
            // content type is image/jpeg whatever the source format.
            ByteArrayOutputStream bos = compressPic(data);   //压缩
            bytemap.put("file", bos);
            byte[] bitmapByte = bos.toByteArray();
            int len = bitmapByte.length;
            // Example: 150000 bytes logs 146 Kb, since the integer division rounds down.
            Log.i("Tamsin", "文件的大小为:======>\n" + (len / 1024) + "Kb");
            ARequest.formUpload_press(url, textMap, bytemap, "image/jpeg", handler);
        } catch (Exception e) {
            Log.w("Dorin", e);
            updateFail(handler, "图片上传失败，请重试");
        }
    }

    /**
     * Passes every file path, uncompressed, to ARequest.formUpload under a repeated "file" key,
     * with the same text fields as the single-file methods.
     */
    public static void upLoadImgs(ArrayList<File> datas, String imgBelong, Handler handler,
                                  String toAlbum, String albumId) throws Exception {
        try {
            Looper theLoop = handler.getLooper();
            Looper.prepare();

            String url = "";
            if (ARequest.ISDUBUG) {
            }
            url = Config.CONNECT_URL + Config.UPDATA_IMAGE_URL;
            //参数集合
            Map<String, String> textMap = new HashMap<String, String>();
            textMap.put("belong", imgBelong);
            textMap.put("toAlbum", toAlbum);
            if (albumId != null)
                textMap.put("albumId", albumId);
            // One entry per file, each its own key object, so that every file is sent as "file".
            Map<String, String> bytemap = new IdentityHashMap<String, String>();
            for (File f : datas)
                bytemap.put(new String("file"), f.getAbsolutePath());
            ARequest.formUpload(url, textMap, bytemap, "", handler);
        } catch (Exception e) {
            Log.w("Dorin", e);
            updateFail(handler, "图片上传失败，请重试");
        }
    }

    /**
     * Like upLoadImgs, but every picture is first compressed to JPEG near 200 KB and the byte
     * streams go to formUpload_press.
     */
    public static void upLoadImgs_pic(ArrayList<File> datas, String imgBelong, Handler handler,
                                      String toAlbum, String albumId) throws Exception {
        try {
            Looper theLoop = handler.getLooper();
            Looper.prepare();

            String url = "";
            if (ARequest.ISDUBUG) {
            }
            url = Config.CONNECT_URL + Config.UPDATA_IMAGE_URL;
            //参数集合
            Map<String, String> textMap = new HashMap<String, String>();
            textMap.put("belong", imgBelong);
            textMap.put("toAlbum", toAlbum);
            if (albumId != null)
                textMap.put("albumId", albumId);
            // One entry per picture, each its own key object, so that every picture is sent as "file".
            Map<String, ByteArrayOutputStream> bytemap = new IdentityHashMap<String, ByteArrayOutputStream>();
            // All pictures are compressed before any entry is added, so one file that can't be
            // decoded aborts the whole upload with the failure message.
            ArrayList<ByteArrayOutputStream> bs = compressPic(datas);
            for (ByteArrayOutputStream bos : bs)
                bytemap.put(new String("file"), bos);
            ARequest.formUpload_press(url, textMap, bytemap, "", handler);
        } catch (Exception e) {
            Log.w("Dorin", e);
            updateFail(handler, "图片上传失败，请重试");
        }
    }

    /**
     * 图片压缩
     */
    private static ArrayList<ByteArrayOutputStream> compressPic(ArrayList<File> files) {
        ArrayList<ByteArrayOutputStream> mList = new ArrayList<ByteArrayOutputStream>();
        for (Iterator iter = files.iterator(); iter.hasNext(); ) {
            File f = (File) iter.next();
            // decodeFile loads the full-size image and returns null for an unreadable file, on
            // which compressImage then throws.
            Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
            mList.add(compressImage(bitmap));
        }
        return mList;
    }

    /**
     * 图片压缩
     */
    private static ByteArrayOutputStream compressPic(File f) {
        Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
        return compressImage(bitmap);
    }

    /**
     * Lowers JPEG quality until the output is 200 KB or less. After the first pass at 100, it
     * retries at 100, 90, down to 10 and stops when options reaches 0, so quality 10 is the floor
     * even if the output is still larger. image is recycled, so callers must not draw it
     * afterwards.
     */
    private static ByteArrayOutputStream compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);   //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中

        int options = 100;
        // Example: if qualities 100 and 90 give over 200 KB and 80 gives 190 KB, the passes run
        // 100, 90, 80 and stop with options at 70. Because the size is truncated to whole KB, up
        // to 205823 bytes counts as 200 and passes.
        while (baos.toByteArray().length / 1024 > 200 && options > 0) {    //循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset();
            //重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;//每次都减少10
        }
        //释放bitmap
        image.recycle();
        return baos;
    }

    //图片压缩，上限约20M
    public static ByteArrayOutputStream compressImage_2(Bitmap image) {

        // The same loop with a 20000 KB limit, but image is not recycled, so the caller keeps
        // ownership of it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);   //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中

        int options = 100;
        while (baos.toByteArray().length / 1024 > 20000 && options > 0) {    //循环判断如果压缩后图片是否大于20000kb,大于继续压缩
            baos.reset();
            //重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;//每次都减少10
        }
        return baos;
    }

    /**
     * Failures reach the caller's Handler as what 2 with the message text in obj. sendToTarget
     * queues the message on the handler's own thread, so the caller may update UI there.
     */
    private static void updateFail(Handler handler, String obj) {
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = obj;
        msg.sendToTarget();
    }

}
