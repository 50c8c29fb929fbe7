/*
 * Shows one cartoon entry from its fragment arguments: the title, author, introduction, cover
 * image and a favourite star. Tapping the cover or the begin text opens CartoonActivity with the
 * same data. The favourite state lives in the isCollect string. It is read from the arguments,
 * flipped by a successful add or cancel request, and overwritten by Cartoon events posted on
 * EventBus. A successful request also copies the new state into the first entry with the same
 * targetId in the application-wide entertainments list. initData must run before onListener,
 * because the listeners attach to views that initData looks up.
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
import com.rennovia.dailyflash.request.Cartoon;
import com.rennovia.dailyflash.ui.activity.CartoonActivity;
import com.rennovia.dailyflash.ui.base.BaseFragment;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.SkipActivity;
import com.rennovia.dailyflash.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CartoonFragment extends BaseFragment implements View.OnClickListener {
    private ImageView img_cartoon_sm;
    private ImageView iv_cartoon_shoucang;
    private TextView tv_cartoon_begin;
    private TextView tv_cartoon_author;
    private TextView tv_cartoon_content;
    private TextView tv_cartoon_title;
    private String author;
    private String coverUrl;
    private String name;
    private String type;
    private String userId;
    private String targetId;
    private String introduce;
    /**
     * Favourite flag kept as a string: "0" shows the normal star, and any other value shows the
     * pressed one. collect() cancels only when it is exactly "1".
     */
    private String isCollect;
    /**
     * Sent to CartoonActivity under the "url" key; the cover image on this page is built from
     * coverUrl instead.
     */
    private String picUrl;

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.recreation_pager_cartoon, container, false);
        // Registering here lets onEventThread receive Cartoon events. onDestroyView unregisters it.
        EventBus.getDefault().register(this);
        return thisView;
    }

    @Override
    public void initData() {
        // Falls back to "" when no user id has been saved; that value is still sent with every
        // favourite request.
        userId = (String) PreferencesUtils.get(getActivity(), "userId", "");

        // getArguments() must be non-null, and each missing key yields null; isCollect must be
        // present because equals is called on it below.
        author = getArguments().getString("author");
        coverUrl = getArguments().getString("coverUrl");
        isCollect = getArguments().getString("isCollect");
        introduce = getArguments().getString("introduce");
        picUrl = getArguments().getString("picUrl");
        name = getArguments().getString("name");
        type = getArguments().getString("type");
        targetId = getArguments().getString("targetId");

        img_cartoon_sm = thisView.findViewById(R.id.img_cartoon_sm);
        iv_cartoon_shoucang = thisView.findViewById(R.id.iv_cartoon_shoucang);
        tv_cartoon_begin = thisView.findViewById(R.id.tv_cartoon_begin);
        tv_cartoon_author = thisView.findViewById(R.id.tv_cartoon_author);
        tv_cartoon_content = thisView.findViewById(R.id.tv_cartoon_content);
        tv_cartoon_title = thisView.findViewById(R.id.tv_cartoon_title);

        tv_cartoon_author.setText(author);
        tv_cartoon_title.setText(name);
        tv_cartoon_content.setText(introduce);

        if (isCollect.equals("0")) {
            iv_cartoon_shoucang.setImageResource(R.mipmap.collect_normal_star);
        } else {
            iv_cartoon_shoucang.setImageResource(R.mipmap.star_press);
        }
        // The cover path is appended to the base URL exactly as given, with no separator inserted,
        // unlike ImageFragment which adds "/".
        String url = Config.MUSIIC_VIDEO_URL + coverUrl;
        Glide.with(getActivity()).load(url).into(img_cartoon_sm);
    }

    @Override
    protected void onListener() {
        iv_cartoon_shoucang.setOnClickListener(this);
        tv_cartoon_begin.setOnClickListener(this);
        img_cartoon_sm.setOnClickListener(this);
        // Returning false leaves the touch unconsumed, so the click listener registered on the
        // same view still fires.
        img_cartoon_sm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        });
    }

    @Override
    protected void handler(Message msg) {
    }

    @Override
    public void onClick(View v) {
        // The cover and the begin text lead to the same place, both through star().
        switch (v.getId()) {
            case R.id.img_cartoon_sm:
                star();
                break;
            case R.id.tv_cartoon_begin:
                star();
                break;
            case R.id.iv_cartoon_shoucang:
                // Passes the current state; the request chosen from it is the one that flips that
                // state.
                collect(isCollect);
                break;
        }
    }

    /**
     * Packs the entry into the inherited paras bundle before launching CartoonActivity. picUrl
     * goes under "url", name under "title" and introduce under "desc", while the rest keep their
     * own keys.
     */
    private void star() {
        paras.putString("url", picUrl);
        paras.putString("title", name);
        paras.putString("desc", introduce);
        paras.putString("targetId", targetId);
        paras.putString("coverUrl", coverUrl);
        paras.putString("isCollect", isCollect);
        paras.putString("type", type);
        SkipActivity.invokeActivity(getActivity(), CartoonActivity.class, "", paras, 0);
    }

    /**
     * A collect value of "1" sends cancleCollect, and anything else sends addCollect. The callback
     * branches on this captured argument rather than the field, so a Cartoon event arriving
     * mid-request does not change which result is applied.
     */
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
                // A null body, or a code other than Constants.CODE, leaves the icon, the field and
                // the shared list untouched and shows no message.
                if (commonResponse != null) {
                    if (commonResponse.code.equals(Constants.CODE)) {
                        if (!collect.equals("1")) {
                            // After an add succeeds, the user sees an added-to-favourites toast
                            // and a pressed star, and the state becomes "1".
                            ToastUtils.toast(getActivity(), "已添加收藏");
                            iv_cartoon_shoucang.setImageResource(R.mipmap.star_press);
                            isCollect = "1";
                            // Linear scan that updates only the first entry whose targetId
                            // matches; if none matches, the shared list is left as it was.
                            for (int i = 0; i < MyApplication.getInstance().entertainments.size(); i++) {
                                if (MyApplication.getInstance().entertainments.get(i).targetId.equals(targetId)) {
                                    MyApplication.getInstance().entertainments.get(i).isCollect = "1";
                                    break;
                                }
                            }
                        } else {
                            // After a cancel succeeds, the page shows the reverse: a cancelled
                            // toast, the normal star and state "0".
                            ToastUtils.toast(getActivity(), "已取消收藏");
                            iv_cartoon_shoucang.setImageResource(R.mipmap.collect_normal_star);
                            isCollect = "0";
                            for (int i = 0; i < MyApplication.getInstance().entertainments.size(); i++) {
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
     * With no thread mode given, EventBus delivers this on the thread that posted the event.
     */
    @Subscribe
    public void onEventThread(Cartoon event) {
        // Updating the field keeps the next star tap choosing the right request; event.isCollect
        // must be non-null for the check below.
        isCollect = event.isCollect;
        if (event.isCollect.equals("0")) {
            iv_cartoon_shoucang.setImageResource(R.mipmap.collect_normal_star);
        } else {
            iv_cartoon_shoucang.setImageResource(R.mipmap.star_press);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once unregistered, later Cartoon events no longer reach this fragment's detached star
        // view.
        EventBus.getDefault().unregister(this);
    }

}
