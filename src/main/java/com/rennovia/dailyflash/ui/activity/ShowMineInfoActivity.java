/*
 * Displays the current user's profile. initData reads the stored userId, finds the views and
 * attaches an empty photo adapter to the pager. onResume asks for the location permission and
 * starts the user-info request. The response fills the header, motto, tags and photo pager, copies
 * the detail values into the string fields and calls initLinear, and the permission callback sets
 * locationStr and calls initLinear as well. Because initLinear only reads those fields, the two
 * callbacks may finish in either order, and the later one draws the full set of rows.
 */
package com.rennovia.dailyflash.ui.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.allinterface.UserInterface;
import com.rennovia.dailyflash.http.Constants;
import com.rennovia.dailyflash.http.RetrofitUtils;
import com.rennovia.dailyflash.model.UserInfoResponse;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.ui.fragment.ImageFragment;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.SkipActivity;
import com.rennovia.dailyflash.utils.ToastUtils;
import com.rennovia.dailyflash.view.CustomViewPager;
import com.rennovia.dailyflash.view.MyPagerAdapter;
import com.rennovia.dailyflash.view.ScaleCircleNavigator;
import com.rennovia.dailyflash.widgets.LinearView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 查看我的资料
 */
public class ShowMineInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the signed-in user's own profile, with a photo pager on top and
     * detail rows below. The data is fetched again each time the screen resumes.
     */
    private static final String TAG = "ShowMineInfoActivity";

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.adress_connection)
    LinearView adress_connection;
    @BindView(R.id.job)
    LinearView job;
    @BindView(R.id.emotion)
    LinearView emotion;
    @BindView(R.id.height)
    LinearView height;
    @BindView(R.id.width)
    LinearView width;
    @BindView(R.id.xingzuo)
    LinearView xingzuo;
    @BindView(R.id.linear_id)
    LinearView linear_id;
    @BindView(R.id.li_qingming)
    LinearLayout li_qingming;
    @BindView(R.id.li_biaoqian)
    LinearLayout li_biaoqian;
    @BindView(R.id.tv_qianming_content)
    TextView tv_qianming_content;
    @BindView(R.id.tv_biaoqian_1)
    TextView tv_biaoqian_1;
    @BindView(R.id.tv_biaoqian_2)
    TextView tv_biaoqian_2;
    @BindView(R.id.tv_biaoqian_3)
    TextView tv_biaoqian_3;
    @BindView(R.id.tv_biaoqian_4)
    TextView tv_biaoqian_4;
    @BindView(R.id.tv_update_info)
    TextView tv_update_info;

    @BindView(R.id.guidePages)
    CustomViewPager guidePages;
    @BindView(R.id.iv_open_dm)
    ImageView iv_open_dm;
    @BindView(R.id.li_show_dm)
    LinearLayout li_show_dm;
    @BindView(R.id.iv_open_close_dm)
    ImageView iv_open_close_dm;
    @BindView(R.id.iv_entry)
    ImageView iv_entry;
    @BindView(R.id.iv_open_dm1)
    ImageView iv_open_dm1;
    @BindView(R.id.tv_nickName)
    TextView tv_nickName;
    @BindView(R.id.tv_age)
    TextView tv_age;
    @BindView(R.id.iv_sex)
    ImageView iv_sex;
    @BindView(R.id.iv_renzheng)
    ImageView iv_renzheng;
    private MagicIndicator news_magic_indicator;

    /**
     * Read from preferences in initData with an empty-string default; it is both the id sent in
     * the user-info request and the value shown in the ID row.
     */
    private String userId;

    private ImageView[] imageViews;
    private ImageView imageView;
    private LinearLayout.LayoutParams params;
    private LinearLayout.LayoutParams params1;


    /**
     * Address text for the first row; it stays empty until the permission callback sets it, so a
     * response that arrives first draws "位置:  " with no value after it.
     */
    String locationStr = "";
    /**
     * These five texts show "未填写" whenever the server sends no value for them; each fetch sets
     * them again.
     */
    String jobStr = "未填写";
    String emotionStr = "未填写";
    String heightStr = "未填写";
    String widthStr = "未填写";
    String xingzuoStr = "未填写";

    private PopupWindow popupWindow;

    private ArrayList<View> images = new ArrayList<>();

    /**
     * Photo entries from the last response; its size sets the indicator's circle count, so it must
     * be assigned before initMagicIndicator runs.
     */
    private List<String> imageResoures = new ArrayList<>();
    /**
     * Created once in initData and kept for the activity's life; each response hands it a new
     * photo list through updata instead of replacing the adapter.
     */
    private MyFragmentAdapter myFragmentAdapter;
    private boolean isFriend = false;

    private int uid = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_mineinfo);
        initData();
        onListener();

    }

    @Override
    public void initData() {
        // The cast assumes the stored "userId" value is a String; the empty default is what gets
        // sent and shown when the preference returns it.
        userId = (String) PreferencesUtils.get(this, "userId", "");

        back = findViewById(R.id.back);
        adress_connection = findViewById(R.id.adress_connection);
        job = findViewById(R.id.job);
        emotion = findViewById(R.id.emotion);
        height = findViewById(R.id.height);
        width = findViewById(R.id.width);
        xingzuo = findViewById(R.id.xingzuo);
        linear_id = findViewById(R.id.linear_id);

        li_qingming = findViewById(R.id.li_qingming);
        li_biaoqian = findViewById(R.id.li_biaoqian);

        tv_qianming_content = findViewById(R.id.tv_qianming_content);
        tv_biaoqian_1 = findViewById(R.id.tv_biaoqian_1);
        tv_biaoqian_2 = findViewById(R.id.tv_biaoqian_2);
        tv_biaoqian_3 = findViewById(R.id.tv_biaoqian_3);
        tv_biaoqian_4 = findViewById(R.id.tv_biaoqian_4);
        tv_update_info = findViewById(R.id.tv_update_info);
        guidePages = findViewById(R.id.guidePages);

        iv_open_dm = findViewById(R.id.iv_open_dm);
        li_show_dm = findViewById(R.id.li_show_dm);
        iv_open_close_dm = findViewById(R.id.iv_open_close_dm);

        iv_entry = findViewById(R.id.iv_entry);
        iv_open_dm1 = findViewById(R.id.iv_open_dm1);
        tv_nickName = findViewById(R.id.tv_nickName);
        tv_age = findViewById(R.id.tv_age);
        iv_sex = findViewById(R.id.iv_sex);
        iv_renzheng = findViewById(R.id.iv_renzheng);

        news_magic_indicator = findViewById(R.id.news_magic_indicator);

        // The adapter starts with an empty list, so the pager has no pages until the first
        // successful response calls updata.
        myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        guidePages.setAdapter(myFragmentAdapter);

    }


    @Override
    protected void onListener() {
        // Every registered click is routed to onClick, which dispatches on the view id.
        iv_open_dm.setOnClickListener(this);
        li_show_dm.setOnClickListener(this);
        iv_open_close_dm.setOnClickListener(this);
        iv_open_dm1.setOnClickListener(this);
        iv_entry.setOnClickListener(this);
        back.setOnClickListener(this);
        tv_update_info.setOnClickListener(this);

    }

    class GuidePageAdapter extends PagerAdapter {

        // 获取要滑动的控件的数量，也就是展示的个数
        @Override
        public int getCount() {
            return images.size();
        }

        // 来判断显示的是否是同一张图片，这里我们将两个参数相比较返回即可
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        // 移除对应position的控件
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(images.get(arg1));
        }

        // 加载对应position的控件
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(images.get(arg1));
            return images.get(arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        @Override
        public void finishUpdate(View arg0) {

        }

    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // 当滑动到新的position时，做的操作
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < imageViews.length; i++) {
                //这一句是选中的页面点点宽大一些
                imageViews[position].setLayoutParams(params1);
                //这一句是选中的页面点点背景
                imageViews[position].setBackgroundResource(R.drawable.shape_guide_bg_focus);
                if (position != i) {//不是当前页的点点，设置为默认大小和背景
                    imageViews[i].setLayoutParams(params);
                    imageViews[i].setBackgroundResource(R.drawable.shape_guide_bg_defaut);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission request runs on every resume, and either outcome redraws the rows through
        // permissionListener.
        initPermission();
        images.clear();
        // Because the fetch runs on resume rather than in onCreate, edits made in
        // MineInfoActivity, which tv_update_info opens, appear when the user comes back.
        getUserInfo();
    }


    /**
     * Builds a circle navigator sized to the current photo list and attaches it to the indicator;
     * since this runs after every successful response, each call replaces the previous navigator.
     */
    private void initMagicIndicator() {
        ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(this);
        // Marks circle 0 as selected so the indicator starts in step with the pager's first page.
        scaleCircleNavigator.onPageSelected(0);
        scaleCircleNavigator.setSelected(true);
        scaleCircleNavigator.setCircleCount(imageResoures.size());
        scaleCircleNavigator.setNormalCircleColor(getResources().getColor(R.color.white));
        scaleCircleNavigator.setSelectedCircleColor(getResources().getColor(R.color.yellow_bg));
        scaleCircleNavigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                // Tapping a circle moves the pager to that photo; with three photos, index 2 shows
                // the third.
                guidePages.setCurrentItem(index);
            }
        });
        news_magic_indicator.setNavigator(scaleCircleNavigator);

        // Forwards the pager's scroll and selection events to the indicator so the highlighted
        // circle follows swipes.
        ViewPagerHelper.bind(news_magic_indicator, guidePages);
    }


    /**
     * Asks for fine location under request code 100; the outcome arrives in permissionListener.
     */
    private void initPermission() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(permissionListener)
                .start();

    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Takes the location text held in MainActivity's static weizhi field; this screen does
            // no location lookup of its own.
            locationStr = MainActivity.weizhi;
            initLinear();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // With the permission denied, the address row shows this prompt in place of a
            // location.
            locationStr = "未获取您的位置，去开启定位吧";
            initLinear();
        }
    };


    /**
     * Requests the profile for userId asynchronously; Retrofit delivers the callbacks below on the
     * main thread, so they can update views directly.
     */
    private void getUserInfo() {
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        Call<UserInfoResponse> userInfoResponseCall = userService.getUserInfo(userId);
        retrofitList.add(userInfoResponseCall);
        userInfoResponseCall.enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                UserInfoResponse userInfoResponse = response.body();
                // A null body, which Retrofit gives for an HTTP error status, or a code other than
                // Constants.CODE leaves the screen as it was and shows no message.
                if (userInfoResponse != null && userInfoResponse.code.equals(Constants.CODE)) {
                    tv_nickName.setText(userInfoResponse.user.top.nickname);
                    // A missing or empty age shows "0岁"; an age of "25" shows "25岁".
                    if (userInfoResponse.user.top.age != null && !"".equals(userInfoResponse.user.top.age)) {
                        tv_age.setText(userInfoResponse.user.top.age + "岁");
                    } else {
                        tv_age.setText("0岁");
                    }
                    // Any sex value other than "1" gets the female icon.
                    if (userInfoResponse.user.top.sex.equals("1")) {
                        iv_sex.setImageResource(R.mipmap.sex_male_icon);
                    } else {
                        iv_sex.setImageResource(R.mipmap.sex_female_icon);
                    }
                    String cardImgStatus = userInfoResponse.user.top.cardImgStatus;
                    // With a null status the badge keeps whatever icon it already had.
                    if (cardImgStatus != null) {
                        if (cardImgStatus.equals("1")) {
                            iv_renzheng.setImageResource(R.mipmap.id_press_icon);
                        } else {
                            iv_renzheng.setImageResource(R.mipmap.id_normal_icon);
                        }
                    }
                    String memo = userInfoResponse.user.bow.motto;
                    // The signature block is visible only for a non-empty motto, and hidden again
                    // when it has been cleared.
                    if (!"".equals(memo) && memo != null) {
                        tv_qianming_content.setText(memo);
                        li_qingming.setVisibility(View.VISIBLE);
                    } else {
                        li_qingming.setVisibility(View.GONE);
                    }
                    // Photos arrive as one comma-separated string: "a.jpg,b.jpg" gives two pager
                    // pages and two circles. split drops trailing empty entries, but an empty
                    // entry between two commas stays and becomes its own page.
                    String[] img = userInfoResponse.user.top.photos.split(",");
                    // Arrays.asList gives a fixed-size list backed by the array; after this it is
                    // only read, by the adapter and the indicator.
                    imageResoures = Arrays.asList(img);

                    myFragmentAdapter.updata(imageResoures);
                    // Runs after imageResoures is reassigned so the circle count matches the new
                    // photos.
                    initMagicIndicator();

                    // Each detail row becomes visible when its value is non-empty; a cleared value
                    // shows "未填写" again.
                    if (userInfoResponse.user.center.affection != null && !"".equals(userInfoResponse.user.center.affection)) {
                        emotionStr = userInfoResponse.user.center.affection;
                        emotion.setVisibility(View.VISIBLE);
                    } else {
                        emotionStr = "未填写";
                    }
                    if (userInfoResponse.user.center.job != null && !"".equals(userInfoResponse.user.center.job)) {
                        jobStr = userInfoResponse.user.center.job;
                        job.setVisibility(View.VISIBLE);
                    } else {
                        jobStr = "未填写";
                    }
                    if (userInfoResponse.user.center.star != null && !"".equals(userInfoResponse.user.center.star)) {
                        xingzuoStr = userInfoResponse.user.center.star;
                        xingzuo.setVisibility(View.VISIBLE);
                    } else {
                        xingzuoStr = "未填写";
                    }

                    if (userInfoResponse.user.center.height != null && !"".equals(userInfoResponse.user.center.height)) {
                        heightStr = userInfoResponse.user.center.height;
                        height.setVisibility(View.VISIBLE);
                    } else {
                        heightStr = "未填写";
                    }
                    if (userInfoResponse.user.center.weight != null && !"".equals(userInfoResponse.user.center.weight)) {
                        widthStr = userInfoResponse.user.center.weight;
                        width.setVisibility(View.VISIBLE);
                    } else {
                        widthStr = "未填写";
                    }

                    // Tags are comma-separated and only the first four are shown. For "a,b,c,d,e",
                    // labels 1–4 show a to d, and e is dropped. Labels of removed tags are emptied.
                    tv_biaoqian_1.setText("");
                    tv_biaoqian_2.setText("");
                    tv_biaoqian_3.setText("");
                    tv_biaoqian_4.setText("");
                    li_biaoqian.setVisibility(View.GONE);
                    // A skill string with no commas gives one tag; "a,b," gives two, because split
                    // drops the trailing empty entry.
                    if (userInfoResponse.user.bow.skill != null && !"".equals(userInfoResponse.user.bow.skill)) {
                        String[] skill = userInfoResponse.user.bow.skill.split(",");
                        for (int i = 0; i < skill.length; i++) {
                            switch (i) {
                                case 0:
                                    tv_biaoqian_1.setText(skill[0]);
                                    tv_biaoqian_1.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    tv_biaoqian_2.setText(skill[1]);
                                    tv_biaoqian_2.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    tv_biaoqian_3.setText(skill[2]);
                                    tv_biaoqian_3.setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    tv_biaoqian_4.setText(skill[3]);
                                    tv_biaoqian_4.setVisibility(View.VISIBLE);
                                    break;
                            }

                        }
                        // The tag block is hidden above and shown again here only when a skill
                        // string was received, so clearing all tags on the server hides the block
                        // on the next fetch.
                        li_biaoqian.setVisibility(View.VISIBLE);
                    }
                    // Redraws the rows with the new strings; the address part uses whatever
                    // locationStr the permission callback has set by this point.
                    initLinear();
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                // Only a failed call (no connection, timeout or an unreadable body) shows this
                // toast; a server error code stays silent.
                ToastUtils.toast(ShowMineInfoActivity.this, "网络异常");
            }
        });
    }


    /**
     * Writes each detail row as "label:  value" and restyles it on every call. It reads only the
     * string fields and userId, so either callback can call it, and it always shows their current
     * values.
     */
    private void initLinear() {
        // A single span object is applied to every row's value part.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#404f68"));// 除去提示语句的字体颜色
        adress_connection.setLeftTextColor(Color.parseColor("#859296"));
        adress_connection.setTextSize(15);
        SpannableString spannableStringAdress = new SpannableString("位置:  " + locationStr);
        // The span starts at index 3, just past the three-character label "位置:", and runs to the
        // end, so only the label stays outside the value colour.
        spannableStringAdress.setSpan(colorSpan, 3, spannableStringAdress.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        adress_connection.getTextView(true).setText(spannableStringAdress);
        adress_connection.showImg(false, false);

        job.setLeftTextColor(Color.parseColor("#859296"));
        job.setTextSize(15);
        SpannableString spannableStringJob = new SpannableString("职业:  " + jobStr);
        // With the default value, "职业:  未填写" has 8 characters, and the span covers indexes 3 up to
        // 8: the two spaces and "未填写".
        spannableStringJob.setSpan(colorSpan, 3, spannableStringJob.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        job.getTextView(true).setText(spannableStringJob);
        job.showImg(false, false);

        emotion.setLeftTextColor(Color.parseColor("#859296"));
        emotion.setTextSize(15);
        SpannableString spannableStringEmotion = new SpannableString("情感:  " + emotionStr);
        spannableStringEmotion.setSpan(colorSpan, 3, spannableStringEmotion.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emotion.getTextView(true).setText(spannableStringEmotion);
        emotion.showImg(false, false);

        height.setLeftTextColor(Color.parseColor("#859296"));
        height.setTextSize(15);
        SpannableString spannableStringHeight = new SpannableString("身高:  " + heightStr);
        spannableStringHeight.setSpan(colorSpan, 3, spannableStringHeight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        height.getTextView(true).setText(spannableStringHeight);
        height.showImg(false, false);

        width.setLeftTextColor(Color.parseColor("#859296"));
        width.setTextSize(15);
        SpannableString spannableStringWidth = new SpannableString("体重:  " + widthStr);
        spannableStringWidth.setSpan(colorSpan, 3, spannableStringWidth.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        width.getTextView(true).setText(spannableStringWidth);
        width.showImg(false, false);

        xingzuo.setLeftTextColor(Color.parseColor("#859296"));
        xingzuo.setTextSize(15);
        SpannableString spannableStringXingzuo = new SpannableString("星座:  " + xingzuoStr);
        spannableStringXingzuo.setSpan(colorSpan, 3, spannableStringXingzuo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        xingzuo.getTextView(true).setText(spannableStringXingzuo);
        xingzuo.showImg(false, false);

        linear_id.setLeftTextColor(Color.parseColor("#859296"));
        linear_id.setTextSize(15);
        SpannableString spannableStringId = new SpannableString("ID账号:  " + userId);
        // The label "ID账号:" is five characters long, hence start 5 instead of 3; changing any
        // label's length means changing its span start too.
        spannableStringId.setSpan(colorSpan, 5, spannableStringId.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        linear_id.getTextView(true).setText(spannableStringId);
        linear_id.showImg(false, false);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open_dm:
                // iv_open_dm and iv_open_dm1 form a toggle: the first hides the button and shows
                // the li_show_dm panel, and the second reverses that.
                iv_open_dm.setVisibility(View.GONE);
                li_show_dm.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_open_dm1:
                li_show_dm.setVisibility(View.GONE);
                iv_open_dm.setVisibility(View.VISIBLE);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.tv_update_info:
                SkipActivity.invokeActivity(this, MineInfoActivity.class, "", "", 0);
                break;
        }
    }

    /**
     * Supplies one ImageFragment per photo entry, passing the entry to it as the "path" argument.
     */
    class MyFragmentAdapter extends MyPagerAdapter {
        List<String> lists = new ArrayList<>();

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void updata(List<String> lists) {

            // Keeps the given list reference; getCount and getItem read it directly.
            this.lists = lists;

            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // Arguments set through setArguments are kept by the framework if the fragment is
            // recreated, so the path survives that.
            ImageFragment imageFragment = new ImageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("path", lists.get(position));

            imageFragment.setArguments(bundle);
            return imageFragment;
        }

        @Override
        public int getCount() {
            return lists.size();
        }
    }


}
