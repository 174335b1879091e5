/* A stand-in for MPAndroidChart, written for this project: it keeps only what ActivityActivity calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * A chart view with an x axis and two y axes. It keeps the data, axes, description and legend it
 * is given, reports a single tap to its gesture listener and draws its entries as plain bars and
 * lines, with a circle at each point of a line set that asks for circles.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends View {

    private T mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private OnChartGestureListener mGestureListener;
    private boolean mTouchEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mDrawGridBackground;
    private boolean mDrawBorders;
    /** Left, top, right and bottom space in pixels between the view's edges and the plot area. */
    private final RectF mOffsets = new RectF();
    private float mDownX, mDownY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return mHighlightPerDragEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public boolean isDrawBordersEnabled() {
        return mDrawBorders;
    }

    /**
     * The offsets stay zero until set, unlike MPAndroidChart, which works them out from the axis
     * labels, legend and description when none are given.
     */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mOffsets.set(left, top, right, bottom);
    }

    /** An ACTION_UP within touch slop of its ACTION_DOWN is a single tap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a single tap is reported here, unlike MPAndroidChart, which also drags, pinch-zooms
        // and highlights entries; the highlight and scale flags are only stored and change nothing
        // in this stub.
        if (!mTouchEnabled) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - mDownX, event.getY() - mDownY)
                <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            performClick();
            if (mGestureListener != null) mGestureListener.onChartSingleTapped(event);
        }
        return true;
    }

    /**
     * Draws the grid background, bars from zero, lines between points and circles, in the range
     * of the x axis and the left axis; where an axis has no range, in the range of the entries.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No axis lines, axis labels, grid lines, value texts, legend or description are drawn,
        // unlike MPAndroidChart; the granularity, formatter, positions and draw flags kept on the
        // axes and data sets go unused.
        RectF area = new RectF(mOffsets.left, mOffsets.top,
                getWidth() - mOffsets.right, getHeight() - mOffsets.bottom);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(area, mPaint);
        }
        if (mData == null || area.isEmpty()) return;

        float xMin = mXAxis.getAxisMinimum(), xMax = mXAxis.getAxisMaximum();
        float yMin = mAxisLeft.getAxisMinimum(), yMax = mAxisLeft.getAxisMaximum();
        boolean xSet = xMax > xMin, ySet = yMax > yMin;
        if (!xSet) { xMin = Float.MAX_VALUE; xMax = -Float.MAX_VALUE; }
        if (!ySet) { yMin = 0f; yMax = 0f; }
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (!xSet) { xMin = Math.min(xMin, e.getX() - 0.5f); xMax = Math.max(xMax, e.getX() + 0.5f); }
                if (!ySet) { yMin = Math.min(yMin, e.getY()); yMax = Math.max(yMax, e.getY()); }
            }
        }
        // an axis without a range leaves a tenth of the entries' range free above them
        if (!ySet) yMax += (yMax - yMin) / 10f;
        if (!(xMax > xMin) || !(yMax > yMin)) return;

        BarData bars = mData instanceof CombinedData ? ((CombinedData) mData).getBarData()
                : mData instanceof BarData ? (BarData) mData : null;
        float scaleX = area.width() / (xMax - xMin), scaleY = area.height() / (yMax - yMin);
        float halfBar = bars == null ? 0f : bars.getBarWidth() * scaleX / 2f;
        float zero = area.bottom + yMin * scaleY;
        mPaint.setStrokeWidth(2f);
        canvas.save();
        canvas.clipRect(area);
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            float lastX = 0f, lastY = 0f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = area.left + (e.getX() - xMin) * scaleX, y = area.bottom - (e.getY() - yMin) * scaleY;
                mPaint.setColor(set.getColor(i));
                if (set instanceof IBarDataSet) canvas.drawRect(x - halfBar, Math.min(y, zero), x + halfBar, Math.max(y, zero), mPaint);
                else {
                    if (i > 0) canvas.drawLine(lastX, lastY, x, y, mPaint);
                    if (((ILineDataSet) set).isDrawCirclesEnabled()) {
                        mPaint.setColor(((ILineDataSet) set).getCircleColor(i));
                        canvas.drawCircle(x, y, 4f, mPaint);
                    }
                }
                lastX = x;
                lastY = y;
            }
        }
        canvas.restore();
    }
}
