/*
 * Loads the stored weather for one city off the UI thread and reports back through QueryCallBack.
 * doInBackground keeps the result in a field rather than returning it. onPostExecute runs on the
 * UI thread and picks success or failure by checking that field.
 */
package com.talletia.weather.widget.launcher;

import android.content.Context;
import android.os.AsyncTask;

import com.talletia.weather.provider.util.DbQueryUtils;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.weather.Weathers;

public class UpdateDefaultWeatherAsyncTask extends AsyncTask {
    private City city;
    private Context context;
    private Weathers weathers;
    private QueryCallBack query;

    public UpdateDefaultWeatherAsyncTask(City city, Context context, QueryCallBack call) {
        this.city = city;
        this.context = context;
        this.query = call;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // A null city skips the query and leaves weathers null, so the caller receives
        // onQueryFailed.
        if (city != null) {
            String cityCode = city.getLocationKey();
            weathers =

            DbQueryUtils.queryDefaultCityWeathers(context, cityCode);
        }
        // The return value is unused; the result is passed through the weathers field.
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (weathers != null) {
            query.onQuerySuccess(weathers);
        } else {
            query.onQueryFailed();
        }
    }

    /**
     * Each finished run calls exactly one of these, chosen by whether weathers is null.
     */
    public interface QueryCallBack {
		void onQuerySuccess(Weathers weathers);
		void onQueryFailed();
    }
}
