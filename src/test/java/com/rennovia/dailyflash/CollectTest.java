/*
 * Robolectric tests of the favourites feature against a server reached through Jobs. Each test
 * gets its own user, adds favourites with /addCollect, then drives MainActivity, CollectActivity
 * and CollectInfoActivity. It checks the rows shown, the paging, and what /collectList on the
 * server returns. Helpers build CollectInfoActivity the way CollectActivity launches it, with a
 * "paras" bundle holding the collectId. They also read the fragment placed in R.id.fragment and
 * the texts off rows. The asserted order shows the latest favourite first: 1001, added before
 * 1002, is row 1 of two.
 */
package com.rennovia.dailyflash;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennovia.dailyflash.model.EntertainmentList;
import com.rennovia.dailyflash.service.MediaService;
import com.rennovia.dailyflash.ui.activity.CartoonActivity;
import com.rennovia.dailyflash.ui.activity.CollectActivity;
import com.rennovia.dailyflash.ui.activity.CollectInfoActivity;
import com.rennovia.dailyflash.ui.activity.LookImageActivity;
import com.rennovia.dailyflash.ui.activity.MainActivity;
import com.rennovia.dailyflash.ui.fragment.PhotoFragment;
import com.rennovia.dailyflash.ui.fragment.VideoFragment;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourites list. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    /**
     * Set afresh before each test from Jobs.newUser, so each test sees only its own favourites.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        Jobs.server();
        uid = Jobs.newUser();
    }

    /** Adds a favourite on the server; answers its collectId. */
    private String collect(String type, String targetId) throws Exception {
        // The reply's res field is the new favourite's id, which open passes on as collectId.
        return Jobs.post("/addCollect", "uid", uid, "type", type, "targetId", targetId).get("res").getAsString();
    }

    /** Opens CollectInfoActivity on a favourite, as CollectActivity does, and waits for its answer. */
    private static CollectInfoActivity open(String collectId) throws Exception {
        Bundle paras = new Bundle();
        paras.putString("collectId", collectId);
        // setup() takes the activity through create, start and resume, but the page fragment only
        // appears later, hence the wait.
        CollectInfoActivity info = Robolectric.buildActivity(CollectInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectInfoActivity.class).putExtra("paras", paras))
                .setup().get();
        Jobs.await(() -> fragment(info) != null);
        return info;
    }

    /** The drawer's 收藏 lists the favourites; swipe-delete one; tap the other to open it. */
    @Test
    public void favouritesListDeleteAndOpen() throws Exception {
        collect("1", "1001");
        collect("2", "1002");
        MyApplication.entertainments.clear(); // static: a new process starts with none
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home items must be loaded, because homeItem looks targetIds up in them to check their
        // isCollect flag.
        Jobs.await(() -> MyApplication.entertainments.size() > 0);
        main.findViewById(R.id.tv_shoucang).performClick();
        CollectActivity list = Jobs.next(main, CollectActivity.class);
        final RecyclerView rows = list.findViewById(R.id.sw_collect);
        Jobs.await(() -> rows.getChildCount() == 2 + 1); // and the load-more footer
        assertEquals("我的收藏", ((TextView) list.findViewById(R.id.tv_title)).getText());
        // Row 0 is the later favourite (type 2, 1002); row 1 is the first one (type 1, 1001), the
        // music titled 清晨的风 in eachTypeOpensItsPage.
        assertEquals("湖面的晨雾", text(rows.getChildAt(0), R.id.collect_name));
        assertEquals("摄影", text(rows.getChildAt(0), R.id.collect_type));
        assertEquals("清晨的风", text(rows.getChildAt(1), R.id.collect_name));
        assertEquals("音乐", text(rows.getChildAt(1), R.id.collect_type));
        // Before the delete, the home item for 1001 is flagged as collected.
        assertEquals("1", homeItem("1001").isCollect);

        View row = rows.getChildAt(1);
        // A leftward drag from x 300 to 100 across row 1 opens its swipe menu.
        Jobs.drag(rows, 300, row.getTop() + 50, 100, row.getTop() + 50);
        // The menu's first item, whose first child holds its label.
        ViewGroup delete = (ViewGroup) ((ViewGroup) row.findViewById(R.id.swipe_right)).getChildAt(0);
        assertEquals("删除", ((TextView) delete.getChildAt(0)).getText());
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认要删除吗?", ((TextView) confirm.findViewById(R.id.title)).getText());
        confirm.findViewById(R.id.btn_confirm).performClick();
        // The delete only goes through after the confirm dialog; then one row and the footer
        // remain.
        Jobs.await(() -> rows.getChildCount() == 1 + 1);
        assertEquals("湖面的晨雾", text(rows.getChildAt(0), R.id.collect_name));
        // Deleting the 1001 row also clears isCollect on the home item with that targetId.
        assertEquals("0", homeItem("1001").isCollect);
        // The server agrees: page 1 of /collectList now holds a single favourite.
        assertEquals(1, Jobs.post("/collectList", "uid", uid, "currentPage", "1").getAsJsonArray("res").size());

        ((ViewGroup) rows.getChildAt(0).findViewById(R.id.swipe_content)).getChildAt(0).performClick();
        // Tapping the remaining row's content opens CollectInfoActivity, which shows the photo
        // page for this type 2 favourite.
        CollectInfoActivity info = Jobs.next(list, CollectInfoActivity.class);
        Jobs.await(() -> fragment(info) instanceof PhotoFragment);
        assertEquals("湖面的晨雾", text(info.getWindow().getDecorView(), R.id.tv_photo_title));
    }

    /** Each type opens its own page in CollectInfoActivity, and the picture and comic taps work there. */
    @Test
    public void eachTypeOpensItsPage() throws Exception {
        // Each open builds a new activity; types 1, 4 and 6 are checked by title, types 5 and 3 by
        // fragment class.
        CollectInfoActivity info = open(collect("1", "1001"));
        assertEquals("清晨的风", text(info.getWindow().getDecorView(), R.id.tv_music_name));
        info = open(collect("4", "1004"));
        assertEquals("慢下来", text(info.getWindow().getDecorView(), R.id.tv_article_title));
        info = open(collect("5", "1005"));
        assertTrue(fragment(info) instanceof VideoFragment);

        info = open(collect("3", "1003"));
        assertTrue(fragment(info) instanceof PhotoFragment);
        // The big picture opens LookImageActivity, just as the comic's begin button below opens
        // CartoonActivity.
        info.findViewById(R.id.img_photo_big).performClick();
        Jobs.next(info, LookImageActivity.class);

        info = open(collect("6", "1006"));
        assertEquals("小猫的一天", text(info.getWindow().getDecorView(), R.id.tv_cartoon_title));
        info.findViewById(R.id.tv_cartoon_begin).performClick();
        Jobs.next(info, CartoonActivity.class);
    }

    /**
     * The music page in CollectInfoActivity: its star cancels the favourite; play starts MediaService,
     * whose end of track (MusicRequest(0)) reaches this page too and turns it back to stopped.
     */
    @Test
    public void musicStarAndPlayInCollectInfo() throws Exception {
        CollectInfoActivity info = open(collect("1", "1001"));
        // The star cancels at once: a toast appears and the server's list is emptied.
        info.findViewById(R.id.iv_music_shoucang).performClick();
        Jobs.awaitToast("已取消收藏");
        assertEquals(0, Jobs.post("/collectList", "uid", uid, "currentPage", "1").getAsJsonArray("res").size());

        ImageView play = info.findViewById(R.id.img_play_and_pause);
        play.performClick();
        // After the tap the button shows music_play_icon; music_stop_icon is the stopped state
        // checked at the end.
        assertEquals(R.mipmap.music_play_icon, shadowOf(play.getDrawable()).getCreatedFromResId());
        // The page starts MediaService to play, and the started Intent carries the track url.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // ShadowMediaPlayer must know the url beforehand: here a 500 ms track with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(start.getStringExtra("url")),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // Robolectric does not run a started service by itself, so the test creates it and
        // delivers the start command (flags 0, startId 1).
        Robolectric.buildService(MediaService.class, start).create().startCommand(0, 1);
        // One second of main-looper time outlasts the 500 ms track, so the end of the track gets
        // reported.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(R.mipmap.music_stop_icon, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    private static Fragment fragment(CollectInfoActivity info) {
        return info.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** Twelve favourites of all types, two pages of the list. */
    private void collectTwelve() throws Exception {
        // Twelve pairs of type and targetId, read two at a time below; 1001 is added first.
        String[] items = {"1", "1001", "2", "1002", "3", "1003", "4", "1004", "5", "1005", "6", "1006",
                "4", "1101", "2", "1102", "1", "1103", "6", "1104", "5", "1201", "3", "1202"};
        for (int i = 0; i < items.length; i += 2) {
            collect(items[i], items[i + 1]);
        }
    }

    /** Page 1 shows ten; reaching the end appends page 2; pulling down and coming back reload page 1. */
    @Test
    public void pagesRefreshAndReturn() throws Exception {
        collectTwelve();
        ActivityController<CollectActivity> controller = Robolectric.buildActivity(CollectActivity.class).setup();
        final SwipeMenuRecyclerView rows = controller.get().findViewById(R.id.sw_collect);
        // Page 1 holds ten rows, plus the footer.
        Jobs.await(() -> rows.getAdapter().getItemCount() == 10 + 1);
        Jobs.drag(rows, 160, 400, 160, 20);
        Jobs.drag(rows, 160, 400, 160, 20);
        // After the two upward drags, page 2's two rows are appended.
        Jobs.await(() -> rows.getAdapter().getItemCount() == 12 + 1);
        // The second-to-last child is the last row above the footer: 1001, the first favourite
        // added.
        assertEquals("清晨的风", text(rows.getChildAt(rows.getChildCount() - 2), R.id.collect_name));

        controller.pause().stop().restart().start().resume(); // back from a favourite
        // Coming back drops page 2, and the list is reloaded from page 1.
        Jobs.await(() -> rows.getAdapter().getItemCount() == 10 + 1);
        rows.scrollToPosition(0);
        // Scrolling to the top and idling lets the layout run before the first row is read.
        ShadowLooper.idleMainLooper();
        assertEquals("窗台上的花", text(rows.getChildAt(0), R.id.collect_name));

        // A thirteenth favourite, added on the server alone, must appear first after the pull.
        collect("4", "1203");
        SwipeRefreshLayout refresh = controller.get().findViewById(R.id.refresh_layout);
        // A downward drag at the top of the list starts the pull-to-refresh.
        Jobs.drag(refresh, 160, 20, 160, 400);
        // Robolectric runs the spinner's animation without the view's onAnimationEnd, which is where
        // SwipeRefreshLayout calls onRefresh: end it as a drawn frame would.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(refresh.getChildAt(1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The refresh ends with the new favourite on top.
        Jobs.await(() -> !refresh.isRefreshing() && "一碗面".equals(text(rows.getChildAt(0), R.id.collect_name)));
        // After the refresh, the list again holds page 1 only.
        assertEquals(10 + 1, rows.getAdapter().getItemCount());
    }

    /** Past the last page the footer says so, and further drags ask the server for nothing. */
    @Test
    public void theLastPageEndsTheLoading() throws Exception {
        collectTwelve();
        SwipeMenuRecyclerView rows = Robolectric.buildActivity(CollectActivity.class).setup().get().findViewById(R.id.sw_collect);
        Jobs.await(() -> rows.getAdapter().getItemCount() == 10 + 1);
        Jobs.drag(rows, 160, 400, 160, 20);
        Jobs.drag(rows, 160, 400, 160, 20);
        Jobs.await(() -> rows.getAdapter().getItemCount() == 12 + 1);
        // A third drag at the end asks for more rows past the twelve there are.
        Jobs.drag(rows, 160, 400, 160, 20);
        View footer = rows.getChildAt(rows.getChildCount() - 1);
        // The expected footer text is read from the swipe library's own resources.
        String noMore = rows.getContext().getString(com.yanzhenjie.recyclerview.swipe.R.string.recycler_swipe_more_not);
        Jobs.await(() -> noMore.equals(text(footer, com.yanzhenjie.recyclerview.swipe.R.id.tv_load_more_message).toString()));
        long asked = listRequests();
        Jobs.drag(rows, 160, 400, 160, 20);
        // The pause and the idle give any new request time to be logged before the count is
        // checked again.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(asked, listRequests());
    }

    /**
     * Counts the debug log lines that record a POST to /collectList.
     */
    private static long listRequests() {
        return ShadowLog.getLogsForTag("debug").stream().filter(l -> l.msg.startsWith("--> POST") && l.msg.contains("/collectList")).count();
    }

    /** The only favourite is cancelled elsewhere: back on the list, its row is gone. */
    @Test
    public void aFavouriteCancelledElsewhereLeavesNoRow() throws Exception {
        collect("4", "1004");
        ActivityController<CollectActivity> controller = Robolectric.buildActivity(CollectActivity.class).setup();
        SwipeMenuRecyclerView rows = controller.get().findViewById(R.id.sw_collect);
        // One row plus the footer.
        Jobs.await(() -> rows.getChildCount() == 1 + 1);
        // The cancel goes straight to the server, outside the app.
        Jobs.post("/cancelCollect", "uid", uid, "type", "4", "targetId", "1004");
        controller.pause().stop().restart().start().resume();
        // Returning to the list reloads it, leaving only the footer.
        Jobs.await(() -> rows.getChildCount() == 1);
    }

    /** The user leaves a favourite before its answer arrives, then comes back to it. */
    @Test
    public void leavingBeforeTheAnswerThenComingBack() throws Exception {
        Bundle paras = new Bundle();
        paras.putString("collectId", collect("4", "1004"));
        // The activity is stopped before its answer arrives, so the page is added while the
        // activity is in the background.
        ActivityController<CollectInfoActivity> c = Robolectric.buildActivity(CollectInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectInfoActivity.class).putExtra("paras", paras))
                .create().start().resume().pause().stop();
        Jobs.await(() -> fragment(c.get()) != null);
        // After the restart, the article page must be showing.
        c.restart().start().resume();
        assertEquals("慢下来", text(c.get().getWindow().getDecorView(), R.id.tv_article_title));
    }

    /** A page whose view is built again (detached, then attached) while it lives on still gets its events. */
    @Test
    public void aPageViewBuiltAgainStillGetsItsEvents() throws Exception {
        // Music, video and comic pages, each checked in a fresh activity.
        String[][] items = {{"1", "1001"}, {"5", "1005"}, {"6", "1006"}};
        for (String[] item : items) {
            CollectInfoActivity info = open(collect(item[0], item[1]));
            Fragment page = fragment(info);
            // Detaching destroys the page's view while the fragment lives on; attaching builds the
            // view again.
            info.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
            info.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
            // The page must still be registered with EventBus after its view is rebuilt.
            assertTrue(EventBus.getDefault().isRegistered(page));
        }
    }

    private static EntertainmentList.Entertainment homeItem(String targetId) {
        for (EntertainmentList.Entertainment e : MyApplication.entertainments) {
            if (e.targetId.equals(targetId)) {
                return e;
            }
        }
        // A missing item fails the test instead of returning null.
        throw new AssertionError("no home item " + targetId);
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
