/*
 * Full-screen viewer for the image whose URL arrives in paras "url", loaded into down_img with
 * Glide. Tapping the image or the close button finishes the screen. The download button runs
 * DownLoadImageService on a new thread. Its callbacks post message 1 (success) or 2 (failure) to
 * the handler, which shows the toast and, on success, sets isdown. After that, further taps only
 * repeat the success toast instead of downloading again.
 */
package com.rennovia.dailyflash.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.service.DownLoadImageService;
import com.rennovia.dailyflash.service.ImageDownLoadCallBack;
import com.rennovia.dailyflash.ui.base.BaseActivity;

import java.io.File;

public class LookImageActivity extends BaseActivity {

    private ImageView down_img, img_down_file, img_down_close;
    private String url;
    /**
     * Set only by the success message, so a failed download leaves it false and the button can try
     * again.
     */
    private boolean isdown=false;

    /**
     * Created as a field on the main thread, so handleMessage runs there. The download callbacks
     * come from the worker thread and pass results through this handler, which shows the toast and
     * updates isdown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    isdown = true;
                    Toast.makeText(LookImageActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LookImageActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_image);
        initData();
        onListener();
    }

    @Override
    public void initData() {
        url = paras.getString("url");
        down_img = (ImageView) findViewById(R.id.down_img);
        img_down_file = (ImageView) findViewById(R.id.img_down_file);
        img_down_close = (ImageView) findViewById(R.id.img_down_close);


    Glide.with(this).load(url).into(down_img);

    }

    @Override
    protected void onListener() {
        down_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_down_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_down_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isdown becomes true only once the success message has been handled, so it blocks
                // repeats only after a download has finished, not while one is still running.
                if(!isdown){
                    onDownLoad(url);
                }else{
                   Toast.makeText(LookImageActivity.this,"下载成功",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void onDownLoad(String url) {

        DownLoadImageService service = new DownLoadImageService(getApplicationContext(),
                url,
                new ImageDownLoadCallBack() {

                    @Override
                    public void onDownLoadSuccess(File file) {

                    }

                    @Override
                    public void onDownLoadSuccess(Bitmap bitmap) {
                        // 通知下载成功
                        Message message = new Message();
                        message.what = 1;
                        // Sent with a 100 ms delay, so the toast and the isdown change happen a
                        // little after the callback returns.
                        handler.sendMessageDelayed(message, 100);
                    }

                    @Override
                    public void onDownLoadFailed() {
                        // 图片保存失败
                        Message message = new Message();
                        message.what = 2;
                        // Failure uses message 2, which only shows a toast and leaves isdown
                        // false.
                        handler.sendMessageDelayed(message, 100);
                    }
                });
        //启动图片下载线程
        new Thread(service).start();
    }
}
