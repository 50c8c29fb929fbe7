/*
 * Reads the country entries, sorts them into the countries list and shows them in a ListView whose
 * rows are grouped under their initial letters. The same list instance is shared by
 * CountryAdapter, which draws the rows, and by the item click listener, which turns a tapped
 * position back into a CountryModel. onListener depends on the views that initData looks up, so
 * initData has to run first.
 */
package com.rennovia.dailyflash.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.tools.CountryModel;
import com.rennovia.dailyflash.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择国家和地区: lists the countries of R.array.countries with their dialling codes, sorted by the
 * pinyin of their names. A tapped row goes back to LoginActivity (request 12) as "countryName"
 * and "countryNumber" (e.g. "中国" and "+86") with RESULT_OK.
 */
public class CountryActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView left_iv;
    private ListView lv_country;
    private List<CountryModel> countries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        initData();
        // Runs after initData, because left_iv and lv_country stay null until initData has looked
        // them up.
        onListener();
    }

    @Override
    public void initData() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        tv_title.setText("选择国家和地区");
        lv_country = (ListView) findViewById(R.id.lv_country);
        // Each entry is "name,code,pinyin"; the pinyin without spaces is the sort key.
        for (String entry : getResources().getStringArray(R.array.countries)) {
            String[] parts = entry.split(",");
            // Each entry needs at least three comma-separated parts, or parts[2] throws; any parts
            // after the third are ignored.
            countries.add(new CountryModel(parts[0], parts[1], parts[2].replace(" ", "")));
        }
        Collections.sort(countries, new Comparator<CountryModel>() {
            @Override
            public int compare(CountryModel a, CountryModel b) {
                // String.compareTo compares UTF-16 code units, so case matters: a key such as
                // "Baxi" sorts before "aomen".
                return a.countrySortKey.compareTo(b.countrySortKey);
            }
        });
        // The adapter keeps this list and does not copy it, so row positions and countries indexes
        // stay the same.
        lv_country.setAdapter(new CountryAdapter(this, countries));
    }

    @Override
    protected void onListener() {
        left_iv.setOnClickListener(this);
        lv_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes countries directly, which holds because no header views are
                // added to lv_country.
                CountryModel country = countries.get(position);
                Intent intent = new Intent();
                intent.putExtra("countryName", country.countryName);
                intent.putExtra("countryNumber", country.countryNumber);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                // No setResult before finishing, so LoginActivity receives RESULT_CANCELED and no
                // extras.
                finish();
                break;
        }
    }

    /**
     * One row per country; a row whose sort key starts with another letter than the row before it
     * shows that letter above it.
     */
    private static class CountryAdapter extends android.widget.BaseAdapter {
        private Context mContext;
        private List<CountryModel> lists;

        CountryAdapter(Context context, List<CountryModel> lists) {
            this.mContext = context;
            this.lists = lists;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows never move, so the position also serves as a stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the holder stored in their tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.country_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_country_letter = (TextView) convertView.findViewById(R.id.tv_country_letter);
                viewHolder.tv_country_name = (TextView) convertView.findViewById(R.id.tv_country_name);
                viewHolder.tv_country_number = (TextView) convertView.findViewById(R.id.tv_country_number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CountryModel country = lists.get(position);
            // This needs a non-empty sort key. Example: for the keys "aodaliya", "aomen" and
            // "baxi", rows 0 and 2 show "A" and "B", and row 1 shows no letter.
            String letter = country.countrySortKey.substring(0, 1).toUpperCase();
            if (position == 0 || !lists.get(position - 1).countrySortKey.substring(0, 1).toUpperCase().equals(letter)) {
                viewHolder.tv_country_letter.setText(letter);
                viewHolder.tv_country_letter.setVisibility(View.VISIBLE);
            } else {
                // This has to be set explicitly, because a recycled row may still show the letter
                // of the row it held before.
                viewHolder.tv_country_letter.setVisibility(View.GONE);
            }
            viewHolder.tv_country_name.setText(country.countryName);
            viewHolder.tv_country_number.setText(country.countryNumber);
            return convertView;
        }

        private static class ViewHolder {
            TextView tv_country_letter;
            TextView tv_country_name;
            TextView tv_country_number;
        }
    }
}
