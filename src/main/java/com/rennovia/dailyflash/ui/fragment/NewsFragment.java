/*
 * Shows one article handed in through the fragment arguments (title, author, subtitle, body text
 * and cover image) with a star that toggles whether the current user has collected it. initData
 * reads the arguments and the stored userId, binds the views and sets the first star image.
 * onListener then routes taps on the star and cover to onClick, so the view fields must already be
 * bound by initData. A cover tap opens LookImageActivity with the full image URL. A star tap calls
 * collect, which on success flips the local state, the star image and the matching entry in the
 * application-wide entertainments list.
 */
package com.rennovia.dailyflash.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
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
import com.rennovia.dailyflash.ui.activity.LookImageActivity;
import com.rennovia.dailyflash.ui.base.BaseFragment;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.SkipActivity;
import com.rennovia.dailyflash.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NewsFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_article_title, tv_article_author, tv_article_content, tv_article_type;
    /**
     * All are copied from the arguments in initData. Only isCollect changes later: it becomes "1"
     * or "0" after each successful collect request.
     */
    private String author, coverUrl, isCollect, content, introduce, type, targetId, name, novelType, secondTitle,
            firstTitle;
    private ImageView img_article_sm, iv_article_shoucang;

    /**
     * Falls back to the empty string when no user id is stored in preferences, and is sent
     * unchanged with every add or cancel request.
     */
    private String userId;

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.recreation_pager_article, container, false);
        return thisView;
    }

    @Override
    public void initData() {

        userId = (String) PreferencesUtils.get(getActivity(), "userId", "");

        // Bundle.getString returns null for a missing key, and novelType, content and isCollect
        // are dereferenced below, so whoever builds the arguments must supply them.
        author = getArguments().getString("author");
        coverUrl = getArguments().getString("coverUrl");
        isCollect = getArguments().getString("isCollect");
        content = getArguments().getString("content");
        introduce = getArguments().getString("introduce");
        type = getArguments().getString("type");
        targetId = getArguments().getString("targetId");
        name = getArguments().getString("name");
        novelType = getArguments().getString("novelType");
        secondTitle = getArguments().getString("secondTitle");
        firstTitle = getArguments().getString("firstTitle");

        img_article_sm = (ImageView) thisView.findViewById(R.id.img_article_sm);
        iv_article_shoucang = (ImageView) thisView.findViewById(R.id.iv_article_shoucang);
        tv_article_title = (TextView) thisView.findViewById(R.id.tv_article_title);
        tv_article_author = (TextView) thisView.findViewById(R.id.tv_article_author);
        tv_article_content = (TextView) thisView.findViewById(R.id.tv_article_content);
        tv_article_type = (TextView) thisView.findViewById(R.id.tv_article_type);

        tv_article_author.setText(author);
        tv_article_title.setText(name);
        tv_article_type.setText(secondTitle);
        // "/" in the content marks a line break
        if (novelType.equals("0")) {
            String text = content.replace("/", "\n");
            tv_article_content.setText(text);
            // With novelType "0" the body is only vertically centred; any other value centres it
            // both ways. The line-break replacement is identical in both branches.
            tv_article_content.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            tv_article_content.setGravity(Gravity.CENTER);
            String text = content.replace("/", "\n");
            tv_article_content.setText(text);
        }

        // Any value other than "0" shows the pressed star here, while collect treats only "1" as
        // collected.
        if (isCollect.equals("0")) {  //未收藏
            iv_article_shoucang.setImageResource(R.mipmap.collect_normal_star);
        } else {                        //已收藏
            iv_article_shoucang.setImageResource(R.mipmap.star_press);
        }
        // The cover path is appended to Config.MUSIIC_VIDEO_URL, and onClick passes the same
        // joined string to LookImageActivity.
        Glide.with(getActivity()).load(Config.MUSIIC_VIDEO_URL + coverUrl).into(img_article_sm);
    }

    @Override
    protected void onListener() {
        iv_article_shoucang.setOnClickListener(this);
        img_article_sm.setOnClickListener(this);
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_article_shoucang:
                // Passes the current state so collect can choose between a cancel and an add
                // request.
                collect(isCollect);
                break;
            case R.id.img_article_sm:
                // paras comes from BaseFragment; its "url" entry carries the full image address to
                // the viewer.
                paras.putString("url", Config.MUSIIC_VIDEO_URL + coverUrl);
                SkipActivity.invokeActivity(getActivity(), LookImageActivity.class, "", paras, 0);
                break;
            default:
                break;
        }

    }

    /**
     * Sends cancleCollect when the given state is "1" and addCollect otherwise; for example, "0"
     * adds and on success becomes "1". The callback tests this parameter, not the field, so its
     * branch always matches the request that was actually sent.
     */
    private void collect(String isCollect) {

        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(com.rennovia.dailyflash.allinterface.UserInterface.class);
        Call<CommonResponse> commonResponseCall;
        if (isCollect.equals("1")) {
            commonResponseCall = userService.cancleCollect(userId, type, targetId);
        } else {
            commonResponseCall = userService.addCollect(userId, type, targetId);
        }
        retrofitList.add(commonResponseCall);
        commonResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // Nothing changes when the body is null or the code differs from Constants.CODE:
                // no message, and the star and state stay as they were.
                CommonResponse commonResponse = response.body();
                if (commonResponse != null) {
                    String code = commonResponse.code;

                    if (code.equals(Constants.CODE)) {

                        if (!isCollect.equals("1")) {
                            ToastUtils.toast(getActivity(), "已添加收藏");
                            iv_article_shoucang.setImageResource(R.mipmap.star_press);
                            // Written through NewsFragment.this because the parameter of the same
                            // name shadows the field; the next tap then sends the opposite
                            // request.
                            NewsFragment.this.isCollect = "1";
                            // Mirrors the new state into the shared entertainments list so other
                            // code reading it agrees; the break means only the first entry with
                            // this targetId is updated.
                            for (int i = 0; i < MyApplication.getInstance().entertainments.size(); i++) {
                                if (MyApplication.getInstance().entertainments.get(i).targetId.equals(NewsFragment.this.targetId)) {
                                    MyApplication.getInstance().entertainments.get(i).isCollect = "1";
                                    break;
                                }
                            }
                        } else {
                            ToastUtils.toast(getActivity(), "已取消收藏");
                            iv_article_shoucang.setImageResource(R.mipmap.collect_normal_star);
                            // Resetting to "0" makes the next tap send addCollect again.
                            NewsFragment.this.isCollect = "0";
                            for (int i = 0; i < MyApplication.getInstance().entertainments.size(); i++) {
                                if (MyApplication.getInstance().entertainments.get(i).targetId.equals(NewsFragment.this.targetId)) {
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
                // A transport failure only shows a network-error toast; isCollect and the star
                // keep their old values, so tapping again repeats the same request.
                ToastUtils.toast(getActivity(), "网络异常");
            }
        });
    }
}
