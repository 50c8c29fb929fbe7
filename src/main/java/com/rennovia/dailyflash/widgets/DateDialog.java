/*
 * Shows a year, month and day picker built from three WheelView columns and reports the choice as
 * a dash-separated string. onCreate fills the lists through setData, sizes the wheels against the
 * screen width and wires the wheel listeners. Picking a year resets the month wheel, and picking a
 * month rebuilds the day list for that month and resets the day wheel. Pressing OK runs the OK
 * listener and then, only if that listener is set, the CallBack; cancel dismisses.
 */
package com.rennovia.dailyflash.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennovia.dailyflash.R;

import java.util.ArrayList;
import java.util.List;

public class DateDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "DateDialog";
    private Context context;
    private LinearLayout linearLayout;
    private WheelView years;
    private WheelView months;
    private WheelView day;
    private TextView ok;
    private ImageView cancel;

    /**
     * Must be non-null for the CallBack to be reached, because onClick checks it first.
     */
    private View.OnClickListener OkLisenter;

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private CallBack callBack;

    public View.OnClickListener getOkLisenter() {
        return OkLisenter;
    }

    public void setOkLisenter(View.OnClickListener okLisenter) {
        OkLisenter = okLisenter;
    }

    private int screenWidth;


    private List<String> yearLists = new ArrayList<>();
    private List<String> monthsLists = new ArrayList<>();
    private List<String> dayLists = new ArrayList<>();

    public DateDialog(Context context) {
        this(context, 0);
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException. Theme 0 is the
     * default dialog theme.
     */
    public DateDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        WindowManager wm = ((Activity) context).getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date);
        setCancelable(false);
        linearLayout = (LinearLayout) findViewById(R.id.ll);
        ok = (TextView) findViewById(R.id.ko);
        cancel = (ImageView) findViewById(R.id.cancel);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);

        years = (WheelView) findViewById(R.id.years);
        // Years and days each take a third of the screen width and months a fifth. On a 1080 px
        // screen that is 360, 216 and 360 px, inside a root sized to 80% of the display width, 864
        // px.
        years.getLayoutParams().width = screenWidth / 3;
        months = (WheelView) findViewById(R.id.months);
        months.getLayoutParams().width = screenWidth / 5;
        day = (WheelView) findViewById(R.id.day);
        day.getLayoutParams().width = screenWidth / 3;

        linearLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));


        // Month 1 seeds the day list with 31 entries. It also keeps the February branch, which
        // reads the year wheel, from running before that wheel has items.
        setData(1);

        Log.e(TAG, "onCreate: yearLists" + yearLists.size());
        Log.e(TAG, "onCreate: monthsLists " + monthsLists.size());
        Log.e(TAG, "onCreate: monthsLists " + dayLists.size());

        years.setOffset(2);
        years.setItems(yearLists);
        months.setOffset(2);
        months.setItems(monthsLists);
        day.setOffset(2);
        day.setItems(dayLists);

        years.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                months.setSeletion(0);
            }
        });
        months.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                Log.e(TAG, "onSelected: " + selectedIndex);
                // setData receives selectedIndex minus one and reads 1 to 12 as January to
                // December. replace then swaps the day wheel's entries, and setSeletion(0) moves
                // it back to the first day.
                setData(selectedIndex - 1);
                day.replace(dayLists);
                day.setSeletion(0);
            }

        });
        day.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);

            }
        });

    }

    /**
     * month is 1-based: 1, 3, 5, 7, 8, 10 and 12 give 31 days, 4, 6, 9 and 11 give 30, and 2 gives
     * 28, or 29 in a leap year. Any other value leaves the day list empty.
     */
    private void setData(int month) {
        int year = 1970;
        int index = 0;
        int i = 0;
        int count = 12;
        int day_days = 0;
        // Labels are built from year + 1, so this loop adds 1971年 to 2017年, 47 entries.
        for (year = 1970; year < 2017; year++) {
            yearLists.add(index, year + 1 + "年");
            index++;
        }
        // The switch depends only on month, so each pass of the loop over the twelve month labels
        // sets the same day_days.
        for (i = 0; i < count; i++) {
            monthsLists.add(i, i + 1 + "月");

            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    day_days = 31;
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    day_days = 30;
                    break;
                case 2:
                    // The chosen year, e.g. 2016年, decides between 28 and 29 days.
                    int y = Integer.parseInt(years.getSeletedItem().replace("年", ""));
                    // The leap rule: 2016 is divisible by 4 but not by 100, giving 29. 2000 passes
                    // the divisible-by-400 test, also 29. 2017 gives 28.
                    day_days = y % 4 == 0 && y % 100 != 0 || y % 400 == 0 ? 29 : 28;
                    break;
            }


        }
        // Cleared before refilling, so the list holds exactly day_days labels, from 1日 up to the
        // month's last day.
        dayLists.clear();
        for (i = 0; i < day_days; i++) {
            dayLists.add(i, i + 1 + "日");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ko:
                // OK does not dismiss here, so closing after a confirm is up to the OK listener.
                if (OkLisenter != null) {
                    OkLisenter.onClick(v);
                    if (callBack != null) {

                        // Drops the last character of each selected label, so 2016年, 2月 and 29日
                        // become 2016-2-29; months and days are not zero-padded.
                        callBack.showStr(years.getSeletedItem().substring(0, years.getSeletedItem().length() - 1) + "-" + months.getSeletedItem().substring(0, months.getSeletedItem().length() - 1) + "-" + day.getSeletedItem().substring(0, day.getSeletedItem().length() - 1));
                    }

                }
                break;
            case R.id.cancel:

                dismiss();

                break;
        }
    }


    /**
     * Receives the formatted date from onClick, after the OK listener has run.
     */
    public interface CallBack {
        public void showStr(String s);

    }
}
