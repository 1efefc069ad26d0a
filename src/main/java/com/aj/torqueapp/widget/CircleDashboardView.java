/*
 * Draws a gauge: a grey background arc, three colored bands split at two threshold values, ticks
 * with numeric labels on the long ones, a triangular pointer from the center, and unit, min and
 * max text. init reads XML attributes or defaults into fields, then builds paints from them;
 * onSizeChanged sets the center and arc bounds that onDraw needs. Values become angles through
 * calculateAngleFromValue, clamped to the min to max range. setValue either moves the pointer at
 * once or runs a ValueAnimator that updates currentAngle each frame. Angles are degrees, clockwise
 * from three o'clock, as Canvas uses them.
 */
package com.aj.torqueapp.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.aj.torqueapp.R;

public class CircleDashboardView extends View {
    // 默认参数
    private static final float DEFAULT_START_ANGLE = 150f;
    /**
     * Start 150 plus sweep 240 ends at 390, which is 30 degrees, leaving a 120 degree gap centered
     * at the bottom (90 degrees).
     */
    private static final float DEFAULT_SWEEP_ANGLE = 240f;
    /**
     * Stroke width and radius are given in dp and turned into pixels through dp2px in init.
     */
    private static final float DEFAULT_STROKE_WIDTH = 20f; // dp
    private static final float DEFAULT_RADIUS = 200f; // dp
    private static final float DEFAULT_MAX_VALUE = 100f;
    private static final float DEFAULT_MIN_VALUE = 0f;
    private static final int DEFAULT_SCALE_COUNT = 60; // 刻度数量
    /**
     * Every (scaleCount / longScaleCount)-th tick is long: with 60 and 10 that is every 6th, i =
     * 0, 6, ..., 54, so the last tick, i = 59, is short.
     */
    private static final int DEFAULT_LONG_SCALE_COUNT = 10; // 长刻度数量

    // 画笔
    private Paint backgroundPaint;
    private Paint progressPaint1; // 第一段进度画笔
    private Paint progressPaint2; // 第二段进度画笔
    private Paint progressPaint3; // 第三段进度画笔
    private Paint scalePaint; // 刻度画笔
    private Paint pointerPaint;
    private Paint textPaint;

    // 尺寸参数
    private float radius;
    private float strokeWidth;
    private float startAngle;
    private float sweepAngle;
    private float textSize;

    // 数据相关
    private float minValue;
    private float maxValue;
    private float value;
    /**
     * currentAngle is what the pointer draws; during an animation it trails value, which already
     * holds the clamped target.
     */
    private float currentAngle;
    private String unit;
    /**
     * Only gates drawText; tick labels on long ticks are drawn regardless.
     */
    private boolean showValueText;

    // 画布相关
    private RectF arcRect;
    /**
     * The center and arcRect are set only by onSizeChanged and setRadius, so drawing depends on
     * one of them having run.
     */
    private float centerX;
    private float centerY;

    // 刻度相关
    private int scaleCount;
    private int longScaleCount;
    private float scaleLength;
    private float scaleWidth;
    private int scaleColor;

    // 指针相关
    private int pointerColor;
    private float pointerWidth;
    private float pointerLength;

    // 颜色相关
    private int progressColor1; // 第一段进度颜色
    private int progressColor2; // 第二段进度颜色
    private int progressColor3; // 第三段进度颜色
    private int textColor;
    /**
     * Thresholds are in value units and are turned into angles on every draw; their defaults come
     * from maxValue alone, 30 and 60 for a 0 to 100 gauge.
     */
    private float progressThreshold1; // 第一段进度结束点（默认30%）
    private float progressThreshold2; // 第二段进度结束点（默认60%）

    // 动画
    private ValueAnimator animator;

    public CircleDashboardView(Context context) {
        this(context, null);
    }

    public CircleDashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs once per instance.
     */
    public CircleDashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 读取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleDashboardView);

        // 基本参数
        startAngle = ta.getFloat(R.styleable.CircleDashboardView_cdv_startAngle, DEFAULT_START_ANGLE);
        sweepAngle = ta.getFloat(R.styleable.CircleDashboardView_cdv_sweepAngle, DEFAULT_SWEEP_ANGLE);
        strokeWidth = ta.getDimension(R.styleable.CircleDashboardView_cdv_strokeWidth,
                dp2px(DEFAULT_STROKE_WIDTH));
        radius = ta.getDimension(R.styleable.CircleDashboardView_cdv_radius,
                dp2px(DEFAULT_RADIUS));
        maxValue = ta.getFloat(R.styleable.CircleDashboardView_cdv_maxValue, DEFAULT_MAX_VALUE);
        minValue = ta.getFloat(R.styleable.CircleDashboardView_cdv_minValue, DEFAULT_MIN_VALUE);
        // Read after min and max so it can default to minValue; it is not clamped here, but
        // calculateAngleFromValue clamps when the angle is computed.
        value = ta.getFloat(R.styleable.CircleDashboardView_cdv_value, minValue);

        // 刻度参数
        scaleCount = ta.getInt(R.styleable.CircleDashboardView_cdv_scaleCount, DEFAULT_SCALE_COUNT);
        scaleLength = ta.getDimension(R.styleable.CircleDashboardView_cdv_scaleLength,
                dp2px(8));
        scaleWidth = ta.getDimension(R.styleable.CircleDashboardView_cdv_scaleWidth,
                dp2px(1.5f));
        scaleColor = ta.getColor(R.styleable.CircleDashboardView_cdv_scaleColor, Color.GRAY);
        longScaleCount = ta.getInt(R.styleable.CircleDashboardView_cdv_longScaleCount,
                DEFAULT_LONG_SCALE_COUNT);

        // 指针参数
        pointerColor = ta.getColor(R.styleable.CircleDashboardView_cdv_pointerColor, Color.RED);
        // The default is 80% of the radius read above, e.g. 200dp gives 160dp, so radius must be
        // read before this line.
        pointerLength = ta.getDimension(R.styleable.CircleDashboardView_cdv_pointerLength,
                radius * 0.8f);
        pointerWidth = ta.getDimension(R.styleable.CircleDashboardView_cdv_pointerWidth,
                dp2px(4));

        // 进度颜色参数
        progressColor1 = ta.getColor(R.styleable.CircleDashboardView_cdv_progressColor1, Color.GREEN);
        progressColor2 = ta.getColor(R.styleable.CircleDashboardView_cdv_progressColor2, Color.YELLOW);
        progressColor3 = ta.getColor(R.styleable.CircleDashboardView_cdv_progressColor3, Color.RED);
        // Relies on maxValue being read earlier in this method.
        progressThreshold1 = ta.getFloat(R.styleable.CircleDashboardView_cdv_progressThreshold1,
                maxValue * 0.3f);
        progressThreshold2 = ta.getFloat(R.styleable.CircleDashboardView_cdv_progressThreshold2,
                maxValue * 0.6f);

        // 文字参数
        textColor = ta.getColor(R.styleable.CircleDashboardView_cdv_textColor, Color.BLACK);
        // Text size defaults to 12sp, converted with scaledDensity so it follows the user's font
        // scale.
        textSize = ta.getDimension(R.styleable.CircleDashboardView_cdv_textSize, sp2px(12));
        showValueText = ta.getBoolean(R.styleable.CircleDashboardView_cdv_showValueText, true);
        unit = ta.getString(R.styleable.CircleDashboardView_cdv_unit);
        // An absent attribute yields null; the empty string keeps drawText from being handed null.
        if (unit == null) unit = "";

        // Recycle only after every attribute has been read; initPaints then takes its widths and
        // colors from the fields filled above.
        ta.recycle();

        // 初始化画笔
        initPaints();

        // 计算初始角度
        currentAngle = calculateAngleFromValue(value);
    }

    /**
     * Arc paints use BUTT caps so each band ends exactly at its angle instead of spilling past it
     * with a rounded cap.
     */
    private void initPaints() {
        // 背景画笔（灰色）
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        // The background color is fixed and not read from attributes.
        backgroundPaint.setColor(Color.parseColor("#EEEEEE"));
        backgroundPaint.setStrokeCap(Paint.Cap.BUTT);

        // 第一段进度画笔
        progressPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint1.setStyle(Paint.Style.STROKE);
        progressPaint1.setStrokeWidth(strokeWidth);
        progressPaint1.setColor(progressColor1);
        progressPaint1.setStrokeCap(Paint.Cap.BUTT);

        // 第二段进度画笔
        progressPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint2.setStyle(Paint.Style.STROKE);
        progressPaint2.setStrokeWidth(strokeWidth);
        progressPaint2.setColor(progressColor2);
        progressPaint2.setStrokeCap(Paint.Cap.BUTT);

        // 第三段进度画笔
        progressPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint3.setStyle(Paint.Style.STROKE);
        progressPaint3.setStrokeWidth(strokeWidth);
        progressPaint3.setColor(progressColor3);
        progressPaint3.setStrokeCap(Paint.Cap.BUTT);

        // 刻度画笔
        scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scalePaint.setStyle(Paint.Style.STROKE);
        scalePaint.setStrokeWidth(scaleWidth);
        scalePaint.setColor(scaleColor);

        // 指针画笔
        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setStyle(Paint.Style.FILL);
        pointerPaint.setColor(pointerColor);

        // 文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        // textPaint is shared by tick labels, the unit and the min/max labels; drawText changes
        // its size and bold flag and sets them back.
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // arcRect is built from radius, not from w and h, so a view smaller than twice the radius
        // clips the arc.
        centerX = w / 2f;
        centerY = h / 2f;

        // 计算绘制区域
        arcRect = new RectF(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);

        // 指针长度未设置时使用默认值
        if (pointerLength <= 0) {
            pointerLength = radius * 0.8f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later drawing covers earlier drawing: bands over the background, ticks over bands, then
        // pointer, then text on top.
        super.onDraw(canvas);

        // 绘制背景弧
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, backgroundPaint);

        // 绘制完整的进度（三段）
        drawFullProgress(canvas);

        // 绘制刻度
        drawScales(canvas);

        // 绘制指针
        drawPointer(canvas);

        // 绘制文字
        if (showValueText) {
            drawText(canvas);
        }
    }

    /**
     * Paints the whole arc in three colors regardless of value; only the pointer shows the value.
     * With 0 to 100 and thresholds 30/60: angle1 = 150 + 240*0.3 = 222, angle2 = 150 + 240*0.6 =
     * 294, giving bands 150-222, 222-294 and 294-390.
     */
    private void drawFullProgress(Canvas canvas) {
        // 计算三个阈值对应的角度
        float angle1 = calculateAngleFromValue(progressThreshold1);
        float angle2 = calculateAngleFromValue(progressThreshold2);

        // 第一段：startAngle到angle1
        float sweep1 = angle1 - startAngle;
        // Thresholds are clamped into range, so a sweep is at least zero; each zero-width band,
        // e.g. a threshold at minValue, is skipped.
        if (sweep1 > 0) {
            canvas.drawArc(arcRect, startAngle, sweep1, false, progressPaint1);
        }

        // 第二段：angle1到angle2
        float sweep2 = angle2 - angle1;
        if (sweep2 > 0) {
            canvas.drawArc(arcRect, angle1, sweep2, false, progressPaint2);
        }

        // 第三段：angle2到startAngle + sweepAngle
        float endAngle = startAngle + sweepAngle;
        float sweep3 = endAngle - angle2;
        if (sweep3 > 0) {
            canvas.drawArc(arcRect, angle2, sweep3, false, progressPaint3);
        }
    }

    private void drawScales(Canvas canvas) {
        // Dividing by scaleCount - 1 puts the first and last ticks on both arc ends; 240 / 59 is
        // about 4.07 degrees per tick.
        float angleStep = sweepAngle / (scaleCount - 1);

        for (int i = 0; i < scaleCount; i++) {
            float angle = startAngle + i * angleStep;
            float startRadius;

            // 判断是长刻度还是短刻度
            boolean isLongScale = (i % (scaleCount / longScaleCount) == 0);

            if (isLongScale) {
                // Long ticks start a full scaleLength inside the stroke's inner edge, short ones
                // half that; both end at radius - strokeWidth / 2, the inner edge of the band.
                startRadius = radius - strokeWidth / 2 - scaleLength;

                // 绘制刻度值（除了最小值和最大值）
                if (i > 0 && i < scaleCount - 1) {
                    // Labels follow tick positions, not round numbers: i = 6 gives 100*6/59, about
                    // 10.17, printed "10"; i = 54 gives about 91.5, printed "92".
                    float scaleValue = minValue + (maxValue - minValue) * i / (scaleCount - 1);
                    drawScaleValue(canvas, angle, startRadius, scaleValue);
                }
            } else {
                startRadius = radius - strokeWidth / 2 - scaleLength / 2;
            }

            // 计算刻度线的起点和终点
            double rad = Math.toRadians(angle);
            float startX = (float) (centerX + startRadius * Math.cos(rad));
            float startY = (float) (centerY + startRadius * Math.sin(rad));
            float endX = (float) (centerX + (radius - strokeWidth / 2) * Math.cos(rad));
            float endY = (float) (centerY + (radius - strokeWidth / 2) * Math.sin(rad));

            // 绘制刻度线
            canvas.drawLine(startX, startY, endX, endY, scalePaint);
        }
    }

    /**
     * The radius parameter hides the field and is the long tick's inner end; the label sits 10dp
     * further toward the center.
     */
    private void drawScaleValue(Canvas canvas, float angle, float radius, float value) {
        double rad = Math.toRadians(angle);
        float textRadius = radius - dp2px(10);
        float x = (float) (centerX + textRadius * Math.cos(rad));
        float y = (float) (centerY + textRadius * Math.sin(rad));

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moves the baseline down by a third of the text height so the text sits roughly centered
        // on the point.
        float textY = y + (fm.descent - fm.ascent) / 3;

        canvas.drawText(String.format("%.0f", value), x, textY, textPaint);
    }

    private void drawPointer(Canvas canvas) {
        // 计算指针端点
        double rad = Math.toRadians(currentAngle);
        // Apex of the triangle, pointerLength out from the center along currentAngle.
        float endX = (float) (centerX + pointerLength * Math.cos(rad));
        float endY = (float) (centerY + pointerLength * Math.sin(rad));

        // 计算指针宽度（垂直方向）
        double perpRad = Math.toRadians(currentAngle + 90);
        // Half the base width along the direction 90 degrees from the pointer, so the base is
        // centered on the middle and crosses the pointer.
        float widthX = (float) (pointerWidth / 2 * Math.cos(perpRad));
        float widthY = (float) (pointerWidth / 2 * Math.sin(perpRad));

        // 绘制指针（三角形路径）
        Path path = new Path();
        path.moveTo(centerX - widthX, centerY - widthY);
        path.lineTo(endX, endY);
        path.lineTo(centerX + widthX, centerY + widthY);
        path.close();

        canvas.drawPath(path, pointerPaint);

        // 绘制中心圆点
        pointerPaint.setColor(Color.WHITE);
        // The white disc is twice the pointer width in radius (8dp for the 4dp default), covering
        // the triangle's base.
        canvas.drawCircle(centerX, centerY, pointerWidth * 2, pointerPaint);
        // pointerPaint is reused on every frame, so its color must be put back after the disc.
        pointerPaint.setColor(pointerColor);
    }

    private void drawText(Canvas canvas) {
        // 绘制单位
        textPaint.setTextSize(textSize * 1.8f);
        textPaint.setFakeBoldText(true);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // Placed from the view's height, not the radius: a 600px tall view gives centerY 300 and a
        // baseline at 240.
        float textY = centerY * 0.8f;

        canvas.drawText(unit, centerX, textY, textPaint);

        // 绘制最小值和最大值标签
        textPaint.setTextSize(textSize);
        // Restores the normal size and weight so the tick labels drawn at the start of the next
        // frame are not enlarged.
        textPaint.setFakeBoldText(false);

        float endAngle = startAngle + sweepAngle;

        // 最小值标签
        double startRad = Math.toRadians(startAngle + 5);
        // Min and max labels sit 5 degrees inside each arc end, strokeWidth plus 25dp inside the
        // radius.
        float startLabelX = (float) (centerX + (radius - strokeWidth - dp2px(25)) * Math.cos(startRad));
        float startLabelY = (float) (centerY + (radius - strokeWidth - dp2px(25)) * Math.sin(startRad));

        // 最大值标签
        double endRad = Math.toRadians(endAngle - 5);
        float endLabelX = (float) (centerX + (radius - strokeWidth - dp2px(25)) * Math.cos(endRad));
        float endLabelY = (float) (centerY + (radius - strokeWidth - dp2px(25)) * Math.sin(endRad));

        // textHeight was measured at the enlarged unit size, so the label offset uses that larger
        // height.
        canvas.drawText(String.format("%.0f", minValue), startLabelX, startLabelY + textHeight / 3, textPaint);
        canvas.drawText(String.format("%.0f", maxValue), endLabelX, endLabelY + textHeight / 3, textPaint);
    }

    /**
     * Clamps, then maps linearly: with defaults, value 50 gives ratio 0.5 and 150 + 120 = 270
     * degrees, straight up.
     */
    private float calculateAngleFromValue(float value) {
        value = Math.max(minValue, Math.min(value, maxValue));
        float ratio = (value - minValue) / (maxValue - minValue);
        return startAngle + sweepAngle * ratio;
    }

    // 公共方法
    public void setValue(float value) {
        setValue(value, false);
    }

    public void setValue(float value, boolean animate) {
        float oldValue = this.value;
        // The stored value is always clamped here, so a later animation starts from a value inside
        // the range.
        this.value = Math.max(minValue, Math.min(value, maxValue));

        if (animate) {
            // The animator runs over values, not angles; each frame turns its value into an angle.
            startAnimation(oldValue, this.value);
        } else {
            this.currentAngle = calculateAngleFromValue(this.value);
            invalidate();
        }
    }

    private void startAnimation(float fromValue, float toValue) {
        // Only one animator writes currentAngle; a new one starts from the previous target value,
        // not from where the pointer is drawn, so interrupting an animation makes the pointer
        // jump.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = ValueAnimator.ofFloat(fromValue, toValue);
        // Each animation lasts 800 ms, eased in and out.
        animator.setDuration(800);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            this.currentAngle = calculateAngleFromValue(animatedValue);
            invalidate();
        });
        animator.start();
    }

    public void setProgressColors(int color1, int color2, int color3) {
        this.progressColor1 = color1;
        this.progressColor2 = color2;
        this.progressColor3 = color3;
        progressPaint1.setColor(color1);
        progressPaint2.setColor(color2);
        progressPaint3.setColor(color3);
        invalidate();
    }

    /**
     * Values in the same units as setValue; angles are worked out again in drawFullProgress on the
     * next draw.
     */
    public void setProgressThresholds(float threshold1, float threshold2) {
        this.progressThreshold1 = threshold1;
        this.progressThreshold2 = threshold2;
        invalidate();
    }

    /**
     * Takes dp, while getRadius returns pixels.
     */
    public void setRadius(float radiusDp) {
        this.radius = dp2px(radiusDp);
        // onSizeChanged does not run again when the size stays the same
        arcRect = new RectF(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);
        // 重新计算布局
        requestLayout();
    }

    public float getValue() {
        return value;
    }

    public float getMaxValue() {
        return maxValue;
    }

    /**
     * Neither value nor currentAngle is recomputed, so the pointer keeps its old angle until the
     * next setValue.
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public float getMinValue() {
        return minValue;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public float getRadius() {
        return this.radius;
    }

    /**
     * Density scales dp to pixels, e.g. a density of 2.0 turns 20dp into 40px.
     */
    private float dp2px(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return dp * density;
    }

    private float sp2px(float sp) {
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        return sp * scaledDensity;
    }

    /**
     * Stops the update listener from invalidating a view that has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
}
