/*
 * Shows a fixed terms-and-privacy page in a WebView, with a back icon that closes the screen.
 * onCreate runs initData first, which sets the title, loads Config.WEBVIEW_URL and applies the
 * settings. It then runs onListener, which wires the back icon.
 */
package com.rennovia.dailyflash.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.app.Config;
import com.rennovia.dailyflash.ui.base.BaseActivity;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private String title,link;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.left_iv)
    ImageView left_iv;

    @BindView(R.id.webView)
    WebView webView;

    private WebSettings settings;
    public static final String LINK_KEY = "LINK_KEY";
    public static final String TITLE_KEY = "TITLE_KEY";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        initData();
        onListener();
    }

    @Override
    public void initData() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        webView = (WebView) findViewById(R.id.webView);

        // The title and the URL are both fixed, so every launch shows the same page.
        tv_title.setText("贴脸儿服务和隐私条款");
        tv_title.setVisibility(View.VISIBLE);
        left_iv.setVisibility(View.VISIBLE);

        // The left icon is shown as a back arrow, and onListener makes it the only clickable
        // control.
        left_iv.setImageResource(R.mipmap.back);

        //加载网页
        webView.loadUrl(Config.WEBVIEW_URL);

        //滚动条覆盖显示在内容外侧
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        settings = webView.getSettings();
        settings.setJavaScriptEnabled(false);//条款页不需要js，不执行页面脚本
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//缓存
        settings.setSupportZoom(true);//手势缩放

    }

    @Override
    protected void onListener() {
        left_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // left_iv is the only view registered in onListener, so any click here means back and
        // simply closes the activity.
        finish();
    }
}
