/*
 * Renders a two-level calendar list in which each outer item is one group of entries, shown as a
 * header label above a nested two-column grid. The outer adapter builds the header from the
 * group's first entry. It then hands the whole group to a fresh CalendarChildAdapter, which draws
 * the cells and handles taps.
 */
package com.rennovia.dailyflash.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.model.CalendarChildResponse;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.ViewHolder> {

    /**
     * Outer list holds the groups; each inner list must be non-empty because binding reads its
     * first element.
     */
    private List<List<CalendarChildResponse.Carlendar>> carlendarList = new ArrayList<>();

    private Context mContext;

    public CalendarAdapter(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * Keeps the caller's list by reference and redraws every row; passing null makes getItemCount
     * throw.
     */
    public void updata(List<List<CalendarChildResponse.Carlendar>> carlendarList) {
        this.carlendarList = carlendarList;
        notifyDataSetChanged();
    }

    @Override
    public CalendarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_calendar_child, parent, false);

        return new CalendarAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CalendarAdapter.ViewHolder holder, int position) {
        // Slashes become dashes and the first seven characters are kept, so a showTime of a
        // four-digit year, a slash, a two-digit month and more yields "YYYY-MM"; a showTime
        // shorter than seven characters throws.
        holder.tv_month.setText(carlendarList.get(position).get(0).showTime.replace("/", "-").substring(0, 7));

        // Every bind creates a new layout manager and a new child adapter, so a recycled row never
        // keeps the previous group's grid state.
        holder.calendar_recycle.setLayoutManager(new GridLayoutManager(mContext, 2));
        CalendarChildAdapter calendarChildAdapter = new CalendarChildAdapter(mContext);

        calendarChildAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }
        });

        holder.calendar_recycle.setAdapter(calendarChildAdapter);
        holder.calendar_recycle.setHasFixedSize(true);
        calendarChildAdapter.updata(carlendarList.get(position));
    }

    @Override
    public int getItemCount() {
        return carlendarList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        SwipeMenuRecyclerView calendar_recycle;
        TextView tv_month;

        public ViewHolder(View itemView) {
            super(itemView);
            calendar_recycle = (SwipeMenuRecyclerView) itemView.findViewById(R.id.calendar_recycle);
            tv_month = (TextView) itemView.findViewById(R.id.tv_month);
        }
    }
}
