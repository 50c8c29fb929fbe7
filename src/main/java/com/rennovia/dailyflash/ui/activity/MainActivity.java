/*
 * Runs the home screen: a pager whose pages are built from a list of entertainment entries held on
 * the application instance, loaded one date at a time over Retrofit and extended as the user
 * scrolls. getList fills that shared list in one of three modes: "1" replaces it, "0" appends, and
 * anything else appends and jumps to page 0. The pager's scroll listener decides when to call
 * getList, guarded by isload, index and isPress. A locked side drawer with the user's profile, a
 * popup calendar list, a Home-key receiver that stops videos, a location request that stops after
 * its first fix and an EventBus subscriber that either closes the screen or reloads a chosen date
 * all work on the same fields. onCreate registers listeners and starts the first load, onResume
 * refreshes the profile and calendar data, and onDestroy undoes the registrations.
 */
package com.rennovia.dailyflash.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rennovia.dailyflash.MyApplication;
import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.allinterface.UserInterface;
import com.rennovia.dailyflash.app.Config;
import com.rennovia.dailyflash.http.Constants;
import com.rennovia.dailyflash.http.RetrofitUtils;
import com.rennovia.dailyflash.model.CalendarChildResponse;
import com.rennovia.dailyflash.model.CommonResponse;
import com.rennovia.dailyflash.model.EntertainmentList;
import com.rennovia.dailyflash.model.FirstUserResponse;
import com.rennovia.dailyflash.request.Exit;
import com.rennovia.dailyflash.ui.adapter.CalendarAdapter;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.ui.base.BaseFragment;
import com.rennovia.dailyflash.ui.fragment.CartoonFragment;
import com.rennovia.dailyflash.ui.fragment.MusicFragment;
import com.rennovia.dailyflash.ui.fragment.NewsFragment;
import com.rennovia.dailyflash.ui.fragment.PhotoFragment;
import com.rennovia.dailyflash.ui.fragment.VideoFragment;
import com.rennovia.dailyflash.utils.DateUtils;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.SkipActivity;
import com.rennovia.dailyflash.utils.ToastUtils;
import com.rennovia.dailyflash.utils.YouMengUtils;
import com.rennovia.dailyflash.view.MyPagerAdapter;
import com.rennovia.dailyflash.view.SuperViewPager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    private DrawerLayout drawer_layout;
    private FrameLayout fragment;
    private LinearLayout ll_title, ll_left;
    private ImageView left_iv, iv_head_icon;
    public TextView tv_title;
    private MyFragmentAdapter adapter;
    private RelativeLayout header, activity_main;
    /**
     * Set by onDrawerSlide and cleared by onDrawerClosed. While it is true, touches on the main
     * layout are forwarded to the drawer view.
     */
    private boolean isDrawer = false;
    private PopupWindow popup;
    /**
     * Filled from the display metrics in initData. screenHeigh sizes the calendar popup.
     */
    private int screenWidth, screenHeigh;
    /**
     * Tracks whether the calendar popup is showing and which arrow icon the title shows.
     * showDateListWindow toggles it; opening the drawer and an Exit event reset it to false.
     */
    private boolean isShowList = false;
    private CalendarAdapter calendarAdapter;
    private SwipeMenuRecyclerView calendar_list_recycle;
    /**
     * Starts empty and is replaced as a whole by each successful getCalendarList response. A popup
     * gets whichever list is current when Calendar_data builds it, so an open popup does not see
     * later refreshes.
     */
    private List<List<CalendarChildResponse.Carlendar>> carlendarList = new ArrayList<>();
    private SuperViewPager viewPager;
    private SimpleDateFormat sf;
    private Calendar calendar;
    /**
     * Read from preferences in initData with "" as the default, and sent with every request in
     * this class.
     */
    private String userId;
    /**
     * Cleared when a date request returns no entries. The scroll listener sets it again whenever
     * the current position is the last page, just before the check that reads it.
     */
    private boolean isload = true;
    /**
     * Position that last triggered a load, so repeated scroll callbacks on the same page do not
     * send the same request twice. It is -1 at start and -2 after a replacing load, so no page
     * position matches it then.
     */
    private int index = -1;
    /**
     * initData also assigns each of these annotated views with findViewById, so they hold views
     * once initData has run, whether or not binding has happened.
     */
    @BindView(R.id.nav_view)
    View nav_view_left;
    @BindView(R.id.tv_age)
    TextView tv_age;
    @BindView(R.id.tv_nickName)
    TextView tv_nickName;
    @BindView(R.id.tv_qianming)
    TextView tv_qianming;
    @BindView(R.id.iv_sex)
    ImageView iv_sex;
    @BindView(R.id.iv_renzheng)
    ImageView iv_renzheng;
    private LinearLayout tv_shoucang;
    private LinearLayout tv_setting;
    private LinearLayout tv_share;
    @BindView(R.id.imageView)
    ImageView imageView;
    //监听home键跟拉出Home菜单键都是系统发的广播
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        // Extra key and the two reason values compared against the ACTION_CLOSE_SYSTEM_DIALOGS
        // broadcast. Any other reason is ignored.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                    JCVideoPlayer.releaseAllVideos();

                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长安Home键，显示出最近打开的程序列表
                    JCVideoPlayer.releaseAllVideos();
                }
            }
        }
    };
    /**
     * Public and static, so the last fix outlives this instance. The coordinates stay 0 and the
     * place names keep their preset value until onLocationChanged gets a successful fix.
     */
    public LatLng latLng;
    public static AMapLocationClientOption mLocationOption;
    public static AMapLocationClient mlocationClient;
    public static double lat = 0, lon = 0;
    public static String weizhi = "北京", currentLocation = "北京", city = "北京";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initData looks up every view. onListener
        // needs those views, so it runs after initData. Location starts last.
        setContentView(R.layout.activity_main);
        // Registration here pairs with the unregister in onDestroy, so Exit events are received
        // for this activity's whole lifetime. The same holds for the Home-key receiver.
        EventBus.getDefault().register(this);
        //注册广播
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        initData();
        onListener();
        location();
    }

    /**
     * Reads the screen size, looks up the views, sets up the drawer and pager, and starts loading
     * today's content.
     */
    @Override
    public void initData() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;

        header = (RelativeLayout) findViewById(R.id.head_main);
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_iv = (ImageView) findViewById(R.id.left_iv);

        // Fixed placeholder text. It stays until a scroll callback or the building of a music page
        // writes a real collectTime.
        tv_title.setText("2017/12/09");
        tv_title.setVisibility(View.VISIBLE);
        left_iv.setImageResource(R.mipmap.personal_center_icon);
        left_iv.setVisibility(View.VISIBLE);

        iv_head_icon = (ImageView) findViewById(R.id.iv_head_icon);
        iv_head_icon.setVisibility(View.VISIBLE);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);

        // 获取用户的ID
        userId = (String) PreferencesUtils.get(mContext, "userId", "");
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        tv_nickName = (TextView) findViewById(R.id.tv_nickName);
        tv_qianming = (TextView) findViewById(R.id.tv_qianming);
        tv_age = (TextView) findViewById(R.id.tv_age);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        imageView = (ImageView) findViewById(R.id.imageView);
        iv_renzheng = (ImageView) findViewById(R.id.iv_renzheng);
        tv_shoucang = (LinearLayout) findViewById(R.id.tv_shoucang);
        tv_setting = (LinearLayout) findViewById(R.id.tv_setting);
        tv_share = (LinearLayout) findViewById(R.id.tv_share);

        activity_main = (RelativeLayout) findViewById(R.id.activity_main);
        nav_view_left = findViewById(R.id.nav_view);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);

        initDar();

        viewPager = (SuperViewPager) findViewById(R.id.xViewpager);
        // The adapter starts with its own empty list. The first successful getList response hands
        // it the shared list.
        adapter = new MyFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Dates go to the server and into comparisons as yyyy-MM-dd. The title shows collectTime
        // with slashes, so the listener turns yyyy/MM/dd into yyyy-MM-dd before it compares or
        // derives dates.
        sf = new SimpleDateFormat("yyyy-MM-dd");
        // Captured once. The "today" test in the scroll listener uses this instant for the whole
        // life of the activity.
        calendar = Calendar.getInstance();
        // The first load asks for today's date in append mode "0" on the list emptied here.
        MyApplication.getInstance().entertainments.clear();
        getList(sf.format(calendar.getTime()), "0");


        // Drives the paging. Each scroll callback retitles the screen from the page under the
        // scroll, stops video, and may load the next date at the last page or replace the list at
        // the first page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A calendar pick empties the shared list before the new day arrives, and the pager
                // can still report a scroll then. There is no page to title or load from yet.
                if (MyApplication.getInstance().entertainments.isEmpty()) {
                    return;
                }
                // During a swipe, position is the leftmost visible page, so the title follows that
                // page's collectTime.
                tv_title.setText(MyApplication.getInstance().entertainments.get(position).collectTime);

                JCVideoPlayer.releaseAllVideos();
                String data = tv_title.getText().toString().trim();
                Log.e("ycr", position + ":" + isPress + ":" + data.replace("/", "-"));
                // Both dates come from the shown date through DateUtils.getDateStr with a step of
                // 1. The "0" result is used when the last page is reached, and the "1" result when
                // the first page is dragged.
                String refreshData = DateUtils.getDateStr(data.replace("/", "-"), 1, "0");
                String getlist = DateUtils.getDateStr(data.replace("/", "-"), 1, "1");
                Log.e("size", "" + MyApplication.getInstance().entertainments.size());
                Log.e("size", position + ":" + index + isload);

                if (MyApplication.getInstance().entertainments.size() == position + 1) {
                    isload = true;
                }
                // Example: with four entries loaded and the user on position 3, size-1 equals 3.
                // index becomes 3 and the next date is appended, and further callbacks at position
                // 3 skip the load because index already equals 3. Positions 0 and 1 never trigger
                // this load.
                if (position > 1 && MyApplication.getInstance().entertainments.size() - 1 == position && isload && position != index) {
                    index = position;
                    getList(refreshData, "0");
                }

                // The backward load needs the first page, a fully settled offset of 0, a live
                // drag, a shown date other than the creation day, and a position that has not
                // already triggered a load. Its response replaces the whole list.
                if (position == 0 && positionOffsetPixels == 0 && isPress && !data.replace("/", "-").equals(sf.format(calendar.getTime())) && position != index) {
                    index = position;
                    getList(getlist, "1");
                }

            }

            @Override
            public void onPageSelected(int position) {
                // Only logs the position. All paging logic runs in onPageScrolled.
                Log.e("aaaaa", position + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // isPress is true only while a finger moves the pager. Settling or idle clears it,
                // so the backward load needs a real drag.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isPress = true;
                } else {
                    isPress = false;
                }

            }
        });

    }

    /**
     * The drawer stays locked closed, so an edge swipe cannot open it. Only the left_iv click
     * opens it. The drawer is unlocked while open and locked again on close.
     */
    private void initDar() {
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        activity_main.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isDrawer) {
                    // While the drawer is moving or open, touches on the content are handed to the
                    // drawer view instead of being consumed here.
                    return nav_view_left.dispatchTouchEvent(motionEvent);
                } else
                    return false;
            }
        });
        //设置DrawerListener监听器
        drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                isDrawer = true;
                WindowManager wm = (WindowManager) MainActivity.this
                        .getSystemService(Context.WINDOW_SERVICE);

                Display display = wm.getDefaultDisplay();
                // Shifts the main layout so its left edge sits at the drawer's right edge, keeping
                // it one display width wide. The content slides beside the drawer instead of being
                // covered by it.
                activity_main.layout(nav_view_left.getRight(), 0, nav_view_left.getRight() + display.getWidth(), display.getHeight());
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                // The check is on popup, not isShowList, so any popup built earlier is dismissed
                // and the arrow and flag are reset when the drawer opens.
                if (popup != null) {
                    popup.dismiss();
                    iv_head_icon.setImageResource(R.mipmap.date_choice_icon);
                    isShowList = false;
                }
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawer = false;
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }


            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }


    @Override
    protected void onListener() {

        left_iv.setOnClickListener(this);
        tv_shoucang.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        imageView.setOnClickListener(this);
        ll_title.setOnClickListener(this);
        ll_left.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, so profile and calendar data are requested again
        // each time. Each call is also added to retrofitList.
        super.onResume();
        getFirstUserInfo();
        getCalendarList();
    }

    /**
     * Written by onPageScrollStateChanged and read by onPageScrolled's backward-load check.
     */
    private boolean isPress;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title:
                showDateListWindow();
                break;
            case R.id.left_iv:
                // Stops any playing video before the drawer covers the pager.
                JCVideoPlayer.releaseAllVideos();
                drawer_layout.openDrawer(Gravity.START);
                break;

            case R.id.imageView:
                //点击左侧栏的头像进入个人信息
                SkipActivity.invokeActivity(this, ShowMineInfoActivity.class, "", "", 0);

                break;
            case R.id.tv_shoucang:

                SkipActivity.invokeActivity(this, CollectActivity.class, "", "", 0);
                break;
            case R.id.tv_setting:
                SkipActivity.invokeActivity(this, SettingActivity.class, "", "", 0);
                break;
            case R.id.tv_share:


                // Shares only when YouMengUtils reports the needed app installed. Otherwise it
                // shows a toast and nothing is sent.
                if (YouMengUtils.isWeixinAvilible(MainActivity.this)) {
                    friendsShare();
                } else {
                    ToastUtils.toast(MainActivity.this, "请先安装微信");
                }

                break;
        }

    }

    /**
     * Each opening builds a new popup in Calendar_data, and closing dismisses the current one. The
     * else branch relies on popup being set, which holds because isShowList only becomes true
     * right after Calendar_data creates it.
     */
    private void showDateListWindow() {
        if (!isShowList) {

            iv_head_icon.setImageResource(R.mipmap.choice_date_close_icon);//由向下箭头转换为向上箭头
            Calendar_data();//显示台历数据
            isShowList = true;

        } else {
            iv_head_icon.setImageResource(R.mipmap.date_choice_icon);//由向上箭头转换为向下箭头
            popup.dismiss();//取消弹框显示数据
            isShowList = false;
        }
    }

    /**
     * Builds a fresh list, adapter and popup on every call, fed with the current carlendarList
     * reference.
     */
    private void Calendar_data() {

        View view = LayoutInflater.from(this).inflate(R.layout.calendar_popup, null);


        calendar_list_recycle = (SwipeMenuRecyclerView) view.findViewById(R.id.calendar_list_recycle);

        calendar_list_recycle.setLayoutManager(new LinearLayoutManager(this));

        calendarAdapter = new CalendarAdapter(this);

        calendar_list_recycle.setAdapter(calendarAdapter);
        calendarAdapter.updata(carlendarList);


        // The height fills the space below the header minus 100 px. For example, a 1920 px screen
        // with a 144 px header gives 1920 - 144 - 100 = 1676 px.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, screenHeigh - header.getHeight() - 100, false);
        // The popup is neither focusable nor closed by outside touches. It closes only through a
        // title tap, the drawer opening, or an Exit event.
        popup.setOutsideTouchable(false);
        popup.setFocusable(false);
        popup.showAsDropDown(header);

    }

    /**
     * 子fragment适配器器
     */
    class MyFragmentAdapter extends MyPagerAdapter {
        /**
         * After updata this holds the same list object as MyApplication, so entries appended there
         * show here once notifyDataSetChanged runs.
         */
        List<EntertainmentList.Entertainment> entertainmentList = new ArrayList<>();

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void updata(List<EntertainmentList.Entertainment> entertainments) {
            this.entertainmentList = entertainments;
            notifyDataSetChanged();
        }

        /**
         * Type "1" gives a music page, "2" or "3" a photo page, "4" news, "5" video, and any other
         * value a cartoon page. type must be non-null, since equals is called on it.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;

            if (entertainmentList.get(position).type.equals("1")) {
                // Music pages also retitle the screen when they are built, in addition to the
                // scroll listener.
                tv_title.setText(entertainmentList.get(position).collectTime);
                fragment = new MusicFragment();
                Bundle bundle = new Bundle();
                bundle.putString("author", entertainmentList.get(position).author);
                bundle.putString("coverUrl", entertainmentList.get(position).coverUrl);
                bundle.putString("isCollect", entertainmentList.get(position).isCollect);
                bundle.putString("musicUrl", entertainmentList.get(position).musicUrl);
                bundle.putString("name", entertainmentList.get(position).name);
                bundle.putString("type", entertainmentList.get(position).type);
                bundle.putString("targetId", entertainmentList.get(position).targetId);
                bundle.putString("collectTime", entertainmentList.get(position).collectTime);
                bundle.putString("isMusic", entertainmentList.get(position).isMusic);
                // Only music pages receive their list position, passed as a string.
                bundle.putString("position", position + "");
                fragment.setArguments(bundle);
            } else if (entertainmentList.get(position).type.equals("2") || entertainmentList.get(position).type.equals("3")) {
                fragment = new PhotoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("author", entertainmentList.get(position).author);
                bundle.putString("content", entertainmentList.get(position).content);
                bundle.putString("coverUrl", entertainmentList.get(position).coverUrl);
                bundle.putString("introduce", entertainmentList.get(position).introduce);
                bundle.putString("isCollect", entertainmentList.get(position).isCollect);
                bundle.putString("targetId", entertainmentList.get(position).targetId);
                bundle.putString("type", entertainmentList.get(position).type);

                fragment.setArguments(bundle);
            } else if (entertainmentList.get(position).type.equals("4")) {
                fragment = new NewsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("author", entertainmentList.get(position).author);
                bundle.putString("content", entertainmentList.get(position).content);
                bundle.putString("coverUrl", entertainmentList.get(position).coverUrl);
                bundle.putString("isCollect", entertainmentList.get(position).isCollect);
                bundle.putString("name", entertainmentList.get(position).name);
                bundle.putString("novelType", entertainmentList.get(position).novelType);
                bundle.putString("targetId", entertainmentList.get(position).targetId);
                bundle.putString("secondTitle", entertainmentList.get(position).secondTitle);
                bundle.putString("firstTitle", entertainmentList.get(position).firstTitle);
                bundle.putString("type", entertainmentList.get(position).type);
                fragment.setArguments(bundle);
            } else if (entertainmentList.get(position).type.equals("5")) {
                fragment = new VideoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("author", entertainmentList.get(position).author);
                bundle.putString("content", entertainmentList.get(position).content);
                bundle.putString("coverUrl", entertainmentList.get(position).coverUrl);
                bundle.putString("isCollect", entertainmentList.get(position).isCollect);
                bundle.putString("firstTitle", entertainmentList.get(position).firstTitle);
                bundle.putString("secondTitle", entertainmentList.get(position).secondTitle);
                bundle.putString("targetId", entertainmentList.get(position).targetId);
                bundle.putString("type", entertainmentList.get(position).type);
                bundle.putString("videoUrl", entertainmentList.get(position).videoUrl);
                fragment.setArguments(bundle);
            } else {
                fragment = new CartoonFragment();
                Bundle bundle = new Bundle();
                bundle.putString("author", entertainmentList.get(position).author);
                bundle.putString("coverUrl", entertainmentList.get(position).coverUrl);
                bundle.putString("introduce", entertainmentList.get(position).introduce);
                bundle.putString("isCollect", entertainmentList.get(position).isCollect);
                bundle.putString("name", entertainmentList.get(position).name);
                bundle.putString("picUrl", entertainmentList.get(position).picUrl);
                bundle.putString("targetId", entertainmentList.get(position).targetId);
                bundle.putString("type", entertainmentList.get(position).type);

                fragment.setArguments(bundle);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows whichever list updata last supplied.
            return entertainmentList.size();
        }
    }


    /**
     * 根据userId和日期获取内容列表
     */
    private void getList(String collectTime, final String isLeft) {
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        // Each call builds the service again. The call is kept in retrofitList, which is declared
        // in BaseActivity.
        final Call<EntertainmentList> firstUserResponseCall = userService.getEntertainmentList(userId, collectTime);
        retrofitList.add(firstUserResponseCall);
        firstUserResponseCall.enqueue(new Callback<EntertainmentList>() {
            @Override
            public void onResponse(Call<EntertainmentList> call, Response<EntertainmentList> response) {
                EntertainmentList entertainmentList = response.body();
                // A null body or a code other than Constants.CODE changes nothing, so the list and
                // pager keep their current state.
                if (entertainmentList != null && entertainmentList.code.equals(Constants.CODE)) {
                    List<EntertainmentList.Entertainment> entertainments = entertainmentList.entertainments;
                    // An empty list for that date only clears isload. No page is added.
                    if (entertainments.size() > 0) {
                        if (isLeft.equals("1")) {
                            // Clearing first empties the old list object, which the adapter still
                            // holds until the updata call two lines later.
                            MyApplication.getInstance().entertainments.clear();
                            MyApplication.getInstance().entertainments = entertainments;
                            adapter.updata(MyApplication.getInstance().entertainments);
                            // Example: five returned entries give setCurrentItem(4). index becomes
                            // -2 so no page position blocks the next load.
                            viewPager.setCurrentItem(MyApplication.getInstance().entertainments.size() - 1);
                            index = -2;
                        } else if (isLeft.equals("0")) {
                            MyApplication.getInstance().entertainments.addAll(entertainments);
                            adapter.updata(MyApplication.getInstance().entertainments);
                        } else {
                            MyApplication.getInstance().entertainments.addAll(entertainments);
                            adapter.updata(MyApplication.getInstance().entertainments);
                            // Used by the Exit handler, which empties the list first, so the
                            // chosen date's entries start at page 0.
                            viewPager.setCurrentItem(0);
                        }
                    } else {
                        isload = false;
                    }
                }
            }

            // Only a toast. index keeps the position that sent the request, so scrolling on that
            // same page does not retry it.
            @Override
            public void onFailure(Call<EntertainmentList> call, Throwable t) {
                ToastUtils.toast(MainActivity.this, "网络异常");

            }
        });
    }

    /**
     * 分享到朋友圈
     */

    private void friendsShare() {
        UMWeb web = new UMWeb("http://www.sampleapp.example/");
        web.setTitle("贴脸儿APP");//标题
        web.setThumb(new UMImage(MainActivity.this, R.mipmap.logo));  //缩略图
        web.setDescription("你自顾地走在路上，我给你带来全世界的精彩！");//描述
        new ShareAction(MainActivity.this)
                .withMedia(web)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .share();
    }

    /**
     * All four callbacks are empty, so no share outcome is shown to the user.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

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
     * 获取用户第一次信息数据
     */
    private void getFirstUserInfo() {
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        final Call<FirstUserResponse> firstUserResponseCall = userService.getFirstUser(userId);
        retrofitList.add(firstUserResponseCall);
        firstUserResponseCall.enqueue(new Callback<FirstUserResponse>() {
            @Override
            public void onResponse(Call<FirstUserResponse> call, Response<FirstUserResponse> response) {
                FirstUserResponse userInfoResponse = response.body();
                if (userInfoResponse != null && userInfoResponse.code.equals(Constants.CODE)) {
                    tv_nickName.setText(userInfoResponse.firstUser.nickName);
                    // A null or empty age shows as "0岁".
                    if (userInfoResponse.firstUser.age != null && !"".equals(userInfoResponse.firstUser.age)) {
                        tv_age.setText(userInfoResponse.firstUser.age + "岁");
                    } else {
                        tv_age.setText("0岁");
                    }

                    String qianming = userInfoResponse.firstUser.motto;
                    // Only a non-empty motto is written. Otherwise the earlier text stays.
                    if (!"".equals(qianming) && qianming != null) {
                        tv_qianming.setText(qianming);
                    }

                    String sex = userInfoResponse.firstUser.sex;
                    // "1" selects the male icon and any other non-null value the female icon. A
                    // null sex leaves the icon unchanged. cardImgStatus below follows the same
                    // rule.
                    if (sex != null) {
                        if (sex.equals("1")) {//男
                            iv_sex.setImageResource(R.mipmap.sex_male_icon);
                        } else {
                            iv_sex.setImageResource(R.mipmap.sex_female_icon);
                        }
                    }

                    String cardImgStatus = userInfoResponse.firstUser.cardImgStatus;
                    if (cardImgStatus != null) {
                        if (cardImgStatus.equals("1")) {//认证
                            iv_renzheng.setImageResource(R.mipmap.id_press_icon);
                        } else {
                            iv_renzheng.setImageResource(R.mipmap.id_normal_icon);
                        }
                    }

                    // The avatar URL is Config.MUSIIC_VIDEO_URL, then "/", then the photo path.
                    // Glide caches it on disk and shows a dark placeholder while loading.
                    Glide.with(MainActivity.this)
                            .load(Config.MUSIIC_VIDEO_URL + "/" + userInfoResponse.firstUser.photo)
                            .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.all_darkbackground)
                            .dontAnimate().into(imageView);
                }


            }

            @Override
            public void onFailure(Call<FirstUserResponse> call, Throwable t) {
                ToastUtils.toast(MainActivity.this, "网络异常");

            }
        });
    }

    /**
     * 获取日历表相关数据
     */
    private void getCalendarList() {
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        final Call<CalendarChildResponse> firstUserResponseCall = userService.getCalendarList(userId);
        retrofitList.add(firstUserResponseCall);
        firstUserResponseCall.enqueue(new Callback<CalendarChildResponse>() {
            @Override
            public void onResponse(Call<CalendarChildResponse> call, Response<CalendarChildResponse> response) {
                CalendarChildResponse calendarResponse = response.body();
                if (calendarResponse != null && calendarResponse.code.equals(Constants.CODE)) {
                    carlendarList = calendarResponse.carlendars;
                }


            }

            @Override
            public void onFailure(Call<CalendarChildResponse> call, Throwable t) {
                ToastUtils.toast(MainActivity.this, "网络异常");

            }
        });
    }


    /**
     * Asks for a high-accuracy fix every 2000 ms. onLocationChanged stops the client after its
     * first successful result. A new client replaces the static one each time onCreate runs.
     */
    private void location() {
        mLocationOption = new AMapLocationClientOption();
        mlocationClient = new AMapLocationClient(this);
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mLocationOption.setInterval(2000);

        mlocationClient.setLocationOption(mLocationOption);

        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // On success, the fix is stored in the static fields and the client stops, so only the
            // first good result updates them. On failure it logs and keeps polling.
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                lat = amapLocation.getLatitude();
                lon = amapLocation.getLongitude();
                latLng = new LatLng(lat, lon);
                currentLocation = amapLocation.getAddress();
                weizhi = amapLocation.getCity();
                city = amapLocation.getCity();

                amapLocation.getLocationType();
                amapLocation.getLatitude();
                amapLocation.getLongitude();
                amapLocation.getAccuracy();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);
                Log.i("Jun", "onLocationChanged()");
                mlocationClient.stopLocation();

            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Sends the user id, coordinates, city and flag. A success response needs no further handling,
     * and a failure shows a toast.
     */
    private void putLocation(String longitude, String latitude, String locationCity, String isLocation) {
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        final Call<CommonResponse> firstUserResponseCall = userService.putLocation(userId, longitude, latitude, locationCity, isLocation);
        retrofitList.add(firstUserResponseCall);
        firstUserResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                if (commonResponse != null && commonResponse.code.equals(Constants.CODE)) {

                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                ToastUtils.toast(MainActivity.this, "网络异常");

            }
        });

    }

    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * shows the toast.
     */
    private long exitTime = 0;

    /**
     * Two back presses within 2000 ms finish the activity. Example: a press at t shows the toast;
     * a press at t+1500 gives 1500, which is not above 2000, so the activity finishes. A press at
     * t+2500 shows the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                return true;
            }

            return false;
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * isExit "0" closes the activity. Any other value is used as the date to load: the popup
     * closes, the list is emptied and the adapter notified before getList runs with mode "". That
     * response appends and jumps to page 0.
     */
    @Subscribe
    public void onEventThread(Exit exit) {
        if (exit.isExit.equals("0")) {
            finish();
        } else {
            iv_head_icon.setImageResource(R.mipmap.date_choice_icon);//由向上箭头转换为向下箭头
            if (popup != null)
                popup.dismiss();//取消弹框显示数据
            isShowList = false;
            MyApplication.getInstance().entertainments.clear();
            adapter.updata(MyApplication.getInstance().entertainments);
            getList(exit.isExit + "", "");
        }

    }


    @Override
    protected void onDestroy() {
        // Stops video and undoes the EventBus and receiver registrations made in onCreate.
        super.onDestroy();
        JCVideoPlayer.releaseAllVideos();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mHomeKeyEventReceiver);
    }

}
