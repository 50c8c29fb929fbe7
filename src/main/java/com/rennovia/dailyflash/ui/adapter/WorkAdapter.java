/*
 * Feeds a ListView-style widget with plain strings and shows a marker image only on rows whose
 * text equals the chosen value. updata sets both the strings and the chosen value, then redraws.
 * Rows reuse views through a holder stored in each view's tag.
 */
package com.rennovia.dailyflash.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennovia.dailyflash.R;

import java.util.ArrayList;
import java.util.List;

public class WorkAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    private List<String> lists = new ArrayList<>();
    private String select;


    public WorkAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * select must be non-null whenever the list has rows, because getView calls equals on it; the
     * match is exact and case-sensitive.
     */
    public void updata(List<String> lists, String select) {
        this.select = select;
        this.lists = lists;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is stored as the tag. Otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_job_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_adapter_name = (TextView) convertView.findViewById(R.id.tv_adapter_name);
            viewHolder.tv_adapter_select = (ImageView) convertView.findViewById(R.id.tv_adapter_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_adapter_name.setText(lists.get(position));
        // Every row whose string equals select gets the marker, duplicates included.
        if (select.equals(lists.get(position))) {
            viewHolder.tv_adapter_select.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_adapter_select.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_adapter_name;
        ImageView tv_adapter_select;
    }
}
