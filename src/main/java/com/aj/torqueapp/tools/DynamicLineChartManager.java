/*
 * Drives a LineChart from MPAndroidChart that plots one live series: each addEntry appends a value
 * at the next integer x and scrolls the view to the newest points. X labels come from timeList,
 * which holds one string per point at the same index and shows elapsed seconds since initChart at
 * most once per second. The constructor configures the chart and stores the series name and color,
 * but the data set exists only after initChart, which also resets the start time and labels. The
 * setters add limit lines, a label count and a description, then redraw the chart.
 */
package com.aj.torqueapp.tools;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态折线图管理类
 */

public class DynamicLineChartManager {
    private LineChart lineChart;
    private YAxis leftAxis;
    private XAxis xAxis;
    private LineDataSet lineDataSet;
    private List<ILineDataSet> lineDataSets = new ArrayList<>();
    private LineData lineData;
    private String mName;
    private int mColor;

    public DynamicLineChartManager(LineChart lineChart, String name, int color) {
        this.lineChart = lineChart;
        leftAxis = lineChart.getAxisLeft();
        xAxis = this.lineChart.getXAxis();
        // Runs before mName and mColor are set, which works because only initChart reads them.
        initLineChart();

        this.mName = name;
        this.mColor = color;
    }

    private SimpleDateFormat df = new SimpleDateFormat("mm:ss");
    /**
     * X-axis labels indexed by entry x; this list must grow by exactly one per addEntry to stay
     * aligned with the points.
     */
    private List<String> timeList = new ArrayList<>();

    private void initLineChart() {
        lineChart.setTouchEnabled(true);                // 设置是否可以触摸
        lineChart.setDragEnabled(true);                 // 是否可以拖拽
        lineChart.setScaleEnabled(false);                 // 是否可以缩放
        lineChart.setDrawMarkers(true);                 // 设置可以展示markview
        lineChart.setDrawGridBackground(false);
        lineChart.getAxisRight().setEnabled(false);     // 右侧Y轴是否展示
        lineChart.setDrawBorders(false);                //设置是否显示边框
        lineChart.getLegend().setEnabled(false);        //legend是否显示

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);  //设置x轴的刻度位置
        xAxis.setGranularity(1f);                       //设置最小间隔
        xAxis.setLabelCount(8);              //设置x轴展示的个数参数
        xAxis.setDrawGridLines(false);                  //不绘制x轴网格线
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Casting truncates the axis value, so 2.7 shows the label at index 2; indices
                // outside timeList are shown as the plain number.
                int index = (int)value;
                try {
                    if(index < timeList.size() && index >= 0){                //防止出现溢出的情况，
                        return timeList.get(index);
                    }
                } catch (Exception e) {
                    return "";
                }
                return String.valueOf(index);
            }
        });

        leftAxis.setDrawGridLines(false);               // 不绘制左侧网格线
    }

    /**
     * 初始化曲线
     * @param name 显示的是曲线的名称,一般都是该图例显示的内容group
     * @param color 曲线的颜色
     *
     */
    private void initLineDataSet(String name, int color) {
        // Starts empty; addEntry attaches it to lineData when the first point arrives.
        lineDataSet = new LineDataSet(null, name);

        //设置曲线的粗细
        lineDataSet.setLineWidth(1.5f);

        //设置点圆形大小
        lineDataSet.setCircleRadius(1.5f);

        lineDataSet.setColor(color);                //设置曲线值的颜色
        lineDataSet.setCircleColor(color);          //设置折线点的颜色
        lineDataSet.setHighLightColor(color);      //设置点击交点后显示高亮线的颜色
        //设置曲线值字体大小
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        lineData = new LineData();
        lineData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    return value+"";
                } catch (Exception e) {
                    return "";
                }

            }
        });


        // Replacing the chart data discards the points from any previous initChart.
        lineChart.setData(lineData);
    }

    /**
     * mBeginTime is the zero point of the time labels; mLastTime is the elapsed time of the last
     * point that got a label and starts at 0.
     */
    private long mBeginTime;
    private long mLastTime;

    private String getTimeString(long time) {
        // Formats milliseconds as seconds with three decimals, so 65432 gives "65.432".
        return time/1000 + "." + String.format("%03d", time % 1000);
    }

    /**
     * 添加一个点，并使视图向前移动
     * @param value y坐标的值
     */
    public void addEntry(double value) {
        long time = System.currentTimeMillis() - mBeginTime;
        String timeStr = getTimeString(time);
        // A label is written only when the whole-second part changes. With mLastTime at 0, a point
        // at 400 ms gets "", and one at 1200 ms gets "1.200" and moves mLastTime to 1200.
        if (time/1000 == mLastTime/1000) {
            timeList.add("");
        }else {
            timeList.add(timeStr);
            mLastTime = time;
        }

        // The set is attached only while it is still empty, so it is added to lineData once.
        if (lineDataSet.getEntryCount() == 0)               //第一个点时将lineDataSet添加到显示的集合中
            lineData.addDataSet(lineDataSet);

        // The x coordinate is the number of points already present, so points sit at 0, 1, 2 and
        // so on, in step with timeList.
        Entry entry = new Entry(lineDataSet.getEntryCount(), new Float(value).floatValue() );            //以当前点数为x坐标构建Entry

        lineData.addEntry(entry,0);                      //向第0个(唯一的)数据集中添加点
        lineData.notifyDataChanged();               //刷新数据
        lineChart.notifyDataSetChanged();           //刷新显示
        // Shows between 3 and 8 x units and moves the left edge four points before the end, so
        // with 10 points the view starts at x 6 and the newest points stay on screen.
        lineChart.setVisibleXRange(3, 8);
        lineChart.moveViewToX(lineData.getEntryCount() - 4);
    }

    /**
     * 初始化图表，必须先初始化图表才可以使用
     */
    public void initChart() {

        // Resets the label clock and timeList and builds a fresh data set, so calling it again
        // starts a new empty series.
        mBeginTime = System.currentTimeMillis();
        initLineDataSet(mName, mColor);
        timeList.clear();
    }

    /**
     * 设置y轴
     * @param max y轴最大值
     * @param min y轴最小值
     */

    public void setYAxis(float max, float min, int labelCount) {
        // An inverted range returns without touching the axis; otherwise only the label count is
        // applied, and false lets the chart pick an approximate count.
        if (max < min) {
            return;
        }
        leftAxis.setLabelCount(labelCount,false);
        lineChart.invalidate();
    }


    /**
     * Each call adds another limit line; earlier ones stay on the axis.
     */
    public void setHightLimitLine(float high, String name,int color) {
        if (name == null) {
            name = "高限制线";
        }
        LimitLine hightLimit = new LimitLine(high, name);
        hightLimit.setLineWidth(4f);
        hightLimit.setTextSize(10f);
        hightLimit.setLineColor(color);
        hightLimit.setTextColor(color);
        leftAxis.addLimitLine(hightLimit);
        lineChart.invalidate();
    }

    /**
     * 设置低限制线
     * @param low 值
     * @param name 名字
     */
    public void setLowLimitLine(int low, String name) {
        if (name == null) {
            name = "低限制线";
        }
        // The int value is widened to float, and no color is set, so the line and its text keep
        // LimitLine's default colors.
        LimitLine lowLimit = new LimitLine(low, name);
        lowLimit.setLineWidth(4f);
        lowLimit.setTextSize(10f);
        leftAxis.addLimitLine(lowLimit);
        lineChart.invalidate();
    }

    /**
     * 设置描述信息
     * @param str
     */



    public void setDescription(String str) {
        // A new Description object replaces any previous one.
        Description description = new Description();
        description.setText(str);
        lineChart.setDescription(description);
        lineChart.invalidate();
    }
}
