/*
 * Shows one group of calendar entries as cells, each with a cover image and a time label, and
 * turns a tap on a cell into an Exit event posted on the default EventBus. The group arrives
 * through updata, which CalendarAdapter calls for one outer row. Subscribers to Exit receive the
 * tapped entry's showTime with every slash replaced by a dash.
 */
package com.rennovia.dailyflash.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.app.Config;
import com.rennovia.dailyflash.model.CalendarChildResponse;
import com.rennovia.dailyflash.request.Exit;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CalendarChildAdapter extends RecyclerView.Adapter<CalendarChildAdapter.ViewHolder> {


    private List<CalendarChildResponse.Carlendar> carlendarList = new ArrayList<>();
    private Context context;

    public CalendarChildAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Keeps the given list by reference and redraws all cells.
     */
    public void updata(List<CalendarChildResponse.Carlendar> carlendarList) {
        this.carlendarList = carlendarList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The cover address is Config.MUSIIC_VIDEO_URL with the entry's coverUrl appended, so
        // coverUrl is read as a path relative to that base.
        Glide.with(context).load(Config.MUSIIC_VIDEO_URL + carlendarList.get(position).coverUrl).into(holder.calendar_img);

        holder.calendar_tv.setText(carlendarList.get(position).showTime);
        holder.ll_adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the entry at the position captured when this cell was bound; each rebind
                // replaces the listener, so the captured position matches the cell's current
                // entry.
                String date = carlendarList.get(position).showTime;
                // String.replace swaps every occurrence, so "a/b/c" becomes "a-b-c", the same form
                // the outer header uses.
                date = date.replace("/", "-");
                EventBus.getDefault().post(new Exit(date));
            }
        });
    }


    @Override
    public int getItemCount() {
        return carlendarList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView calendar_img;
        TextView calendar_tv;
        LinearLayout ll_adapter;

        public ViewHolder(View view) {
            super(view);
            calendar_img = view.findViewById(R.id.calendar_img);
            calendar_tv = view.findViewById(R.id.calendar_tv);
            ll_adapter = view.findViewById(R.id.ll_adapter);
        }
    }
}
