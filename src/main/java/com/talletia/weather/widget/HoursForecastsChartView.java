/*
 * A horizontally scrollable chart of hourly forecasts: each column has a weather icon, a time
 * label, a temperature text and a point, and a smoothed curve runs through the points. update()
 * turns a list of Weather into UIElements and records the minimum and maximum temperature. It then
 * places one point per column: x steps one unit width at a time, and y rises with temperature
 * above the chart base. From those points it computes Bezier control points and builds mPath.
 * onDraw recomputes the same positions to draw icons, labels and dots, and draws the stored path
 * over them. Icon bitmaps are decoded once into a static cache that all instances share. A
 * GestureDetector drives horizontal dragging and Scroller flings, which computeScroll advances. A
 * large vertical drag hands touch events back to the parent.
 */
package com.talletia.weather.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.talletia.weather.R;
import com.talletia.weather.drawable.WeatherDrawableRepo;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.sdk.utils.TimeTools;
import com.talletia.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

public class HoursForecastsChartView extends View {

    /**
     * Decoded weather icons keyed by drawable resource id; it is static, so every instance shares
     * it. update fills it the first time it sees an id, and onDraw only reads it, skipping columns
     * whose icon is absent.
     */
    private static ConcurrentHashMap<Integer, Bitmap> sBitmapCaches = new ConcurrentHashMap<>();

    private static final boolean SHOW_CHART_AS_CURVE = true;
    private static final boolean SHOW_TEMP_AS_CIRCLE = false;
    private static final boolean MAKE_ADJACENT_LINE_FOR_SAME_TMEP_VALUE = false;
    private static final int CIRCLE_STROKE = 4;
    private static final int HORIZONTAL_SLIDE_INTERVAL = 11;
    /**
     * intValue truncates this to 163 on the paint's 0–255 alpha scale, so the curve is drawn
     * partly transparent.
     */
    private static final Float CURVE_ALPHA = 163.2f;
    private int mHoursWeatherTextStartXOffset;
    private int mHoursWeatherIconStartXOffset;
    private int mDefaultScrollX;
    private Paint mTextPaint;
    private Paint mChartCurvePaint,mChartReferencePaint;
    private Paint mChartCirclePaint;
    /**
     * The fraction of the horizontal gap to a neighbouring point at which each Bezier control
     * point sits; with a 150 px unit width, controls lie 45 px from their point.
     */
    private static final float SMOOTHNESS = 0.3f;

    /**
     * Y of the last ACTION_DOWN, used to measure vertical drift during a move.
     */
    int mLastY = 0;
    private int mHoursIconMarginTop;
    private int mHoursClockMarginTop;
    private int mHoursChartHeight;
    private int mHoursChartMarginTop;
    private int mCurrentHourDotSize;
    private Bitmap mCurrentHourDotBitmap;
    private int mHorizontalUnitWidth;
    private int mHoursWeatherIconSize;
    private int mVerticalScrollMaxAmount;
    private int mCurveStroke;
    private int mCircleRadius;
    private int mTextSize;
    private float mMinTempValue;
    private float mMaxTempValue;
    private float mTempValueQuantitative;
    private int mAscent;
    private int mScreenWidth;
    /**
     * One chart column, prepared by update so onDraw does no formatting: the time label, the
     * temperature text, the rounded temperature used for plotting, the icon resource and whether
     * this is the "now" column.
     */
    private static class UIElement {
        String time;
        int tempStringLength;
        String tempString;
        int targetBitmapHeight;
        float tempValue;
        int weatherIconResId;
        boolean isCurrentHour;
    }
    private ArrayList<UIElement> mUiElements = new ArrayList<>();

    private GestureDetector mGestureDetector;
    /**
     * Chart baseline y, set to the chart height; the lowest temperature is plotted here.
     */
    private float tempBase;
    /**
     * Top y of the plotting band, set to the chart margin top; the highest temperature is plotted
     * here.
     */
    private float tempLimit;
    /**
     * The initializer sees both bounds still at 0, so the real span is assigned in initLabelView.
     */
    private float tempHeight = tempBase - tempLimit;
    /**
     * Sample text whose width sets the measured width when the parent does not fix it.
     */
    private String mText = "12:00";
    private Scroller mScroller;

    public HoursForecastsChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLabelView(context);
    }

    /**
     * Bezier control points: one for each end point and two for each interior point, in the order
     * generateCurvePath reads them.
     */
    private List<PointF> mControlPointList = new ArrayList<>();
    /**
     * Plot position of each column in view pixels, built by update.
     */
    private List<PointF> mPointList = new ArrayList<>();
    private Path mPath = new Path();

    /**
     * Largest horizontal scroll offset; it starts at the screen width and update recomputes it
     * from the column count.
     */
    private int mScrollMaxPositionX = 0;
    private void initLabelView(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScroller = new Scroller(getContext());
        mGestureDetector = new GestureDetector(getContext(), new CustomGestureListener());
        mDefaultScrollX = getResources().getDimensionPixelSize(R.dimen.hours_default_scroll_x);
        // Left padding equals the default scroll amount, so the first column starts inside the
        // view; the right padding of 26 is in raw pixels.
        setPadding(mDefaultScrollX, 0, 26, 0);
        mHorizontalUnitWidth = getResources().getDimensionPixelSize(R.dimen.hours_info_unit_width);
        mScrollMaxPositionX = mScreenWidth;
        mHoursChartHeight = getResources().getDimensionPixelSize(R.dimen.hours_chart_curve_height);
        mHoursChartMarginTop = getResources().getDimensionPixelSize(R.dimen.hours_chart_curve_margin_top);
        mCurrentHourDotSize = getResources().getDimensionPixelSize(R.dimen.hours_chart_current_hour_dot_size);
        mHoursIconMarginTop = getResources().getDimensionPixelSize(R.dimen.hours_weather_icon_margin_top);
        mHoursClockMarginTop = getResources().getDimensionPixelSize(R.dimen.hours_clock_margin_top);
        mHoursWeatherIconStartXOffset = getResources().getDimensionPixelSize(R.dimen.hours_chart_icon_startX_offset);
        mHoursWeatherTextStartXOffset = getResources().getDimensionPixelSize(R.dimen.hours_chart_text_startX_offset);
        mHoursWeatherIconSize = getResources().getDimensionPixelSize(R.dimen.week_forecasts_weather_icon_size);
        mVerticalScrollMaxAmount = getResources().getDimensionPixelSize(R.dimen.hours_vertical_scroll_max_amount);
        mCurveStroke = getResources().getDimensionPixelSize(R.dimen.hours_curve_stroke);
        mCircleRadius = getResources().getDimensionPixelSize(R.dimen.hours_circle_radius);
        mTextSize = getResources().getDimensionPixelSize(R.dimen.hours_text_size);
        // Maps temperatures into view y: the maximum lands at the margin top and the minimum at
        // the chart height. For example, height 200 and margin 40 give a 160 px span.
        tempBase = mHoursChartHeight;
        tempLimit = mHoursChartMarginTop;
        tempHeight = tempBase - tempLimit;
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(Color.WHITE);
        mChartReferencePaint = new Paint();
        mChartReferencePaint.setAntiAlias(true);
        mChartReferencePaint.setColor(Color.YELLOW);
        mChartReferencePaint.setTextSize(getResources().getDisplayMetrics().density*10);

        mChartCurvePaint = new Paint();
        mChartCurvePaint.setAntiAlias(true);
        mChartCurvePaint.setColor(Color.WHITE);
        mChartCurvePaint.setStyle(Paint.Style.STROKE);
        mChartCurvePaint.setAlpha(CURVE_ALPHA.intValue());
        mChartCurvePaint.setStrokeWidth(mCurveStroke);
        mChartCirclePaint = new Paint();
        mChartCirclePaint.setAntiAlias(true);
        mChartCirclePaint.setColor(Color.WHITE);
        // Bitmap drawn on the current-hour point instead of a plain circle.
        mCurrentHourDotBitmap = getBitmapFromDrawable(getContext(), R.drawable.dot);
    }

    /**
     * Returns a BitmapDrawable's own bitmap, or rasterizes a vector drawable at its intrinsic size
     * into a new ARGB_8888 bitmap. Any other type throws IllegalArgumentException, and so does a
     * null drawable, since null matches no instanceof test.
     */
    public static Bitmap getBitmapFromDrawable(Context context, int resource) {
        final Drawable d = ContextCompat.getDrawable(context, resource);
        if(d instanceof BitmapDrawable) {
            return ((BitmapDrawable)d).getBitmap();
        } else  if (d instanceof VectorDrawable || d instanceof VectorDrawableCompat) {
            Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
            return bitmap;
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Rebuilds all chart state from the forecast list; a null or empty list returns early and
     * keeps the previous chart. Min and max must be complete before any point is placed, which is
     * why points are made in a second pass. Control points come next, then the path, then relayout
     * and redraw.
     */
    public void update(ArrayList<Weather> weathers, int hourForCurrent) {
        if (weathers == null || weathers.size() == 0)
            return;
        Timber.i("update %s", hourForCurrent);
        mUiElements.clear();
        // Both extremes are seeded with the first temperature, so a one-element list gives a range
        // of 0.
        mMaxTempValue = getTemperature(weathers.get(0));
        mMinTempValue = getTemperature(weathers.get(0));
        int index = 0;
        for (Weather weather : weathers) {
            float temperature = getTemperature(weather);
            if (temperature > mMaxTempValue) {
                mMaxTempValue = temperature;
            }
            if (temperature < mMinTempValue) {
                mMinTempValue = temperature;
            }
            UIElement uiElement = new UIElement();
            uiElement.tempString = WeatherUtils.getTemperatureString(getContext(), weather.getTemperature());
            uiElement.tempStringLength = (int) mTextPaint.measureText(uiElement.tempString);
            // getTemperature already rounds to a whole degree, so this cast keeps that value; the
            // label text is formatted from the raw temperature instead.
            uiElement.tempValue = (int) temperature;
            uiElement.weatherIconResId = WeatherDrawableRepo.getWeatherIconResId(weather.getWeatherIcon(), weather.getIsDayTime());
            // Each icon is decoded at most once across all instances; a failed decode returns
            // null, is not cached, and is tried again on the next update.
            if (!sBitmapCaches.containsKey(uiElement.weatherIconResId)) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), uiElement.weatherIconResId);
                if (bitmap != null)
                    sBitmapCaches.put(uiElement.weatherIconResId, bitmap);
            }
            Calendar calendar = TimeTools.getCalendarFromTimeString(weather.getLocalDate());
            if (calendar != null) {
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // The hour is not zero-padded but the minute is, giving labels such as 9:05 or
                // 14:30.
                StringBuilder sb = new StringBuilder();
                sb.append(hour).append(":");
                if (minute < 10) {
                    sb.append("0" + minute);
                } else {
                    sb.append(minute);
                }
                // Only the first element can become the "now" column, and only when its hour
                // equals hourForCurrent; otherwise it shows its clock time.
                if (hourForCurrent == hour && index  == 0) {
                    uiElement.time = getContext().getString(R.string.day_forecast_now_hour_label);
                    uiElement.isCurrentHour = true;
                } else {
                    uiElement.time = sb.toString();
                }
            } else {
                // When the date string can't be parsed, the first element is still labelled "now"
                // and later ones show dashes.
                if (index == 0) {
                    uiElement.time = getContext().getString(R.string.day_forecast_now_hour_label);
                    uiElement.isCurrentHour = true;
                } else {
                    uiElement.time = "--:--";
                }
            }
            mUiElements.add(uiElement);
            index++;
        }
        // Content width minus screen width. For example, left padding 40 with 24 columns of 150 px
        // on a 1080 px screen gives 40 + 3600 − 1080 = 2560; a short list makes this negative.
        mScrollMaxPositionX = getPaddingLeft() + mUiElements.size() * mHorizontalUnitWidth - mScreenWidth;
        // Temperature range, max − min, used as the divisor in getQuantitativeValueOfTemp.
        if (mMinTempValue < 0 && mMaxTempValue > 0) {
            mTempValueQuantitative = mMaxTempValue - mMinTempValue;
        } else {
            mTempValueQuantitative = mMaxTempValue - mMinTempValue;
        }
        Timber.i("min=" + mMinTempValue + " max=" + mMaxTempValue);
        Timber.i("mTempValueQuantitative=" + mTempValueQuantitative);
        index = 0;
        mPointList.clear();
        mControlPointList.clear();
        for (UIElement uiElement : mUiElements) {
            if (uiElement == null)
                continue;
            // x steps one unit width per column from the start padding; y is the baseline minus
            // the scaled height, so warmer points sit higher on screen.
            float x = getPaddingStart() + mHorizontalUnitWidth * index;
            float tempQuantitative = getQuantitativeValueOfTemp(uiElement.tempValue, tempHeight);
            float y = tempBase - tempQuantitative;
            mPointList.add(new PointF(x, y));
            index++;
        }
        // Control points must exist before generateCurvePath reads them by index.
        calculateControlPoint(mPointList);
        generateCurvePath();
        requestLayout();
        invalidate();
    }

    /**
     * Rounds to the nearest whole degree; a missing weather or temperature counts as 1, so it
     * still takes part in min/max and is plotted.
     */
    private float getTemperature(Weather weather) {
        if (weather == null || weather.getTemperature() == null) {
            return 1;
        } else {
            return Math.round(weather.getTemperature().getValue().doubleValue());
        }
    }

    /**
     * Float comparison with a 0.001 tolerance.
     */
    private boolean isEqual(float v1, float v2) {
        return Math.abs(v1 - v2) < 0.001;
    }

    /**
     * Detects a zero temperature range, where every column has the same value.
     */
    private boolean isZero(float v1) {
        return Math.abs(v1) < 0.001;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * EXACTLY uses the given size. Otherwise the width is that of "12:00" plus horizontal padding,
     * capped by the size under AT_MOST and left uncapped when UNSPECIFIED.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = (int) mTextPaint.measureText(mText) + getPaddingLeft()
                    + getPaddingRight();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }

        return result;
    }

    /**
     * Same rule as measureWidth, using one text line's height (ascent is negative, hence the
     * minus) plus vertical padding; it also caches the ascent.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        mAscent = (int) mTextPaint.ascent();

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = (int) (-mAscent + mTextPaint.descent()) + getPaddingTop()
                    + getPaddingBottom();

            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }

        return result;

    }

    /**
     * Height above the baseline, proportional to the temperature's distance from the minimum. With
     * min −3, max 5 and a 160 px span, 1° gives (1 + 3) / 8 × 160 = 80. With min 10 and max 20,
     * 15° gives 5 / 10 × 160 = 80. A zero range plots every point at mid-height, so nothing is
     * divided by zero.
     */
    private float getQuantitativeValueOfTemp(float temperature, float tempHeight) {
        if (isZero(mTempValueQuantitative)) {
            return tempHeight*0.5f;
        }
        if (mMinTempValue > 0) {
            return (temperature - mMinTempValue) / mTempValueQuantitative * tempHeight;
        } else {
            return (temperature + mMinTempValue * -1.0f) / mTempValueQuantitative * tempHeight;
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if (mTempValueQuantitative < 0)
            return;
        float tempBase = mHoursChartHeight;
        float tempHeight = tempBase - mHoursChartMarginTop;
        int size = mUiElements.size();
        for (int index = 0; index < size; index++) {
            UIElement uiElement = mUiElements.get(index);
            if (uiElement == null)
                continue;
            float x = getPaddingLeft() + mHorizontalUnitWidth* index;
            float weatherIconTopY = tempBase + mHoursIconMarginTop;
            float weatherIconBottomY = weatherIconTopY + mHoursWeatherIconSize;
            Bitmap bitmap = sBitmapCaches.get(uiElement.weatherIconResId);
            if (bitmap != null) {
                // Icon width is fixed to the icon size and height keeps the bitmap's aspect ratio.
                // For example, size 60 with a 120×90 bitmap gives 60 × 90 / 120 = 45.
                int targetBitmapHeight = mHoursWeatherIconSize * bitmap.getHeight() / bitmap.getWidth();
                RectF sourceRect = new RectF();
                sourceRect.left = x - mHoursWeatherIconStartXOffset;
                sourceRect.top = weatherIconTopY;
                sourceRect.right = sourceRect.left  + mHoursWeatherIconSize;
                sourceRect.bottom = sourceRect.top + targetBitmapHeight;
                canvas.drawBitmap(bitmap,null,sourceRect, mTextPaint);
            }
            // The time baseline sits below a full icon-size box, whatever height the icon was
            // scaled to.
            float clockTopY = weatherIconBottomY + mHoursClockMarginTop;
            if (!TextUtils.isEmpty(uiElement.time)) {
                // The typeface is set on the shared text paint and stays there, so it also applies
                // to this column's temperature text, drawn next.
                if (uiElement.isCurrentHour) {
                    Typeface tf = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                    mTextPaint.setTypeface(tf);
                } else {
                    Typeface tf = Typeface.create("sans-serif", Typeface.NORMAL);
                    mTextPaint.setTypeface(tf);
                }
                canvas.drawText(uiElement.time, x - mHoursWeatherTextStartXOffset, clockTopY, mTextPaint);
            }
            float quantitativeValueOfTemp = getQuantitativeValueOfTemp(uiElement.tempValue, tempHeight);
            if (!TextUtils.isEmpty(uiElement.tempString)) {
                // Temperature text sits 20 px left of its point and 25 px above it, in raw pixels.
                canvas.drawText(uiElement.tempString, x - 20, tempBase - quantitativeValueOfTemp - 25, mTextPaint);
            }
            float positionY =tempBase-quantitativeValueOfTemp;
            // The current hour gets the dot bitmap centred on its point and scaled to the dot
            // size; other hours get a plain circle.
            if (uiElement.isCurrentHour) {
                RectF sourceRect = new RectF();
                sourceRect.left = x - mCurrentHourDotSize/2;
                sourceRect.top = positionY - mCurrentHourDotSize/2;
                sourceRect.right = sourceRect.left  + mCurrentHourDotSize;
                sourceRect.bottom = sourceRect.top + mCurrentHourDotSize;
                if (mCurrentHourDotBitmap != null)
                    canvas.drawBitmap(mCurrentHourDotBitmap,null,sourceRect, mChartCirclePaint);

            } else {
                canvas.drawCircle(x, positionY, mCircleRadius, mChartCirclePaint);
            }
            if (index >= size - 1)
                break;
            UIElement uiElementNext = mUiElements.get(index +1);
        }
        // The path is in content coordinates like every other draw here, so the view's scroll
        // offset moves it together with the columns.
        if (!mPath.isEmpty())
            canvas.drawPath(mPath, mChartCurvePaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true); // 通知父控件不要拦截事件
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        int y = (int) event.getY();
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastY = y;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Once the finger has moved more than mVerticalScrollMaxAmount vertically from the
                // down point, the parent may take over and this move is reported as unhandled.
                if (Math.abs((y - mLastY)) > mVerticalScrollMaxAmount) {
                    getParent().requestDisallowInterceptTouchEvent(false); // 让父控件拦截事件
                    return false;
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                // After a drag, any overscroll is clamped back into [0, mScrollMaxPositionX]; the
                // left edge is checked last, so a chart narrower than the view stays at 0. A
                // fling keeps running through computeScroll after UP.
                if (getScrollX() >= mScrollMaxPositionX) {
                    scrollTo(mScrollMaxPositionX, 0);
                }
                if (getScrollX() <= 0) {
                    scrollTo(0, 0);
                }
                invalidate();
                break;
        }
        return true;
    }





    @Override
    public void computeScroll() {
        // Advances a running fling by one frame: it scrolls to the scroller's current position and
        // posts another frame until computeScrollOffset returns false.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(),mScroller.getCurrY() );
            postInvalidate();
        }
    }

    /**
     * Turns detected gestures into horizontal scrolling of this view.
     */
    class CustomGestureListener implements GestureDetector.OnGestureListener {


        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops a fling in progress, so the content stays where the finger caught
            // it.
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            return false;
        }


        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous x minus the current x, so dragging left scrolls the
            // content forward; nothing is clamped here, ACTION_UP does that.
            scrollBy((int) distanceX, 0);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            // The velocity is negated because the scroll offset grows as the finger moves left;
            // the fling is bounded to [0, mScrollMaxPositionX] with no vertical range.
            mScroller.fling(getScrollX(), 0, (int) -vX, 0, 0, mScrollMaxPositionX, 0, 0);
            return false;
        }
    }

    /**
     * Builds one cubic segment per pair of neighbouring points, using control points 2j and 2j+1
     * and ending on point j+1. With three points the controls are [c0, c1a, c1b, c2]: segment 0
     * goes through c0 and c1a to p1, segment 1 through c1b and c2 to p2. A single point yields
     * only a moveTo and no segments.
     */
    private void generateCurvePath() {
        mPath.reset();
        if (mPointList.size() > 0) {
            PointF p = mPointList.get(0);
            mPath.moveTo(p.x, p.y);
            // i advances twice inside the body, so after the increments i / 2 is the index of the
            // segment's end point.
            for (int i = 0; i < mPointList.size() * 2 - 2; ) {
                PointF p1 = mControlPointList.get(i++);
                PointF p2 = mControlPointList.get(i++);
                PointF p3 = mPointList.get(i / 2);
                mPath.cubicTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
            }
        }
    }

    /**
     * End points get one control each, 0.3 of a unit width inward at the same height, which
     * flattens the curve's ends. Fewer than two points produce no controls.
     */
    private void calculateControlPoint(List<PointF> pointFs) {
        mControlPointList.clear();
        if (pointFs.size() <= 1)
            return;
        for (int i = 0; i < pointFs.size(); i++) {
            PointF pCur = pointFs.get(i);
            if (i == 0) {
                PointF pNext = pointFs.get(i + 1);

                float firstDiffX = pNext.x - pCur.x;
                float firstControlX = pCur.x + SMOOTHNESS * firstDiffX;
                float firstControlY = pCur.y;

                mControlPointList.add(new PointF(firstControlX, firstControlY));
            } else if (pointFs.size() - 1 == i) {
                PointF pPree = pointFs.get(i - 1);

                float secondDiffX = pCur.x - pPree.x;
                float secondControlX = pCur.x - SMOOTHNESS * secondDiffX;
                float secondControlY = pCur.y;

                mControlPointList.add(new PointF(secondControlX, secondControlY));
            } else {
                PointF pPree = pointFs.get(i - 1);
                PointF pNext = pointFs.get(i + 1);

                // An interior point's controls lie on the line through it with the slope of its
                // neighbours, so the curve passes through it smoothly. Neighbours (0,100) and
                // (300,40) with the current point at (150,80) give k = −0.2 and b = 110, so the
                // controls are (105,89) and (195,71).
                float lineK = (pNext.y - pPree.y) / (pNext.x - pPree.x);
                float lineB = pCur.y - lineK * pCur.x;

                float firstControlX = pCur.x - SMOOTHNESS * (pCur.x - pPree.x);
                float firstControlY = lineK * firstControlX + lineB;
                mControlPointList.add(new PointF(firstControlX, firstControlY));

                float secondControlX = pCur.x + SMOOTHNESS * (pNext.x - pCur.x);
                float secondControlY = lineK * secondControlX + lineB;
                mControlPointList.add(new PointF(secondControlX, secondControlY));
            }
        }
    }

}
