/*
 * Robolectric tests of the home screen's daily pager, calendar popup, side drawer, location
 * fields, favourites, music, video, picture viewer and comic reader. Each test builds screens
 * through open(), which records their controllers so tearDown can destroy any still alive. Tests
 * read the app's static entertainment list and the pager together: a page index in the pager
 * matches the same index in the list. Helpers turn the pager to a content id, find its fragment,
 * read drawable resource ids and consume queued activity and service starts. Waits on background
 * answers go through the Jobs helpers.
 */
package com.rennovia.dailyflash;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rennovia.dailyflash.model.EntertainmentList;
import com.rennovia.dailyflash.service.MediaService;
import com.rennovia.dailyflash.ui.activity.CartoonActivity;
import com.rennovia.dailyflash.ui.activity.CollectActivity;
import com.rennovia.dailyflash.ui.activity.LookImageActivity;
import com.rennovia.dailyflash.ui.activity.MainActivity;
import com.rennovia.dailyflash.ui.activity.SettingActivity;
import com.rennovia.dailyflash.ui.activity.ShowMineInfoActivity;
import com.rennovia.dailyflash.ui.adapter.RecreationAdpater;
import com.rennovia.dailyflash.ui.fragment.CartoonFragment;
import com.rennovia.dailyflash.ui.fragment.MusicFragment;
import com.rennovia.dailyflash.ui.fragment.NewsFragment;
import com.rennovia.dailyflash.ui.fragment.PhotoFragment;
import com.rennovia.dailyflash.ui.fragment.VideoFragment;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.view.VideoShareDialog;
import com.rennovia.dailyflash.widgets.BottomShareDialog;
import com.rennovia.dailyflash.widgets.CustomView.MyJCVideoPlayerStandard;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home pager, calendar, drawer and content pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Every controller made by open(), kept so tearDown can destroy screens left alive. The list
     * is never cleared, so a second tearDown walks the same controllers again.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Runs before each test so static state from earlier tests cannot leak into it. The same
     * Jobs.server() call later gives the prefix that expected media URLs are built from.
     */
    @Before
    public void setUp() throws Exception {
        Jobs.server();
        // A fresh process: the event bus, the shared list and the location fields are static, and
        // screens of other test classes may still be registered with the bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // The field is private static, so reflection must open it before it can be written.
        bus.setAccessible(true);
        // Clearing the static default instance lets the next EventBus.getDefault() build a new bus
        // with no subscribers left over from earlier screens.
        bus.set(null, null);
        // Tests index this shared list by pager position, so it must start empty for each test.
        MyApplication.entertainments.clear();
        // The location test treats a non-zero latitude as proof of a new fix, so it starts at 0.
        // The city starts at the default that the test later expects to be replaced.
        MainActivity.lat = 0;
        MainActivity.weizhi = "北京";
    }

    /**
     * Runs after each test, and also from reopenHome in the middle of a test.
     */
    @After
    public void tearDown() {
        // Pages stay registered with EventBus (a JVM-wide bus) until they are destroyed.
        for (ActivityController<?> c : screens) {
            // The isDestroyed check is needed because reopenHome calls tearDown before the final
            // @After call, and some tests destroy a screen themselves. Destroying a controller
            // twice would fail.
            if (!c.get().isDestroyed()) {
                // Pause, stop and destroy run in lifecycle order, so the screen's own
                // unregistering code runs.
                c.pause().stop().destroy();
            }
        }
    }

    // ---- helpers ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * setup() drives the activity through create, start, resume and visible. The controller is
     * recorded so tearDown can close the screen later.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c;
    }

    /**
     * Opens the home screen and returns only once the pager has at least one page, so callers can
     * index the list at once.
     */
    private MainActivity home() throws Exception {
        final MainActivity a = open(MainActivity.class, null).get();
        Jobs.await(() -> pager(a).getAdapter().getCount() > 0);
        return a;
    }

    /** Leaves the open screens and starts the home screen again in the same process. */
    private MainActivity reopenHome() throws Exception {
        // Destroys the current screens but keeps the static list and user state, so the new screen
        // shows what persists across screens.
        tearDown();
        return home();
    }

    private static ViewPager pager(Activity a) {
        return a.findViewById(R.id.xViewpager);
    }

    /**
     * The app-wide list that backs the pager. Index i here is page i of the pager.
     */
    private static List<EntertainmentList.Entertainment> items() {
        return MyApplication.entertainments;
    }

    /** The catalogue's day, counted back from today, as the app shows it. */
    private static String day(int back) {
        // Uses the local calendar and default time zone, and subtracts whole days, so month and
        // year boundaries roll over correctly.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -back);
        // Formatted as year/month/day with slashes, the same form the tests compare against the
        // title, each item's collectTime and the calendar tiles.
        return new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
    }

    /** Turns the pager to the page of targetId and returns its fragment. */
    private static Fragment page(MainActivity a, String targetId) {
        // If the id occurs at more than one index, the loop goes on to the next match whenever the
        // first yields no fragment.
        for (int i = 0; i < items().size(); i++) {
            if (items().get(i).targetId.equals(targetId)) {
                // Passing false jumps without smooth scrolling, so the pager settles at once.
                pager(a).setCurrentItem(i, false);
                // Running the main looper lets the adapter create and attach the fragment for the
                // new page before the fragment manager is searched.
                ShadowLooper.idleMainLooper();
                for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                    // Fragments are matched by the "targetId" in their arguments, not by position,
                    // because the manager also holds the fragments of neighbouring pages.
                    if (f.getArguments() != null && targetId.equals(f.getArguments().getString("targetId"))) {
                        return f;
                    }
                }
            }
        }
        // Reached when no list entry has this id, or none of its pages produced a fragment.
        throw new AssertionError("no page " + targetId);
    }

    /** Turns to the last page and waits until the pager holds the expected number of pages. */
    private static void toLastPage(final MainActivity a, final int expected) throws Exception {
        // Landing on the last index is what makes the screen load the previous day. For example,
        // from 6 pages, index 5 is selected and the count should grow to 10.
        pager(a).setCurrentItem(pager(a).getAdapter().getCount() - 1, false);
        Jobs.await(() -> pager(a).getAdapter().getCount() == expected);
    }

    private static int icon(View parent, int id) {
        // Robolectric's drawable shadow reports the resource id the drawable was loaded from, so
        // icons can be compared with R.mipmap ids.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Walks the view tree depth first and appends each TextView's text followed by a newline. It
     * is used for loose contains() checks.
     */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** Lets time pass frame by frame while the screen is drawn, so that view animations run. */
    private static void drawFrames(Activity a, int ms) {
        // Drawing needs a canvas the size of the decor view. The bitmap is reused for every frame.
        View decor = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // The loop runs in 20 ms steps, so 1000 ms gives 50 steps. Each step moves the looper
        // clock forward and then draws, because view animations only advance when the view is
        // drawn.
        for (int t = 0; t < ms; t += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            decor.draw(canvas);
        }
    }

    private static void tapForToast(View v, String toast) throws Exception {
        // Clearing earlier toasts stops a toast from a previous tap from satisfying this wait.
        ShadowToast.reset();
        v.performClick();
        Jobs.awaitToast(toast);
    }

    private static String startedClass(Activity a) {
        // Takes the oldest started activity off Robolectric's queue. Repeated calls therefore see
        // successive starts in order, and a call with nothing queued fails with a null
        // dereference.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static Intent startedService(Class<?> type) {
        Intent i;
        // Drains the queue of started services, discarding starts of other classes, until one for
        // the given class appears. Each call consumes what it reads.
        while ((i = shadowOf(app()).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + type);
    }

    /** A finger dragging the pager to the right, as when going back from page 0. */
    private static void dragRight(View v) {
        // Down at x=50, ten moves 20 px apart ending at x=250 over 100 ms, then up at 200 ms. That
        // is a 200 px drag to the right at y=200.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50 + i * 20, 200, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 250, 200, 0));
    }

    private static void pickCalendarDay(MainActivity a, String showTime) throws Exception {
        // The popup shows the calendar the screen has by then: wait for its answer (asked on resume).
        Field calendar = MainActivity.class.getDeclaredField("carlendarList");
        calendar.setAccessible(true);
        // Clicking the title before this list is filled would show an empty calendar with no tile
        // to click.
        Jobs.await(() -> !((List<?>) calendar.get(a)).isEmpty());
        a.findViewById(R.id.ll_title).performClick();
        ShadowLooper.idleMainLooper();
        // Robolectric records the most recently shown popup window on the application shadow.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView months = popup.getContentView().findViewById(R.id.calendar_list_recycle);
        // Only the first month in the popup (child 0) is searched, so showTime must fall in that
        // month.
        RecyclerView days = months.getChildAt(0).findViewById(R.id.calendar_recycle);
        for (int i = 0; i < days.getChildCount(); i++) {
            View tile = days.getChildAt(i);
            // Tiles are matched by their full text, which the tests build with day(n).
            if (((TextView) tile.findViewById(R.id.calendar_tv)).getText().toString().equals(showTime)) {
                tile.performClick();
                // Clicking a tile must also close the popup.
                assertFalse(popup.isShowing());
                return;
            }
        }
        throw new AssertionError("no calendar day " + showTime);
    }

    // ---- daily pager ----

    @Test
    public void pagerShowsTodayByTypeAndAppendsTheDayBefore() throws Exception {
        // A new user per test keeps favourites from other tests out of the list.
        Jobs.newUser();
        final MainActivity a = home();
        // Today's batch has six items.
        assertEquals(6, pager(a).getAdapter().getCount());
        String[] ids = {"1001", "1002", "1003", "1004", "1005", "1006"};
        // Ids 1002 and 1003 both open a PhotoFragment.
        Class<?>[] types = {MusicFragment.class, PhotoFragment.class, PhotoFragment.class, NewsFragment.class,
                VideoFragment.class, CartoonFragment.class};
        for (int i = 0; i < ids.length; i++) {
            Fragment f = page(a, ids[i]);
            assertEquals(types[i], f.getClass());
            // Uses list index i for the author, so this relies on ids 1001 to 1006 sitting at
            // indexes 0 to 5.
            assertTrue(texts(f.getView()).contains(items().get(i).author));
            // The title must stay on today's date for every page of today.
            assertEquals(day(0), a.tv_title.getText().toString());
        }
        // The last page was reached: the day before is appended.
        Jobs.await(() -> pager(a).getAdapter().getCount() == 10);
        assertEquals(day(1), items().get(9).collectTime);
        // Index 6 is the first item of the previous day, so the title switches to that date.
        pager(a).setCurrentItem(6, false);
        ShadowLooper.idleMainLooper();
        assertEquals(day(1), a.tv_title.getText().toString());
    }

    @Test
    public void anEmptyBatchEndsThePages() throws Exception {
        Jobs.newUser();
        MainActivity a = home();
        for (int pages : new int[]{10, 14, 18, 22}) {
            // Each load appends four items, one day further back: 10 after day 1, 14 after day 2,
            // 18 after day 3 and 22 after day 4. Day 4 therefore holds indexes 18 to 21.
            toLastPage(a, pages);
        }
        assertEquals(day(4), items().get(21).collectTime);
        // Day 5 is empty: the pages stay as they are.
        pager(a).setCurrentItem(20, false);
        // Moving to 20 first makes the jump back to 21 a real page change, so selecting the last
        // page asks for day 5 again.
        pager(a).setCurrentItem(21, false);
        // A real-time pause gives the day 5 request time to be answered before the looper runs its
        // callbacks.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // The empty day 5 answer adds no pages, and the title keeps day 4.
        assertEquals(22, pager(a).getAdapter().getCount());
        assertEquals(day(4), a.tv_title.getText().toString());
    }

    // ---- calendar ----

    @Test
    public void calendarDayReloadsThePagerFromItsFirstPage() throws Exception {
        Jobs.newUser();
        final MainActivity a = home();
        pickCalendarDay(a, day(2));
        // Picking a day replaces the whole list with that day's four items instead of appending
        // them.
        Jobs.await(() -> items().size() == 4 && day(2).equals(items().get(0).collectTime));
        assertEquals(4, pager(a).getAdapter().getCount());
        // The pager restarts at its first page for the picked day.
        assertEquals(0, pager(a).getCurrentItem());
        assertEquals(day(2), a.tv_title.getText().toString());
    }

    @Test
    public void draggingTheFirstPageOfAnEarlierDayLoadsTheFollowingDay() throws Exception {
        Jobs.newUser();
        final MainActivity a = home();
        pickCalendarDay(a, day(2));
        Jobs.await(() -> !items().isEmpty() && day(2).equals(items().get(0).collectTime));
        // With day 2 on page 0, a drag to the right asks for the following, later day.
        dragRight(pager(a));
        Jobs.await(() -> !items().isEmpty() && day(1).equals(items().get(0).collectTime));
        // The list again holds one day, now day 1.
        assertEquals(4, pager(a).getAdapter().getCount());
        // The pager lands on index 3, the last of that day's four pages, the page next to where
        // the drag started.
        assertEquals(3, pager(a).getCurrentItem());
        assertEquals(day(1), a.tv_title.getText().toString());
    }

    // ---- drawer ----

    @Test
    public void drawerShowsTheProfileAndOpensItsRows() throws Exception {
        // The returned uid is needed to update this user's profile on the server.
        String uid = Jobs.newUser();
        ActivityController<MainActivity> c = open(MainActivity.class, null);
        final MainActivity a = c.get();
        final TextView age = a.findViewById(R.id.tv_age);
        // The new user's profile shows age 0 until it is updated.
        Jobs.await(() -> "0岁".equals(age.getText().toString()));
        Jobs.post("/updateUser", "uid", uid, "sex", "1", "age", "25", "motto", "每天读一点");
        // Pausing and resuming makes the screen ask for the profile again and show the updated
        // fields.
        c.pause().resume();
        Jobs.await(() -> "25岁".equals(age.getText().toString()));

        a.findViewById(R.id.left_iv).performClick();
        // The drawer only reaches the open state once its slide animation has run through drawn
        // frames.
        drawFrames(a, 1000);
        assertTrue(((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertTrue(((TextView) a.findViewById(R.id.tv_nickName)).getText().toString().startsWith("用户"));
        assertEquals("每天读一点", ((TextView) a.findViewById(R.id.tv_qianming)).getText().toString());
        // The update sent sex "1", which the drawer shows as the male icon.
        assertEquals(R.mipmap.sex_male_icon, icon(a.getWindow().getDecorView(), R.id.iv_sex));
        assertEquals(R.mipmap.id_normal_icon, icon(a.getWindow().getDecorView(), R.id.iv_renzheng));

        a.findViewById(R.id.tv_shoucang).performClick();
        // Each startedClass call consumes one start, so the three checks read the three clicks in
        // order.
        assertEquals(CollectActivity.class.getName(), startedClass(a));
        a.findViewById(R.id.tv_setting).performClick();
        assertEquals(SettingActivity.class.getName(), startedClass(a));
        a.findViewById(R.id.imageView).performClick();
        assertEquals(ShowMineInfoActivity.class.getName(), startedClass(a));
        // The drawer's share row shows this toast while the required app is not installed.
        tapForToast(a.findViewById(R.id.tv_share), "请先安装微信");
    }

    @Test
    public void aLocationFixFillsTheLocationFields() throws Exception {
        Jobs.newUser();
        // With these permissions granted and GPS enabled, the screen's location client can get
        // fixes from the shadow location manager.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        home();
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setAccuracy(5);
        // The AMap client started by the screen takes GPS fixes from the location manager.
        Jobs.await(() -> {
            // Each poll first moves the clock forward 2 s so the client's scheduled work runs.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // The fix gets a fresh wall-clock and elapsed time on every poll so it is not taken
            // for an old fix.
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            // setUp reset lat to 0, so a non-zero value means the screen stored this fix.
            return MainActivity.lat != 0;
        });
        assertEquals(31.23, MainActivity.lat, 0.01);
        assertEquals(121.47, MainActivity.lon, 0.01);
        // The fix's city (none for a GPS fix without the network) replaces the default.
        assertFalse("北京".equals(MainActivity.weizhi));
    }

    // ---- favourites ----

    @Test
    public void theStarOfEveryPageAddsAndCancelsTheFavourite() throws Exception {
        Jobs.newUser();
        MainActivity a = home();
        // Reaching the last page loads the next batch, which rebuilds the pages: load it first.
        toLastPage(a, 10);
        // The five pages checked use five different star ids.
        String[] ids = {"1001", "1002", "1004", "1005", "1006"};
        int[] stars = {R.id.iv_music_shoucang, R.id.iv_photo_shoucang, R.id.iv_article_shoucang,
                R.id.iv_video_shoucang, R.id.iv_cartoon_shoucang};
        for (int i = 0; i < ids.length; i++) {
            View v = page(a, ids[i]).getView();
            // Read before the taps, so the same list entry is checked after each toggle.
            EntertainmentList.Entertainment item = items().get(pager(a).getCurrentItem());
            tapForToast(v.findViewById(stars[i]), "已添加收藏");
            assertEquals(R.mipmap.star_press, icon(v, stars[i]));
            // Adding sets the entry's isCollect to "1", and cancelling sets it back to "0".
            assertEquals("1", item.isCollect);
            tapForToast(v.findViewById(stars[i]), "已取消收藏");
            assertEquals(R.mipmap.collect_normal_star, icon(v, stars[i]));
            assertEquals("0", item.isCollect);
        }
    }

    @Test
    public void aFavouriteComesBackForItsUserOnlyAndItsStarCancels() throws Exception {
        Jobs.newUser();
        MainActivity a = home();
        View v = page(a, "1003").getView();
        // Adds a favourite for the user created just above.
        tapForToast(v.findViewById(R.id.iv_photo_shoucang), "已添加收藏");

        a = reopenHome();
        v = page(a, "1003").getView();
        // On a new home screen for the same user, the star is already pressed.
        assertEquals(R.mipmap.star_press, icon(v, R.id.iv_photo_shoucang));
        tapForToast(v.findViewById(R.id.iv_photo_shoucang), "已取消收藏");
        // The final add leaves a favourite stored for the first user.
        tapForToast(v.findViewById(R.id.iv_photo_shoucang), "已添加收藏");

        Jobs.newUser();
        a = reopenHome();
        // A new user sees only today's six items and an unpressed star, so favourites belong to
        // one user only.
        assertEquals(6, items().size());
        assertEquals(R.mipmap.collect_normal_star, icon(page(a, "1003").getView(), R.id.iv_photo_shoucang));
    }

    // ---- music ----

    @Test
    public void playStartsTheServiceWithTheTrackAndToggles() throws Exception {
        Jobs.newUser();
        MainActivity a = home();
        View v = page(a, "1001").getView();
        // The first tap starts MediaService with the track's URL.
        v.findViewById(R.id.img_play_and_pause).performClick();
        Intent play = startedService(MediaService.class);
        assertEquals(Jobs.server() + "/media/music/1001.wav", play.getStringExtra("url"));
        // The assertions expect "1" for isStop and "0" for isFirst on a play, and the saved isStop
        // preference follows the intent.
        assertEquals("1", play.getStringExtra("isStop"));
        assertEquals("0", play.getStringExtra("isFirst"));
        assertEquals("1", PreferencesUtils.get(a, "isStop", ""));
        // Index 0 is track 1001, and its isMusic flag marks it as playing.
        assertEquals("1", items().get(0).isMusic);
        assertEquals(R.mipmap.music_play_icon, icon(v, R.id.img_play_and_pause));

        v.findViewById(R.id.img_play_and_pause).performClick();
        // The second tap sends another start to the same service, with the flags reversed.
        Intent stop = startedService(MediaService.class);
        assertEquals("0", stop.getStringExtra("isStop"));
        assertEquals("1", stop.getStringExtra("isFirst"));
        assertEquals("0", PreferencesUtils.get(a, "isStop", ""));
        assertEquals("0", items().get(0).isMusic);
        assertEquals(R.mipmap.music_stop_icon, icon(v, R.id.img_play_and_pause));
    }

    @Test
    public void theEndOfTheTrackPutsThePageBackToStopped() throws Exception {
        Jobs.newUser();
        MainActivity a = home();
        View v = page(a, "1001").getView();
        v.findViewById(R.id.img_play_and_pause).performClick();
        // Every source is reported as 1000 ms long, so the track ends during the waits below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ServiceController<MediaService> service = Robolectric.buildService(MediaService.class,
                startedService(MediaService.class)).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // At 500 ms the 1000 ms track is still playing.
        assertEquals(R.mipmap.music_play_icon, icon(v, R.id.img_play_and_pause));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // By 1500 ms the track has ended, the page shows the stop icon again and the preference
        // reads "0".
        assertEquals(R.mipmap.music_stop_icon, icon(v, R.id.img_play_and_pause));
        assertEquals("0", PreferencesUtils.get(a, "isStop", ""));
        // Built again after swiping away and back, the page still shows that nothing plays.
        page(a, "1005");
        v = page(a, "1001").getView();
        assertEquals(R.mipmap.music_stop_icon, icon(v, R.id.img_play_and_pause));
        // The page is stopped again, so the next tap plays.
        v.findViewById(R.id.img_play_and_pause).performClick();
        assertEquals("1", startedService(MediaService.class).getStringExtra("isStop"));
        service.destroy();
    }

    // ---- video ----

    @Test
    public void videoStopsTheMusicAndItsPauseOpensTheShareSheet() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network to the app.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Reports every source as 60 s long, so nothing ends during the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Jobs.newUser();
        MainActivity a = home();
        // Music is started first so the video can be seen stopping it.
        page(a, "1001").getView().findViewById(R.id.img_play_and_pause).performClick();
        ServiceController<MediaService> service = Robolectric.buildService(MediaService.class,
                startedService(MediaService.class)).create().startCommand(0, 1);
        final MyJCVideoPlayerStandard player = page(a, "1005").getView().findViewById(R.id.img_video_sm);
        assertEquals(Jobs.server() + "/media/video/1005.mp4", player.url);

        player.startButton.performClick();
        // Starting the video stops MediaService, as recorded on the application shadow.
        assertEquals(MediaService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // Stopped, the service saves that nothing plays.
        service.destroy();
        assertEquals("0", PreferencesUtils.get(a, "isStop", ""));
        // The video surface comes up (no rendering here) and the player plays.
        JCMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        Jobs.await(() -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING);

        // A tap while playing opens the share sheet.
        player.startButton.performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof VideoShareDialog && sheet.isShowing());
        tapForToast(sheet.findViewById(R.id.qq), "请先安装QQ");
        // Tapping a share target dismisses the sheet even when it only shows the install toast.
        assertFalse(sheet.isShowing());

        player.startButton.performClick();
        sheet = ShadowDialog.getLatestDialog();
        tapForToast(sheet.findViewById(R.id.weixin), "请先安装微信");
        // With the package installed, the next share target shows no install toast.
        Jobs.install("com.tencent.mm");
        player.startButton.performClick();
        sheet = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        sheet.findViewById(R.id.pengyouquan).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    // ---- picture viewer ----

    @Test
    public void tappingAPictureOpensTheViewerWhichSavesIt() throws Exception {
        Jobs.newUser();
        MainActivity a = home();
        page(a, "1002").getView().findViewById(R.id.img_photo_big).performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(LookImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the cover image URL in the "paras" bundle.
        assertEquals(Jobs.server() + "/media/cover/1002.png", viewer.getBundleExtra("paras").getString("url"));

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "新建文件夹");
        // Counts the files already saved so the check works whatever earlier runs left behind.
        int saved = dir.exists() ? dir.listFiles().length : 0;
        // Opens the viewer with the exact intent the page sent.
        LookImageActivity look = open(LookImageActivity.class, viewer).get();
        look.findViewById(R.id.img_down_file).performClick();
        Jobs.await(() -> {
            // Each poll moves the clock forward 50 ms so the download's callbacks run before the
            // toast is checked.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return "下载成功".equals(ShadowToast.getTextOfLatestToast());
        });
        // The saved image is one new file in that folder.
        assertEquals(saved + 1, dir.listFiles().length);
    }

    // ---- comic reader ----

    @Test
    public void theComicReaderShowsPagesBarsBrightnessStarAndShare() throws Exception {
        // The assertions expect system brightness 90 to show as window brightness 0.4 and seek
        // progress 225 as 1.0, which matches value / 225 (90 / 225 = 0.4).
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 90);
        Jobs.newUser();
        MainActivity a = home();
        // Loads the next day first so the pager does not rebuild the page during the test.
        toLastPage(a, 10);
        View comic = page(a, "1006").getView();
        comic.findViewById(R.id.img_cartoon_sm).performClick();
        // The cover and the begin button both start the reader. startedClass consumes the first
        // start, so the next start read below is the begin button's.
        assertEquals(CartoonActivity.class.getName(), startedClass(a));
        comic.findViewById(R.id.tv_cartoon_begin).performClick();
        final CartoonActivity c = open(CartoonActivity.class, shadowOf(a).getNextStartedActivity()).get();
        LinearLayout pages = c.findViewById(R.id.rebound_scrollview);
        assertEquals(3, pages.getChildCount());

        // The bars slide in after 500 ms; a tap on the pages slides them out again.
        final View top = c.findViewById(R.id.top);
        // The bars animate in after a delay, so the wait lasts until an animation is set.
        Jobs.await(() -> top.getAnimation() != null);
        Animation in = top.getAnimation();
        pages.performClick();
        // A tap on the pages sets a different animation, the slide-out.
        assertTrue(top.getAnimation() != in);

        assertEquals(0.4f, c.getWindow().getAttributes().screenBrightness, 0.001f);
        c.findViewById(R.id.iv_landu).performClick();
        // The brightness button shows the brightness panel.
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_liangdu).getVisibility());
        ((SeekBar) c.findViewById(R.id.seek)).setProgress(225);
        assertEquals(1f, c.getWindow().getAttributes().screenBrightness, 0.001f);

        tapForToast(c.findViewById(R.id.iv_shouchang), "已添加收藏");
        assertEquals(R.mipmap.collect_press_icon, icon(c.getWindow().getDecorView(), R.id.iv_shouchang));
        // Index 5 is comic 1006, so starring in the reader changes the same list entry the home
        // page uses.
        assertEquals("1", items().get(5).isCollect);

        c.findViewById(R.id.right_iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        c.findViewById(R.id.left_iv).performClick();
        // The back button finishes the reader, and the home page's star now shows the favourite.
        assertTrue(c.isFinishing());
        assertEquals(R.mipmap.star_press, icon(comic, R.id.iv_cartoon_shoucang));
    }

    // ---- the home screen's end, a pick while the pager settles, view pages ----

    @Test
    public void closingHomeReleasesItsHomeKeyReceiver() throws Exception {
        Jobs.newUser();
        ActivityController<MainActivity> c = open(MainActivity.class, null);
        Intent homeKey = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // While the home screen is alive, a receiver for the close-system-dialogs broadcast is
        // registered.
        assertTrue(shadowOf(app()).hasReceiverForIntent(homeKey));
        // Destroyed here, so tearDown later skips this controller.
        c.pause().stop().destroy();
        assertFalse(shadowOf(app()).hasReceiverForIntent(homeKey));
    }

    @Test
    public void calendarDayPickedWhileThePagerStillSettles() throws Exception {
        Jobs.newUser();
        final MainActivity a = home();
        // Passing true starts a smooth scroll that has not finished when the calendar is opened.
        pager(a).setCurrentItem(1, true); // still settling, as after a swipe
        pickCalendarDay(a, day(2));
        // The next frame is drawn before the new day's answer arrives.
        View decor = a.getWindow().getDecorView();
        // One frame is drawn while the pager still holds the old day's pages.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        Jobs.await(() -> items().size() == 4 && day(2).equals(items().get(0).collectTime));
        // After the new day arrives, enough frames are drawn for the scroll to finish. The title
        // must then show the picked day.
        drawFrames(a, 1000);
        assertEquals(day(2), a.tv_title.getText().toString());
    }

    @Test
    public void newViewPagesReplaceTheOldOnes() {
        // A plain activity hosts the pager, so no home screen logic runs here.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        RecreationAdpater adapter = new RecreationAdpater(host);
        View[] pages = {new View(host), new View(host), new View(host), new View(host)};
        adapter.setData(new ArrayList<>(Arrays.asList(pages[0], pages[1])));
        pager.setAdapter(adapter);
        host.setContentView(pager);
        ShadowLooper.idleMainLooper();
        // Swaps in two new views for the two already shown.
        adapter.setData(new ArrayList<>(Arrays.asList(pages[2], pages[3])));
        adapter.notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        // Exactly two children and both new views attached means the old views were removed, not
        // kept next to the new ones.
        assertEquals(2, pager.getChildCount());
        assertTrue(pages[2].getParent() == pager && pages[3].getParent() == pager);
    }
}
