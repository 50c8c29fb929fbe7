/*
 * Lets the signed-in user edit a profile made of text rows and a square grid of photos, loading it
 * from the server and sending back single-field edits and photo changes. getUserInfo runs on every
 * onResume and after each successful edit, add or replace. It refills imgs and the photo slots,
 * and it fills every text row, using the placeholder "未填写" for empty values that onClick later
 * turns back into an empty string. Picker popups pass one chosen value to updataUser. Photo edits
 * go through the grid's change listener, which sets isAdd, position and type, then through
 * pickImage, Crop's pick and crop screens, and handleCrop, which calls addImage or updataImage.
 * Deleting a photo calls deleteImage at once.
 */
package com.rennovia.dailyflash.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.github.obsessive.library.utils.DensityUtils;
import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.allinterface.UserInterface;
import com.rennovia.dailyflash.app.Config;
import com.rennovia.dailyflash.http.Constants;
import com.rennovia.dailyflash.http.RetrofitUtils;
import com.rennovia.dailyflash.model.CommonResponse;
import com.rennovia.dailyflash.model.EditUserInfoResponse;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.utils.LoadDialog;
import com.rennovia.dailyflash.utils.PhotoUtils;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.SkipActivity;
import com.rennovia.dailyflash.utils.ToastUtils;
import com.rennovia.dailyflash.widgets.BottomMenuDialog;
import com.rennovia.dailyflash.widgets.LinearView;
import com.rennovia.dailyflash.widgets.SexDialog;
import com.rennovia.dailyflash.widgets.TimePickerDialog;
import com.rennovia.dailyflash.widgets.drag_square.DraggablePresenter;
import com.rennovia.dailyflash.widgets.drag_square.DraggablePresenterImpl;
import com.rennovia.dailyflash.widgets.drag_square.DraggableSquareView;
import com.rennovia.dailyflash.widgets.drag_square.MyActionDialog;
import com.rennovia.dailyflash.widgets.popuwindow.PickerPopuWindow;
import com.rennovia.dailyflash.widgets.popuwindow.UpdateUserPopuWindow;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Serves as the click listener for every row, dispatching on view id. It also receives PhotoUtils
 * camera and gallery results, and has an empty popup dismiss handler.
 */
public class MineInfoActivity extends BaseActivity implements PopupWindow.OnDismissListener, PhotoUtils.OnPhotoResultListener,View.OnClickListener {
    @BindView(R.id.header)
    View header;
    /**
     * Bottom menu built by showPhotoDialog. It is replaced on each call after any showing instance
     * is dismissed.
     */
    private BottomMenuDialog dialog;
    private PhotoUtils photoUtils;
    private Uri selectUri;
    /**
     * Used both by the requestPermissions calls and by the PermissionGen annotations below, so all
     * of them must keep the same value for results to reach doPermissionSuccess or
     * doPermissionFail.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 101;
    private SexDialog sexDialog;
    @BindView(R.id.linear_nickName)
    LinearView linearNickName;
    @BindView(R.id.linear_renzheng)
    LinearView linearRenzheng;
    @BindView(R.id.linear_age)
    LinearView linearAge;
    @BindView(R.id.linear_hall)
    LinearView linearHall;
    @BindView(R.id.linear_weight)
    LinearView linearWeight;
    @BindView(R.id.linear_Str)
    LinearView linearStr;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.linear_sex)
    LinearLayout linearSex;
    @BindView(R.id.linear_biaoqian)
    LinearView linearBiaoqian;
    @BindView(R.id.linear_job)
    LinearView linearJob;
    @BindView(R.id.linear_qianming)
    LinearView linearQianming;
    @BindView(R.id.linear_qinggan)
    LinearView linearQinggan;
    @BindView(R.id.xingbie)
    TextView xingbie;
    private PickerPopuWindow pickerPopuWindow;
    @BindView(R.id.drag_square)
    DraggableSquareView drag_square;
    /**
     * Slot index recorded by pickImage when the picker opens; handleCrop fills this slot with a
     * newly added image.
     */
    private int imageStatus;
    /**
     * Flag recorded with imageStatus and passed as the third argument of fillItemImage for an
     * added image.
     */
    private boolean isModify;
    private String userId;
    private DraggablePresenter draggablePresent;
    /**
     * Index of the photo slot last reported by onImageEdited; handleCrop reads imgs.get(position)
     * to find the photoId to replace.
     */
    private int position;
    /**
     * Photo list from the last successful getUserInfo, where slot i of the square shows
     * imgs.get(i); it is null until the first load succeeds.
     */
    private List<EditUserInfoResponse.Img> imgs;
    private TimePickerDialog mTimeDialog = null;
    Calendar calendar = Calendar.getInstance();
    private TextView tv_title;
    private ImageView left_iv;
    private UpdateUserPopuWindow updateUserPopuWindow;
    private int age;
    private String xingzuo;
    /**
     * Starts true, so a crop that finishes before any edit callback is uploaded as a new photo.
     */
    private boolean isAdd = true;
    /**
     * Sort value sent with a replacement: "1" when slot 0 was edited, "0" for any other slot.
     */
    private String type = "0";
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.ziliao_bai)
    TextView ziliao_bai;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
        initData();
        onListener();
    }

    @Override
    public void initData() {
        // Read once here and sent with every profile, upload, replace and delete request below.
        userId = (String) PreferencesUtils.get(this, "userId", "");
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        tv_title.setText("编辑资料");
        tv_title.setVisibility(View.VISIBLE);
        left_iv.setImageResource(R.mipmap.back);
        left_iv.setVisibility(View.VISIBLE);
        // These lookups assign every view field before addLinearViews, initLinearViews and
        // onListener use them.
        linearStr = (LinearView) findViewById(R.id.linear_Str);
        linearNickName = (LinearView) findViewById(R.id.linear_nickName);
        linearQianming = (LinearView) findViewById(R.id.linear_qianming);
        linearAge = (LinearView) findViewById(R.id.linear_age);
        drag_square = (DraggableSquareView) findViewById(R.id.drag_square);
        linearHall = (LinearView) findViewById(R.id.linear_hall);
        linearWeight = (LinearView) findViewById(R.id.linear_weight);
        container = (LinearLayout) findViewById(R.id.container);
        linearSex = (LinearLayout) findViewById(R.id.linear_sex);
        linearBiaoqian = (LinearView) findViewById(R.id.linear_biaoqian);
        linearJob = (LinearView) findViewById(R.id.linear_job);
        linearQinggan = (LinearView) findViewById(R.id.linear_qinggan);
        xingbie = (TextView) findViewById(R.id.xingbie);
        linearRenzheng = (LinearView) findViewById(R.id.linear_renzheng);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        ziliao_bai = (TextView) findViewById(R.id.ziliao_bai);
        // The activity is passed in as the listener, so results arrive in onPhotoResult or
        // onPhotoCancel.
        photoUtils = new PhotoUtils(this);
        // Must run before initLinearViews, because it builds the lists that initLinearViews walks
        // by index.
        addLinearViews();
        initLinearViews(getLeftStrings(), getLeftStrings_(), getMineInfoData());
        //初始化控件状态
        draggablePresent = new DraggablePresenterImpl(this, drag_square);
        //加载自定义点击监听
        draggablePresent.setCustomActionDialog(new MyActionDialog(this));
        // The three fields isAdd, position and type are written here and read later by handleCrop
        // once a crop returns. isAdd set to true makes the next cropped image upload as
        // a new photo. isAdd set to false makes it replace the photo at position, with type sent
        // as its sort value.
        drag_square.setImageChangesListener(new DraggableSquareView.ImageChangesListener() {
            // Marks the next cropped image as a new upload; the index is not stored, because
            // handleCrop uses imageStatus from pickImage instead.
            @Override
            public void onImageAdded(String image, int index) {
                isAdd = true;
            }

            // For example, editing slot 2 sets position 2 and type "0", so the next crop replaces
            // imgs.get(2).photoId with sort "0".
            @Override
            public void onImageEdited(String image, int index) {
                isAdd = false;
                position = index;
                Log.e("index", index + "");
                if (index == 0) {
                    type = "1";
                } else {
                    type = "0";
                }
            }

            @Override
            public void onImageDeleted(String remoteImage, int index) {
                // Slot 0 can be edited but never deleted; the request is refused and imgs is left
                // unchanged.
                if (index == 0) {
                    ToastUtils.toast(MineInfoActivity.this, "头像不能删除");
                } else {
                    // This relies on slot i of the square holding imgs.get(i). getUserInfo keeps
                    // that true by filling slot i from imgs.get(i), and the square closes up after
                    // a deletion, so the photo is taken out of imgs as well.
                    deleteImage(imgs.remove(index).photoId);
                }
            }
        });
    }

    @Override
    protected void onListener() {
        left_iv.setOnClickListener(this);
        linearRenzheng.setOnClickListener(this);
        linearSex.setOnClickListener(this);
        linearNickName.setOnClickListener(this);
        linearQianming.setOnClickListener(this);
        linearHall.setOnClickListener(this);
        linearWeight.setOnClickListener(this);
        linearBiaoqian.setOnClickListener(this);
        linearJob.setOnClickListener(this);
        linearQinggan.setOnClickListener(this);
        linearAge.setOnClickListener(this);
        linearStr.setOnClickListener(this);
    }

    /**
     * Labels meant for linears_one, matched by index in initLinearViews.
     */
    public String[] getLeftStrings() {
        return new String[]{
                "星座",
                "昵称", "性别",
                "性别", "星座", "经常出没", "擅长"};
    }

    /**
     * The order must match the order in which addLinearViews fills linears_two. For example, index
     * 3 "身高" labels linearHall and index 7 "星座" labels linearStr.
     */
    public String[] getLeftStrings_() {
        return new String[]{"个性签名",
                "个性标签", "年龄", "身高", "体重 ", "职业", "情感", "星座"};
    }

    /**
     * Returns an empty array, which is passed to initLinearViews as datas.
     */
    public String[] getMineInfoData() {
        return new String[]{
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.linear_renzheng:
                SkipActivity.invokeActivity(this, CertificationAtivity_1.class, "", paras, 0);
                break;
            case R.id.linear_nickName:
                // Passes the nickname exactly as displayed; this row has no placeholder check.
                paras.putString("name", linearNickName.getTextView(false).getText().toString().trim());
                SkipActivity.invokeActivity(this, NickNameActivity.class, "", paras, 0);
                break;
            case R.id.linear_sex://性别
                // The dialog is created on first use and then reused; the isShowing check prevents
                // showing it twice.
                if (sexDialog == null) {
                    sexDialog = new SexDialog(this, R.style.loading_dialog);
                }
                if (!sexDialog.isShowing()) {
                    sexDialog.show();
                }
                break;
            case R.id.linear_age:
                UpdataAge(v);
                break;
            case R.id.linear_job:
                String job = linearJob.getTextView(false).getText().toString().trim();
                // getUserInfo shows "未填写" for an empty job, so that placeholder is turned back
                // into an empty value before the editor opens.
                if (job.equals("未填写")) {
                    paras.putString("value", "");
                } else {
                    paras.putString("value", job);
                }
                // JobActivity edits both job and affection; the "type" extra ("job" or
                // "affection") tells it which field it has, along with "value".
                paras.putString("type", "job");
                SkipActivity.invokeActivity(this, JobActivity.class, "", paras, 0);
                break;
            case R.id.linear_qinggan:
                String affection = linearQinggan.getTextView(false).getText().toString().trim();
                if (affection.equals("未填写")) {
                    paras.putString("value", "");
                } else {
                    paras.putString("value", affection);
                }
                paras.putString("type", "affection");
                SkipActivity.invokeActivity(this, JobActivity.class, "", paras, 0);
                break;
            case R.id.linear_hall:
                Clickheight(v);
                break;
            case R.id.linear_weight:
                ClickWeight(v);
                break;
            case R.id.linear_Str:
                ClickStar(v);
                break;
            case R.id.linear_qianming:
                String sign = linearQianming.getTextView(false).getText().toString().trim();
                // Same placeholder handling as job, but under the key "sign" for
                // UpdateSignActivity.
                if (sign.equals("未填写")) {
                    paras.putString("sign", "");
                } else {
                    paras.putString("sign", sign);
                }
                SkipActivity.invokeActivity(this, UpdateSignActivity.class, "", paras, 0);
                break;
            case R.id.linear_biaoqian:
                // The skill text is passed as shown, so an empty profile sends the placeholder
                // itself.
                paras.putString("skill", linearBiaoqian.getTextView(false).getText().toString().trim());
                SkipActivity.invokeActivity(this, BiaoQianActivity.class, "", paras, 0);
                break;
        }
    }

    public static final int CHANGE_TYPE_HEIGHT = 1;
    public static final int CHANGE_TYPE_WEIGHT = 2;
    public static final int CHANGE_TYPE_LOVE = 3;
    public static final int CHANGE_TYPE_FROM = 4;
    private int changeType = 0;

    /**
     * Offers ages 13 through 98, which is 86 entries, because the loop stops before 99. The chosen
     * text is sent unchanged as the first argument of updataUser.
     */
    private void UpdataAge(View view) {
        List<String> strings = new ArrayList<>();
        for (int i = 13; i < 99; i++) {
            strings.add(i + "");
        }
        // A new popup is built on every call and stored in the shared field, so the callback's
        // dismiss acts on the popup that is showing.
        updateUserPopuWindow = new UpdateUserPopuWindow(this, this, strings);
        updateUserPopuWindow.setSelectItem(new UpdateUserPopuWindow.SelectItem() {
            @Override
            public void onSelectCall(String content) {
                updateUserPopuWindow.dismiss();
                ToastUtils.toast(MineInfoActivity.this, content);
                // Only the age argument is set; the other eight are null.
                updataUser(content, null, null, null, null, null, null, null, null);
            }
        });
        updateUserPopuWindow.show(view);
    }
    /**
     * Offers 140cm through 219cm, 80 entries. The unit is stripped before sending, so "172cm"
     * becomes "172" in updataUser's fifth (height) argument.
     */
    public void Clickheight(View v) {
            List<String> strings = new ArrayList<>();
            for (int i = 140; i < 220; i++) {
                strings.add(i + "cm");
            }
            updateUserPopuWindow = new UpdateUserPopuWindow(this, this, strings);
            updateUserPopuWindow.setSelectItem(new UpdateUserPopuWindow.SelectItem() {
                @Override
                public void onSelectCall(String content) {
                    updateUserPopuWindow.dismiss();
                    ToastUtils.toast(MineInfoActivity.this, content);
                    updataUser(null, null, null, null, content.replace("cm", ""), null, null, null, null);
                }
            });
            updateUserPopuWindow.show(v);
    }
    /**
     * Offers twelve fixed sign names; the chosen label is sent unchanged as the seventh (star)
     * argument of updataUser.
     */
    public void ClickStar(View view) {
        List<String> strings = new ArrayList<>();
        strings.add("狮子座");
        strings.add("白羊座");
        strings.add("金牛座");
        strings.add("双子座");
        strings.add("巨蟹座");
        strings.add("处女座");
        strings.add("天枰座");
        strings.add("天蝎座");
        strings.add("射手座");
        strings.add("摩羯座");
        strings.add("水瓶座");
        strings.add("双鱼座");
        updateUserPopuWindow = new UpdateUserPopuWindow(this, this, strings);
        updateUserPopuWindow.setSelectItem(new UpdateUserPopuWindow.SelectItem() {
            @Override
            public void onSelectCall(String content) {
                updateUserPopuWindow.dismiss();
                ToastUtils.toast(MineInfoActivity.this, content);
                updataUser(null, null, null, null, null, null, content, null, null);
            }
        });
        updateUserPopuWindow.show(view);
    }
    /**
     * Offers 35kg through 99kg, 65 entries. "60kg" is sent as "60" in the sixth (weight) argument.
     */
    public void ClickWeight(View v) {
            List<String> strings = new ArrayList<>();
            for (int i = 35; i < 100; i++) {
                strings.add(i + "kg");
            }
            updateUserPopuWindow = new UpdateUserPopuWindow(this, this, strings);
            updateUserPopuWindow.setSelectItem(new UpdateUserPopuWindow.SelectItem() {
                @Override
                public void onSelectCall(String content) {
                    updateUserPopuWindow.dismiss();
                    ToastUtils.toast(MineInfoActivity.this, content);
                    updataUser(null, null, null, null, null, content.replace("kg", ""), null, null, null);
                }
            });
            updateUserPopuWindow.show(v);
    }
    /**
     * Fetches the editable profile and redraws the photo slots, every text row, the verification
     * icon and the completion bar. It is called from onResume and after each successful edit, add
     * or replace.
     */
    private void getUserInfo() {
        LoadDialog.show(this);
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        Call<EditUserInfoResponse> userInfoResponseCall = userService.getEditUserInfo(userId);
        // The call is added to the inherited retrofitList, the same as every other request in this
        // activity.
        retrofitList.add(userInfoResponseCall);
        userInfoResponseCall.enqueue(new retrofit2.Callback<EditUserInfoResponse>() {
            @Override
            public void onResponse(Call<EditUserInfoResponse> call, Response<EditUserInfoResponse> response) {
                // The loading dialog is closed first, so it also closes when the body is null or
                // the code does not match.
                LoadDialog.dismiss(MineInfoActivity.this);
                EditUserInfoResponse userInfoResponse = response.body();
                if (userInfoResponse != null) {
                    // Only a response whose code equals Constants.CODE updates the screen; any
                    // other code leaves the previous values showing.
                    if (userInfoResponse.code.equals(Constants.CODE)) {
                        imgs = userInfoResponse.editUserInfo.publicPhotoList;
                        // Slot i gets imgs.get(i) with the base URL and "/" in front. Slots past
                        // the list size are not touched by this loop.
                        if (imgs != null && imgs.size() > 0) {
                            for (int i = 0; i < imgs.size(); i++) {
                                drag_square.fillItemImage(i, Config.MUSIIC_VIDEO_URL + "/" + (imgs.get(i)).url, true);
                            }
                        }
                        // "1" selects the pressed icon and any other non-null value the normal
                        // one. A null status keeps the icon set in initLinearViews or the last
                        // load.
                        if (userInfoResponse.editUserInfo.cardImgStatus != null) {
                            if (userInfoResponse.editUserInfo.cardImgStatus.equals("1")) {
                                linearRenzheng.setImgResource(R.mipmap.id_press_icon, R.mipmap.right_go_icon);
                            } else {
                                linearRenzheng.setImgResource(R.mipmap.id_normal_icon, R.mipmap.right_go_icon);
                            }
                        }
                        linearNickName.getTextView(false).setText(userInfoResponse.editUserInfo.nickname);
                        // Only "1" shows 男; every other value, including an empty one, shows 女.
                        if (userInfoResponse.editUserInfo.sex.equals("1")) {
                            xingbie.setText("男");
                        } else {
                            xingbie.setText("女");
                        }
                        // Unlike the other rows, an empty age shows "0" rather than the "未填写"
                        // placeholder.
                        if (userInfoResponse.editUserInfo.age == null || "".equals(userInfoResponse.editUserInfo.age)) {
                            linearAge.getTextView(false).setText(0 + "");
                            setTextColor(linearAge.getTextView(false));
                        } else {
                            linearAge.getTextView(false).setText(userInfoResponse.editUserInfo.age);
                            setTextColor(linearAge.getTextView(false));
                        }
                        if (userInfoResponse.editUserInfo.job == null || "".equals(userInfoResponse.editUserInfo.job)) {
                            // Both branches call setTextColor, replacing the yellow colour set in
                            // initLinearViews with the default text colour once data has loaded.
                            linearJob.getTextView(false).setText("未填写");
                            setTextColor(linearJob.getTextView(false));
                        } else {
                            linearJob.getTextView(false).setText(userInfoResponse.editUserInfo.job);
                            setTextColor(linearJob.getTextView(false));
                        }
                        if (userInfoResponse.editUserInfo.affection == null || "".equals(userInfoResponse.editUserInfo.affection)) {
                            linearQinggan.getTextView(false).setText("未填写");
                            setTextColor(linearQinggan.getTextView(false));
                        } else {
                            linearQinggan.getTextView(false).setText(userInfoResponse.editUserInfo.affection);
                            setTextColor(linearQinggan.getTextView(false));
                        }
                        if (userInfoResponse.editUserInfo.height == null || "".equals(userInfoResponse.editUserInfo.height)) {
                            linearHall.getTextView(false).setText("未填写");
                            setTextColor(linearHall.getTextView(false));
                        } else {
                            linearHall.getTextView(false).setText(userInfoResponse.editUserInfo.height);
                            setTextColor(linearHall.getTextView(false));
                        }
                        if (userInfoResponse.editUserInfo.weight == null || "".equals(userInfoResponse.editUserInfo.weight)) {
                            linearWeight.getTextView(false).setText("未填写");
                            setTextColor(linearWeight.getTextView(false));
                        } else {
                            linearWeight.getTextView(false).setText(userInfoResponse.editUserInfo.weight);
                            setTextColor(linearWeight.getTextView(false));
                        }
                        if (userInfoResponse.editUserInfo.star == null || "".equals(userInfoResponse.editUserInfo.star)) {
                            linearStr.getTextView(false).setText("未填写");
                            setTextColor(linearStr.getTextView(false));
                        } else {
                            linearStr.getTextView(false).setText(userInfoResponse.editUserInfo.star);
                            setTextColor(linearStr.getTextView(false));
                        }
                        if (userInfoResponse.editUserInfo.motto == null || "".equals(userInfoResponse.editUserInfo.motto)) {
                            linearQianming.getTextView(false).setText("未填写");
                            setTextColor(linearQianming.getTextView(false));
                        } else {
                            linearQianming.getTextView(false).setText(userInfoResponse.editUserInfo.motto);
                            setTextColor(linearQianming.getTextView(false));
                        }
                        if (userInfoResponse.editUserInfo.skill == null || "".equals(userInfoResponse.editUserInfo.skill)) {
                            linearBiaoqian.getTextView(false).setText("未填写");
                            setTextColor(linearBiaoqian.getTextView(false));
                        } else {
                            linearBiaoqian.getTextView(false).setText(userInfoResponse.editUserInfo.skill);
                            setTextColor(linearBiaoqian.getTextView(false));
                        }
                        // finish must be an integer string, or Integer.valueOf throws
                        // NumberFormatException. It is scaled by 10, so "7" sets progress 70 and
                        // shows "70%".
                        int number=Integer.valueOf(userInfoResponse.editUserInfo.finish);
                        progressbar.setProgress(number*10);
                        ziliao_bai.setText((number*10)+"%");
                    }
                }
            }

            @Override
            public void onFailure(Call<EditUserInfoResponse> call, Throwable t) {
                LoadDialog.dismiss(MineInfoActivity.this);
                ToastUtils.toast(MineInfoActivity.this, "网络异常");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo();
    }

    /**
     * The parameters are positional and each caller fills exactly one: age, nickName, job,
     * affection, height, weight, star, moto, skill. All the rest are passed as null.
     */
    private void updataUser(String age, String nickName, String job, String affection, String height, String weight, String star, String moto, String skill) {
        LoadDialog.show(this);
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        Call<CommonResponse> commonResponseCall = userService.EditUserInfo(userId, age, nickName, job, affection, height, weight, star, moto, skill);
        retrofitList.add(commonResponseCall);
        commonResponseCall.enqueue(new retrofit2.Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                LoadDialog.dismiss(MineInfoActivity.this);
                CommonResponse commonResponse = response.body();
                if (commonResponse != null) {
                    // On success the profile is reloaded so the row shows the server's value. A
                    // null body only closes the loading dialog.
                    if (commonResponse.code.equals(Constants.CODE)) {
                        ToastUtils.toast(MineInfoActivity.this, "修改成功");
                        getUserInfo();
                    } else {
                        ToastUtils.toast(MineInfoActivity.this, "修改失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LoadDialog.dismiss(MineInfoActivity.this);
                ToastUtils.toast(MineInfoActivity.this, "网络异常");
            }
        });
    }

    /**
     * 初始化LinearView
     */
    private void initLinearViews(String[] lefts_one, String[] lefts_two, String[] datas) {
        // The verification row shows both icons and starts with the normal icon until getUserInfo
        // reads cardImgStatus. Its padding is 5dp on the left, top and bottom and 0 on the right.
        linearRenzheng.showImg(true, true);
        linearRenzheng.setTvContent("身份认证", "申请认证", "");
        linearRenzheng.setImgResource(R.mipmap.id_normal_icon, R.mipmap.right_go_icon);
        linearRenzheng.setRightImgSize(35);
        linearRenzheng.setLeftImgSize(35, 35);
        linearRenzheng.getTextView(true).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        linearRenzheng.setPadding(DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 5), 0, DensityUtils.dip2px(this, 5));
        linearNickName.showImg(false, true);
        linearNickName.setTvContent("昵称", "", "");
        // A left resource of 0 is passed because this row shows only the right arrow
        // (showImg(false, true)).
        linearNickName.setImgResource(0, R.mipmap.right_go_icon);
        linearNickName.setRightImgSize(35);
        linearNickName.setLeftImgSize(35, 35);
        linearNickName.getTextView(true).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        linearNickName.setPadding(DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 5), 0, DensityUtils.dip2px(this, 5));
        for (int i = 0; i < linears_one.size(); i++) {
            // Rows 0, 3 and 4 set their left image INVISIBLE rather than GONE, so the image keeps
            // its space and the text stays aligned.
            if (i == 0 || i == 3 || i == 4) {
                linears_one.get(i).showImg(false, true);
                linears_one.get(i).getImageView(false).setVisibility(View.INVISIBLE);
            } else {
                linears_one.get(i).showImg(false, true);
            }
            linears_one.get(i).setTvContent(lefts_one[i], getString(R.string.qingxuanze), "");
            linears_one.get(i).setImgResource(R.mipmap.touxiang, R.mipmap.right_go_icon);
            linears_one.get(i).setRightImgSize(35);
            linears_one.get(i).setPadding(DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 5), 0, DensityUtils.dip2px(this, 5));
            linears_one.get(i).getTextView(true).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        for (int i = 0; i < linears_two.size(); i++) {
            linears_two.get(i).showImg(false, true);
            // The first two rows, signature and tags, start with the R.string.xiugai text and the
            // rest with R.string.qingxuanze, until getUserInfo overwrites them.
            if (i == 0 || i == 1) {
                linears_two.get(i).setTvContent(lefts_two[i], getString(R.string.xiugai), "");
            } else {
                linears_two.get(i).setTvContent(lefts_two[i], getString(R.string.qingxuanze), "");

            }
            linears_two.get(i).setImgResource(R.mipmap.touxiang, R.mipmap.right_go_icon);
            linears_two.get(i).setRightImgSize(35);
            linears_two.get(i).setPadding(DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 5), 0, DensityUtils.dip2px(this, 5));
            // The yellow value colour lasts only until getUserInfo calls setTextColor on each row.
            linears_two.get(i).getTextView(false).setTextColor(getResources().getColor(R.color.yellow_bg_me));
            linears_two.get(i).getTextView(true).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

    /**
     * Rows grouped so initLinearViews can style them in loops; linears_two[i] takes the label
     * getLeftStrings_()[i].
     */
    private List<LinearView> linears_one;
    private List<LinearView> linears_two;

    /**
     * The add order fixes each row's index, and it must stay in step with getLeftStrings_, or rows
     * get the wrong labels.
     */
    private void addLinearViews() {
        linears_one = new ArrayList<>();
        linears_two = new ArrayList<>();
        linears_two.add(linearQianming);
        linears_two.add(linearBiaoqian);
        linears_two.add(linearAge);
        linears_two.add(linearHall);
        linears_two.add(linearWeight);
        linears_two.add(linearJob);
        linears_two.add(linearQinggan);
        linears_two.add(linearStr);

    }

    @Override
    public void onDismiss() {

    }

    /**
     * Resets a value TextView to the default text colour, using the inherited mContext.
     */
    private void setTextColor(TextView tv) {
        tv.setTextColor(mContext.getResources().getColor(R.color.default_text_color));
    }


    @Override
    public void onPhotoResult(Uri uri) {
        Log.e("onPhotoResult", "onPhotoResult: "+uri.getPath());
        if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
            selectUri = uri;
            File file = new File(uri.getPath());
        }
    }

    /**
     * Uploads a new photo as a multipart request with the user id, a fixed sort of "1" and the
     * file. handleCrop has already put the image in its slot; on success the profile is reloaded
     * so that imgs holds the new photo's id.
     */
    private void addImage(String path) {
        // File uploads use RetrofitUtils.retrofitCookiesFile, the same builder updataImage uses,
        // rather than the plain retrofit() used for profile and delete calls.
        Retrofit retrofit = RetrofitUtils.retrofitCookiesFile(getApplicationContext());
        UserInterface userService = retrofit.create(UserInterface.class);
        File file = new File(path);
        try {
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            // The image travels as an octet-stream part named "file" that carries the file's own
            // name. The user id and sort travel as separate text parts.
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            RequestBody name = RequestBody.create(MediaType.parse("multipart/form-data"), userId);
            RequestBody sort = RequestBody.create(MediaType.parse("multipart/form-data"), "1");
            Call<CommonResponse> call = userService.addIamge(name, sort, body);
            retrofitList.add(call);
            call.enqueue(new retrofit2.Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    LoadDialog.dismiss(MineInfoActivity.this);
                    CommonResponse commonResponse = response.body();
                    if (commonResponse != null) {
                        // Reloading refills imgs, so the new photo gets its photoId and later
                        // edits and deletes by slot index find it.
                        if (commonResponse.code.equals(Constants.CODE)) {
                            ToastUtils.toast(MineInfoActivity.this, "添加成功");
                            getUserInfo();
                        } else {
                            ToastUtils.toast(MineInfoActivity.this, "添加失败");
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    LoadDialog.dismiss(MineInfoActivity.this);
                    ToastUtils.toast(MineInfoActivity.this, "网络异常");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the photo identified by photoId with the cropped file, sending type as its sort.
     * Only a matching success code shows a toast and reloads; any other code shows nothing.
     */
    private void updataImage(String mineImagePath, String photoId, String type) {
        Retrofit retrofit = RetrofitUtils.retrofitCookiesFile(getApplicationContext());
        UserInterface userService = retrofit.create(UserInterface.class);
        File file = new File(mineImagePath);
        try {
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            RequestBody name = RequestBody.create(MediaType.parse("multipart/form-data"), userId);
            RequestBody Id = RequestBody.create(MediaType.parse("multipart/form-data"), photoId);
            RequestBody sort = RequestBody.create(MediaType.parse("multipart/form-data"), type);
            Call<CommonResponse> call = userService.updataIamge(name, Id, sort, body);
            retrofitList.add(call);
            call.enqueue(new retrofit2.Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    LoadDialog.dismiss(MineInfoActivity.this);
                    CommonResponse commonResponse = response.body();
                    if (commonResponse != null) {
                        if (commonResponse.code.equals(Constants.CODE)) {
                            ToastUtils.toast(MineInfoActivity.this, "替换成功");
                            getUserInfo();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    LoadDialog.dismiss(MineInfoActivity.this);
                    ToastUtils.toast(MineInfoActivity.this, "网络异常");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a photo by id with a fixed second argument of "1". There is no loading dialog and no
     * reload, because the caller has already removed the entry from imgs.
     */
    private void deleteImage(String Id) {
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        Call<CommonResponse> commonResponseCall = userService.deleteImage(Id, "1");
        retrofitList.add(commonResponseCall);
        commonResponseCall.enqueue(new retrofit2.Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                if (commonResponse != null) {
                    if (commonResponse.code.equals(Constants.CODE)) {
                        ToastUtils.toast(MineInfoActivity.this, "已删除");
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                ToastUtils.toast(MineInfoActivity.this, "网络异常");
            }
        });
    }

    @Override
    public void onPhotoCancel() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = REQUEST_CODE_ASK_PERMISSIONS)
    public void doPermissionSuccess() {
        // A granted permission opens picture selection through PhotoUtils.
        photoUtils.selectPicture(this);
    }

    @PermissionFail(requestCode = REQUEST_CODE_ASK_PERMISSIONS)
    public void doPermissionFail() {
        ToastUtils.toast(this, "权限未授权,无法摄像,请手动去设置中添加权限!");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
            case 3:
            case 4:
                photoUtils.onActivityResult(MineInfoActivity.this, requestCode, resultCode, data);
                break;
            default:
                break;
        }
        // A cancelled pick does nothing. A crop result is handled for every result code, and
        // handleCrop decides between success, error and cancel.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * imageStatus and isModify are stored only when the picker actually opens, so cancelling the
     * popup keeps the previous values.
     */
    public void pickImage(final int imageStatus, final boolean isModify, View view, int type) {
        // Type 1 opens the image picker directly. Any other type shows a PickerPopuWindow at view
        // whose delete listener opens the picker.
        if (type == 1) {
            this.imageStatus = imageStatus;
            this.isModify = isModify;
            Crop.pickImage(this);
        } else {
            pickerPopuWindow = new PickerPopuWindow(this, this);
            pickerPopuWindow.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickerPopuWindow.dismiss();
                    MineInfoActivity.this.imageStatus = imageStatus;
                    MineInfoActivity.this.isModify = isModify;
                    Crop.pickImage(MineInfoActivity.this);
                }
            });
            pickerPopuWindow.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickerPopuWindow.dismiss();
                }
            });
            pickerPopuWindow.show(view);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showPhotoDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BottomMenuDialog(mContext);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Below Android M, or once CAMERA is granted, this falls through to takePicture.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkPermission = checkSelfPermission(Manifest.permission.CAMERA);
                    if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                        // If a rationale should be shown, permission is requested at once.
                        // Otherwise an alert asks first and requests only on confirm. Both paths
                        // return, so the camera never opens here without the permission.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                            return;
                        }
                        new AlertDialog.Builder(mContext).setMessage("您需要在设置里打开相机权限。")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create()
                                .show();

                        return;
                    }
                }
                photoUtils.takePicture(MineInfoActivity.this);
            }
        });
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The gallery choice opens picture selection without any permission check in this
                // activity.
                photoUtils.selectPicture(MineInfoActivity.this);
            }
        });
        dialog.show();
    }

    private void beginCrop(Uri source) {
        // A timestamped name gives each crop its own file in the cache directory, for example
        // "cropped_" followed by the current milliseconds and ".jpg".
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg"));

        // asSquare fixes the crop frame to a 1:1 ratio, matching the square photo slots.
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        // Only RESULT_OK uses the output. RESULT_ERROR shows the crop error, and any other code,
        // such as a cancel, does nothing.
        if (resultCode == RESULT_OK) {
            Uri output = Crop.getOutput(result);
            String path = output.toString();
            // For a new photo the upload is queued and the local file is shown in slot imageStatus
            // at once, without waiting for the server.
            if (isAdd) {
                addImage(output.getPath());
                drag_square.fillItemImage(imageStatus, path, isModify);
                //请求服务器  上传图片
            } else {
                // A replacement needs imgs to be loaded and position to be a valid index into it,
                // both set before the crop by getUserInfo and onImageEdited.
                updataImage(output.getPath(), imgs.get(position).photoId, type);
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
