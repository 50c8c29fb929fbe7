/*
 * Lets the user pick one entry from a server-supplied list and saves it to their profile. initData
 * reads "type" and "value" from paras and the stored userId, attaches an empty WorkAdapter, then
 * calls getkey, which fetches a comma-separated string for that type, splits it into lists and
 * hands it to the adapter. Tapping row i sends lists.get(i) through updataUser, as the job field
 * when type is "job" and as the affection field otherwise. A success code closes the screen. Both
 * requests are added to retrofitList, which comes from BaseActivity.
 */
package com.rennovia.dailyflash.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.allinterface.UserInterface;
import com.rennovia.dailyflash.http.Constants;
import com.rennovia.dailyflash.http.RetrofitUtils;
import com.rennovia.dailyflash.model.ByKeyResponse;
import com.rennovia.dailyflash.model.CommonResponse;
import com.rennovia.dailyflash.ui.adapter.WorkAdapter;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 选择工作爱好
 */
public class JobActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "JobActivity";
    private TextView tv_title;
    private ImageView left_iv;
    private ListView lv_job;
    private WorkAdapter workAdapter;
    private String userId;
    private String type="";
    private String value;
    /**
     * Replaced whole by getkey. Rows are looked up by position in it, so it must be the same list,
     * in the same order, that the adapter was given.
     */
    private List<String> lists=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job);
        initData();
        onListener();
    }

    @Override
    public void initData() {
        // type picks both which list the server returns in getkey and which profile field a tap
        // writes in onListener.
        type= paras.getString("type");
        value= paras.getString("value");
        // If no userId was stored, this is "" and the edit request is sent with an empty id.
        userId= (String) PreferencesUtils.get(this,"userId","");
        tv_title= (TextView) findViewById(R.id.tv_title);
        left_iv= (ImageView) findViewById(R.id.left_iv);
        tv_title.setText(R.string.job);
        tv_title.setVisibility(View.VISIBLE);
        left_iv.setImageResource(R.mipmap.back);
        left_iv.setVisibility(View.VISIBLE);
        lv_job= (ListView) findViewById(R.id.lv_job);
        workAdapter=new WorkAdapter(this);
        lv_job.setAdapter(workAdapter);
        //获取列表数据
        getkey();
    }

    @Override
    protected void onListener() {
        left_iv.setOnClickListener(this);
        lv_job.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //请求并更新数据
                if(type.equals("job")){
                    // Positional call: the third argument is job and the fourth is affection.
                    // Every other field is passed as null, so only the chosen one carries a value.
                    updataUser(null, null, lists.get(position), null, null, null, null, null, null);
                }else{
                    updataUser(null, null, null, lists.get(position), null, null, null, null, null);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_iv:
              finish();
                break;
        }

    }

    /**
     * 获取工作信息
     */
    private void getkey(){
        Retrofit retrofit= RetrofitUtils.retrofit();
        UserInterface userService=retrofit.create(UserInterface.class);
        // The same type string is sent as the lookup key, so "job" asks for the job list.
        Call<ByKeyResponse> byKeyResponseCall= userService.getByKey(type);
        // Registered in the list inherited from BaseActivity alongside every other call this
        // screen makes.
        retrofitList.add(byKeyResponseCall);
        byKeyResponseCall.enqueue(new Callback<ByKeyResponse>() {
            @Override
            public void onResponse(Call<ByKeyResponse> call, Response<ByKeyResponse> response) {
                ByKeyResponse byKeyResponse=response.body();
                // Only a non-null body whose code matches Constants.CODE fills the list. Any other
                // reply leaves lists and the adapter as they were, with no message shown.
                if(byKeyResponse!=null&&byKeyResponse.code.equals(Constants.CODE)){
                    // The regex "\\," matches a literal comma, so "a,b,c" gives three rows.
                    // String.split drops trailing empty strings, so "a,b," gives two.
                    String[] restArr=byKeyResponse.bykey.split("\\,");
                    // Arrays.asList returns a fixed-size view over restArr, so lists cannot be
                    // grown or shrunk after this point.
                    lists=Arrays.asList(restArr);
                    // value is the string received in paras, passed through unchanged with the new
                    // rows.
                    workAdapter.updata(lists,value);
                }

            }
            @Override
            public void onFailure(Call<ByKeyResponse> call, Throwable t) {
                ToastUtils.toast(JobActivity.this,"网络异常");

            }
        });
    }

    /**
     * 更新用户信息
     * @param age
     * @param nickName
     * @param job
     * @param affection
     * @param height
     * @param weight
     * @param star
     * @param motto
     * @param skill
     */
    private void updataUser(String age,String nickName,String job,String affection,String height,String weight,
                            String star,String motto,String skill) {
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        Call<CommonResponse>commonResponseCall=userService.EditUserInfo(userId,age,nickName,job,affection,height,weight,star,motto,skill);
        retrofitList.add(commonResponseCall);
        commonResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse=response.body();
                if(commonResponse!=null){
                    // Only a success code closes the screen. A failure code only shows a toast and
                    // leaves the list open for another tap.
                    if(commonResponse.code.equals(Constants.CODE)){
                        ToastUtils.toast(JobActivity.this,"修改成功");
                        finish();
                    }else{
                        ToastUtils.toast(JobActivity.this,"修改失败");
                    }
                }

            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                ToastUtils.toast(JobActivity.this,"网络异常");

            }
        });
    }

}
