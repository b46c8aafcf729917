/*
 * Debug screen that lists recorded debug events and shows a summary of today's http and location
 * event counts. onCreate builds the list and starts a background count of today's events, and the
 * resulting StatsInfo text is posted to the header view. onStart reloads the full event list off
 * the UI thread and hands it to the adapter, so the list refreshes each time the screen becomes
 * visible. Tapping a row opens a dialog with that event's text. The static getStatsInfo helpers
 * build a StatsInfo for today, yesterday or a time range by tallying events in composeStats.
 */
package com.talletia.event.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.weather.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class StatisticalInformationActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Header text view that receives the StatsInfo summary once the background count finishes.
     */
    private TextView static_tv;
    private ListView listView;
    private LocalLocateBaseAdapter mAdapter;
    /**
     * Starts as an empty list shared with the adapter, so the list view can draw zero rows before
     * the first load replaces it.
     */
    private List<EventDebugContract.DebugEvent> cellBeanList = new ArrayList<EventDebugContract.DebugEvent>();
    private static final String TAG = "StatsDebug";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistical_information);
        setTitle("Module stats record");
        listView = findViewById(R.id.static_lv);
        mAdapter = new LocalLocateBaseAdapter(this, cellBeanList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        static_tv = findViewById(R.id.static_tv);
        // Counting reads stored events, so it runs on a background thread and only the setText is
        // posted back to the UI thread.
        ThreadUtilsForDebug.postOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // true selects today's events; getStatsInfo always returns a new object, which is
                // empty when there were no events.
                final StatsInfo statsInfo = getStatsInfo(getApplicationContext(),true);
                if (statsInfo != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The text is the StatsInfo toString form, for example
                            // StatsInfo{httpCount=3, locationCount=1, http={a=2, b=1},
                            // location={x=1}}.
                            if (static_tv != null)
                                static_tv.setText(statsInfo.toString());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the list, so the event is read from the adapter's list, which a
        // reload replaces only on the UI thread.
        if (cellBeanList != null) {
            StringBuilder content = new StringBuilder();
            EventDebugContract.DebugEvent debugEvent = (EventDebugContract.DebugEvent) mAdapter.getItem(position);
            if (debugEvent != null) {
                content.append(debugEvent);
            }
            // The message is the event's own string form. setCancelable(false) means only the OK
            // button closes the dialog, and its empty listener relies on the button dismissing it
            // by default.
            new AlertDialog.Builder(this)
                    .setTitle("debug")
                    .setMessage(content)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int which) {
                        }
                    })
                    .create().show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, not just on creation, so returning to the screen picks up events
        // logged in the meantime.
        ThreadUtilsForDebug.postOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // The field is replaced on the background thread and handed to the adapter on the
                // UI thread; onItemClick reads the adapter's list.
                cellBeanList = EventDebugContract.getDebugEvent(getApplicationContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            mAdapter.setLocationList(cellBeanList);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private static Double stringToDouble(String numberString) {
        Double numberValue = null;
        try {
            numberValue = Double.parseDouble(numberString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numberValue;
    }

    private static Integer stringToInt(String numberString) {
        Integer numberValue = null;
        try {
            numberValue = Integer.parseInt(numberString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numberValue;
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the device's default time zone, with a
     * new formatter per call; 0 in a UTC zone gives 1970-01-01 00:00:00.
     */
    private static String miliesToDate(long miliese) {
        Date date = new Date(miliese);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    /**
     * Row adapter that keeps a reference to the list it is given rather than a copy;
     * setLocationList swaps that reference, and notifyDataSetChanged makes the ListView query
     * getCount and getView again.
     */
    public class LocalLocateBaseAdapter extends BaseAdapter {
        private List<EventDebugContract.DebugEvent> mCellBeanList;
        private Context mContext;

        public LocalLocateBaseAdapter(Context context, List<EventDebugContract.DebugEvent> locationBeans) {
            mContext = context;
            mCellBeanList = locationBeans;
        }

        public void setLocationList(List<EventDebugContract.DebugEvent> locationBeans) {
            mCellBeanList = locationBeans;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mCellBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            return mCellBeanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just positions, so they do not stay stable across a reload.
            return i;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // A row view is inflated and its child views looked up only when the ListView has none
            // to recycle; the lookups are cached in a ViewHolder stored as the view's tag and read
            // back on reuse.
            ViewHolder holder;
            // 下面为自定义convertView，非必须
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.location_item_list, null);
                holder = new ViewHolder();
                holder.tv_time = convertView.findViewById(R.id.tv_time);
                holder.tv_category = convertView.findViewById(R.id.tv_category);
                holder.tv_event = convertView.findViewById(R.id.tv_event);
                holder.tv_data1 = convertView.findViewById(R.id.tv_data1);
                holder.tv_data2 = convertView.findViewById(R.id.tv_data2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EventDebugContract.DebugEvent debugEvent = (EventDebugContract.DebugEvent) mCellBeanList.get(pos);
            holder.tv_category.setText("Category: " + debugEvent.category);
            // Only the exact category string http is shown in blue; every other category,
            // including location and null, is shown in magenta.
            if ("http".equals(debugEvent.category)) {
                holder.tv_category.setTextColor(Color.BLUE);
            } else {
                holder.tv_category.setTextColor(Color.MAGENTA);
            }

            holder.tv_event.setText("Event: " + debugEvent.event);
            holder.tv_data1.setText(debugEvent.data1);
            holder.tv_data2.setText(debugEvent.data2);
            // data2 is filled in, but its view is always hidden, so only data1 shows in the row.
            holder.tv_data2.setVisibility(View.GONE);
            holder.tv_time.setText("EventTime: " + miliesToDate(debugEvent.createdTimestamps));
            return convertView;
        }

        public final class ViewHolder {
            public TextView tv_time;
            public TextView tv_category;
            public TextView tv_event;
            public TextView tv_data1;
            public TextView tv_data2;
        }
    }

    /**
     * todayCell chooses between the today and yesterday queries. Either way a fresh StatsInfo is
     * filled by composeStats and returned, so the result is never null.
     */
    public static StatsInfo getStatsInfo(Context context,boolean todayCell) {
        StatsInfo cellStats = new StatsInfo();
        List<EventDebugContract.DebugEvent> cells = null;
        if (todayCell) {
            cells = EventDebugContract.getCellBeanForToday(context);
        } else {
            cells = EventDebugContract.getCellBeanForYesterday(context);
        }
        composeStats(cellStats,cells);
        return cellStats;
    }

    /**
     * Same as getStatsInfo, but over the events that the range query returns for start and end,
     * which are passed through unchanged.
     */
    public static StatsInfo getStatsInfoBetween(Context context,long start,long end) {
        StatsInfo cellStats = new StatsInfo();
        List<EventDebugContract.DebugEvent> cells = EventDebugContract.getDebugEvent(context,start,end);
        composeStats(cellStats,cells);
        return cellStats;
    }

    /**
     * For each event whose category is http or location and whose event name is non-empty, adds
     * one to that name's count and to the category total; other events are skipped. For example,
     * http/a, http/a, http/b, location/x and one event of another category give http={a=2, b=1},
     * httpCount=3, location={x=1} and locationCount=1.
     */
    private static void composeStats(StatsInfo cellStats,List<EventDebugContract.DebugEvent> cells) {
        try {
            // A null or empty list leaves the StatsInfo with zero counts and empty maps.
            if (cellStats != null && cells != null && cells.size() > 0) {
                for (EventDebugContract.DebugEvent debugEvent : cells) {
                    if (debugEvent == null)
                        continue;
                    if("http".equals(debugEvent.category)) {
                        Map<String, Integer> moduleMap = cellStats.http;
                        if (!TextUtils.isEmpty(debugEvent.event)) {
                            if (moduleMap.containsKey(debugEvent.event)) {
                                Integer count = moduleMap.get(debugEvent.event);
                                if (count != null) {
                                    // count++ on an Integer creates a new boxed value, so the put
                                    // below is what stores the incremented count.
                                    count++;
                                }
                                moduleMap.put(debugEvent.event, count);

                            } else {
                                moduleMap.put(debugEvent.event, 1);
                            }
                            cellStats.httpCount++;
                        }
                    } else if("location".equals(debugEvent.category)) {
                        Map<String, Integer> moduleMap = cellStats.location;
                        if (!TextUtils.isEmpty(debugEvent.event)) {
                            if (moduleMap.containsKey(debugEvent.event)) {
                                Integer count = moduleMap.get(debugEvent.event);
                                if (count != null) {
                                    count++;
                                }
                                moduleMap.put(debugEvent.event, count);

                            } else {
                                moduleMap.put(debugEvent.event, 1);
                            }
                            cellStats.locationCount++;
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // Any exception ends the loop, but counts added before it stay in cellStats.
            exception.printStackTrace();
        }
    }
}
