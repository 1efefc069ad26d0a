// Plain stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
// project, with only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;

/**
 * Draws each data set as a line. The x window starts at the moveViewToX value (or the first x)
 * and reaches the last x, its width kept within setVisibleXRange; the y range is that of all data.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * The right axis only keeps its settings and nothing draws it, unlike the library, which shows
     * it by default.
     */
    private final YAxis axisRight = new YAxis();
    /**
     * The legend is never drawn here, while the library draws it when it is enabled.
     */
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat yFormat = new DecimalFormat("0.##");
    private final float density;
    /**
     * The default text is empty, so nothing is drawn. The library's default description shows a
     * placeholder label.
     */
    private Description description = new Description();
    private LineData data;
    /**
     * These flags are only stored. The stub has no touch handling, dragging, pinch zoom or
     * markers, all of which the library's chart provides.
     */
    private boolean touchEnabled, dragEnabled, scaleEnabled, drawMarkers;
    private boolean drawGridBackground, drawBorders;
    private float minVisibleX, maxVisibleX = Float.MAX_VALUE;
    private float viewX = -Float.MAX_VALUE;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setData(LineData data) {
        this.data = data;
        viewX = -Float.MAX_VALUE;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public void setVisibleXRange(float minXRange, float maxXRange) {
        minVisibleX = minXRange;
        maxVisibleX = maxXRange;
        invalidate();
    }

    public void moveViewToX(float xValue) {
        viewX = xValue;
        invalidate();
    }

    public Bitmap getChartBitmap() {
        // This falls back to 480 by 320 when the view has no size yet, whereas the library takes
        // the bitmap size from the view as it is.
        int w = getWidth() > 0 ? getWidth() : 480;
        int h = getHeight() > 0 ? getHeight() : 320;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawChart(canvas, w, h);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawChart(canvas, getWidth(), getHeight());
    }

    private void drawChart(Canvas canvas, int w, int h) {
        float text = 10 * density;
        RectF area = new RectF(axisLeft.isEnabled() ? 4 * text : text, text, w - text, h - 2 * text);
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(area, paint);
        }
        if (data != null && data.getEntryCount() > 0 && area.width() > 0 && area.height() > 0) {
            float left = Math.max(data.getXMin(), viewX);
            float range = Math.max(minVisibleX, Math.min(maxVisibleX, data.getXMax() - left));
            if (range <= 0) {
                range = 1;
            }
            // The y range is exactly the data's span, widened by 1 each way when flat. The library
            // adds extra spacing above and below.
            float yMin = data.getYMin(), yMax = data.getYMax();
            if (yMax - yMin < 1e-6f) {
                yMin -= 1;
                yMax += 1;
            }
            drawAxes(canvas, area, left, range, yMin, yMax, text);
            canvas.save();
            canvas.clipRect(area.left, area.top - text, area.right, area.bottom);
            for (ILineDataSet set : data.getDataSets()) {
                drawSet(canvas, set, area, left, range, yMin, yMax);
            }
            canvas.restore();
            for (int i = 0; axisLeft.isEnabled() && i < axisLeft.getLimitLines().size(); i++) {
                drawLimitLine(canvas, axisLeft.getLimitLines().get(i), area, yMin, yMax);
            }
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.BLACK);
            canvas.drawRect(area, paint);
        }
        if (description != null && description.getText() != null && !description.getText().isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(text);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), w - text, h - text / 2, paint);
        }
    }

    private void drawAxes(Canvas canvas, RectF area, float left, float range, float yMin, float yMax, float text) {
        paint.setTextSize(text);
        paint.setStrokeWidth(density / 2);
        int count = axisLeft.getLabelCount();
        for (int i = 0; axisLeft.isEnabled() && i < count; i++) {
            float v = yMin + (yMax - yMin) * i / (count - 1);
            float y = area.bottom - (v - yMin) / (yMax - yMin) * area.height();
            paint.setColor(Color.GRAY);
            if (axisLeft.isDrawGridLinesEnabled()) {
                canvas.drawLine(area.left, y, area.right, y, paint);
            }
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(yFormat.format(v), area.left - text / 2, y + text / 3, paint);
        }
        if (!xAxis.isEnabled()) {
            return;
        }
        float step = Math.max(xAxis.getGranularity(), range / xAxis.getLabelCount());
        for (float v = (float) Math.ceil(left / step) * step; v <= left + range; v += step) {
            float x = area.left + (v - left) / range * area.width();
            paint.setColor(Color.GRAY);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, area.top, x, area.bottom, paint);
            }
            String label = xAxis.getValueFormatter() != null ? xAxis.getValueFormatter().getFormattedValue(v) : yFormat.format(v);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label, x, area.bottom + text * 1.2f, paint);
        }
        canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
    }

    private void drawSet(Canvas canvas, ILineDataSet set, RectF area, float left, float range, float yMin, float yMax) {
        Path path = new Path();
        float px = 0, py = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = area.left + (e.getX() - left) / range * area.width();
            float y = area.bottom - (e.getY() - yMin) / (yMax - yMin) * area.height();
            if (i == 0) {
                path.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float mx = px + (x - px) / 2;
                path.cubicTo(mx, py, mx, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            px = x;
            py = y;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * density);
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() < left || e.getX() > left + range) {
                continue;
            }
            float x = area.left + (e.getX() - left) / range * area.width();
            float y = area.bottom - (e.getY() - yMin) / (yMax - yMin) * area.height();
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleRadius() * density, paint);
            }
            if (set.isDrawValuesEnabled()) {
                String label = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(e.getY()) : yFormat.format(e.getY());
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(set.getValueTextSize() * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, x, y - set.getCircleRadius() * density - 2 * density, paint);
            }
        }
    }

    private void drawLimitLine(Canvas canvas, LimitLine line, RectF area, float yMin, float yMax) {
        float y = area.bottom - (line.getLimit() - yMin) / (yMax - yMin) * area.height();
        if (y < area.top || y > area.bottom) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(line.getLineWidth() * density);
        paint.setColor(line.getLineColor());
        canvas.drawLine(area.left, y, area.right, y, paint);
        if (line.getLabel() != null) {
            paint.setColor(line.getTextColor());
            paint.setTextSize(line.getTextSize() * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(line.getLabel(), area.right, y - line.getLineWidth() * density, paint);
        }
    }
}
