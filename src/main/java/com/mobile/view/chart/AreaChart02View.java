/*
 * Custom view that draws one line-and-area chart on its own canvas. chartDataSet replaces the
 * stored values without redrawing, so callers set the data first and then call chartRender, which
 * stores the axis and triggers onDraw. onDraw fits a plot box inside an 8dp margin with room for
 * the labels, draws the grid, then walks the values, closing a filled area and its outline at each
 * NaN and at the end.
 */
package com.mobile.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Area chart of one series: the values in sample order along X, Y from 0 to the axis maximum with
 * a labelled line every axis step. NaN values leave a gap in the line.
 */
public class AreaChart02View extends View {
    private final List<Double> data = new ArrayList<>();
    private int axisMax = 0;
    private int axisStep = 0;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, so sizes written as 2, 8 or 10 scale with the screen.
     */
    private final float density;

    public AreaChart02View(Context context) {
        this(context, null);
    }

    public AreaChart02View(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        int color = getResources().getColor(R.color.actionbar_color);
        linePaint.setColor(color);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        fillPaint.setColor(color);
        // An alpha of 80 out of 255 makes the fill a translucent shade of the line colour.
        fillPaint.setAlpha(80);
        axisPaint.setColor(0xFF888888);
        axisPaint.setTextSize(10 * density);
        axisPaint.setTextAlign(Paint.Align.RIGHT);
    }

    /** Replaces the series; NaN marks a missing value. */
    public void chartDataSet(List<Double> dataSeries) {
        data.clear();
        if (dataSeries != null) {
            // The values are copied into this view's own list, so later changes to the caller's
            // list don't show until chartDataSet is called again.
            data.addAll(dataSeries);
        }
    }

    /** Sets the Y axis (0 to axisMax, a line every axisStep) and redraws. */
    public void chartRender(int axisMax, int axisStep) {
        this.axisMax = axisMax;
        this.axisStep = axisStep;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until chartRender gives a positive maximum, which also keeps the
        // divisions by axisMax below from dividing by zero.
        if (axisMax <= 0) {
            return;
        }
        // Labels run from 0 to axisMax, so axisMax's label has the most digits and sets the left
        // margin, plus 8dp.
        float left = axisPaint.measureText(String.valueOf(axisMax)) + 8 * density;
        float top = 8 * density + axisPaint.getTextSize() / 2;
        float right = getWidth() - 8 * density;
        float bottom = getHeight() - 8 * density;
        // A view too small for the margins draws no plot.
        if (right <= left || bottom <= top) {
            return;
        }
        // Y grid lines and labels
        if (axisStep > 0) {
            // A long keeps v from wrapping when axisMax is near Integer.MAX_VALUE; the top line is
            // the highest multiple of axisStep not above axisMax, e.g. max 50 with step 20 gives
            // lines at 0, 20 and 40.
            for (long v = 0; v <= axisMax; v += axisStep) {
                // v / axisMax maps 0 to bottom and axisMax to top.
                float y = bottom - (bottom - top) * v / axisMax;
                canvas.drawLine(left, y, right, y, axisPaint);
                // The label is right-aligned 4dp left of the axis and lowered by a third of the
                // text size so it sits near the middle of its line.
                canvas.drawText(String.valueOf(v), left - 4 * density, y + axisPaint.getTextSize() / 3, axisPaint);
            }
        }
        canvas.drawLine(left, top, left, bottom, axisPaint);
        // Each run of values without NaN is one filled area down to the X axis.
        int n = data.size();
        // With a single value stepX is 0 and the point sits at left; otherwise n values span left
        // to right in n-1 equal steps, e.g. 5 values over a 400px plot are 100px apart.
        float stepX = n > 1 ? (right - left) / (n - 1) : 0;
        Path line = null;
        Path area = null;
        float lastX = left;
        // Running to n inclusive, with a null value at the end, closes the last run the same way a
        // NaN does.
        for (int i = 0; i <= n; i++) {
            Double value = i < n ? data.get(i) : null;
            float x = left + stepX * i;
            if (value == null || value.isNaN()) {
                if (line != null) {
                    // area starts on the bottom at the run's first x and goes up through the
                    // points, so going down from lastX and closing gives the filled shape.
                    area.lineTo(lastX, bottom);
                    area.close();
                    canvas.drawPath(area, fillPaint);
                    canvas.drawPath(line, linePaint);
                    // area is not cleared here; the next run replaces it.
                    line = null;
                }
                continue;
            }
            // Values are clamped to 0..axisMax before scaling, so negatives lie on the X axis and
            // larger values on the top line, e.g. 150 with a maximum of 100 is drawn at top.
            float y = bottom - (bottom - top) * (float) (Math.min(Math.max(value, 0), axisMax) / axisMax);
            if (line == null) {
                line = new Path();
                line.moveTo(x, y);
                area = new Path();
                area.moveTo(x, bottom);
                // A dot marks the first point of each run, so a value standing alone between NaNs
                // still shows.
                canvas.drawCircle(x, y, 2 * density, linePaint);
            } else {
                line.lineTo(x, y);
            }
            area.lineTo(x, y);
            lastX = x;
        }
    }
}
