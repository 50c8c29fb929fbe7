/*
 * Shows the stored user's collected items as a paged list, and lets a row be opened or its
 * collection cancelled. Every load goes through getCollectList, which appends one page to collects
 * and hands the whole list to the adapter. onResume and pull-to-refresh reset page to 1 and clear
 * the list first, while the load-more footer raises page. The reloads counter is shared by these
 * paths and by the reply callback, so replies from before a reset are ignored. A row tap passes
 * its collectId on to CollectInfoActivity, and the right swipe menu's delete item asks for
 * confirmation and then calls collect to cancel the item on the server.
 */
package com.rennovia.dailyflash.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.rennovia.dailyflash.MyApplication;
import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.allinterface.UserInterface;
import com.rennovia.dailyflash.http.Constants;
import com.rennovia.dailyflash.http.RetrofitUtils;
import com.rennovia.dailyflash.model.CollectListResponse;
import com.rennovia.dailyflash.model.CommonResponse;
import com.rennovia.dailyflash.ui.adapter.CollectAdapter;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.SkipActivity;
import com.rennovia.dailyflash.utils.ToastUtils;
import com.rennovia.dailyflash.widgets.CancelDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CollectActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.bottom)
    FrameLayout bottom;

    private TextView tv_title;
    private ImageView left_iv;
    private TextView right_tv;
    private boolean isShowBottom = true;
    private CancelDialog cancelDialog;
    private String userId;
    private CollectAdapter collectAdapter;
    /**
     * Holds every page loaded since the last reset. Swipe-menu and row-click positions index into
     * it, so it must hold the same rows, in the same order, that the adapter shows.
     */
    private List<CollectListResponse.Collect> collects = new ArrayList<>();
    /**
     * 1-based page number sent with the next request. onResume and refresh reset it to 1, and the
     * load-more footer raises it by one.
     */
    private int page = 1;
    /**
     * Counts the reloads from page 1. A reply to a request sent before the latest reload is dropped.
     */
    private int reloads = 0;

    SwipeMenuRecyclerView listView;
    private SwipeItemClickListener mItemClickListener = new SwipeItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // paras is the bundle inherited from BaseActivity, and "collectId" is the key
            // CollectInfoActivity reads back in its initData.
            paras.putString("collectId", collects.get(position).collectId);
            SkipActivity.invokeActivity(CollectActivity.this, CollectInfoActivity.class, "", paras, 0);

        }
    };
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed before the dialog opens, so the row does not stay slid open
            // behind it.
            menuBridge.closeMenu();
            final int direction = menuBridge.getDirection();
            final int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();

            // mSwipeMenuCreator adds an item only to the right-side menu, so a right-direction
            // click is always the delete item.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                // A new dialog is made per click and kept in the field so the confirm listener
                // below can dismiss it.
                cancelDialog = new CancelDialog(CollectActivity.this, R.style.loading_dialog, "确认要删除吗?");
                cancelDialog.setBtnConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // adapterPosition was captured when the menu item was clicked, and collect
                        // reads the row at that index again when confirm is pressed.
                        collect(collects.get(adapterPosition).type, collects.get(adapterPosition).targetId, adapterPosition);
                        cancelDialog.dismiss();
                    }
                });
                cancelDialog.show();
            }

        }
    };
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Item width comes from a dimension resource, and MATCH_PARENT height makes the button
            // as tall as the row.
            int width = getResources().getDimensionPixelSize(R.dimen.qav_grid_view_item_width_audio);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;


            SwipeMenuItem deleteItem = new SwipeMenuItem(CollectActivity.this).setBackground(R.color.btn_red_hover)
                    .setText("删除")
                    .setTextColor(getResources().getColor(R.color.white))
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧菜单
        }
    };
    private SwipeRefreshLayout mRefreshLayout;
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // The reload runs 1000 ms after the pull, and the spinner is stopped at the end of
            // that runnable, not when the reply arrives.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    page = 1;
                    // Raised before the request, so replies still in flight from before this point
                    // fail the check in getCollectList, while the new request captures the new
                    // value.
                    reloads++;
                    collects.clear();
                    getCollectList();
                    // Runs before the reply arrives, so the list shows empty until getCollectList
                    // appends page 1.
                    collectAdapter.notifyDataSetChanged();
                    // Re-arms the load-more footer, which an earlier empty page may have marked as
                    // finished.
                    listView.loadMoreFinish(false, true);
                    mRefreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };
    SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // page advances before the request, so getCollectList sends the next page number.
            page++;
            getCollectList();

            // Reports the list as non-empty with more to load, so the footer can trigger another
            // request. An empty page in the reply then reports the end.
            listView.loadMoreFinish(false, true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initData();
        onListener();

    }

    @Override
    public void initData() {
        // The default is "" when no id is stored, and the value is sent as-is by both requests.
        userId = (String) PreferencesUtils.get(this, "userId", "");
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        right_tv = (TextView) findViewById(R.id.right_tv);
        tv_title.setText("我的收藏");
        tv_title.setVisibility(View.VISIBLE);
        left_iv.setImageResource(R.mipmap.back);
        left_iv.setVisibility(View.VISIBLE);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        listView = (SwipeMenuRecyclerView) findViewById(R.id.sw_collect);
        listView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        listView.setSwipeItemClickListener(mItemClickListener);
        listView.setSwipeMenuCreator(mSwipeMenuCreator);
        listView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        // Uses the library's built-in footer view, which calls mLoadMoreListener when the user
        // scrolls to it.
        listView.useDefaultLoadMore();
        listView.setLoadMoreListener(mLoadMoreListener);
        // Turns off swipe-to-dismiss of whole rows, while the swipe menu from mSwipeMenuCreator
        // still opens.
        listView.setItemViewSwipeEnabled(false);
        collectAdapter = new CollectAdapter(this);
        // The adapter starts empty and is filled through updata once a page arrives.
        listView.setAdapter(collectAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt from page 1 on every resume, including the first start right after
        // onCreate and each return from another screen.
        page = 1;
        reloads++;
        collects.clear();
        getCollectList();
        collectAdapter.notifyDataSetChanged();
        listView.loadMoreFinish(false, true);
    }

    @Override
    protected void onListener() {
        left_iv.setOnClickListener(this);
        right_tv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
        }
    }
    /**
     * Requests one page for userId and appends it to collects. The adapter is updated only for a
     * success code with a non-empty list, so an empty page leaves the shown rows unchanged and ends
     * the loading of more. A reply to a request sent before the latest reload is dropped. A failure
     * only shows a toast.
     */
    private void getCollectList() {

        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        // Snapshot of reloads for this request. Example: sent with reloads at 2, a refresh raises
        // it to 3, and the reply then sees 2 != 3 and changes nothing.
        final int reload = reloads;
        Call<CollectListResponse> phoneCodeResponseCall = userService.getCollectList(userId, page);
        retrofitList.add(phoneCodeResponseCall);
        phoneCodeResponseCall.enqueue(new Callback<CollectListResponse>() {
            @Override
            public void onResponse(Call<CollectListResponse> call, Response<CollectListResponse> response) {
                // Retrofit gives a null body for a non-2xx status, so such a reply is ignored
                // without a toast.
                CollectListResponse collectListResponse = response.body();
                // code must be non-null, since equals is called on it.
                if (collectListResponse != null && collectListResponse.code.equals(Constants.CODE) && reload == reloads) {
                    if (collectListResponse.collect != null) {
                        List<CollectListResponse.Collect> collectList = collectListResponse.collect;
                        if (collectList.size() > 0) {
                            collects.addAll(collectList);
                            // The whole accumulated list is handed over each time, not only the
                            // new page.
                            collectAdapter.updata(collects);

                        } else {
                            // The first argument is true only when page 1 itself came back empty,
                            // and the second ends further loading. Example: page 3 returns no rows
                            // while 20 are held, giving (false, false).
                            listView.loadMoreFinish(collects.isEmpty(), false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CollectListResponse> call, Throwable t) {
                ToastUtils.toast(CollectActivity.this, "网络异常");
            }
        });
    }

    /**
     * Cancels the collection of targetId on the server. Only on a success code is the row that was
     * at position removed. In that case the first matching entry in the application-wide
     * entertainments list is also marked "0".
     */
    private void collect(String type, final String targetId, final int position) {

        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        Call<CommonResponse> commonResponseCall = userService.cancleCollect(userId, type, targetId);
        // The entry is captured before the request, so the reply removes this object rather than
        // whatever sits at position by then.
        final CollectListResponse.Collect item = collects.get(position);
        retrofitList.add(commonResponseCall);
        commonResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                if (commonResponse != null && commonResponse.code.equals(Constants.CODE)) {
                    collects.remove(item);
                    collectAdapter.updata(collects);
                    // A linear scan of the application-wide list. Each entry's targetId must be
                    // non-null, and the break stops at the first match, so later duplicates keep
                    // their flag.
                    for (int i = 0; i < MyApplication.getInstance().entertainments.size(); i++) {
                        if (MyApplication.getInstance().entertainments.get(i).targetId.equals(targetId)) {
                            MyApplication.getInstance().entertainments.get(i).isCollect = "0";
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                ToastUtils.toast(CollectActivity.this, "网络异常");
            }
        });
    }
}
