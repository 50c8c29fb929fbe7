/*
 * Lists collected items; each row shows the name, the collect time, a cover image and a category
 * label chosen from the item's type code. Inflation comes from the parent BaseAdapter through
 * getInflater, while image loading uses the context kept here.
 */
package com.rennovia.dailyflash.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.app.Config;
import com.rennovia.dailyflash.model.CollectListResponse;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseAdapter<CollectAdapter.ViewHolder> {

    private List<CollectListResponse.Collect> collects = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;

    public CollectAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Replaces the backing list by reference and redraws every row; passing null makes
     * getItemCount throw.
     */
    public void updata(List<CollectListResponse.Collect> collects) {
        this.collects = collects;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the inflater supplied by BaseAdapter; the parent is passed only for layout
        // parameters, and the row is not attached to it.
        return new ViewHolder(getInflater().inflate(R.layout.collect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.collect_name.setText(collects.get(position).name);
        holder.collect_time.setText(collects.get(position).collectTime);

        // The cover address is Config.MUSIIC_VIDEO_URL followed by the item's coverUrl.
        Glide.with(mContext).load(Config.MUSIIC_VIDEO_URL + collects.get(position).coverUrl).into(holder.collect_img);
        // Type codes map to labels: "1" is music, "2" and "3" are both photography, "4" is article
        // and "5" is video. Any other non-null value falls through to comics. The type must not be
        // null, since equals is called on it.
        if (collects.get(position).type.equals("1")) {
            holder.collect_type.setText("音乐");
        } else if (collects.get(position).type.equals("2") || collects.get(position).type.equals("3")) {
            holder.collect_type.setText("摄影");
        } else if (collects.get(position).type.equals("4")) {
            holder.collect_type.setText("文章");
        } else if (collects.get(position).type.equals("5")) {
            holder.collect_type.setText("视频");
        } else {
            holder.collect_type.setText("漫画");
        }
    }

    @Override
    public int getItemCount() {
        return collects.size();
    }

    /**
     * Caches the four child views of a collect_item row, so binding skips repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView collect_name;
        ImageView collect_img;
        TextView collect_type;
        TextView collect_time;

        public ViewHolder(View itemView) {
            super(itemView);
            collect_name = (TextView) itemView.findViewById(R.id.collect_name);
            collect_img = (ImageView) itemView.findViewById(R.id.collect_img);
            collect_type = (TextView) itemView.findViewById(R.id.collect_type);
            collect_time = (TextView) itemView.findViewById(R.id.collect_time);
        }
    }

}
