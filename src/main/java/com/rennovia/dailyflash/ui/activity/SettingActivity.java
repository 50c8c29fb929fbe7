/*
 * Runs the settings screen: it reads the stored user id, sets up a column of clickable rows, and
 * sends every click through one onClick switch keyed on view id, including clicks from the share
 * sheet's buttons. Clearing the cache asks for confirmation, deletes files under the app directory
 * in a DeleteTask background job, then measures the directory again and shows the new size.
 * Logging out asks for confirmation and sends the user id to the server; on a success code it
 * wipes local login state, stops MediaService and opens the login chooser.
 */
package com.rennovia.dailyflash.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.github.obsessive.library.base.BaseAppManager;
import com.github.obsessive.library.utils.DensityUtils;
import com.rennovia.dailyflash.MyApplication;
import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.allinterface.UserInterface;
import com.rennovia.dailyflash.http.Constants;
import com.rennovia.dailyflash.http.RetrofitUtils;
import com.rennovia.dailyflash.model.CommonResponse;
import com.rennovia.dailyflash.request.Exit;
import com.rennovia.dailyflash.service.MediaService;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.utils.FileSizeUtil;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.ResourceUtil;
import com.rennovia.dailyflash.utils.SkipActivity;
import com.rennovia.dailyflash.utils.ToastUtils;
import com.rennovia.dailyflash.utils.YouMengUtils;
import com.rennovia.dailyflash.widgets.BottomShareDialog;
import com.rennovia.dailyflash.widgets.CancelDialog;
import com.rennovia.dailyflash.widgets.LinearView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Serves as the click listener for its own rows, the back icon, the logout button and the share
 * sheet's buttons, so any new clickable view needs its own case in onClick.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SettingActivity";
    @BindView(R.id.header)
    View header;
    private TextView tv_title;
    private ImageView left_iv;
    @BindView(R.id.linear_one)
    LinearLayout linearOne;
    @BindView(R.id.linear_two)
    LinearView linearTwo;
    @BindView(R.id.linear_three)
    LinearView linearThree;
    @BindView(R.id.linear_four)
    LinearView linearFour;
    @BindView(R.id.linear_five)
    LinearView linearFive;
    @BindView(R.id.btn_out)
    TextView btnOut;
    @BindView(R.id.linear_black)
    LinearView linear_black;
    @BindView(R.id.linear_bangzhu)
    LinearView linear_bangzhu;
    @BindView(R.id.linear_tuisong)
    LinearView linear_tuisong;
    @BindView(R.id.linear_share)
    LinearView linear_share;


    /**
     * Readable size of the app directory as returned by FileSizeUtil; the cache row shows it, and
     * onClick compares it with "0B" to decide whether clearing is offered.
     */
    private String huanCun = "";
    /**
     * Row labels from R.array.setting; indexes 1 to 6 are read, so the array must hold at least
     * seven entries.
     */
    private String[] titles;
    /**
     * One field serves both the clear-cache and the logout confirmation; each opening replaces it,
     * and each confirm handler dismisses whichever dialog is current.
     */
    private CancelDialog clearDialog;
    private BottomShareDialog bottomShareDialog;
    /**
     * Read once in initData, defaulting to an empty string when nothing is stored; loginExit sends
     * this value to the server.
     */
    private String userId;
    private UMShareAPI mShareAPI = null;
    SHARE_MEDIA platform=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initData looks up views, and initData must run before
        // onListener, which uses left_iv and btnOut.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initData();
        onListener();
    }

    @Override
    public void initData() {
        userId = (String) PreferencesUtils.get(this, "userId", "");
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        tv_title.setText("设置");
        tv_title.setVisibility(View.VISIBLE);
        left_iv.setImageResource(R.mipmap.back);
        left_iv.setVisibility(View.VISIBLE);
        // Each row is also looked up here by id, so the fields are filled before initLinearViews
        // configures them.
        linearOne = (LinearLayout) findViewById(R.id.linear_one);
        linearTwo = (LinearView) findViewById(R.id.linear_two);
        linearThree = (LinearView) findViewById(R.id.linear_three);
        linearFour = (LinearView) findViewById(R.id.linear_four);
        linearFive = (LinearView) findViewById(R.id.linear_five);
        linear_black= (LinearView) findViewById(R.id.linear_black);
        linear_bangzhu= (LinearView) findViewById(R.id.linear_bangzhu);
        linear_tuisong= (LinearView) findViewById(R.id.linear_tuisong);
        linear_share= (LinearView) findViewById(R.id.linear_share);
        btnOut = (TextView) findViewById(R.id.btn_out);
        // The size is computed before initLinearViews so the cache row can show it; the directory
        // walk runs synchronously on the calling thread.
        checkCacheSize();
        initLinearViews();
    }

    @Override
    protected void onListener() {
        left_iv.setOnClickListener(this);
        btnOut.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void checkCacheSize() {
        System.currentTimeMillis();
        // Measures the directory from ResourceUtil.getAppDir, the same one DeleteTask empties, so
        // the shown size reflects what clearing affects.
        huanCun = FileSizeUtil.getAutoFileOrFilesSize(ResourceUtil.getAppDir(this));
    }

    private void initLinearViews() {
        titles = getResources().getStringArray(R.array.setting);

        // The first row is a plain LinearLayout, so it only gets a click handler and keeps the
        // look defined in the layout.
        linearOne.setOnClickListener(this);

        // Each LinearView row below except the cache row gets the same setup: a label, a right
        // image size of 35, no divider lines, 5dp padding converted to pixels by DensityUtils, a
        // 16sp label, and this activity as its listener.
        linearTwo.showImg(false,true);
        linearTwo.getTextView(true).setText(titles[1]);
        linearTwo.setRightImgSize(35);
        linearTwo.showLine(false,false);
        linearTwo.setPadding(DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5));
        linearTwo.getTextView(true).setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        linearTwo.setOnClickListener(this);

        linearThree.showImg(false,true);
        linearThree.getTextView(true).setText(titles[2]);
        linearThree.setRightImgSize(35);
        linearThree.showLine(false,false);
        linearThree.setPadding(DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5));
        linearThree.getTextView(true).setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        linearThree.setOnClickListener(this);

        linearFour.showImg(false,true);
        linearFour.getTextView(true).setText(titles[3]);
        linearFour.setRightImgSize(35);
        linearFour.showLine(false,false);
        linearFour.setPadding(DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5));
        linearFour.getTextView(true).setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        linearFour.setOnClickListener(this);

        // The cache row differs: showImg(false,false), a 15dp right padding, and a second text
        // view, getTextView(false), that shows huanCun.
        linearFive.showImg(false,false);
        linearFive.getTextView(true).setText(titles[4]);
        linearFive.getTextView(false).setText(huanCun);
        linearFive.setRightImgSize(35);
        linearFive.showLine(false,false);
        linearFive.setPadding(DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,15),DensityUtils.dip2px(this,5));
        linearFive.getTextView(true).setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        linearFive.setOnClickListener(this);
        //黑名单
        linear_black.showImg(false,true);
        // The blacklist and feedback labels are fixed strings rather than entries from titles.
        linear_black.getTextView(true).setText("黑名单");
        linear_black.setRightImgSize(35);
        linear_black.showLine(false,false);
        linear_black.setPadding(DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5));
        linear_black.getTextView(true).setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        linear_black.setOnClickListener(this);
        //意见反馈
        linear_bangzhu.showImg(false,true);
        linear_bangzhu.getTextView(true).setText("意见反馈");
        linear_bangzhu.setRightImgSize(35);
        linear_bangzhu.showLine(false,false);
        linear_bangzhu.setPadding(DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5));
        linear_bangzhu.getTextView(true).setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        linear_bangzhu.setOnClickListener(this);
        //推送
        linear_tuisong.showImg(false,true);
        // titles[5] and titles[6] label the push and share rows.
        linear_tuisong.getTextView(true).setText(titles[5]);
        linear_tuisong.setRightImgSize(35);
        linear_tuisong.showLine(false,false);
        linear_tuisong.setPadding(DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5));
        linear_tuisong.getTextView(true).setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        linear_tuisong.setOnClickListener(this);
        //分享
        linear_share.showImg(false,true);
        linear_share.getTextView(true).setText(titles[6]);
        linear_share.setRightImgSize(35);
        linear_share.showLine(false,false);
        linear_share.setPadding(DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5),DensityUtils.dip2px(this,5));
        linear_share.getTextView(true).setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        linear_share.setOnClickListener(this);


        // The share sheet is created once, and each of its six buttons reports to this activity's
        // onClick, where the button id picks the share target.
        bottomShareDialog=new BottomShareDialog(this);
        bottomShareDialog.setFuzhilianjieListener(this);
        bottomShareDialog.setPengyouquanListener(this);
        bottomShareDialog.setQq_kongjianListener(this);
        bottomShareDialog.setWeiboListener(this);
        bottomShareDialog.setQqListener(this);
        bottomShareDialog.setWeixinListener(this);



    }

    @Override
    public void onClick(View v) {
        // Any click first closes an open share sheet, so picking a platform or copying the link
        // also dismisses it.
        if(bottomShareDialog.isShowing()){
            bottomShareDialog.dismiss();
        }
        switch (v.getId()) {
            case R.id.linear_one://账户安全
                SkipActivity.invokeActivity(this, ZhangHuAndSafeActivity.class, "", "", 0);
                break;
            case R.id.left_iv:
                finish();
                break;
            case R.id.linear_five://清除缓存
                // A size string of exactly "0B" means there is nothing to clear, so no dialog
                // opens; any other string leads to a confirmation.
                if (!"0B".equals(huanCun)) {
                    clearDialog = new CancelDialog(this, R.style.loading_dialog, "确认清除缓存?");
                    clearDialog.setBtnConfirm(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearDialog.dismiss();
                            // A new DeleteTask is built for each confirmation, since one AsyncTask
                            // instance can execute only once.
                            DeleteTask task = new DeleteTask(SettingActivity.this);
                            task.execute();
                        }
                    });
                    clearDialog.show();
                }
                break;
            case R.id.linear_tuisong://推送设置
                SkipActivity.invokeActivity(this, PlushActivity.class, "", "", 0);
                break;
            case R.id.linear_bangzhu://意见反馈
                SkipActivity.invokeActivity(this, FanKuiActivity.class, "", "", 0);
                break;
            case R.id.linear_four://关于
                SkipActivity.invokeActivity(this, AboutActivity.class, "", "", 0);
                break;
            case R.id.linear_share://分享
                // Opening the sheet is the only route to the platform and copy-link cases below.
                bottomShareDialog.show();
                break;
            case R.id.btn_out:
                close();
                break;
            case R.id.weixin:
                // Each platform case builds the same web link with a title, a logo thumbnail and a
                // description; the cases differ only in the SHARE_MEDIA target and the client
                // check, and when the check fails a toast asks the user to install the app.
                if(YouMengUtils.isWeixinAvilible(this)){
                    UMWeb web = new UMWeb("http://www.app.example/");
                    web.setTitle("示例APP");//标题
                    web.setThumb(new UMImage(this, R.mipmap.logo));  //缩略图
                    web.setDescription("你自顾地走在路上，我给你带来全世界的精彩！");//描述
                    // The outcome arrives in shareListener, which only shows a toast.
                    new ShareAction(this)
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener).share();
                }else{
                    ToastUtils.toast(this,"请先安装微信");
                }
                break;
            case R.id.qq:
                if(YouMengUtils.isQQClientAvailable(this)){
                    UMWeb web3 = new UMWeb("http://www.app.example/");
                    web3.setTitle("示例APP");//标题
                    web3.setThumb(new UMImage(this, R.mipmap.logo));  //缩略图
                    web3.setDescription("你自顾地走在路上，我给你带来全世界的精彩！");//描述
                    new ShareAction(this)
                            .withMedia(web3)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener)
                            .share();
                }else{
                    ToastUtils.toast(this,"请先安装QQ");
                }
                break;
            case R.id.pengyouquan:
                // WEIXIN_CIRCLE is guarded by the same client check as the WEIXIN case.
                if(YouMengUtils.isWeixinAvilible(this)){
                    UMWeb web1 = new UMWeb("http://www.app.example/");
                    web1.setTitle("示例APP");//标题
                    web1.setThumb(new UMImage(this,  R.mipmap.logo));  //缩略图
                    web1.setDescription("你自顾地走在路上，我给你带来全世界的精彩！");//描述
                    new ShareAction(this)
                            .withMedia(web1)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener).share();
                }else{
                    ToastUtils.toast(this,"请先安装微信");
                }
                break;
            case R.id.qq_kongjian:
                // QZONE is guarded by the same client check as the QQ case.
                if(YouMengUtils.isQQClientAvailable(this)){
                    UMWeb web2 = new UMWeb("http://www.app.example/");
                    web2.setTitle("示例APP");//标题
                    web2.setThumb(new UMImage(this,  R.mipmap.logo));  //缩略图
                    web2.setDescription("你自顾地走在路上，我给你带来全世界的精彩！");//描述
                    new ShareAction(SettingActivity.this)
                            .withMedia(web2)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(shareListener).share();
                }else{
                    ToastUtils.toast(this,"请先安装QQ");
                }
                break;
            case R.id.fuzhilianjie:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData mClipData = ClipData.newPlainText("Label", "http://www.app.example/");
                // This replaces whatever the clipboard held; no share action or listener is
                // involved in this case.
                cm.setPrimaryClip(mClipData);
                ToastUtils.toast(this,"复制链接成功!");
                break;
        }
    }

    private void close() {
        // Creating and showing the dialog are wrapped so that a failure there is only logged and
        // the screen stays open.
        try {
            clearDialog = new CancelDialog(this, R.style.loading_dialog, "确认退出登录?");
            clearDialog.setBtnConfirm(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the request starts; the user then learns the result
                    // from a toast or by leaving this screen.
                    clearDialog.dismiss();

                    loginExit();
                }
            });
            clearDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginExit() {
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        // The call is added to retrofitList, a list held by BaseActivity, before it is queued to
        // run asynchronously.
        Call<CommonResponse> commonResponseCall = userService.loginExit(userId);
        retrofitList.add(commonResponseCall);
        commonResponseCall.enqueue(new retrofit2.Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // body() is null for an unsuccessful HTTP status or an empty body, and in that
                // case nothing is shown at all.
                CommonResponse commonResponse = response.body();
                if (commonResponse != null) {
                    // Only a code equal to Constants.CODE counts as success; any other code shows
                    // the server's message and keeps the user logged in.
                    if (commonResponse.code.equals(Constants.CODE)) {
                        //清空本地保存的userId
                        PreferencesUtils.put(SettingActivity.this,"userId","");
                        // After the stored id is blanked, BaseAppManager is cleared and an Exit
                        // event carrying "0" is posted on the default EventBus for its
                        // subscribers.
                        BaseAppManager.getInstance().clear();
                        EventBus.getDefault().post(new Exit("0"));
                        //清空娱乐页数据
                        MyApplication.getInstance().entertainments.clear();
                        //清空播放进度
                        JCVideoPlayer.clearSavedProgress(SettingActivity.this, "");
                        //关闭MediaService
                        Intent intent = new Intent(SettingActivity.this, MediaService.class);
                        stopService(intent);


                        SkipActivity.invokeActivity(SettingActivity.this, ChooseLoginActivity.class, "", "", 0);
                        finish();

                    } else {
                        ToastUtils.toast(SettingActivity.this, commonResponse.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // Covers transport failures only; a reply carrying an error code goes through
                // onResponse instead.
                ToastUtils.toast(SettingActivity.this, "网络异常");
            }
        });
    }

    /**
     * An inner non-static class, so onPostExecute can reach checkCacheSize, huanCun and linearFive
     * on the enclosing activity.
     */
    class DeleteTask extends AsyncTask<String, String, Boolean> {
        private Context context;

        public DeleteTask(Context context) {
            this.context = context;
        }

        /**
         * Empties the same directory that checkCacheSize measures.
         */
        private boolean clearCache() {
            File f = new File(ResourceUtil.getAppDir(context));
            boolean suc = deleteFile(f);
            return suc;
        }

        /**
         * Walks the tree depth first and deletes only regular files, so directories, including the
         * top one, are kept. Because &= does not short-circuit, every file is tried even after a
         * failure, and the result is true only if all deletes succeed: three files with the second
         * failing give true & false & true = false. A null file, or a directory that is empty or
         * unreadable (listFiles returns null), yields true.
         */
        private boolean deleteFile(File file) {
            boolean suc = true;
            if (file != null) {
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File f : listFiles) {
                        if (f.isDirectory()) {
                            suc &= deleteFile(f);
                        } else if (f.isFile()) {
                            suc &= f.delete();
                        }
                    }
                }
            }
            return suc;
        }


        @Override
        protected Boolean doInBackground(String... params) {
            //清除缓存
            return clearCache();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                ToastUtils.toast(context, "清除完成");
                checkCacheSize();
                linearFive.getTextView(false).setText(huanCun);
            }
        }
    }
    /**
     * Built along with the activity instance, so it exists before any share starts; onStart does
     * nothing, and each other callback shows a long toast, with the error message added on
     * failure.
     */
    private UMShareListener shareListener= new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(SettingActivity.this, "成功了", Toast.LENGTH_LONG).show();

        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
           Toast.makeText(SettingActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();


        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(SettingActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };
}
