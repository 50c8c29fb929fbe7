/*
 * Shows a comic as a vertical stack of images and slides a top and a bottom bar in and out when
 * the content is tapped. The image paths arrive comma-separated in the launch extras. initData
 * reads the extras and looks up the views, then initViewsAndEvents sets up brightness, listeners,
 * animations, image rows and the share dialog. onListener runs after initData because it uses
 * views found there. The single onClick handles the bars, the favourite toggle, the brightness
 * panel, sharing and back. The favourite state in isCollect changes only after a successful server
 * reply, and the back icon posts it on EventBus.
 */
package com.rennovia.dailyflash.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.rennovia.dailyflash.MyApplication;
import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.allinterface.UserInterface;
import com.rennovia.dailyflash.app.Config;
import com.rennovia.dailyflash.http.Constants;
import com.rennovia.dailyflash.http.RetrofitUtils;
import com.rennovia.dailyflash.model.CommonResponse;
import com.rennovia.dailyflash.request.Cartoon;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.utils.LoadDialog;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.ToastUtils;
import com.rennovia.dailyflash.utils.YouMengUtils;
import com.rennovia.dailyflash.widgets.BottomShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements both listener interfaces so the one activity instance serves its own views and every
 * button of the share dialog.
 */
public class CartoonActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView left_iv, right_iv;
    private TextView tv_title;
    @BindView(R.id.ll_liangdu)
    LinearLayout ll_liangdu;
    @BindView(R.id.iv_landu)
    ImageView iv_landu;
    @BindView(R.id.iv_shouchang)
    ImageView iv_shouchang;
    @BindView(R.id.seek)
    SeekBar seekBar;
    private String userId;
    private String url;//漫画图片
    private String title;
    private String desc;//描述
    private String targetId;
    private String coverUrl;
    /**
     * Holds "1" when favourited and "0" after a successful cancel; collect() chooses between add
     * and cancel from it.
     */
    private String isCollect;
    /**
     * Passed unchanged with userId and targetId to both favourite calls.
     */
    private String type;
    @BindView(R.id.top)
    LinearLayout linear_top;
    @BindView(R.id.lin_bottom)
    LinearLayout linear_bottom;

    @BindView(R.id.rebound_scrollview)
    LinearLayout rebound_scrollview;


    // 上下栏显示/隐藏动画
    private Animation top_animation_start;
    private Animation top_animation_end;
    private Animation down_animation_start;
    private Animation down_animation_end;
    /**
     * True after the start pair of animations last ran and false after the end pair; onClick reads
     * it to choose which pair plays next.
     */
    private boolean state = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoon);
        initData();
        onListener();
    }

    @Override
    public void initData() {
        // userId falls back to an empty string when none is stored; paras is inherited and holds
        // the launch extras.
        userId = (String) PreferencesUtils.get(this, "userId", "");
        url = paras.getString("url");
        title = paras.getString("title");
        desc = paras.getString("desc");
        targetId = paras.getString("targetId");
        coverUrl = paras.getString("coverUrl");
        isCollect = paras.getString("isCollect");
        type = paras.getString("type");

        // Views are looked up here because initViewsAndEvents and onListener, both run after this
        // method, depend on them.
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        tv_title.setText(title);
        tv_title.setVisibility(View.VISIBLE);
        left_iv.setImageResource(R.mipmap.back);
        left_iv.setVisibility(View.VISIBLE);

        right_iv = (ImageView) findViewById(R.id.right_iv);
        right_iv.setImageResource(R.mipmap.cartoon_share_icon);
        right_iv.setVisibility(View.VISIBLE);

        iv_shouchang = (ImageView) findViewById(R.id.iv_shouchang);
        iv_landu = (ImageView) findViewById(R.id.iv_landu);
        ll_liangdu = (LinearLayout) findViewById(R.id.ll_liangdu);
        seekBar = (SeekBar) findViewById(R.id.seek);
        linear_top = (LinearLayout) findViewById(R.id.top);
        linear_bottom = (LinearLayout) findViewById(R.id.lin_bottom);
        rebound_scrollview = (LinearLayout) findViewById(R.id.rebound_scrollview);
        //设置是否收藏
        if (isCollect.equals("1"))
            iv_shouchang.setImageResource(R.mipmap.collect_press_icon);
        else
            iv_shouchang.setImageResource(R.mipmap.cartoon_like_normal);

        initViewsAndEvents();
    }

    @Override
    protected void onListener() {
        left_iv.setOnClickListener(this);
        right_iv.setOnClickListener(this);
    }

    protected void initViewsAndEvents() {
        initUI();
        initListener();
        initAnimation();
        // Splitting on commas turns "p1.jpg,p2.jpg" into two rows appended in that order, so the
        // order in the string is the reading order.
        String[] path = url.split(",");
        for (int i = 0; i < path.length; i++) {
            addView(rebound_scrollview, path[i]);
        }

        // Registering this activity on every dialog button routes their clicks into onClick, where
        // the share cases are keyed by view id.
        bottomShareDialog = new BottomShareDialog(this);
        bottomShareDialog.setFuzhilianjieListener(this);
        bottomShareDialog.setPengyouquanListener(this);
        bottomShareDialog.setQq_kongjianListener(this);
        bottomShareDialog.setWeiboListener(this);
        bottomShareDialog.setQqListener(this);
        bottomShareDialog.setWeixinListener(this);
    }



    /**
     * Forces all four slide animations to 500 ms; fillAfter keeps each bar where its animation
     * ends instead of snapping back to its layout position.
     */
    private void initAnimation() {
        top_animation_start = AnimationUtils.loadAnimation(this, R.anim.top_translate_start);
        top_animation_start.setDuration(500);
        top_animation_start.setFillAfter(true);
        top_animation_end = AnimationUtils.loadAnimation(this, R.anim.top_translate_end);
        top_animation_end.setDuration(500);
        top_animation_end.setFillAfter(true);
        down_animation_start = AnimationUtils.loadAnimation(this, R.anim.down_translate_start);
        down_animation_start.setDuration(500);
        down_animation_start.setFillAfter(true);
        down_animation_end = AnimationUtils.loadAnimation(this, R.anim.down_translate_end);
        down_animation_end.setDuration(500);
        down_animation_end.setFillAfter(true);

        // A Timer runs on its own thread, so it only posts 999. The handler then starts the
        // animations on the main thread. The timer is then cancelled, which ends its thread.
        final Timer timer = new Timer();
        // Half a second after setup the start pair plays once and state becomes true.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(999);
                timer.cancel();
            }
        }, 500);
    }


    private void initUI() {
        // The range 0 to 225 matches the divisor in changeAppBrightness, so progress 225 maps to
        // 1.0 and progress 90 to 0.4.
        seekBar.setMax(225);
        seekBar.setProgress(getSystemBrightness());
        // Applies the system value to this window at once so the screen and the bar start in step.
        changeAppBrightness(getSystemBrightness());
        // The listener is attached after setProgress, so that initial setProgress does not trigger
        // it.
        seekBar.setOnSeekBarChangeListener(new MyOnSeekBarChangeListener());
    }


    /**
     * Only message 999 is handled; the timer in initAnimation sends it once, and the start pair
     * then plays on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 999:
                    linear_top.startAnimation(top_animation_start);
                    linear_bottom.startAnimation(down_animation_start);
                    state = true;
                    break;
            }

        }
    };

    /**
     * Routes taps on the favourite icon, the brightness icon and the image container to onClick.
     */
    private void initListener() {
        iv_shouchang.setOnClickListener(this);
        iv_landu.setOnClickListener(this);
        rebound_scrollview.setOnClickListener(this);
    }


    /**
     * Shows the clicked position as a centred toast, for example "3" for the fourth item.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ToastUtils.toastCenter(this, position + "");
    }

    /**
     * Inflating with a null parent skips the layout params of the row's root, so the row takes the
     * container's defaults when added. Glide loads the image asynchronously from the Config server
     * base plus the path, and adjustViewBounds lets each image keep its aspect ratio.
     */
    private void addView(LinearLayout addLinearLayout, String url) {
        View row = null;
        row = LayoutInflater.from(this).inflate(R.layout.view_cartoon, null);
        ImageView view_cartoon_img = (ImageView) row.findViewById(R.id.view_cartoon_img);
        view_cartoon_img.setAdjustViewBounds(true);
        Glide.with(this).load(Config.MUSIIC_VIDEO_URL + url).into(view_cartoon_img);
        addLinearLayout.addView(row);

    }

    /**
     * 获取系统当前亮度
     */
    private int getSystemBrightness() {
        // Returns 0 when the setting cannot be read, and changeAppBrightness raises that to 1.
        int systemBrightness = 0;
        try {
            systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    /**
     * 修改当前应用界面的亮度
     */
    public void changeAppBrightness(int brightness) {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 hands brightness back to the system setting instead of overriding it for this window.
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // Zero and negatives become 1, so progress 0 yields 1/225, about 0.0044, rather than
            // 0.
            if (brightness <= 0) {
                brightness = 1;
            }
            lp.screenBrightness = (brightness / 225f);
        }
        // The new brightness takes effect only once the attributes are written back to the window.
        window.setAttributes(lp);
    }

    /**
     * Created in initViewsAndEvents and shown by the share icon in the title bar.
     */
    private BottomShareDialog bottomShareDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击内容区，显示或隐藏上下栏
            case R.id.rebound_scrollview:
                // Plays the end pair when the bars were last shown by the start pair, and the
                // start pair otherwise.
                if (state) {
                    linear_top.startAnimation(top_animation_end);
                    linear_bottom.startAnimation(down_animation_end);
                    state = false;
                } else {
                    linear_top.startAnimation(top_animation_start);
                    linear_bottom.startAnimation(down_animation_start);
                    state = true;
                }
                break;
            //收藏
            case R.id.iv_shouchang:
                // Passes the current state; collect picks the call and flips isCollect only on
                // success.
                collect(isCollect);
                break;
            //亮度
            case R.id.iv_landu:
                // isShowLandu starts true and means the panel is hidden, so the first tap shows it
                // and the next one hides it.
                if (isShowLandu) {
                    ll_liangdu.setVisibility(View.VISIBLE);
                    isShowLandu = false;
                } else {
                    ll_liangdu.setVisibility(View.GONE);
                    isShowLandu = true;
                }
                break;
            //分享
            case R.id.right_iv:
                bottomShareDialog.show();
                break;
            case R.id.left_iv:
                // Posts the latest isCollect before closing so subscribers learn of any favourite
                // change made on this screen.
                EventBus.getDefault().post(new Cartoon(isCollect));
                finish();
                break;
            case R.id.weixin:
                // All four share cases build the same web page keyed by targetId, with the title,
                // description and the cover under the server base as thumbnail. They differ only
                // in the client check and the target platform, and a missing client gives a toast
                // instead.
                if (YouMengUtils.isWeixinAvilible(this)) {
                    UMWeb web1 = new UMWeb("http://www.comics-share.example/h5/image.html?shareId=" + targetId);
                    web1.setTitle(title);
                    web1.setThumb(new UMImage(this, Config.MUSIIC_VIDEO_URL + coverUrl));
                    web1.setDescription(desc);
                    new ShareAction(this).withMedia(web1).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
                } else
                    ToastUtils.toast(this, "请先安装微信");
                break;
            case R.id.qq:
                if (YouMengUtils.isQQClientAvailable(this)) {
                    UMWeb web3 = new UMWeb("http://www.comics-share.example/h5/image.html?shareId=" + targetId);
                    web3.setTitle(title);
                    web3.setThumb(new UMImage(this, Config.MUSIIC_VIDEO_URL + coverUrl));
                    web3.setDescription(desc);
                    new ShareAction(this).withMedia(web3).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
                } else
                    ToastUtils.toast(this, "请先安装QQ");
                break;
            case R.id.pengyouquan:
                if (YouMengUtils.isWeixinAvilible(this)) {
                    UMWeb web = new UMWeb("http://www.comics-share.example/h5/image.html?shareId=" + targetId);
                    web.setTitle(title);
                    web.setThumb(new UMImage(this, Config.MUSIIC_VIDEO_URL + coverUrl));
                    web.setDescription(desc);
                    new ShareAction(this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
                } else
                    ToastUtils.toast(this, "请先安装微信");
                break;
            case R.id.qq_kongjian:
                if (YouMengUtils.isQQClientAvailable(this)) {
                    UMWeb web2 = new UMWeb("http://www.comics-share.example/h5/image.html?shareId=" + targetId);
                    web2.setTitle(title);
                    web2.setThumb(new UMImage(this, Config.MUSIIC_VIDEO_URL + coverUrl));
                    web2.setDescription(desc);
                    new ShareAction(this).withMedia(web2).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();
                } else
                    ToastUtils.toast(this, "请先安装QQ");
                break;
        }
    }


    /**
     * True while the brightness panel is hidden.
     */
    private boolean isShowLandu = true;

    //收藏接口
    private void collect(final String collect) {
        // The loading dialog shown here is dismissed in both callbacks.
        LoadDialog.show(this);

        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        Call<CommonResponse> commonResponseCall;
        // "1" means already favourited, so this cancels; any other value adds.
        if (collect.equals("1"))
            commonResponseCall = userService.cancleCollect(userId, type, targetId);
        else
            commonResponseCall = userService.addCollect(userId, type, targetId);

        // Recorded in the inherited retrofitList together with the screen's other calls.
        retrofitList.add(commonResponseCall);
        commonResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                LoadDialog.dismiss(CartoonActivity.this);
                CommonResponse commonResponse = response.body();
                // A null body or a code other than Constants.CODE leaves the icon and isCollect
                // unchanged and shows no message.
                if (commonResponse != null && commonResponse.code.equals(Constants.CODE)) {
                    //没有收藏，执行收藏接口
                    if (!collect.equals("1")) {
                        ToastUtils.toast(CartoonActivity.this, "已添加收藏");
                        iv_shouchang.setImageResource(R.mipmap.collect_press_icon);
                        isCollect = "1";
                        // Copies the new state into the first application-wide entry with the same
                        // targetId and stops; the return only leaves this callback.
                        for (int i = 0; i < MyApplication.getInstance().entertainments.size(); i++) {
                            if (MyApplication.getInstance().entertainments.get(i).targetId.equals(targetId)) {
                                MyApplication.getInstance().entertainments.get(i).isCollect="1";
                                return;
                            }
                        }
                    } else {//否则反之
                        ToastUtils.toast(CartoonActivity.this, "已取消收藏");
                        iv_shouchang.setImageResource(R.mipmap.cartoon_like_normal);
                        isCollect = "0";
                        for (int i = 0; i < MyApplication.getInstance().entertainments.size(); i++) {
                            if (MyApplication.getInstance().entertainments.get(i).targetId.equals(targetId)) {
                                MyApplication.getInstance().entertainments.get(i).isCollect="0";
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LoadDialog.dismiss(CartoonActivity.this);
                ToastUtils.toast(CartoonActivity.this, "网络异常");
            }
        });
    }

    private UMShareAPI mShareAPI = null;
    SHARE_MEDIA platform = null;
    /**
     * Attached to every ShareAction; its callbacks are empty, so share outcomes give no feedback
     * here.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };


    /**
     * Applies every progress change to the window at once; fromUser is ignored, so programmatic
     * changes apply too.
     */
    class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            changeAppBrightness(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

}
