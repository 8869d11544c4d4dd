/*
 * DialogFragment with three NumberPickers for year, month and day, all backed by one Calendar that
 * holds the selection. Picker changes go through onYearSelected or onDayOfMonthSelected, which cap
 * the day at the month's length and then notify the registered listeners. The listener added in
 * onCreateView copies the Calendar back into the pickers and resets the day picker's maximum. The
 * done button, or the single-tap setting, returns the date with a 0-based month, and cancelling
 * runs CloseCallback. newInstance sets the callback, start date and vibrate flag.
 */
package com.evrelin.client.view.date;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.example.kumi.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年/月/日选择对话框, 点"确定"后通过OnDateSetListener交回选中的日期(月份从0开始)
 */
public class DatePickerDialog extends DialogFragment implements DatePickerController, View.OnClickListener,
		NumberPicker.OnValueChangeListener {

	public static interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	static interface OnDateChangedListener {
		void onDateChanged();
	}

	/** 没选日期就关闭(返回键/点外面)时回调 */
	public static interface CloseCallback {
		void callback();
	}

	private OnDateSetListener mCallBack;
	private CloseCallback mCloseCallback;
	private final Calendar mCalendar = Calendar.getInstance();
	private final List<OnDateChangedListener> mListeners = new ArrayList<OnDateChangedListener>();
	private boolean mVibrate;
	private boolean mCloseOnSingleTapDay;
	/**
	 * The year range is read in onCreateView, so it has to be set before the view is created.
	 */
	private int mMinYear = 1900;
	private int mMaxYear = 2100;
	private NumberPicker mYearView, mMonthView, mDayView;

	public static DatePickerDialog newInstance(OnDateSetListener onDateSetListener, int year, int month, int day,
			boolean vibrate, CloseCallback closeCallback) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.mCallBack = onDateSetListener;
		// month is 0-based here, as in Calendar.
		dialog.setDate(year, month, day);
		dialog.mVibrate = vibrate;
		dialog.mCloseCallback = closeCallback;
		return dialog;
	}

	public void setYearRange(int minYear, int maxYear) {
		mMinYear = minYear;
		mMaxYear = maxYear;
	}

	/**
	 * 为true时选中日子就交回日期并关闭, 不用点"确定"
	 */
	public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
		mCloseOnSingleTapDay = closeOnSingleTapDay;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.date_picker_dialog, container, false);
		mYearView = (NumberPicker) view.findViewById(R.id.date_picker_year);
		mMonthView = (NumberPicker) view.findViewById(R.id.date_picker_month);
		mDayView = (NumberPicker) view.findViewById(R.id.date_picker_day);
		mYearView.setMinValue(mMinYear);
		mYearView.setMaxValue(mMaxYear);
		mMonthView.setMinValue(1);
		mMonthView.setMaxValue(12);
		mDayView.setMinValue(1);
		mYearView.setOnValueChangedListener(this);
		mMonthView.setOnValueChangedListener(this);
		mDayView.setOnValueChangedListener(this);
		view.findViewById(R.id.done).setOnClickListener(this);
		// Cleared first so that a recreated view does not keep an extra listener that updates old
		// pickers.
		mListeners.clear();
		registerOnDateChangedListener(new OnDateChangedListener() {
			@Override
			public void onDateChanged() {
				updatePickers();
			}
		});
		// 年份超出范围时取最近的一年
		onYearSelected(Math.min(Math.max(mCalendar.get(Calendar.YEAR), mMinYear), mMaxYear));
		return view;
	}

	private void updatePickers() {
		mYearView.setValue(mCalendar.get(Calendar.YEAR));
		mMonthView.setValue(mCalendar.get(Calendar.MONTH) + 1);
		// The maximum is set before the value so the stored day stays in the picker's range, e.g.
		// switching to February caps the list at 28 or 29.
		mDayView.setMaxValue(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		mDayView.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
	}

	/** 日子超过该月天数时取该月最后一天 */
	private void setDate(int year, int month, int day) {
		// Setting day 1 first makes getActualMaximum read the target month without rollover, e.g.
		// January 31 moved to month 1 of 2023 gives February 28.
		mCalendar.set(year, month, 1);
		mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	private void notifyDateChanged() {
		for (OnDateChangedListener listener : mListeners) {
			listener.onDateChanged();
		}
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker == mYearView) {
			onYearSelected(newVal);
		} else {
			// A month or day change rebuilds the date from the pickers; the month picker is
			// 1-based, so 1 is subtracted.
			onDayOfMonthSelected(mCalendar.get(Calendar.YEAR), mMonthView.getValue() - 1, mDayView.getValue());
		}
	}

	@Override
	public void onClick(View v) {
		// The month is passed 0-based, straight from Calendar.
		mCallBack.onDateSet(this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));
		dismiss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Runs on the back key or a touch outside; done closes through dismiss, which does not
		// call onCancel.
		if (mCloseCallback != null) {
			mCloseCallback.callback();
		}
	}

	@Override
	public void registerOnDateChangedListener(OnDateChangedListener listener) {
		mListeners.add(listener);
	}

	@Override
	public void onDayOfMonthSelected(int year, int month, int day) {
		setDate(year, month, day);
		tryVibrate();
		notifyDateChanged();
		if (mCloseOnSingleTapDay) {
			// Acts like pressing done; onClick does not read its view, so null is passed.
			onClick(null);
		}
	}

	@Override
	public void onYearSelected(int year) {
		// Keeps the month and day, e.g. February 29, 2024 moved to 2023 becomes February 28.
		setDate(year, mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
		notifyDateChanged();
	}

	@Override
	public SimpleMonthAdapter.CalendarDay getSelectedDay() {
		return new SimpleMonthAdapter.CalendarDay(mCalendar);
	}

	@Override
	public int getMinYear() {
		return mMinYear;
	}

	@Override
	public int getMaxYear() {
		return mMaxYear;
	}

	@Override
	public int getFirstDayOfWeek() {
		return mCalendar.getFirstDayOfWeek();
	}

	@Override
	public void tryVibrate() {
		if (mVibrate) {
			((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(5);
		}
	}
}
