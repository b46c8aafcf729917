/*
 * Shows one labelled reading. The constructor inflates the item layout into this frame and reads
 * the title attribute. onFinishInflate then copies that title into the title view and caches the
 * value and unit views, and update writes each new reading into them. The title has to be read in
 * the constructor, because onFinishInflate runs afterwards and needs it.
 */
package com.talletia.weather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talletia.weather.R;

public class ItemDetailView extends FrameLayout {

    private static final String TAG = "ItemDetailView";

    private static final boolean DEBUG = true;

    public ItemDetailView(@NonNull Context context) {
        this(context, null);
    }

    public ItemDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.item_detail_view, this);
        // Index 0 is the first attribute of the ItemDetailView styleable, and getString returns
        // null when the layout does not set it.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemDetailView);
        mTitle = ta.getString(0);
        ta.recycle();
    }

    private TextView mValueView;
    private TextView mUnitView;

    private String mTitle;

    /**
     * This runs only when the view comes from XML. A view built in code never gets here, so the
     * cached views stay null and update does nothing.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        TextView titleView = findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(mTitle);
        }
        mValueView = findViewById(R.id.value);
        mUnitView = findViewById(R.id.unit);
    }

    public void update(String value, String unit) {
        if (mValueView != null) {
            mValueView.setText(value);
        }
        if (mUnitView != null) {
            mUnitView.setText(unit);
            // A null or empty unit hides the unit view so that it takes no space next to the
            // value.
            mUnitView.setVisibility(TextUtils.isEmpty(unit) ? View.GONE : View.VISIBLE);
        }
    }
}
