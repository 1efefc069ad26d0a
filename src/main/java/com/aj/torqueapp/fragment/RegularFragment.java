/*
 * Runs a calibration screen whose table holds up to ten check points per direction, each with
 * three recorded readings, an average and two percentage figures, stored for two directions in
 * mCheckBeans. Readings arrive as broadcasts from BluetoothService; the receiver parses them,
 * updates the text views, dashboard and line chart, and in work modes 1 and 2 writes the held peak
 * into the selected cell once the reading falls back. Every edit of a reading cell runs calValue
 * for its row through the shared TextWatcher, and focus changes move selectEditText, which the
 * record, navigation and gauge methods all read. createBiaoTable rebuilds the point column of both
 * directions from tv_lc and tv_point, and saveTableData and setTableData copy between beans and
 * cells when the direction changes or a report is exported. initView must run before onActive,
 * because initSensor writes into views, and the receiver is registered after both and unregistered
 * in onDestroyView.
 */
package com.aj.torqueapp.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aj.torqueapp.R;
import com.aj.torqueapp.dlg.SettingFragment;
import com.aj.torqueapp.model.AllReportData;
import com.aj.torqueapp.model.CheckBean;
import com.aj.torqueapp.model.ForceSensorBean;
import com.aj.torqueapp.tools.BluetoothService;
import com.aj.torqueapp.tools.DeviceHelper;
import com.aj.torqueapp.tools.DialogHelper;
import com.aj.torqueapp.tools.DynamicLineChartManager;
import com.aj.torqueapp.tools.ExportExcel;
import com.aj.torqueapp.tools.ObjectHelper;
import com.aj.torqueapp.tools.SensorPara;
import com.aj.torqueapp.widget.CircleDashboardView;
import com.aj.torqueapp.widget.CommonPopupWindow;
import com.aj.torqueapp.widget.CustomBubbleDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.xujiaji.happybubble.BubbleDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegularFragment extends BaseFragment implements CommonPopupWindow.ViewInterface{

	/**
	 * Compared with the trimmed text typed in the prompt of showSettingPanel; only an exact match
	 * opens SettingFragment.
	 */
	private final static String SETTING_PASSWORD = "123456";
	
	Button btn_setting,btn_shareReport,btn_openReport,btn_record_back,btn_record,btn_record_reset;
	EditText et_hgfw;
	RadioButton dir_sel1,dir_sel2;
	TextView tv_lc,tv_cplx,tv_gzms,tv_realVal,tv_realUnit,tv_maxVal,tv_maxUnit,tv_selectUnit,tv_xsw,tv_point,tv_setzero,tv_angelVal;
	RelativeLayout ll_ding,rl_xsw,rl_cplx;
	private CircleDashboardView dashboardView;
	private LineChart mLineChart;
	DynamicLineChartManager dynamicLineChartManager;
	/**
	 * Cells found through mEditCtrls, in the same order; the TextWatcher scans this list to find
	 * which cell owns the Editable that changed.
	 */
	List<EditText> nameViews;
	
	ForceSensorBean selectSensor;
	
	/**
	 * The reading cell that last gained focus. initView sets it to et_val1_1, and it is never
	 * cleared afterwards, so record, back and next steps always act on it.
	 */
	EditText selectEditText;
	
	/**
	 * Keys are built as strings such as "et_cal3_2", so a row or column outside the tags in the
	 * layout yields null.
	 */
	HashMap<String, EditText> editTextMap;// 键是表示tag名称,值是对象
	
	private SettingFragment settingFragment;//设置对话框

	/**
	 * Ten rows of seven cells: point, three readings, average and two calculated values. The row
	 * and column numbers in each tag are what calValue and the navigation methods parse back out.
	 */
	int[] mEditCtrls = new int[] {
			R.id.et_point1,R.id.et_val1_1,R.id.et_val1_2,R.id.et_val1_3,R.id.et_avg1,R.id.et_cal1_1,R.id.et_cal1_2,
			R.id.et_point2,R.id.et_val2_1,R.id.et_val2_2,R.id.et_val2_3,R.id.et_avg2,R.id.et_cal2_1,R.id.et_cal2_2,
			R.id.et_point3,R.id.et_val3_1,R.id.et_val3_2,R.id.et_val3_3,R.id.et_avg3,R.id.et_cal3_1,R.id.et_cal3_2,
			R.id.et_point4,R.id.et_val4_1,R.id.et_val4_2,R.id.et_val4_3,R.id.et_avg4,R.id.et_cal4_1,R.id.et_cal4_2,
			R.id.et_point5,R.id.et_val5_1,R.id.et_val5_2,R.id.et_val5_3,R.id.et_avg5,R.id.et_cal5_1,R.id.et_cal5_2,
			R.id.et_point6,R.id.et_val6_1,R.id.et_val6_2,R.id.et_val6_3,R.id.et_avg6,R.id.et_cal6_1,R.id.et_cal6_2,
			R.id.et_point7,R.id.et_val7_1,R.id.et_val7_2,R.id.et_val7_3,R.id.et_avg7,R.id.et_cal7_1,R.id.et_cal7_2,
			R.id.et_point8,R.id.et_val8_1,R.id.et_val8_2,R.id.et_val8_3,R.id.et_avg8,R.id.et_cal8_1,R.id.et_cal8_2,
			R.id.et_point9,R.id.et_val9_1,R.id.et_val9_2,R.id.et_val9_3,R.id.et_avg9,R.id.et_cal9_1,R.id.et_cal9_2,
			R.id.et_point10,R.id.et_val10_1,R.id.et_val10_2,R.id.et_val10_3,R.id.et_avg10,R.id.et_cal10_1,R.id.et_cal10_2,
	};
	
	/**
	 * Set by DeviceHelper.getUnitState from the chosen unit and passed to DeviceHelper.GetUnitVal,
	 * together with the sensor's unit and factor, whenever a value is shown.
	 */
	int unitState = 1;//单位状态

	/**
	 * Index 0 holds the table for dir_sel1 and index 1 the table for dir_sel2. Only the direction
	 * on screen is mirrored in the edit texts; the other lives only here.
	 */
	private List<CheckBean>[] mCheckBeans = new ArrayList[2];

	int senorXSW = 2; // 校准数的小数位数
	int DefaultSenorXSW = 2; // 传感器校准时的小数位数
	double DefaultZLJSD = 9.8; // 重力加速度(N=千克 * 9.8)
	String DefaultSenorDW = "N";//校准时的单位
	
	/**
	 * Both values stay in sensor units. GetUnitVal formats them for display, so a unit change only
	 * has to render them again.
	 */
	double realDeviceVal = 0;
	double maxDeviceVal = 0;

	/**
	 * Non-zero while a peak is being tracked in modes 1 and 2. It is set when the reading rises
	 * above peakThreshold and cleared after the peak has been written into a cell or by setZero.
	 */
	double preMaxVal = 0;
	
	private int mWorkMode = 0;//	扭力工作模式，0=普通， 1=动峰
	/**
	 * Both thresholds are fractions of the number in tv_lc. With tv_lc at 200, a reading above 10
	 * starts tracking a peak and a reading below 4 ends it.
	 */
	private double resetThreshold = 0.02;
	private double peakThreshold = 0.05;
	private double mPreBCZ = 0;//	前一次表初值
	
	/**
	 * Reapplies the numeric input type each time a reading cell is tapped.
	 */
	private View.OnClickListener onClickEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			EditText editText = (EditText)view;
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
	};
	
	private View.OnFocusChangeListener onFoucusChangeEvent = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if(hasFocus) {
				// Only reading cells become the selection; point, average and calculated cells can
				// take focus without changing selectEditText.
				if(view.getTag().toString().contains("et_val")) {
					selectEditText  = (EditText)view;
					
					double bcz = ObjectHelper.toDouble(getCurRowJCD());
					
					// The gauge band is recentred only when the row's point value differs from the
					// last one, so moving between the three cells of one row leaves the band
					// alone.
					if (mPreBCZ != bcz) {
						mPreBCZ = bcz;
	
						if (mWorkMode != 0)
							setGauge();
					}
				}
			}
		}
	};
	
	private TextWatcher textChangeEvent = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence sequence, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable editable) {
			// The row of the cell whose text changed, which need not be the selected one.
			for (EditText editText : nameViews) {
				// Matches by identity. The watcher is attached only to et_val cells, so calValue
				// always receives a reading cell.
				if (editText.getText() == editable) {
					calValue(editText);
				}
			}
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			if (BluetoothService.ACTION_DATA_AVAILABLE.equals(action)) {
				String data = intent.getStringExtra(BluetoothService.EXTRA_DATA);
 
				int type = mDeviceHelper.GetDeviceCMDType(data);
				
				// CAL_MEAS carries a single value, and TOR_MEAS carries a value and an angle
				// joined by '+'. Both kinds add every sample to the chart.
				if(type == DeviceHelper.CAL_MEAS || type == DeviceHelper.TOR_MEAS) {
					double dVal = 0;
					double angel = 0;
					
					if (type == DeviceHelper.TOR_MEAS){ // 数值+角度
						String[] strs = mDeviceHelper.GetDataString(data).split("\\+");
						
						// Any count of parts other than two, or a part that fails to parse, leaves
						// value and angle at 0, and that 0 then replaces realDeviceVal.
						if (strs.length == 2) {
							try {
								dVal = Double.parseDouble(strs[0]);
								angel = Double.parseDouble(strs[1]);
							} catch (NumberFormatException e) {
								dVal = 0;
								angel = 0;
							}
						}
					}else {
						dVal = mDeviceHelper.GetData(data);
					}
					
					realDeviceVal = dVal;
					
					// The peak is kept by magnitude with its sign: after readings 5 and then -7,
					// maxDeviceVal is -7. It stays until setZero runs or a CAL_MEAS2 message
					// overwrites it.
					if(Math.abs(maxDeviceVal) < Math.abs(realDeviceVal))
						maxDeviceVal = realDeviceVal;
					
					tv_realVal.setText(GetUnitVal(realDeviceVal));
					tv_maxVal.setText(GetUnitVal(maxDeviceVal));
					tv_angelVal.setText(ObjectHelper.toXSWDoubleString(angel, 1));
				
					dashboardView.setValue(getDashboardPercent(realDeviceVal));
					
					dynamicLineChartManager.addEntry(realDeviceVal);
				}else if(type == DeviceHelper.CAL_MEAS2) {  //实时数据	
					double angel = 0;
					
					String[] strs = mDeviceHelper.GetDataString(data).split("\\+");
					if (strs.length > 3) {
						try {
							double real = Double.parseDouble(strs[0]);
							double max = Double.parseDouble(strs[1]);
							double ang = Double.parseDouble(strs[3]);
							realDeviceVal = real;
							maxDeviceVal = max;
							angel = ang;
						} catch (NumberFormatException e) {
						}
					}
					
					tv_realVal.setText(GetUnitVal(realDeviceVal));
					tv_maxVal.setText(GetUnitVal(maxDeviceVal));
					tv_angelVal.setText(ObjectHelper.toXSWDoubleString(angel, 1));
				
					dashboardView.setValue(getDashboardPercent(realDeviceVal));
					
					// In modes 1 and 2 the chart only receives readings above the peak threshold.
					// A later return below the reset threshold writes the peak into the selected
					// cell and moves along the row.
					if (mWorkMode != 0) {					
						String strMax = tv_lc.getText().toString();
						// Without a numeric tv_lc the thresholds cannot be computed, so only the
						// display is updated.
						if (ObjectHelper.isNumeric(strMax)) {
							double max = ObjectHelper.toDouble(tv_lc.getText());
							
							if (Math.abs(realDeviceVal) > max * peakThreshold) {
								if(preMaxVal != maxDeviceVal)
									preMaxVal = maxDeviceVal;
								
								dynamicLineChartManager.addEntry(realDeviceVal);
							}
							
							if ((Math.abs(realDeviceVal) < max * resetThreshold) && preMaxVal != 0){
								if(selectEditText != null) {
									// The formatted max text, in the current unit and number of
									// decimals, becomes the cell value, and this triggers calValue
									// for that row.
									selectEditText.setText(tv_maxVal.getText());
									
									findNextEditText(mWorkMode == 0 ? 1 : 0);
								}
								// Cleared so that the same peak is not written again while the
								// reading stays low.
								preMaxVal = 0;
							}
						}
					}
					
				}else if(type == DeviceHelper.GET_FILTER_RATE){
					// Filter-rate replies go to the handler of the last SettingFragment created
					// here; before the first one exists they are dropped.
					if (settingFragment != null) {
						Message msg=new Message();
						msg.what=SettingFragment.ParamerRead;
						msg.obj = DeviceHelper.getInstance().GetDataString(data);
						settingFragment.handler.sendMessage(msg);
					}
				}else if(type == DeviceHelper.SET_FILTER_RATE){
					DialogHelper.showToast(getContext(), getString(R.string.setting_ok));
				}
			}else if(DeviceHelper.Fragment_Jian_Change_Unit.equals(action)) {
				final String text = intent.getStringExtra(BluetoothService.EXTRA_DATA);
				// showUnitPopup also broadcasts this action and then calls changeUnit itself, so
				// this call may repeat it. changeUnit only overwrites texts and unitState, so a
				// repeat changes nothing.
				changeUnit(text);
			}else if(DeviceHelper.Fragment_Jian_SetZero.equals(action)) {
				// tv_setzero broadcasts this action and also calls setZero locally, so this call
				// may repeat it for the same zeroing.
				setZero();
			}
		}
	};
	
	public String getDWString(){
		// Returns an empty string before initView has created the unit view.
		if(tv_realUnit == null)
			return "";
		
		return tv_realUnit.getText().toString();
	}
	
	public void setSelectSensor(ForceSensorBean forceSensor) {
		this.selectSensor = forceSensor;
		
		// initSensor writes into views and rebuilds the tables, so it needs the views from
		// initView.
		initSensor();
	}
	
	@Override
	public void onActive() {
		if(isAdded()) {
			// Reference comparison: the sensor is reloaded, and the tables rebuilt, only when
			// SensorPara hands out a different ForceSensorBean object.
			if(SensorPara.getSelSensor() instanceof ForceSensorBean && SensorPara.getSelSensor() != selectSensor)
				setSelectSensor((ForceSensorBean) SensorPara.getSelSensor());
		}
	}
	
	public ForceSensorBean getSelectSensor() {
		return this.selectSensor;
	}
	
	/**
	 * Copies decimals, unit and factor from the sensor, then rebuilds both tables from the value
	 * now in tv_lc and the current tv_point count. This discards the readings entered so far,
	 * unless createBiaoTable rejects the value or the count.
	 */
	private void initSensor() {
		if(selectSensor != null) {
			DefaultSenorXSW = ObjectHelper.toInt(selectSensor.getXSW());
			
			senorXSW = ObjectHelper.toInt(selectSensor.getXSW());
			
			DefaultSenorDW = selectSensor.getDW();
			DefaultZLJSD = ObjectHelper.toDouble(selectSensor.getZLXS());
			
			tv_lc.setText(selectSensor.getLC());
			
			createBiaoTable(ObjectHelper.toDouble(tv_lc.getText().toString()), ObjectHelper.toInt(tv_point.getText().toString()));
			changeUnit(DefaultSenorDW);
			
			// The dashboard works in percent of tv_lc (see getDashboardPercent), so its maximum is
			// fixed at 100 and it shows no unit.
			dashboardView.setMaxValue(100);
			dashboardView.setUnit("");
		}
	}

	public static RegularFragment newInstance() {
		Bundle args = new Bundle();

		RegularFragment fragment = new RegularFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_regular, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initView(view);
		
		// onActive may call initSensor, which needs the views from initView. The receiver is
		// registered last, so no broadcast reaches views that do not exist yet.
		onActive();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothService.ACTION_DATA_AVAILABLE);
		filter.addAction(DeviceHelper.Fragment_Jian_Change_Unit);
		filter.addAction(DeviceHelper.Fragment_Jian_SetZero);
		// Registered on the application context, so onDestroyView must unregister it on that same
		// context.
		getActivity().getApplicationContext().registerReceiver(receiver, filter);
	}

	/**
	 * Offers fixed point counts or a custom one. Any accepted count rebuilds both tables, which
	 * clears the recorded readings.
	 */
	private void showPopup() {
		final CustomBubbleDialog dialog = new CustomBubbleDialog(getContext(), new String[]{
				"5","6","8","10",
				getString(R.string.regular_j_zidingyi),
		}).setPosition(BubbleDialog.Position.BOTTOM).setOffsetY(-10).setClickedView(ll_ding);
		dialog.setOnChooseDialogItemListener(new CustomBubbleDialog.ChooseDialogItemListener() {
			@Override
			public void onChooseDialogItemListener(String item) {
				if(getString(R.string.regular_j_zidingyi).equals(item)) {

					final EditText pointInput = new EditText(getContext());
					pointInput.setText(tv_point.getText().toString());
					pointInput.setInputType(InputType.TYPE_CLASS_NUMBER);
					pointInput.setSelection(tv_point.getText().toString().length());
					AlertDialog.Builder inputDialog = new AlertDialog.Builder(getContext());
					inputDialog.setTitle(getString(R.string.regular_j_shurudianshu)).setView(pointInput);
					inputDialog.setPositiveButton(getString(R.string.j_queding),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									int point = ObjectHelper.toInt(pointInput.getText().toString());
									// Counts outside 1 to 10 are refused here, matching the range
									// that createBiaoTable accepts.
									if(point <= 0 || point > 10){
										DialogHelper.showToast(getContext(), getString(R.string.regular_j_qingshuruyouxiaoshuzi));
										dialog.dismiss();
										return;
									}

									tv_point.setText(pointInput.getText().toString());
									double lc = ObjectHelper.toDouble(tv_lc.getText().toString());
									createBiaoTable(lc, point);
								}
							}).show();
				}else {
					double lc = ObjectHelper.toDouble(tv_lc.getText().toString());
					createBiaoTable(lc, ObjectHelper.toInt(item));
					tv_point.setText(item);
				}
				
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Only tv_xsw changes. calValue reads it for averages, so existing averages keep their old
	 * format until a reading in their row changes.
	 */
	private void showXSWPop() {
		final CustomBubbleDialog dialog = new CustomBubbleDialog(getContext(), new String[]{
				"1","2","3","4",
			},false).setPosition(BubbleDialog.Position.BOTTOM).setOffsetY(-10).setClickedView(rl_xsw);
		dialog.setOnChooseDialogItemListener(new CustomBubbleDialog.ChooseDialogItemListener() {
			@Override
			public void onChooseDialogItemListener(String item) {
				tv_xsw.setText(item);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Marks a band of plus or minus range times lc around the absolute value of val, expressed as
	 * percent of lc. With lc 200, val 100 and range 0.05, the band runs from 90 to 110, shown as
	 * 45 to 55 percent.
	 */
	void setGaugeWrench(double lc,double val,double range) {
		if (lc <= 0) return;
		
		val = Math.abs(val);
		
		dashboardView.setMaxValue(100);
		
		double start = val - range * lc;
		double end = val + range * lc;
		
		dashboardView.setProgressThresholds((float)(start * 100 / lc), (float)(end * 100 / lc));
	}
	
	/**
	 * Uses a fixed band from 33 to 67 percent whatever lc is; lc only decides whether the band is
	 * set at all.
	 */
	void setGaugeNormal(double lc) {
		if (lc <= 0) return;

		dashboardView.setMaxValue(100);
		
		dashboardView.setProgressThresholds((float)(33 * 100 / 100), (float)(67 * 100 / 100));
	}
	
	/**
	 * tv_lc and et_hgfw must both be numeric, otherwise a toast appears and the gauge stays as it
	 * was.
	 */
	void setGauge() {
		String lcText = tv_lc.getText().toString();
		String gzfw = et_hgfw.getText().toString();
		if (ObjectHelper.isNumeric(lcText) && ObjectHelper.isNumeric(gzfw)) {
			double lc = ObjectHelper.toDouble(lcText);
			
			if (mWorkMode == 0) setGaugeNormal(lc);
			else {
				// et_hgfw is read as a percentage, so its default of 5 becomes a range of 0.05.
				double range = ObjectHelper.toDouble(et_hgfw.getText().toString()) / 100;
				setGaugeWrench(lc, mPreBCZ, range);
			}
			
		} else {
			DialogHelper.showToast(getContext(), getString(R.string.regular_tianhaoshuzhi));
		}
	}
	
	/**
	 * Maps the chosen item to mWorkMode: the first item gives 2, the fourth and fifth give 1, and
	 * the rest give 0. The mode is then labelled in tv_gzms, sent to the device, and the gauge is
	 * set again.
	 */
	private void showCplxPop() {
		final CustomBubbleDialog dialog = new CustomBubbleDialog(getContext(), new String[]{
				getString(R.string.regular_yzsbs),getString(R.string.regular_zssbs),
				getString(R.string.regular_njcgq),
				getString(R.string.regular_ddgj),getString(R.string.regular_mdgj),
			},false).setPosition(BubbleDialog.Position.BOTTOM).setOffsetY(-10).setClickedView(rl_cplx);
		dialog.setOnChooseDialogItemListener(new CustomBubbleDialog.ChooseDialogItemListener() {
			@Override
			public void onChooseDialogItemListener(String item) {
				tv_cplx.setText(item);
				
				if (getString(R.string.regular_yzsbs).equals(item)) mWorkMode = 2;
				else if (getString(R.string.regular_ddgj).equals(item) || getString(R.string.regular_mdgj).equals(item)) mWorkMode = 1;
				else mWorkMode = 0;

				String workMode = getString(R.string.regular_ptms);
				if (mWorkMode == 2) workMode = getString(R.string.regular_dyfzms);
				else if (mWorkMode == 1) workMode = getString(R.string.regular_fzms);
				tv_gzms.setText(getString(R.string.regular_gzms) + ":" + workMode);
				
				mDeviceHelper.SetWorkMode(mWorkMode);
				
				// Refreshed here because the focus listener only updates mPreBCZ when the selected
				// row changes.
				mPreBCZ = ObjectHelper.toDouble(getCurRowJCD());
				setGauge();
				
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showSettingPanel() {
		final EditText inputServer = new EditText(getContext());
		inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		final AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setTitle("请输入设置密码").setView(inputServer)
				.setPositiveButton(getString(R.string.j_queding), null)
				.setNegativeButton(getString(R.string.j_quxiao), null).create();
		dialog.setOnShowListener(new  DialogInterface.OnShowListener(){

			@Override
			public void onShow(DialogInterface dialog1) {
				// The positive button's handler is attached in onShow, replacing the builder's
				// default, which would dismiss the dialog on any tap. This way a wrong entry
				// leaves the prompt open.
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						String s = inputServer.getText().toString().trim();

						if (SETTING_PASSWORD.equals(s)) {
							dialog.dismiss();

							// A new SettingFragment is made on each success, and the receiver
							// forwards replies to the latest one.
							settingFragment = new SettingFragment();
							settingFragment.show(getActivity().getSupportFragmentManager(),"SettingFragment");

						} else {
							DialogHelper.showToast(getContext(), "密码错误");
						}
					}
				});
			}
		});
		dialog.show();

	}
	
	private void showUnitPopup() {
		
		// Choices come from DeviceHelper.getUnitsFromUnit for the sensor's unit; when it returns
		// null, no popup appears.
		String[] dws = DeviceHelper.getUnitsFromUnit(DefaultSenorDW);
		if(dws != null) {
			final CustomBubbleDialog dialog = new CustomBubbleDialog(getContext(), dws).setPosition(BubbleDialog.Position.BOTTOM).setOffsetY(-10).setClickedView(tv_selectUnit);
			dialog.setOnChooseDialogItemListener(new CustomBubbleDialog.ChooseDialogItemListener() {
				@Override
				public void onChooseDialogItemListener(String item) {
					Intent intent = new Intent(DeviceHelper.Fragment_Jian_Change_Unit);  
					intent.putExtra(BluetoothService.EXTRA_DATA, item);  
					getContext().sendBroadcast(intent);
					
					changeUnit(item);			
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * Parses the row from a tag such as et_val3_2 (row 3) and returns that row's point text. It
	 * returns an empty string when nothing is selected.
	 */
	private String getCurRowJCD() {
		if(selectEditText != null) {
			String[] strs = selectEditText.getTag().toString().replace("et_val", "").split("_");		
			int index = ObjectHelper.toInt(strs[0]);

			return editTextMap.get("et_point" + index).getText().toString();
		}
		
		return "";
	}
	
	/**
	 * 获取下一个编辑框
	 * @param way 1=向上下 0=向左右
	 * */
	private void findNextEditText(int way){
		// Way 1 walks down a column, then to the top of the next column, and wraps from the last
		// row of column 3 to cell 1_1. Way 0 walks along a row, then to the start of the next row,
		// and wraps past the last used row to row 1. With 5 points, cell 5_1 goes to 1_2 in way 1
		// and to 5_2 in way 0.
		if(selectEditText != null) {
			int point = ObjectHelper.toInt(tv_point.getText().toString());
			
			String[] strs = selectEditText.getTag().toString().replace("et_val", "").split("_");		
			int row = ObjectHelper.toInt(strs[0]);
			int col = ObjectHelper.toInt(strs[1]);
			
			if(way == 1) { //先是向下后向上
				if(row < point) {
					row ++;
				}else {
					col ++;
					row = 1;
				}
				
				if(col > 3) {
					col = 1;
					row = 1;
				}
			}else {
				if(col < 3) {
					col ++;
				}else {
					row ++;
					col = 1;
				}
				
				if(row > point) {
					row = 1;
				}
			}
			
			EditText editText = editTextMap.get("et_val" + row + "_" + col);
			if(editText != null) {
				// requestFocus fires onFoucusChangeEvent, which makes the new cell selectEditText.
				editText.requestFocus();
			}
		}else {
			DialogHelper.showToast(getContext(), getString(R.string.regular_j_xuanzeshuru));
		}
	}
	
	/**
	 * Steps backwards, mirroring findNextEditText, and empties the cell it reaches, so it undoes
	 * the last recorded value. Emptying a reading also clears that row's average and calculated
	 * cells through calValue. It needs a non-null selectEditText, which setRecordBack checks.
	 */
	private void findPreEditText(int way) {
		int point = ObjectHelper.toInt(tv_point.getText().toString());
		
		String[] strs = selectEditText.getTag().toString().replace("et_val", "").split("_");		
		int row = ObjectHelper.toInt(strs[0]);
		int col = ObjectHelper.toInt(strs[1]);
		
		if(way == 1) { //先是向上后到前一列
			if(row > 1) {
				row --;
			}else {
				col --;
				row = point;
			}
			
			if(col < 1) {
				col = 3;
				row = point;
			}
		}else {
			if(col > 1) {
				col --;
			}else {
				row --;
				col = 3;
			}
			
			if(row < 1) {
				row = point;
			}
		}
		
		EditText editText = editTextMap.get("et_val" + row + "_" + col);
		if(editText != null) {
			editText.requestFocus();
			editText.setText("");
		}
	}
	
	/**
	 * Only the display unit changes; realDeviceVal and maxDeviceVal stay in sensor units and are
	 * simply shown again.
	 */
	private void changeUnit(String dw) {
		tv_selectUnit.setText("单位" + dw);
		tv_maxUnit.setText(dw);
		tv_realUnit.setText(dw);
		
		unitState = DeviceHelper.getUnitState(dw);
		
		tv_realVal.setText(GetUnitVal(realDeviceVal));
		tv_maxVal.setText(GetUnitVal(maxDeviceVal));
	}
	
	/**
	 * 根据单位换算值
	 */
	private String GetUnitVal(final double val) {
		return DeviceHelper.GetUnitVal(senorXSW, DefaultSenorDW, unitState, DefaultZLJSD, val);
	}
	
	/**
	 * 保存当前表格数据
	 */
	private void saveTableData(int index) {
		// Copies all ten rows from the cells into the beans of the given direction. The readings
		// go to value slots 0 to 2 and the two calculated cells to slots 3 and 4.
		for(int i = 0 ; i < mCheckBeans[index].size() ; i ++) {
			mCheckBeans[index].get(i).setPoint(editTextMap.get("et_point" + (i + 1)).getText().toString());
		
			String text = editTextMap.get("et_val" + (i + 1) + "_1").getText().toString();
			mCheckBeans[index].get(i).setValue(0, text);
			
			text = editTextMap.get("et_val" + (i + 1) + "_2").getText().toString();
			mCheckBeans[index].get(i).setValue(1, text);
			
			text = editTextMap.get("et_val" + (i + 1) + "_3").getText().toString();
			mCheckBeans[index].get(i).setValue(2, text);
			
			text = editTextMap.get("et_avg" + (i + 1)).getText().toString();
			mCheckBeans[index].get(i).setAvg(text);
			
			text = editTextMap.get("et_cal" + (i + 1) + "_1").getText().toString();
			mCheckBeans[index].get(i).setValue(3, text);
			
			text = editTextMap.get("et_cal" + (i + 1) + "_2").getText().toString();
			mCheckBeans[index].get(i).setValue(4, text);
		}
	}
	
	private void setTableData(int index) {
		// Writes all ten rows, including rows beyond the point count. Each reading that is set
		// fires calValue, but the average and calculated cells are written afterwards, so the
		// stored values override the recomputed ones.
		for(int i = 0 ; i < mCheckBeans[index].size() ; i ++) {
			editTextMap.get("et_point" + (i + 1)).setText(mCheckBeans[index].get(i).getPoint());
		
			editTextMap.get("et_val" + (i + 1) + "_1").setText(mCheckBeans[index].get(i).getValue(0));

			editTextMap.get("et_val" + (i + 1) + "_2").setText(mCheckBeans[index].get(i).getValue(1));
			
			editTextMap.get("et_val" + (i + 1) + "_3").setText(mCheckBeans[index].get(i).getValue(2));

			editTextMap.get("et_avg" + (i + 1)).setText(mCheckBeans[index].get(i).getAvg());

			editTextMap.get("et_cal" + (i + 1) + "_1").setText(mCheckBeans[index].get(i).getValue(3));
			
			editTextMap.get("et_cal" + (i + 1) + "_2").setText(mCheckBeans[index].get(i).getValue(4));
		}
	}
	
	private AllReportData genAllReportData() {
		AllReportData allReportData = new AllReportData();
		
		allReportData.factoryInfo = SensorPara.getReportFactoryData();
		
		int currIndex = dir_sel1.isChecked() ? 0 : 1;
		// Saves the direction on screen first, so the report includes edits not yet stored; the
		// other direction is as it was saved when the user last switched away from it.
		saveTableData(currIndex); 
		allReportData.forceDatas = mCheckBeans;
		
		allReportData.forceInfo = SensorPara.getReportForceData();
		
		if(SensorPara.getSelSensor() instanceof ForceSensorBean) {
			allReportData.forceSensor = (ForceSensorBean)SensorPara.getSelSensor();
		}
		
		return allReportData;
	}
	
	private void initView(View view) {
		nameViews = new ArrayList<EditText>();
		for (int id : mEditCtrls) {
			nameViews.add(view.findViewById(id));
		}
		
		// 切换方向时：保存切换前的表格，再显示新方向的表格
		View.OnClickListener onClickDir = new View.OnClickListener() {
            // The direction whose table is on screen: a tap on it again saves and switches nothing.
            private int shownDirId = R.id.dir_sel1;

            @Override
            public void onClick(View v) {
            	if (v.getId() == shownDirId) {
            		return;
            	}
            	shownDirId = v.getId();
        		    // When onClick runs, the tapped radio button is already checked, so the
        		    // unchecked index is the direction just left. Tapping dir_sel2 saves index 0
        		    // and then shows index 1.
        		    saveTableData(dir_sel1.isChecked() ? 1 : 0);
            
                setTableData(dir_sel1.isChecked() ? 0 : 1);
            }
        };

        dir_sel1 = view.findViewById(R.id.dir_sel1);
        dir_sel2 = view.findViewById(R.id.dir_sel2);
        dir_sel1.setOnClickListener(onClickDir);
        dir_sel2.setOnClickListener(onClickDir);
		
        btn_setting = view.findViewById(R.id.btn_setting);
		btn_setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSettingPanel();
			}
		});
		
		btn_shareReport = view.findViewById(R.id.btn_shareReport);
		btn_shareReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
            	String fileName = ExportExcel.ExportTorJianData(genAllReportData());
        		// An empty name from ExportExcel means there is no file, and then nothing is
        		// shared.
        		if(! "".equals(fileName)) {
        			ExportExcel.shareFile(getContext(), fileName);
        		}			
			}
		});
		
		btn_openReport = view.findViewById(R.id.btn_openReport);
		btn_openReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
            	// Same export as the share button; only the action taken on the resulting file
            	// differs.
            	String fileName = ExportExcel.ExportTorJianData(genAllReportData());
        		if(! "".equals(fileName)) {
        			ExportExcel.openFile(getContext(), fileName);
        		}			
			}
		});
	
		tv_gzms = view.findViewById(R.id.tv_gzms);
		et_hgfw = view.findViewById(R.id.et_hgfw);
		et_hgfw.setText("5");
		tv_lc = view.findViewById(R.id.tv_lc);
		tv_lc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLCEdit();
			}
		});
		
		ll_ding = view.findViewById(R.id.ll_ding);
		ll_ding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopup();
			}
		});
		
		tv_point = view.findViewById(R.id.tv_point);

		tv_cplx = view.findViewById(R.id.tv_cplx);
		rl_cplx = view.findViewById(R.id.rl_cplx);
		rl_cplx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCplxPop();
			}
		});
		
		rl_xsw = view.findViewById(R.id.rl_xsw);
		rl_xsw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showXSWPop();
			}
		});
		
		tv_xsw = view.findViewById(R.id.tv_xsw);
		
		tv_realVal = view.findViewById(R.id.tv_realVal);
		tv_realUnit = view.findViewById(R.id.tv_realUnit);

		tv_maxVal = view.findViewById(R.id.tv_maxVal);
		tv_maxUnit = view.findViewById(R.id.tv_maxUnit);
		
		tv_selectUnit = view.findViewById(R.id.tv_selectUnit);
		tv_selectUnit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showUnitPopup();
			}
		});

		tv_setzero = view.findViewById(R.id.tv_setzero);
		tv_setzero.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectSensor != null) {	
					// The zero command goes to the device first. About 500 ms later, other
					// listeners are notified and the local values are cleared.
					mDeviceHelper.SetZeroCMD(selectSensor.getId());
					
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (getContext() == null) { // the screen has gone in the meantime
								return;
							}
							Intent intent = new Intent(DeviceHelper.Fragment_Jian_SetZero);  
							getContext().sendBroadcast(intent);
							
							setZero();
						}
					}, 500);
				}
			}
		});
		
		tv_angelVal = view.findViewById(R.id.tv_angelVal);
		
		btn_record_back = view.findViewById(R.id.btn_record_back);
		btn_record_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setRecordBack();
			}
		});
		
		btn_record = view.findViewById(R.id.btn_record);
		btn_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setRecord();
			}
		});
		
		btn_record_reset = view.findViewById(R.id.btn_record_reset);
		btn_record_reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setRecordReset();
			}
		});
		
		// Both tables start as ten fresh beans each, before any cell can be saved or restored.
		initDataBeans();
		
		editTextMap = new HashMap<String, EditText>();
		for (int i = 0; i < nameViews.size(); i++) {
			String name = nameViews.get(i).getTag().toString();
			editTextMap.put(name, nameViews.get(i));

			// Focus is requested before the focus listener is attached further down in the same
			// loop, so selectEditText is assigned directly here.
			if(name.equals("et_val1_1")) {
				nameViews.get(i).requestFocus();
				selectEditText = nameViews.get(i);
			}
			
			if (name.contains("et_val")) {
				nameViews.get(i).addTextChangedListener(textChangeEvent);
				nameViews.get(i).setOnClickListener(onClickEvent);
				nameViews.get(i).setInputType(InputType.TYPE_CLASS_NUMBER);
				nameViews.get(i).setOnFocusChangeListener(onFoucusChangeEvent);
			}
		}

		dashboardView = view.findViewById(R.id.dashboardView);
		dashboardView.setProgressColors(Color.YELLOW, Color.GREEN, Color.RED);
		
		mLineChart = view.findViewById(R.id.lineChart);
		initChart();
	}
	
	/**
	 * Replaces both lists with ten new beans each, which discards every stored reading for both
	 * directions.
	 */
	private void initDataBeans() {
		for(int k = 0 ; k < 2 ; k ++) {
			mCheckBeans[k] = new ArrayList<CheckBean>();
			for(int i = 0 ; i < 10 ; i ++) {
				CheckBean checkBean = new CheckBean();
				mCheckBeans[k].add(checkBean);
			}
		}
	}
	
	private void initChart() {
		// A new manager is created on each call, so calling this again, as setZero does, drops the
		// plotted history.
		dynamicLineChartManager = new DynamicLineChartManager(mLineChart, getString(R.string.chart_j_shishizhi), getResources().getColor(R.color.deep_blue));
		dynamicLineChartManager.setYAxis(100, 0, 10);
		dynamicLineChartManager.setDescription("");
		dynamicLineChartManager.initChart();	
	}
	
	/**
	 * Returns without any change when lc is 0 or the count is outside 1 to 10. Counts 3, 5, 6, 8
	 * and 10 use fixed fractions of lc.
	 */
	private void createBiaoTable(double lc,int point) {

		if (lc == 0) return;
		
		if (point <=0 || point > 10) return;

		Double[] vals = null;
		if (point == 3) vals = new Double[]{0.2,0.6,1.0};
		else if (point == 5) vals = new Double[]{0.2,0.4,0.6,0.8,1.0};
		else if (point == 6) vals = new Double[]{0.1,0.2,0.4,0.6,0.8,1.0};
		else if (point == 8) vals = new Double[]{0.1,0.2,0.3,0.4,0.5,0.6,0.8,1.0};
		else if (point == 10) vals = new Double[]{0.1,0.2,0.3,0.4,0.5,0.6,0.7,0.8,0.9,1.0};
		else {
			// Other counts step by 1/point rounded to two places, with the last fraction forced to
			// 1. For 4 points the step is 0.25, giving 0.25, 0.5, 0.75 and 1. For 7 points the
			// step is 0.14, giving 0.14, 0.28 and so on up to 0.84, then 1.
			List<Double> dList = new ArrayList<Double>();
			double step = BigDecimal.valueOf((double)1 / point).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

			for (int i = 1; i <= point; i++) {
				if (i == point)
					dList.add(ObjectHelper.toDouble(1));
				else
					dList.add(BigDecimal.valueOf(i * step).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			}

			vals = dList.toArray(new Double[]{});
		}

		if (vals != null) {
			initDataBeans();

			double dVal = 0;
			for (int k = 0; k < 2; k++) {
				for (int i = 0; i < vals.length; i ++) {
					// BigDecimal multiplication keeps results such as 200 × 0.3 at exactly 60,
					// which doubleTrans stores as "60". Direction 1 receives the negated points,
					// and rows beyond the count keep fresh beans.
					dVal = BigDecimal.valueOf(lc).multiply(BigDecimal.valueOf(vals[i])).doubleValue();
					if (k == 1) dVal = -dVal;
					mCheckBeans[k].get(i).setPoint(doubleTrans(dVal));
				}
			}


			int index = dir_sel1.isChecked() ? 0 : 1;
			setTableData(index);
		}
	}
	
	/**
	 * Whole numbers lose their ".0": 60.0 becomes "60", while 12.5 stays "12.5".
	 */
	public static String doubleTrans(double d) {
	    if (Math.round(d)-d == 0) {
	      return String.valueOf((long)d);
	    }
	    return String.valueOf(d);
	}
	
	/**
	 * 计算值
	 */
	private void calValue(EditText editText) {
		int xws = ObjectHelper.toInt(tv_xsw.getText().toString());
		
		try {
			String[] strs = editText.getTag().toString().replace("et_val", "").split("_");		
			int row = ObjectHelper.toInt(strs[0]);
			
			double[] fValues = new double[] { 0d ,0d ,0d};
			int realCnt = 0;
			double sumVal = 0;			
			for(int i = 0 ; i < 3 ; i ++) {
				String s = editTextMap.get("et_val" + row + "_" + (i+1)).getText().toString();
				if(ObjectHelper.isNumeric(s)) {
					fValues[i] = ObjectHelper.toDouble(s);
					sumVal += fValues[i];
					realCnt ++;
				}
			}
			
			// Any non-numeric or empty reading blanks the row's average and calculated cells
			// instead of averaging fewer values.
			if(realCnt < 3) {
				editTextMap.get("et_avg" + row).setText("");
				editTextMap.get("et_cal" + row + "_1").setText("");
				editTextMap.get("et_cal" + row + "_2").setText("");
			}else {
				double avg = sumVal / realCnt;
					
				editTextMap.get("et_avg" + row).setText(ObjectHelper.toXSWDoubleString(avg, xws));
				double max = fValues[0];
				double min = fValues[0];
				for(int i = 1 ; i < 3 ; i ++) {
					if(fValues[i] > max)
						max = fValues[i];
					
					if(fValues[i] < min)
						min = fValues[i];
				}
				
				// The absolute value of the point is used in the formula, so the negative points
				// of direction 1 still give errors measured against a positive magnitude.
				double jcd = ObjectHelper.toDouble(editTextMap.get("et_point" + row).getText().toString());			
				
				// Both percentages divide by avg, so a zero average blanks them.
				if(avg != 0) {
					editTextMap.get("et_cal" + row + "_1").setText(ObjectHelper.toXSWDoubleString((Math.abs(jcd) - avg) * 100 / avg,2));
					editTextMap.get("et_cal" + row + "_2").setText(ObjectHelper.toXSWDoubleString((max - min) * 100 / avg,2));
				}else {
					editTextMap.get("et_cal" + row + "_1").setText("");
					editTextMap.get("et_cal" + row + "_2").setText("");
				}
			}
		}catch(Exception e) {	
		}
	}
	
	/**
	 * Also rebuilds the chart through initChart. Resetting preMaxVal means a peak that was being
	 * tracked is not written into a cell.
	 */
	private void setZero() {
		realDeviceVal = 0.0;
		maxDeviceVal = realDeviceVal;
		
		preMaxVal = 0.0;
		
		tv_realVal.setText(GetUnitVal(realDeviceVal));
		tv_maxVal.setText(GetUnitVal(maxDeviceVal));
		
		initChart();
	}
	
	/**
	 * Returns percent of tv_lc by magnitude: a reading of -50 with tv_lc at 200 gives 25. A
	 * non-numeric or non-positive tv_lc gives 0.
	 */
	private float getDashboardPercent(double val) {
		if(! ObjectHelper.isNumeric(tv_lc.getText().toString()))
			return 0.0f;
		
		double max = ObjectHelper.toDouble(tv_lc.getText().toString());
		if(max <= 0)
			return 0.0f;
		
		return (float) (Math.abs(val) * 100 / max);
	}
	
	private void setRecordBack() {
		if(selectEditText != null) {
			findPreEditText(mWorkMode == 0 ? 1 : 0);
		}
	}
	
	/**
	 * Writes the displayed real value with every minus sign removed into the selected reading
	 * cell. It then advances down the column in mode 0 and along the row otherwise.
	 */
	private void setRecord() {
		if(selectEditText != null) {
			if(selectEditText.getTag().toString().contains("et_val")) {
				String text = tv_realVal.getText().toString();
				if(text != null && text.startsWith("-")) {
					text = text.replace("-", "");
				}
			
				selectEditText.setText(text);
			}
			
			findNextEditText(mWorkMode == 0 ? 1 : 0);		
		}else {
			DialogHelper.showToast(getContext(), getString(R.string.regular_j_xuanzeshuru));
		}
	}
	
	private void setRecordReset() { 
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getString(R.string.mian_j_tishi));
		builder.setMessage(getString(R.string.regular_j_qingqueren));
		builder.setPositiveButton(getString(R.string.j_queding), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both directions are cleared and then the point column is rebuilt. If tv_lc or
				// tv_point is invalid, createBiaoTable returns early and the tables stay empty.
				initDataBeans();
				int index = dir_sel1.isChecked() ? 0 : 1;
				setTableData(index);
				createBiaoTable(ObjectHelper.toDouble(tv_lc.getText().toString()), ObjectHelper.toInt(tv_point.getText().toString()));
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.j_guanbi), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	
	private void showLCEdit(){
		final EditText lcInput = new EditText(getContext());
		lcInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		lcInput.setText(tv_lc.getText().toString());
		AlertDialog.Builder inputDialog = new AlertDialog.Builder(getContext());
		inputDialog.setTitle(getString(R.string.regular_j_shuruceliangfanwei)).setView(lcInput);
		inputDialog.setPositiveButton(getString(R.string.j_queding),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only 0 is refused. The text is kept exactly as typed, and a new value
						// rebuilds both tables, which clears the readings.
						double lc = ObjectHelper.toDouble(lcInput.getText().toString());
						if(lc == 0){
							DialogHelper.showToast(getContext(), getString(R.string.regular_j_qingshuruyouxiaoshuzi));
							return;
						}
						tv_lc.setText(lcInput.getText().toString());
						int point = ObjectHelper.toInt(tv_point.getText().toString());
						createBiaoTable(lc,point);
					}
				}).show();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Stops the device messages, then unregisters from the same application context used in
		// onViewCreated.
		mDeviceHelper.StopCalMessage();
		getActivity().getApplicationContext().unregisterReceiver(receiver);
	}
	
	@Override
	public void getChildView(View view, int layoutResId) {
	}

}
