/*
 * Collects a photo, a name and a card number for identity verification, and sends them as a
 * multipart upload. Tapping a thumbnail records its slot in chooseType and opens a bottom menu
 * offering camera or gallery. On API 23+ the camera choice first requests permissions through
 * PermissionGen, and its success callback starts the capture. PhotoUtils handles the returned
 * activity results and calls onPhotoResult, which stores the path for that slot and shows it in
 * the thumbnail. The text watcher restyles the submit button, and submit validates and confirms
 * before commit posts the data with Retrofit.
 */
package com.rennovia.dailyflash.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.allinterface.UserInterface;
import com.rennovia.dailyflash.http.Constants;
import com.rennovia.dailyflash.http.RetrofitUtils;
import com.rennovia.dailyflash.model.CommonResponse;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.utils.PhotoUtils;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.ToastUtils;
import com.rennovia.dailyflash.widgets.BottomMenuDialog;
import com.rennovia.dailyflash.widgets.CancelDialog;
import com.rennovia.dailyflash.widgets.ThumbnailView;
import com.rennovia.dailyflash.widgets.UpdateMinDialog;

import java.io.File;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UserUpImgActivity extends BaseActivity  implements PhotoUtils.OnPhotoResultListener,TextWatcher,View.OnClickListener {
    private PhotoUtils photoUtils;
    /**
     * Request code for the camera permission request; PermissionGen matches doPermissionSuccess
     * and doPermissionFail to it through their annotations.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 101;
    private Uri selectUri;
    /**
     * Local path of the first photo. It stays empty until onPhotoResult fills it, and submit and
     * afterTextChanged treat the empty value as no photo chosen.
     */
    private String img_1 = "";
    private String img_2 = "";
    private static final int CHOOSE_TYPE_1 = 1;
    private static final int CHOOSE_TYPE_2 = 2;
    private BottomMenuDialog dialog;
    /**
     * Slot chosen by the last thumbnail tap, read later in onPhotoResult, so it must be set before
     * the photo menu opens. Its default of 0 sends a result to the first slot.
     */
    private int chooseType;
    CancelDialog cus_dialog;
    private UpdateMinDialog updateMinDialog;
    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.edit_card)
    EditText editCard;
    @BindView(R.id.add1)
    ThumbnailView add1;
    @BindView(R.id.add2)
    ThumbnailView add2;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.renzheng_img)
    Button renzheng_img;
    private TextView tv_title,right_tv;
    private String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_img_renzheng);
        initData();
        onListener();
    }

    @Override
    public void initData() {
        // Read from preferences with "" as the default, and sent as the userId part of the upload.
        userId = (String) PreferencesUtils.get(this, "userId", "");

        tv_title = (TextView) findViewById(R.id.tv_title);
        right_tv = (TextView) findViewById(R.id.right_tv);

        tv_title.setText("身份认证");
        tv_title.setVisibility(View.VISIBLE);

        right_tv.setText("取消");
        right_tv.setVisibility(View.VISIBLE);

        // Assigned here so the listeners attached below and in onListener have non-null targets.
        add1 = (ThumbnailView) findViewById(R.id.add1);
        add2 = (ThumbnailView) findViewById(R.id.add2);
        editName= (EditText) findViewById(R.id.edit_name);
        editCard= (EditText) findViewById(R.id.edit_card);
        tv_content= (TextView) findViewById(R.id.tv_content);
        renzheng_img= (Button)findViewById(R.id.renzheng_img);

        // Both fields share this activity as watcher, so every edit reruns afterTextChanged to
        // restyle the submit button.
        editName.addTextChangedListener(this);
        editCard.addTextChangedListener(this);

        // Created with this activity, which implements PhotoUtils.OnPhotoResultListener;
        // onActivityResult forwards picker results to it.
        photoUtils = new PhotoUtils(this);

    }

    @Override
    protected void onListener() {

        right_tv.setOnClickListener(this);
        add1.setOnClickListener(this);
        add2.setOnClickListener(this);
        renzheng_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.right_tv:
                finish();
                break;
            case R.id.add1:
                // The slot is recorded before the menu opens, because the photo arrives later
                // through onPhotoResult with no other hint of which thumbnail asked for it.
                chooseType = CHOOSE_TYPE_1;
                showPhotoDialog();
                break;
            case R.id.add2:
                chooseType = CHOOSE_TYPE_2;
                showPhotoDialog();
                break;
            case R.id.renzheng_img:
                submit();
                break;

        }
    }

    /**
     * Checks the first photo, then the name, then the card number, and stops with a toast at the
     * first one missing. commit runs only from the confirm button of the dialog.
     */
    public void submit(){
        if(img_1.equals("")){
            ToastUtils.toast(this,"您第一张身份证照未传!");
        }else {
            // Trimmed, so whitespace-only input counts as empty. Declared final so the confirm
            // listener below can capture it.
            final String cardNo=  editCard.getText().toString().trim();
            final String cardName=  editName.getText().toString().trim();
            if (cardName.equals("")){
                ToastUtils.toast(this,"请输入姓名");
            }else if(cardNo.equals("")){
                ToastUtils.toast(this,"请输入身份证号");
            }else {
                // Kept in a field so the anonymous confirm listener can dismiss it before
                // committing.
                cus_dialog = new CancelDialog(mContext, R.style.loading_dialog,"确定提交认证吗？");
                cus_dialog.setBtnConfirm(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        cus_dialog.dismiss();
                        commit(cardName,cardNo);
                    }
                });
                cus_dialog.show();
            }
        }
    }

    /**
     * Builds a multipart request. The file at img_1 goes in the part named cardImg under its own
     * file name, and userId, name and card go as text bodies. The call is added to retrofitList
     * and then run asynchronously.
     */
    private void commit(String name, String card){
        Retrofit retrofit= RetrofitUtils.retrofitCookiesFile(getApplicationContext());
        UserInterface userInterface = retrofit.create(UserInterface.class);

        File file = new File(img_1);
        try {
            // The photo is sent as application/octet-stream whatever its image format.
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"),file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("cardImg", file.getName(), requestFile);

            RequestBody nameBody = RequestBody.create(MediaType.parse("multipart/form-data"), name);
            RequestBody cardBody = RequestBody.create(MediaType.parse("multipart/form-data"), card);
            RequestBody userIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), userId);

            Call<CommonResponse> call = userInterface.cardUpdata(userIdBody,nameBody,cardBody,body);
            retrofitList.add(call);
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    CommonResponse commonResponse = response.body();
                    // Retrofit gives a null body for non-2xx responses, so those end here with no
                    // message.
                    if(commonResponse == null)return;

                    if(commonResponse.code.equals(Constants.CODE)){
                        // Only a response code equal to Constants.CODE counts as success. The result
                        // closes CertificationAtivity_2, which started this screen for it.
                        setResult(RESULT_OK);
                        ToastUtils.toast(UserUpImgActivity.this,"认证信息已提交，请耐心等待系统审核！");

                        finish();
                    }else{
                        // Any code other than Constants.CODE shows a failure toast and leaves the
                        // screen open, so the user can submit again.
                        ToastUtils.toast(UserUpImgActivity.this,"认证失败");
                    }

                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    // Network or conversion failures only toast; the screen stays open and nothing
                    // is retried.
                    ToastUtils.toast(UserUpImgActivity.this,"网络异常");
                }
            });
        }catch (Exception e){
            // An exception thrown before enqueue is only printed, so no request is sent and the
            // user sees no message.
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showPhotoDialog() {
        // Any open menu is closed before a new one replaces the field, so only one menu shows at a
        // time.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        dialog = new BottomMenuDialog(mContext);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拍照
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                // From API 23 the camera and storage permissions are requested at runtime, and the
                // capture then starts in doPermissionSuccess instead of here. Older versions open
                // the camera directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionGen.with((Activity) mContext).addRequestCode(REQUEST_CODE_ASK_PERMISSIONS).permissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
                } else {
                    photoUtils.takePicture(UserUpImgActivity.this);

                }
            }
        });

        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择照片
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                // Gallery selection starts without a permission request.
                photoUtils.selectPicture(UserUpImgActivity.this);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 2, 3 and 4 go to PhotoUtils, and any other code is ignored. The hint
        // text is hidden after any of these three, even when the user cancelled.
        switch (requestCode) {
            case 2:
            case 3:
            case 4:
                photoUtils.onActivityResult(UserUpImgActivity.this, requestCode, resultCode, data);
                tv_content.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPhotoResult(Uri uri) {

        // A null uri or an empty path is dropped, and both stored paths stay unchanged.
        if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
            selectUri = uri;

           File file = new File(uri.getPath());

            // The second thumbnail keeps its own photo in img_2.
            if (chooseType == CHOOSE_TYPE_2) {
                img_2 = uri.getPath();
                Glide.with(this).load(img_2).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.all_darkbackground).dontAnimate().into(add2);
                return;
            }
                // Any chooseType other than CHOOSE_TYPE_2, including the default 0, fills the
                // first slot, which is the one submit requires.
                img_1= uri.getPath();
                // Glide shows the local file center-cropped, with a dark placeholder and no
                // fade-in animation.
                Glide.with(this).load(img_1).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.all_darkbackground).dontAnimate().into(add1);

        }

    }
    @Override
    public void onPhotoCancel() {

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // PermissionGen passes the outcome to the annotated method whose request code matches.
        PermissionGen.onRequestPermissionsResult(UserUpImgActivity.this, requestCode, permissions, grantResults);

    }
    @PermissionSuccess(requestCode = REQUEST_CODE_ASK_PERMISSIONS)
     public void doPermissionSuccess() {
          // Runs after the camera and storage permissions requested in showPhotoDialog are
          // granted.
          photoUtils.takePicture(UserUpImgActivity.this);
       }
    @PermissionFail(requestCode = REQUEST_CODE_ASK_PERMISSIONS)
     public void doPermissionFail() {
         // On a refusal the camera is not opened, and the toast asks the user to grant the
         // permission in settings.
         ToastUtils.toast(UserUpImgActivity.this, "权限未授权,无法摄像,请手动去设置中添加权限!");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button takes the pressed style only when both fields are non-blank after trimming
        // and a first photo path is set. Only its look changes, because submit repeats its own
        // checks.
        if(editCard.getText().toString().trim().equals("") || editName.getText().toString().trim().equals("") || img_1.equals("")){
            renzheng_img.setBackgroundResource(R.mipmap.rz_button_normal);
        }else {
            renzheng_img.setBackgroundResource(R.mipmap.rz_button_press);
        }
    }


}
