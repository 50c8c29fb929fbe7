/*
 * Shows one picture entry handed in through the fragment arguments, with author, title, caption
 * and a star that toggles whether the current user has collected it. initData reads the arguments
 * and the stored userId, binds the views and picks either the large or the small image view from
 * the type argument. onListener then attaches click handling to the star and both image views,
 * which relies on initData having bound them first. An image tap opens LookImageActivity with the
 * full image URL. A star tap calls collect, which sends an add or cancel request and on success
 * flips the local state, the star and the matching entry in the shared entertainments list.
 */
package com.rennovia.dailyflash.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

public class PhotoFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_photo_author, tv_photo_content, tv_photo_title;
    /**
     * Copied from the arguments in initData. isCollect is later rewritten by each successful
     * collect; type both chooses the image view and is sent with collect requests.
     */
    private String author, coverUrl, isCollect, content, introduce, type, targetId;
    private ImageView img_photo_sm, img_photo_big, iv_photo_shoucang;

    /**
     * Read from preferences with an empty-string default and passed with every collect request.
     */
    private String userId;

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.recreation_pager_photo, container, false);
        return thisView;
    }

    @Override
    public void initData() {

        userId = (String) PreferencesUtils.get(getActivity(), "userId", "");

        // A missing key gives null from getString; isCollect, content and type are dereferenced
        // below, so the arguments must contain them.
        author = getArguments().getString("author");
        coverUrl = getArguments().getString("coverUrl");
        isCollect = getArguments().getString("isCollect");
        content = getArguments().getString("content");
        introduce = getArguments().getString("introduce");
        type = getArguments().getString("type");
        targetId = getArguments().getString("targetId");

        img_photo_sm = (ImageView) thisView.findViewById(R.id.img_photo_sm);
        img_photo_big = (ImageView) thisView.findViewById(R.id.img_photo_big);
        tv_photo_author = (TextView) thisView.findViewById(R.id.tv_photo_author);
        iv_photo_shoucang = (ImageView) thisView.findViewById(R.id.iv_photo_shoucang);
        tv_photo_content = (TextView) thisView.findViewById(R.id.tv_photo_content);
        tv_photo_title = (TextView) thisView.findViewById(R.id.tv_photo_title);

        tv_photo_author.setText(author);
        // Only "0" shows the empty star; collect, by contrast, treats only "1" as already
        // collected.
        if (isCollect.equals("0")) {  //未收藏
            iv_photo_shoucang.setImageResource(R.mipmap.collect_normal_star);
        } else {                        //已收藏
            iv_photo_shoucang.setImageResource(R.mipmap.star_press);
        }
        tv_photo_title.setText(introduce);
        // Every space is removed from the caption, not only leading or trailing ones; for example,
        // "a b c" shows as "abc".
        tv_photo_content.setText(content.replace(" ", ""));

        // Type "2" uses the large view and hides the small one; any other type does the reverse.
        // Exactly one view is visible and loaded, and both open the same viewer when tapped.
        if (type.equals("2")) {
            img_photo_big.setVisibility(View.VISIBLE);
            img_photo_sm.setVisibility(View.GONE);
            Glide.with(getActivity()).load(Config.MUSIIC_VIDEO_URL + coverUrl).into(img_photo_big);
        } else {
            img_photo_big.setVisibility(View.GONE);
            img_photo_sm.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(Config.MUSIIC_VIDEO_URL + coverUrl).into(img_photo_sm);
        }
    }

    @Override
    protected void onListener() {
        iv_photo_shoucang.setOnClickListener(this);
        img_photo_big.setOnClickListener(this);
        img_photo_sm.setOnClickListener(this);

        // Returning false leaves the touch unconsumed, so the click listener set above still
        // fires; the same holds for the large image below.
        img_photo_sm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        img_photo_big.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }


    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_photo_sm:
                // paras is inherited from BaseFragment; both image cases put the same joined URL
                // under "url" before starting the viewer.
                paras.putString("url", Config.MUSIIC_VIDEO_URL + coverUrl);
                SkipActivity.invokeActivity(getActivity(), LookImageActivity.class, "", paras, 0);
                break;
            case R.id.img_photo_big:
                paras.putString("url", Config.MUSIIC_VIDEO_URL + coverUrl);
                SkipActivity.invokeActivity(getActivity(), LookImageActivity.class, "", paras, 0);
                break;
            case R.id.iv_photo_shoucang:
                collect(isCollect);
                break;
            default:
                break;
        }

    }

    /**
     * Chooses cancleCollect for state "1" and addCollect for anything else. The callback tests
     * this parameter rather than the field, so its branch always matches the request that was
     * sent, even if the field changes while the request is pending.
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
        // The call is added to the inherited retrofitList before it is enqueued.
        retrofitList.add(commonResponseCall);
        commonResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // A null body or a code other than Constants.CODE leaves the star and state
                // untouched, with no message.
                CommonResponse commonResponse = response.body();
                if (commonResponse != null) {
                    String code = commonResponse.code;
                    if (code.equals(Constants.CODE)) {

                        if (!isCollect.equals("1")) {
                            ToastUtils.toast(getActivity(), "已添加收藏");
                            iv_photo_shoucang.setImageResource(R.mipmap.star_press);
                            // PhotoFragment.this is needed because the parameter shadows the
                            // field; after this the next tap sends cancleCollect.
                            PhotoFragment.this.isCollect = "1";
                            // Updates the first entry in the shared entertainments list whose
                            // targetId matches, so other code reading the list sees the new state;
                            // later duplicates are left as they are.
                            for (int i = 0; i < MyApplication.getInstance().entertainments.size(); i++) {
                                if (MyApplication.getInstance().entertainments.get(i).targetId.equals(PhotoFragment.this.targetId)) {
                                    MyApplication.getInstance().entertainments.get(i).isCollect = "1";
                                    break;
                                }
                            }
                        } else {
                            ToastUtils.toast(getActivity(), "已取消收藏");
                            iv_photo_shoucang.setImageResource(R.mipmap.collect_normal_star);
                            // Back to "0", so the next tap sends addCollect again.
                            PhotoFragment.this.isCollect = "0";
                            for (int i = 0; i < MyApplication.getInstance().entertainments.size(); i++) {
                                if (MyApplication.getInstance().entertainments.get(i).targetId.equals(PhotoFragment.this.targetId)) {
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
                // Shows a network-error toast only; the state is unchanged, so retrying sends the
                // same request.
                ToastUtils.toast(getActivity(), "网络异常");
            }
        });
    }
}
