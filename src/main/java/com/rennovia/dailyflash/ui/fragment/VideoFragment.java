/*
 * Shows a single video entry and lets the user play it, share it and star it. initContentView
 * inflates the layout and registers for EventBus. initData then reads the fragment arguments into
 * fields, fills the text views and points the JC player at the cover and video paths under
 * Config.MUSIIC_VIDEO_URL. VideoShare events open or close a share dialog whose four buttons
 * report back to onClick, which builds a web share for the chosen platform. Tapping the star sends
 * an add or cancel request through Retrofit, and the reply updates the isCollect field, the star
 * icon and the matching item in MyApplication's entertainments list.
 */
package com.rennovia.dailyflash.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennovia.dailyflash.MyApplication;
import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.allinterface.UserInterface;
import com.rennovia.dailyflash.app.Config;
import com.rennovia.dailyflash.http.Constants;
import com.rennovia.dailyflash.http.RetrofitUtils;
import com.rennovia.dailyflash.model.CommonResponse;
import com.rennovia.dailyflash.request.VideoShare;
import com.rennovia.dailyflash.service.MediaService;
import com.rennovia.dailyflash.ui.base.BaseFragment;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.ToastUtils;
import com.rennovia.dailyflash.utils.YouMengUtils;
import com.rennovia.dailyflash.view.VideoShareDialog;
import com.rennovia.dailyflash.widgets.CustomView.MyJCVideoPlayerStandard;
import com.rennovia.dailyflash.widgets.CustomView.MyUserActionStandard;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * One onClick serves two sets of views: the star and the player from this fragment's layout, and
 * the weixin, pengyouquan, qq and qq_kongjian buttons of VideoShareDialog. Its switch therefore
 * covers ids from both.
 */
public class VideoFragment extends BaseFragment implements View.OnClickListener {
    private MyJCVideoPlayerStandard img_video_sm;
    private TextView tv_video_title, tv_video_number, tv_video_content, tv_video_author;
    /**
     * These are copied from the arguments once, in initData. isCollect is also rewritten after a
     * successful collect request, so the next tap sends the opposite request.
     */
    private String coverUrl, videoUrl, content, firstTitle, secondTitle,author,isCollect,userId,type,targetId,name;
    private ImageView iv_video_shoucang;
    private UMShareAPI mShareAPI = null;
    /**
     * A new dialog is built each time an isDialog == 1 event arrives, and this field keeps only
     * the latest one. Dismissing, whether by event or by a share callback, acts on that instance.
     */
    public VideoShareDialog videoShareDialog;
    SHARE_MEDIA platform = null;

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.recreation_pager_video, container, false);
        // Registered when the view is created. It is paired with the unregister in onDestroyView,
        // so the events keep arriving while the view exists.
        EventBus.getDefault().register(this);
        return thisView;
    }

    @Override
    public void initData() {
        // The stored user id, or "" when none is saved, is sent with every add or cancel collect
        // request.
        userId = (String) PreferencesUtils.get(getActivity(),"userId","");
        // getArguments() must return a bundle here, and it must carry every key read below.
        author = getArguments().getString("author");
        coverUrl = getArguments().getString("coverUrl");
        isCollect = getArguments().getString("isCollect");
        videoUrl = getArguments().getString("videoUrl");
        firstTitle = getArguments().getString("firstTitle");
        secondTitle = getArguments().getString("secondTitle");
        name=getArguments().getString("name");
        content = getArguments().getString("content");
        type = getArguments().getString("type");
        targetId = getArguments().getString("targetId");
        img_video_sm = (MyJCVideoPlayerStandard) thisView.findViewById(R.id.img_video_sm);
        iv_video_shoucang = (ImageView) thisView.findViewById(R.id.iv_video_shoucang);
        tv_video_author = (TextView) thisView.findViewById(R.id.tv_video_author);
        tv_video_title = (TextView) thisView.findViewById(R.id.tv_video_title);
        tv_video_number = (TextView) thisView.findViewById(R.id.tv_video_number);
        tv_video_content = (TextView) thisView.findViewById(R.id.tv_video_content);
        tv_video_author.setText(author);
        tv_video_title.setText(firstTitle);
        tv_video_number.setText(secondTitle);
        tv_video_content.setText(content);
        // isCollect must be present, or equals throws. Only "0" shows the empty star; "1" or any
        // other value shows the pressed star.
        if(isCollect.equals("0")){
            iv_video_shoucang.setImageResource(R.mipmap.collect_normal_star);
        }else {
            iv_video_shoucang.setImageResource(R.mipmap.star_press);
        }
        // The cover and video arguments are paths relative to Config.MUSIIC_VIDEO_URL. The same
        // base-plus-path string is also used as the share thumbnail in onClick.
        Glide.with(getActivity()).load(Config.MUSIIC_VIDEO_URL + coverUrl).into(img_video_sm.thumbImageView);
        img_video_sm.setUp(Config.MUSIIC_VIDEO_URL + videoUrl, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
        // setJcUserAction is a static call, so the user-action handler applies to every
        // JCVideoPlayer in the process, not just this one.
        JCVideoPlayer.setJcUserAction(new MyUserActionStandard());
    }

    /**
     * No threadMode is given, so this runs on whichever thread posted the event. isDialog 1 builds
     * and shows a dialog, 0 dismisses the last one, and any other value may stop MediaService.
     */
    @Subscribe
    public void onEventThread(VideoShare event) {
        if (event.isDialog==1){
            videoShareDialog= new VideoShareDialog(getActivity());
            videoShareDialog.setPengyouquanListener(this);
            videoShareDialog.setQq_kongjianListener(this);
            videoShareDialog.setQqListener(this);
            videoShareDialog.setWeixinListener(this);
            videoShareDialog.show();
        }else if (event.isDialog==0){
            if (videoShareDialog != null) {
                videoShareDialog.dismiss();
            }
        }else {
            // The service is stopped only when the saved "isStop" preference is exactly "1". A
            // missing preference compares as "" and leaves the service running.
            if (PreferencesUtils.get(getActivity(),"isStop","").equals("1")){
                Intent intent = new Intent(getActivity(), MediaService.class);
                getActivity().stopService(intent);
            }
        }
    }

    @Override
    protected void onListener() {
        iv_video_shoucang.setOnClickListener(this);
        img_video_sm.setOnClickListener(this);
    }

    @Override
    protected void handler(Message msg) {

    }

    //分享监听回调
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // videoShareDialog is set here, because a share only starts from a click on the
            // dialog's buttons.
            videoShareDialog.dismiss();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            videoShareDialog.dismiss();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            videoShareDialog.dismiss();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 微信
            case R.id.weixin: {
                // Before each of the four shares, the player's start button is tapped in code,
                // even when the needed app is missing and no share follows.
                img_video_sm.startButton.performClick();
                // When WeChat is not installed, the user only sees a toast. No share starts, so
                // shareListener never fires and the dialog stays open.
                if (YouMengUtils.isWeixinAvilible(getActivity())) {
                    // The link shared is a web page keyed by targetId. Its title, thumbnail and
                    // description come from firstTitle, the cover URL and content.
                    UMWeb web = new UMWeb("http://www.share.example/h5/content.html?shareId=" + targetId);
                    web.setTitle(firstTitle);//标题
                    web.setThumb(new UMImage(getActivity(), Config.MUSIIC_VIDEO_URL + coverUrl));  //缩略图
                    web.setDescription(content);//描述
                    // shareListener dismisses the dialog when the share finishes, fails or is
                    // cancelled.
                    new ShareAction(getActivity()).withMedia(web)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .share();
                } else {
                    ToastUtils.toast(getActivity(), "请先安装微信");
                }
                break;
            }
            // 朋友圈
            case R.id.pengyouquan: {
                img_video_sm.startButton.performClick();
                if (YouMengUtils.isWeixinAvilible(getActivity())) {
                    UMWeb web = new UMWeb("http://www.share.example/h5/content.html?shareId=" + targetId);
                    web.setTitle(firstTitle);//标题
                    web.setThumb(new UMImage(getActivity(), Config.MUSIIC_VIDEO_URL + coverUrl));  //缩略图
                    web.setDescription(content);//描述
                    // This is identical to the WeChat case except for the target, WEIXIN_CIRCLE,
                    // which posts to Moments.
                    new ShareAction(getActivity()).withMedia(web)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .share();
                } else {
                    ToastUtils.toast(getActivity(), "请先安装微信");
                }
                break;
            }
            //QQ
            case R.id.qq: {
                img_video_sm.startButton.performClick();
                // The QQ and QZONE cases both need the QQ client, so the same check guards both.
                if (YouMengUtils.isQQClientAvailable(getActivity())) {
                    UMWeb web = new UMWeb("http://www.share.example/h5/content.html?shareId=" + targetId);
                    web.setTitle(firstTitle);//标题
                    web.setThumb(new UMImage(getActivity(), Config.MUSIIC_VIDEO_URL + coverUrl));  //缩略图
                    web.setDescription(content);//描述
                    new ShareAction(getActivity()).withMedia(web)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener)
                            .share();
                } else {
                    ToastUtils.toast(getActivity(), "请先安装QQ");
                }
                break;
            }
            //QQ空间
            case R.id.qq_kongjian: {
                img_video_sm.startButton.performClick();
                if (YouMengUtils.isQQClientAvailable(getActivity())) {
                    UMWeb web = new UMWeb("http://www.share.example/h5/content.html?shareId=" + targetId);
                    web.setTitle(firstTitle);//标题
                    web.setThumb(new UMImage(getActivity(), Config.MUSIIC_VIDEO_URL + coverUrl));  //缩略图
                    web.setDescription(content);//描述
                    new ShareAction(getActivity()).withMedia(web)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(shareListener)
                            .share();
                } else {
                    ToastUtils.toast(getActivity(), "请先安装QQ");
                }
                break;
            }
            //收藏
            case R.id.iv_video_shoucang:
                // The current isCollect is passed as a snapshot. For example, "0" sends addCollect
                // and "1" sends cancelCollect.
                collect(isCollect);
                break;
            case R.id.img_video_sm:
                // Tapping the player view itself stops MediaService. This is separate from the
                // event path above, which depends on the "isStop" preference.
                Intent intent = new Intent(getActivity(), MediaService.class);
                getActivity().stopService(intent);
                break;
        }
    }
    /**
     * Picks cancelCollect when collect is "1" and addCollect for anything else. Both requests send
     * the same userId, type and targetId.
     */
    private void collect(final  String collect) {
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        Call<CommonResponse>commonResponseCall;
        if (collect.equals("1")){
            commonResponseCall = userService.cancleCollect(userId, type, targetId);
        }else {
            commonResponseCall = userService.addCollect(userId, type, targetId);
        }
        // The pending call is recorded in retrofitList, which BaseFragment holds, before it is
        // queued.
        retrofitList.add(commonResponseCall);
        commonResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // Retrofit returns a null body for non-2xx replies. In that case, or when the code
                // differs from Constants.CODE, the star and isCollect stay as they were.
                CommonResponse commonResponse = response.body();
                if (commonResponse!=null){
                    if (commonResponse.code.equals(Constants.CODE)){
                        // Branches on the pre-request snapshot. Anything but "1" means the add just
                        // succeeded, so the star, the field and the shared list all move to "1".
                        if (!collect.equals("1")){
                            ToastUtils.toast(getActivity(),"已添加收藏");
                            iv_video_shoucang.setImageResource(R.mipmap.star_press);
                            isCollect = "1";
                            // The loop stops at the first entry whose targetId matches. When no
                            // entry matches, the shared list is left unchanged.
                            for (int i = 0; i < MyApplication.getInstance().entertainments.size(); i++) {
                                if(MyApplication.getInstance().entertainments.get(i).targetId.equals(targetId)){
                                    MyApplication.getInstance().entertainments.get(i).isCollect = "1";
                                    break;
                                }
                            }
                        }else {
                            // Reached when the snapshot was "1" and the cancel succeeded, so the
                            // star, the field and the list entry all fall back to "0".
                            ToastUtils.toast(getActivity(),"已取消收藏");
                            iv_video_shoucang.setImageResource(R.mipmap.collect_normal_star);
                            isCollect = "0";
                            for (int i = 0; i < MyApplication.getInstance().entertainments.size(); i++) {
                                if(MyApplication.getInstance().entertainments.get(i).targetId.equals(targetId)){
                                    MyApplication.getInstance().entertainments.get(i).isCollect="0";
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
               // A failed call only shows a toast. isCollect is not changed, so tapping again
               // repeats the same request.
               ToastUtils.toast(getActivity(),"网络异常");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing all players on pause stops playback when the fragment leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This ends event delivery from the registration made in initContentView, so stale views
        // receive no VideoShare events.
        EventBus.getDefault().unregister(this);
    }
}
