/*
 * Header bar for the home screen that shows the current city's name, a located-city flag, a page
 * indicator and a refresh status line, and opens an overflow menu. Callers pass the city list with
 * setCities and then the index with setCurrentPosition, which triggers the redraw, so setCities
 * alone changes nothing on screen. Clicks on the city management view and chosen menu items are
 * forwarded to the Listener. Child views are looked up in onFinishInflate, so update and
 * showRefreshInfo rely on the layout having been inflated first.
 */
package com.talletia.weather.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.weather.R;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.util.AnimUtils;

import java.util.List;

import timber.log.Timber;

public class HeaderView extends RelativeLayout implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    private View mMenu;
    private TextView mCityName;
    private TextView mRefreshInfo;
    private View mLocatedCityFlag;
    private PageIndicator mPageIndicator;
    private int mPosition;
    private List<City> mCities;
    private Listener mListener;
    private final Context mContext;
    private boolean mIsVisible = true;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setListener(Listener handler) {
        mListener = handler;
    }

    public void setCities(List<City> cities) {
        mCities = cities;
    }

    public void setCurrentPosition(int position) {
        mPosition = position;
        update();
    }

    /**
     * Redraws from mCities and mPosition. A null list does nothing, an empty list clears the
     * indicator, and an out-of-range index leaves every view as it was.
     */
    private void update() {
        if (mCities == null) {
            return;
        }

        if (mCities.isEmpty()) {
            mPageIndicator.updatePageIndicator(0, 0);
            return;
        }

        if (mPosition < 0 || mPosition >= mCities.size()) {
            return;
        }

        City city = mCities.get(mPosition);
        // Only City.LOCATION marks the located city; any other value hides the flag.
        boolean isLocCity = (city.getIsLocation() == City.LOCATION);
        if (mCityName != null) {
            // Only the text before the first ", " is shown, so a name such as "Paris, France" is
            // displayed as "Paris".
            String[] names = city.getName().split(", ");
            if (names.length > 0) {
                mCityName.setText(names[0]);
            }
        }
        if (mLocatedCityFlag != null) {
            mLocatedCityFlag.setVisibility(isLocCity ? VISIBLE : GONE);
        }
        // Draws one dot per city and highlights the dot at mPosition.
        mPageIndicator.updatePageIndicator(mCities.size(), mPosition);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCityName = findViewById(R.id.home_city_name);
        mLocatedCityFlag = findViewById(R.id.located_city_flag);
        mPageIndicator = findViewById(R.id.home_page_indicator);
        findViewById(R.id.home_city_management).setOnClickListener(this);
        mMenu = findViewById(R.id.home_menu);
        mMenu.setOnClickListener(this);

        mRefreshInfo = findViewById(R.id.status_info);
    }

    public void onClick(View v) {
        // Menu clicks are handled here by opening the popup, while city management clicks are
        // passed to the listener.
        switch (v.getId()) {
            case R.id.home_menu:
                showMenu();
                break;
            case R.id.home_city_management:
                if (mListener != null) {
                    mListener.onViewClick(v);
                }
                break;
        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Without a listener, the menu click is still reported as consumed.
        if (mListener != null) {
            return mListener.onMenuItemClick(item);
        }
        return true;
    }

    private void showMenu() {
        PopupMenu popup = new PopupMenu(mContext, mMenu);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.home_more_overflow);
        popup.setGravity(Gravity.END);

        // The locate settings item is made visible only in debug mode. Otherwise its visibility
        // comes from the menu resource.
        if (WeatherSettings.getInstance().isDebugMode()) {
            Menu menu = popup.getMenu();
            if (menu != null) {
                MenuItem item = menu.findItem(R.id.item_locate_settings);
                if (item != null) {
                    item.setVisible(true);
                }
            }
        }
        popup.show();
    }

    public void showPageIndicator(boolean show) {
        if (null != mPageIndicator) {
            mPageIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showRefreshInfo(boolean show, String info) {
        mRefreshInfo.setText(info);
        mRefreshInfo.setVisibility(show ? View.VISIBLE : View.GONE);

        // A single city keeps the indicator hidden. With more cities, the indicator and the
        // refresh text take turns, so they are never shown together.
        if (mCities != null && mCities.size() == 1) {
            mPageIndicator.setVisibility(View.GONE);
        } else {
            mPageIndicator.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    public void showSelf(boolean show) {
        // Comparing with mIsVisible stops repeated calls with the same value from restarting the
        // 500 ms fade.
        if (mIsVisible != show) {
            Timber.i("showSelf " + show);

            mIsVisible = show;

            if (show) {
                AnimUtils.fadeIn(this, 500);
            } else {
                AnimUtils.fadeOut(this, 500);
            }
        }
    }

    /**
     * Receives the forwarded clicks. The boolean from onMenuItemClick is returned to the popup
     * menu as its result.
     */
    public interface Listener {
        void onViewClick(View v);

        boolean onMenuItemClick(MenuItem item);
    }
}
