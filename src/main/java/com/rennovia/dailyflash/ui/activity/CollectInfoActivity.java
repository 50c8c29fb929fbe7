/*
 * Shows the details of one collected item, chosen by the collectId passed in the inherited paras
 * bundle. initData reads that id and the stored userId, starts the collectInfo request, and only
 * then sets fragmentManager. The reply is handled in a later main-thread callback, so
 * fragmentManager is already set when setData uses it. On a success code with a non-null item,
 * setData builds the fragment that matches the item's type and places it in the container. A null
 * body, another code or a missing item leaves the container empty, a network failure only shows a
 * toast, and the back button closes the screen.
 */
package com.rennovia.dailyflash.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.allinterface.UserInterface;
import com.rennovia.dailyflash.http.Constants;
import com.rennovia.dailyflash.http.RetrofitUtils;
import com.rennovia.dailyflash.model.CollectInfoResponse;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.ui.base.BaseFragment;
import com.rennovia.dailyflash.ui.fragment.CartoonFragment;
import com.rennovia.dailyflash.ui.fragment.MusicFragment;
import com.rennovia.dailyflash.ui.fragment.NewsFragment;
import com.rennovia.dailyflash.ui.fragment.PhotoFragment;
import com.rennovia.dailyflash.ui.fragment.VideoFragment;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CollectInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView left_iv;
    private String userId;
    private String collectId;
    private FrameLayout fragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_details);
        initData();
        onListener();


    }

    @Override
    public void initData() {
        // This is the same key that CollectActivity's row click puts into the bundle it passes on.
        collectId = paras.getString("collectId");
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setImageResource(R.mipmap.back);
        left_iv.setVisibility(View.VISIBLE);
        userId = (String) PreferencesUtils.get(mContext, "userId", "");
        getCollectInfo();
        fragment = (FrameLayout) findViewById(R.id.fragment);
        fragmentManager = getSupportFragmentManager();

    }

    private void getCollectInfo() {
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        Call<CollectInfoResponse> collectInfoResponseCall = userService.collectInfo(collectId);
        retrofitList.add(collectInfoResponseCall);
        collectInfoResponseCall.enqueue(new Callback<CollectInfoResponse>() {
            @Override
            public void onResponse(Call<CollectInfoResponse> call, Response<CollectInfoResponse> response) {
                CollectInfoResponse collectInfoResponse = response.body();
                // code must be non-null, since equals is called on it.
                if (collectInfoResponse != null && collectInfoResponse.code.equals(Constants.CODE)) {
                    if (collectInfoResponse.collect != null) {
                        setData(collectInfoResponse.collect);
                    }
                }
            }

            @Override
            public void onFailure(Call<CollectInfoResponse> call, Throwable t) {
                ToastUtils.toast(CollectInfoActivity.this, "网络异常");
            }
        });
    }

    @Override
    protected void onListener() {
        left_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only left_iv is registered in onListener, so any click that reaches here is the back
        // button.
        finish();
    }

    /**
     * Picks the fragment by the type string: "1" music, "2" or "3" photo, "4" news, "5" video, and
     * anything else cartoon. type must be non-null, because equals is called on it. Each branch
     * passes its own set of fields as String arguments under the field names. The fragment is then
     * put into R.id.fragment and returned.
     */
    private Fragment setData(CollectInfoResponse.CollectInfo collect) {
        // One transaction is begun up front, and each branch below commits it exactly once.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Never null at return, because the final else assigns a fragment for any type not matched
        // above.
        BaseFragment baseFragment = null;
        // Every branch puts "type" and "targetId", but the other keys differ by branch, so a key
        // from another branch reads back as null from getString.
        if (collect.type.equals("1")) {
            baseFragment = new MusicFragment();
            Bundle bundle = new Bundle();
            bundle.putString("author", collect.author);
            bundle.putString("coverUrl", collect.coverUrl);
            bundle.putString("isCollect", collect.isCollect);
            // musicUrl is passed only in this branch.
            bundle.putString("musicUrl", collect.musicUrl);
            bundle.putString("name", collect.name);
            bundle.putString("type", collect.type);
            bundle.putString("targetId", collect.targetId);
            // collectTime is passed only to the music fragment.
            bundle.putString("collectTime", collect.collectTime);
            baseFragment.setArguments(bundle);
            // replace, not add: a fragment restored after recreation gives way to the refetched one.
            // The reply may come after the state is saved, when the user has left the screen.
            transaction.replace(R.id.fragment, baseFragment);
            transaction.commitAllowingStateLoss();


        } else if (collect.type.equals("2") || collect.type.equals("3")) {
            // Types "2" and "3" share this fragment, and the "type" entry keeps which one it was.
            baseFragment = new PhotoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("author", collect.author);
            bundle.putString("content", collect.content);
            bundle.putString("coverUrl", collect.coverUrl);
            bundle.putString("introduce", collect.introduce);
            bundle.putString("isCollect", collect.isCollect);
            bundle.putString("targetId", collect.targetId);
            bundle.putString("type", collect.type);
            baseFragment.setArguments(bundle);
            transaction.replace(R.id.fragment, baseFragment);
            transaction.commitAllowingStateLoss();


        } else if (collect.type.equals("4")) {
            baseFragment = new NewsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("author", collect.author);
            bundle.putString("content", collect.content);
            bundle.putString("coverUrl", collect.coverUrl);
            bundle.putString("isCollect", collect.isCollect);
            bundle.putString("name", collect.name);
            // novelType is passed only in this branch.
            bundle.putString("novelType", collect.novelType);
            bundle.putString("targetId", collect.targetId);
            bundle.putString("secondTitle", collect.secondTitle);
            bundle.putString("firstTitle", collect.firstTitle);
            bundle.putString("type", collect.type);
            baseFragment.setArguments(bundle);
            transaction.replace(R.id.fragment, baseFragment);
            transaction.commitAllowingStateLoss();

        } else if (collect.type.equals("5")) {
            baseFragment = new VideoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("author", collect.author);
            bundle.putString("content", collect.content);
            bundle.putString("coverUrl", collect.coverUrl);
            bundle.putString("isCollect", collect.isCollect);
            bundle.putString("firstTitle", collect.firstTitle);
            bundle.putString("secondTitle", collect.secondTitle);
            bundle.putString("targetId", collect.targetId);
            bundle.putString("type", collect.type);
            // videoUrl is passed only to the video fragment.
            bundle.putString("videoUrl", collect.videoUrl);
            baseFragment.setArguments(bundle);
            transaction.replace(R.id.fragment, baseFragment);
            transaction.commitAllowingStateLoss();
        } else {
            // Reached for every type other than "1" to "5".
            baseFragment = new CartoonFragment();
            Bundle bundle = new Bundle();
            bundle.putString("author", collect.author);
            bundle.putString("coverUrl", collect.coverUrl);
            bundle.putString("introduce", collect.introduce);
            bundle.putString("isCollect", collect.isCollect);
            bundle.putString("name", collect.name);
            // picUrl is passed only in this branch.
            bundle.putString("picUrl", collect.picUrl);
            bundle.putString("targetId", collect.targetId);
            bundle.putString("type", collect.type);
            baseFragment.setArguments(bundle);
            transaction.replace(R.id.fragment, baseFragment);
            transaction.commitAllowingStateLoss();
        }
        // The caller in getCollectInfo ignores this return value.
        return baseFragment;
    }
}
