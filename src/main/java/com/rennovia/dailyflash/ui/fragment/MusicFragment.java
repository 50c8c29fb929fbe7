/*
 * Shows one music entry with its cover, title, author, a favourite star and a play/pause button,
 * and drives playback by starting MediaService with commands. The play state is kept in
 * isIvPlayAndPause, persisted under the "isStop" preference, and mirrored in the isMusic flag of
 * the entertainments entry at this page's position. isFirst tells the service whether a command is
 * the first one from the page. The favourite flow works as on the cartoon page: a successful add
 * or cancel request flips isCollect and the first shared entry with the same targetId.
 * MusicRequest events from EventBus either clear other entries' isMusic flags or reset this page
 * to stopped.
 */
package com.rennovia.dailyflash.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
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
import com.rennovia.dailyflash.request.MusicRequest;
import com.rennovia.dailyflash.service.MediaService;
import com.rennovia.dailyflash.ui.activity.LookImageActivity;
import com.rennovia.dailyflash.ui.base.BaseFragment;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.SkipActivity;
import com.rennovia.dailyflash.utils.ToastUtils;
import com.rennovia.dailyflash.view.ReboundScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 娱乐界面音乐页
 */
public class MusicFragment extends BaseFragment implements View.OnClickListener {

    private ImageView img_play_and_pause;
    private ReboundScrollView rsv_music;
    private ImageView img_music_sm;
    private TextView tv_music_name;
    private ImageView iv_music_shoucang;
    private TextView tv_music_author;
    /**
     * Holds "1" while playing and "0" while stopped; onclickMusic toggles it, and it is sent to
     * the service as the "isStop" extra.
     */
    private String isIvPlayAndPause = "0";
    /**
     * Stays "0" until the page has started the service once, or until initData restores a playing
     * entry; it is sent as the "isFirst" extra.
     */
    private String isFirst = "0";
    private String coverUrl;
    private String isCollect;
    private String author;
    private String name;
    private String type;
    private String userId;
    private String musicUrl;
    private String targetId;
    private String isMusic;
    /**
     * Index into the shared entertainments list, kept as a string; null or "" means the page is
     * not tied to a list entry.
     */
    private String position;
    private String collectTime;
    private Intent mIntent;
    private MediaService mediaService;
    private List<ImageView> imgList = new ArrayList<>();
    private List musicList = new ArrayList();

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.recreation_pager_music, container, false);

        EventBus.getDefault().register(this);

        return thisView;
    }

    @Override
    public void initData() {
        // Falls back to "" when no user id has been saved; that value is still sent with every
        // favourite request.
        userId = (String) PreferencesUtils.get(getActivity(), "userId", "");

        // getArguments() must be non-null; isCollect must be present because equals is called on
        // it below, while isMusic and position may be null.
        author = getArguments().getString("author");
        coverUrl = getArguments().getString("coverUrl");
        isCollect = getArguments().getString("isCollect");
        musicUrl = getArguments().getString("musicUrl");
        name = getArguments().getString("name");
        type = getArguments().getString("type");
        targetId = getArguments().getString("targetId");
        collectTime = getArguments().getString("collectTime");
        isMusic = getArguments().getString("isMusic");
        position = getArguments().getString("position");

        mediaService = new MediaService();

        rsv_music = thisView.findViewById(R.id.rsv_music);
        img_music_sm = thisView.findViewById(R.id.img_music_sm);
        img_play_and_pause = thisView.findViewById(R.id.img_play_and_pause);
        tv_music_name = thisView.findViewById(R.id.tv_music_name);
        iv_music_shoucang = thisView.findViewById(R.id.iv_music_shoucang);
        tv_music_author = thisView.findViewById(R.id.tv_music_author);

        tv_music_author.setText(author);
        tv_music_name.setText(name);

        // isMusic "1" means this track was marked playing, so the saved "isStop" value is
        // restored, and the play icon shows only while it is "1". If nothing was saved it is "",
        // and the first tap then takes the stop branch and sends "0".
        if (isMusic != null) {
            if (isMusic.equals("1")) {
                isFirst = "1";
                // The cast requires the saved preference to be a String.
                isIvPlayAndPause = (String) PreferencesUtils.get(getActivity(), "isStop", "");
                img_play_and_pause.setImageResource(isIvPlayAndPause.equals("1")
                        ? R.mipmap.music_play_icon : R.mipmap.music_stop_icon);
            } else {
                img_play_and_pause.setImageResource(R.mipmap.music_stop_icon);
            }
        }

        // "0" shows the normal star, and any other value shows the pressed one.
        if (isCollect.equals("0")) {
            iv_music_shoucang.setImageResource(R.mipmap.collect_normal_star);
        } else {
            iv_music_shoucang.setImageResource(R.mipmap.star_press);
        }

        // The cover path is appended to the base URL exactly as given, with no separator inserted.
        String url = Config.MUSIIC_VIDEO_URL + coverUrl;
        Glide.with(getActivity()).load(url).into(img_music_sm);
    }

    @Override
    protected void onListener() {
        img_play_and_pause.setOnClickListener(this);
        iv_music_shoucang.setOnClickListener(this);
        img_music_sm.setOnClickListener(this);
    }

    @Override
    protected void handler(Message msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_play_and_pause:
                onclickMusic();
                break;
            case R.id.iv_music_shoucang:
                collect(isCollect);
                break;
            case R.id.img_music_sm:
                // The viewer gets the full cover URL, not the raw coverUrl argument.
                String url = Config.MUSIIC_VIDEO_URL + coverUrl;
                paras.putString("url", url);
                SkipActivity.invokeActivity(getActivity(), LookImageActivity.class, "", paras, 0);
                break;
        }
    }

    //点击播放和暂停按钮
    private void onclickMusic() {
        // Trace from "0": a tap shows the play icon, sets the state and the entry's isMusic to
        // "1", saves "isStop" as "1", and sends isStop "1"; the next tap writes "0" to all of
        // them.
        if (isIvPlayAndPause.equals("0")) {
            img_play_and_pause.setImageResource(R.mipmap.music_play_icon);
            isIvPlayAndPause = "1";

            // Skipped for a null or empty position; otherwise the string must parse as an integer
            // within the list's bounds.
            if (position != null && !"".equals(position)) {
                MyApplication.getInstance().entertainments.get(Integer.valueOf(position))
                        .isMusic = "1";
            }

            // Saved so that a page rebuilt for an entry with isMusic "1" restores the same icon in
            // initData.
            PreferencesUtils.put(getActivity(), "isStop", isIvPlayAndPause);
        } else {
            img_play_and_pause.setImageResource(R.mipmap.music_stop_icon);
            isIvPlayAndPause = "0";

            if (position != null && !"".equals(position)) {
                MyApplication.getInstance().entertainments.get(Integer.valueOf(position))
                        .isMusic = "0";
            }

            PreferencesUtils.put(getActivity(), "isStop", isIvPlayAndPause);
        }
        // Built after the toggle, so the extras carry the new state; every tap sends the same
        // track URL.
        mIntent = new Intent(getActivity(), MediaService.class);
        String url = Config.MUSIIC_VIDEO_URL + musicUrl;
        mIntent.putExtra("url", url);
        mIntent.putExtra("isFirst", isFirst);
        mIntent.putExtra("isStop", isIvPlayAndPause);
        getActivity().startService(mIntent);
        // After the first command, isFirst stays "1" for the life of the page: a fresh page sends
        // "0" once and "1" on every later tap.
        isFirst = "1";
    }

    //收藏点击事件
    private void collect(final String collect) {
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        Call<CommonResponse> commonResponseCall;
        if (collect.equals("1")) {
            commonResponseCall = userService.cancleCollect(userId, type, targetId);
        } else {
            commonResponseCall = userService.addCollect(userId, type, targetId);
        }
        // The call is recorded in the inherited retrofitList before it is enqueued.
        retrofitList.add(commonResponseCall);
        commonResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                // A null body, or a code other than Constants.CODE, changes nothing and shows no
                // message.
                if (commonResponse != null) {
                    if (commonResponse.code.equals(Constants.CODE)) {
                        if (!collect.equals("1")) {
                            ToastUtils.toast(getActivity(), "已添加收藏");
                            iv_music_shoucang.setImageResource(R.mipmap.star_press);
                            isCollect = "1";
                            // Only the first entry with a matching targetId is updated; with no
                            // match, the shared list stays as it was.
                            for (int i = 0; i < MyApplication.getInstance().entertainments
                                    .size(); i++) {
                                if (MyApplication.getInstance().entertainments.get(i).targetId
                                        .equals(targetId)) {
                                    MyApplication.getInstance().entertainments.get(i).isCollect =
                                            "1";
                                    break;
                                }
                            }
                        } else {
                            ToastUtils.toast(getActivity(), "已取消收藏");
                            iv_music_shoucang.setImageResource(R.mipmap.collect_normal_star);
                            isCollect = "0";
                            for (int i = 0; i < MyApplication.getInstance().entertainments
                                    .size(); i++) {
                                if (MyApplication.getInstance().entertainments.get(i).targetId
                                        .equals(targetId)) {
                                    MyApplication.getInstance().entertainments.get(i).isCollect =
                                            "0";
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // On a transport failure only a network-error toast appears; the favourite state
                // is unchanged.
                ToastUtils.toast(getActivity(), "网络异常");
            }
        });
    }

    /**
     * A non-zero music value clears isMusic on every shared entry except this position. A page
     * opened without a position (from the favourites) clears them all. Zero shows the stop icon and
     * resets the state to "0".
     */
    @Subscribe
    public void onEventThread(MusicRequest event) {
        // Logs a playback-finished message at error level for every event, whichever branch
        // follows.
        Log.e("MusicFragment", "播放完毕");
        if (event.music != 0) {
            //除当前位置外，全部设置成未播放
            for (int i = 0; i < MyApplication.getInstance().entertainments.size(); i++) {
                if (position == null || i != Integer.valueOf(position)) {
                    MyApplication.getInstance().entertainments.get(i).isMusic = "0";
                }
            }
        } else {
            // Only the icon and the field are reset here; the "isStop" preference and the shared
            // isMusic flags keep their previous values.
            img_play_and_pause.setImageResource(R.mipmap.music_stop_icon);
            isIvPlayAndPause = "0";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);//反注册EventBus
    }
}
