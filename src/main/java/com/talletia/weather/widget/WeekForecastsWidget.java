/*
 * Lists daily forecasts as rows of weekday, icon and high/low temperature. update(Weathers)
 * filters the daily forecasts and passes them, with the current conditions, to the nested adapter.
 * It also installs a click handler that opens the tapped day's mobile link and logs the click.
 * onFinishInflate creates the adapter that update relies on, and mAdjustWeathers is shared by the
 * adapter and the click handler. onMeasure makes the list as tall as all of its rows, so the list
 * never scrolls by itself.
 */
package com.talletia.weather.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.weather.R;
import com.talletia.weather.drawable.WeatherDrawableRepo;
import com.talletia.weather.firebase.FirebaseUtil;
import com.talletia.weather.sdk.api.WeatherConfig;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.sdk.utils.TimeTools;
import com.talletia.weather.util.ActivityUtils;
import com.talletia.weather.util.WeatherUtils;
import com.talletia.weather.view.IWeatherView;

import java.util.ArrayList;

import timber.log.Timber;

public class WeekForecastsWidget extends ListView implements IWeatherView {

    private WeekForecastAdapter mWeekForecastAdapter;
    /**
     * The forecasts currently shown, rebuilt on each update. The click handler reads this field at
     * click time, so it always uses the latest list.
     */
    private ArrayList<Weather> mAdjustWeathers;
    /**
     * The loop can keep up to MAX_DAYS_FORECASTS + 2 entries, because of where its size check
     * sits.
     */
    private final static int MAX_DAYS_FORECASTS = 4;

    public WeekForecastsWidget(Context context) {
        this(context, null);
    }

    public WeekForecastsWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekForecastsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so every item is laid out
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        // Setting the layout height to the full measured height keeps the list at its content size
        // on the next layout pass.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getMeasuredHeight();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The adapter starts with no data and shows zero rows until update supplies forecasts.
        mWeekForecastAdapter = new WeekForecastAdapter(getContext(), layoutInflater, null);
        setAdapter(mWeekForecastAdapter);
    }

    @Override
    public void onResult(int result) {
    }

    @Override
    public void update(Weathers weathers) {
        if (weathers != null) {
            // Current conditions are optional. Without them no forecast is filtered out and no row
            // is labelled as today.
            Weather curWeather = null;
            if (weathers.hasCurrentConditiondata()) {
                curWeather = weathers.getCurrentCondition();
            }
            if (weathers.hasDailyForecastsData()) {
                ArrayList<Weather> newWeathers = weathers.getFiveDaysForecasts();
                Timber.d("newWeathers size=%s", (newWeathers != null ? newWeathers.size() : -1));
                if (null != newWeathers && newWeathers.size() > 0) {
                    mAdjustWeathers = new ArrayList<>();
                    Timber.d("----------------------");

                    for (Weather weather : newWeathers) {
                        if (weather == null)
                            continue;
                        // The check runs before each add, so the list can reach six entries. At
                        // size 5 the check fails and a sixth entry is added, and at size 6 the
                        // loop stops.
                        if (mAdjustWeathers.size() > (MAX_DAYS_FORECASTS + 1))
                            break;
                        int week = TimeTools.getWeekValueFromLocalDate(weather.getLocalDate());
                        /* not deal with null data */
                        Timber.d("forecast Week=" + week);
                        // A forecast with no weekday ends the whole update. The adapter data and
                        // click handler from the previous update stay in place.
                        if (-1 == week)
                            return;

                        // Drops forecasts that WeatherUtils.isYesterday reports for the current
                        // conditions' date.
                        if (curWeather == null || !WeatherUtils.isYesterday(curWeather.getLocalDate(), weather.getLocalDate())){
                                mAdjustWeathers.add(weather);
                        }

                    }
                    if (mWeekForecastAdapter != null) {
                        mWeekForecastAdapter.setData(mAdjustWeathers, curWeather, false);
                    }
                    setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Header rows come before the data rows, so the position is shifted to
                            // index into mAdjustWeathers. Taps on headers give a negative offset
                            // and open nothing.
                            int offset = position - getHeaderViewsCount();
                            if (offset >= 0 && offset < mAdjustWeathers.size()) {
                                String link = mAdjustWeathers.get(offset).getMobileLink();
                                if (!TextUtils.isEmpty(link)) {
                                    // WeatherConfig appends the partner code to the link before it
                                    // is opened.
                                    ActivityUtils.startActivityForUrl(getContext(), WeatherConfig.self().appendPartnerCode(link));
                                    // The analytics label uses the raw list position. For example,
                                    // the third row gives "access_forecast_day2" when there are no
                                    // headers.
                                    String label = "access_forecast_day" + position;
                                    FirebaseUtil.logFireBaseClickCount(getContext(), label);
                                }
                            }
                            mWeekForecastAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getWeatherType() {
        return Weathers.TYPE_DAILY_FORECASTS;
    }

    /**
     * Adapter for the forecast rows. The list passed to setData is stored as given rather than
     * copied, so the widget and the adapter hold the same list.
     */
    static class WeekForecastAdapter extends BaseAdapter {
        static class ViewHolder {
            TextView week;
            ImageView weather;
            TextView temperature;
        }

        private Context context;
        private ArrayList<Weather> data;
        private LayoutInflater inflater;
        private boolean showTomorrow;
        private Weather currentWeather;

        WeekForecastAdapter(Context context, LayoutInflater inflater, ArrayList<Weather> data) {
            this.data = data;
            this.inflater = inflater;
            this.context = context;
        }

        /**
         * A null list is ignored, which keeps the previous rows and current weather.
         */
        void setData(ArrayList<Weather> data, Weather currentWeather, boolean showTomorrow) {
            if (data != null) {
                this.data = data;
                this.showTomorrow = showTomorrow;
                this.currentWeather = currentWeather;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return null != data ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null != data ? data.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Rows are recycled. A row is inflated and its child views stored in a ViewHolder tag
            // only when no view is passed in; otherwise the existing tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.week_forecast_item, null);
                holder = new ViewHolder();
                holder.week = convertView.findViewById(R.id.week);
                holder.weather = convertView.findViewById(R.id.weather);
                holder.temperature = convertView.findViewById(R.id.temperature);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Weather weather = data.get(position);
            if (weather != null) {
                // The forecast on the same day as the current conditions is labelled as today
                // instead of with its weekday.
                if (currentWeather != null && WeatherUtils.sameDay(currentWeather.getLocalDate(), weather.getLocalDate())) {
                    holder.week.setText(R.string.share_today);
                } else {
                    holder.week.setText(TimeTools.getWeekFromLocalDate(weather.getLocalDate()));
                }

                // Rows without an icon code hide the icon view. VISIBLE is set again in the other
                // branch because a recycled row may have been hidden.
                if (weather.getWeatherTypeIcon() == null) {
                    holder.weather.setVisibility(View.GONE);
                } else {
                    holder.weather.setVisibility(View.VISIBLE);
                    holder.weather.setImageResource(WeatherDrawableRepo.getWeatherIconResId(weather.getWeatherTypeIcon()));
                }
                holder.temperature.setText(WeatherUtils.getHighLowTemperatureString(context,
                        weather.getMaxTemperature(),weather.getMinTemperature(), false));
            }
            return convertView;
        }
    }
}
