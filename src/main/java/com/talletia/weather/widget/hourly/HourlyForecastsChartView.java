package com.talletia.weather.widget.hourly;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.talletia.weather.R;
import com.talletia.weather.drawable.WeatherDrawableRepo;
import com.talletia.weather.sdk.model.weather.Weather;

/**
 * The day's 24 hourly slots side by side: the hour (or "Now"), the weather icon, the temperature
 * and a curve through the temperatures; the current hour is drawn highlighted.
 */
public class HourlyForecastsChartView extends View {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSlotWidth;
    private final int mCurveHeight;
    private final int mIconSize;
    private HourlyWeather[] mHourlyWeathers = new HourlyWeather[0];
    private int mNowIndex = -1;

    public HourlyForecastsChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlotWidth = getResources().getDimensionPixelSize(R.dimen.hours_info_unit_width);
        mCurveHeight = getResources().getDimensionPixelSize(R.dimen.hours_chart_curve_height);
        mIconSize = getResources().getDimensionPixelSize(R.dimen.week_forecasts_weather_icon_size);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.hours_text_size));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCurvePaint.setColor(Color.WHITE);
        mCurvePaint.setStyle(Paint.Style.STROKE);
        mCurvePaint.setStrokeWidth(getResources().getDimension(R.dimen.hours_curve_stroke));
    }

    public void update(TwentyFourHoursForecasts forecasts) {
        mHourlyWeathers = forecasts.getAllHourlyWeathers();
        mNowIndex = forecasts.getNowIndex();
        requestLayout();
        invalidate();
        // Once laid out, the scroll container brings the current hour's slot into view.
        post(() -> {
            if (mNowIndex >= 0 && getParent() instanceof View) {
                ((View) getParent()).scrollTo(mNowIndex * mSlotWidth, 0);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float lineHeight = mTextPaint.getFontSpacing();
        int height = (int) (lineHeight * 3 + mIconSize + mCurveHeight);
        setMeasuredDimension(resolveSize(mSlotWidth * mHourlyWeathers.length, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lineHeight = mTextPaint.getFontSpacing();
        Rect curveBounds = new Rect(0, 0, mSlotWidth, mCurveHeight);
        int curveTop = (int) (lineHeight * 2 + mIconSize);
        Path curve = new Path();
        boolean curveStarted = false;
        for (int i = 0; i < mHourlyWeathers.length; i++) {
            HourlyWeather hourlyWeather = mHourlyWeathers[i];
            int centerX = i * mSlotWidth + mSlotWidth / 2;
            mTextPaint.setFakeBoldText(i == mNowIndex);
            mTextPaint.setAlpha(i == mNowIndex ? 255 : 200);
            canvas.drawText(hourlyWeather.getLabel(), centerX, lineHeight, mTextPaint);
            Weather weather = hourlyWeather.getWeather();
            if (weather == null) {
                continue;
            }
            Drawable icon = getContext().getDrawable(WeatherDrawableRepo.getWeatherIconResId(
                    weather.getWeatherIcon(), weather.getIsDayTime()));
            if (icon != null) {
                int top = (int) (lineHeight * 1.5f);
                icon.setBounds(centerX - mIconSize / 2, top, centerX + mIconSize / 2, top + mIconSize);
                icon.draw(canvas);
            }
            if (weather.getTemperature() == null || !weather.getTemperature().isValid()) {
                continue;
            }
            int y = curveTop + TemperatureUtils.temperatureToYAxis(curveBounds, weather.getTemperature());
            canvas.drawText(Math.round(weather.getTemperature().getValue()) + "°", centerX,
                    y - lineHeight / 2, mTextPaint);
            if (curveStarted) {
                curve.lineTo(centerX, y);
            } else {
                curve.moveTo(centerX, y);
                curveStarted = true;
            }
        }
        canvas.drawPath(curve, mCurvePaint);
    }
}
