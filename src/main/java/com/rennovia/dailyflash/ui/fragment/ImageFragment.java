/*
 * Shows one image: the "path" argument is joined to the base media URL with a "/", and Glide loads
 * it into the layout's ImageView. It sets no listeners and handles no messages.
 */
package com.rennovia.dailyflash.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.app.Config;
import com.rennovia.dailyflash.ui.base.BaseFragment;

public class ImageFragment extends BaseFragment {

    private String path;
    private ImageView img;

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.fragment_image, container, false);
        return thisView;
    }

    @Override
    public void initData() {
        path = getArguments().getString("path");
        img = thisView.findViewById(R.id.img);
        // For a path of "a.jpg", the URL becomes the base followed by "/a.jpg"; a null path
        // becomes the text "null".
        String url = Config.MUSIIC_VIDEO_URL + "/" + path;
        Glide.with(getActivity()).load(url).into(img);
    }

    @Override
    protected void onListener() {

    }

    @Override
    protected void handler(Message msg) {

    }
}
