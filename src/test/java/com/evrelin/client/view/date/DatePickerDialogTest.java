package com.evrelin.client.view.date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.NumberPicker;

import com.example.kumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatePickerDialogTest {

	/** InfoActivity: 选好年月日点"确定", onDateSet拿到选中的日期(月份从0开始) */
	@Test
	public void doneHandsBackPickedDate() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final int[] picked = new int[3];
		final boolean[] closed = new boolean[1];
		DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
				picked[0] = year;
				picked[1] = monthOfYear;
				picked[2] = dayOfMonth;
			}
		}, 2020, 0, 31, false, new DatePickerDialog.CloseCallback() {
			@Override
			public void callback() {
				closed[0] = true;
			}
		});
		dialog.setYearRange(1985, 2020);
		dialog.setCloseOnSingleTapDay(false);
		dialog.show(activity.getSupportFragmentManager(), "bdatepicker");
		shadowOf(Looper.getMainLooper()).idle();

		View view = dialog.getView();
		pick(dialog, (NumberPicker) view.findViewById(R.id.date_picker_year), 1990);
		// 1月31日改成2月, 日子取该月最后一天
		pick(dialog, (NumberPicker) view.findViewById(R.id.date_picker_month), 2);
		view.findViewById(R.id.done).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertArrayEquals(new int[] { 1990, 1, 28 }, picked);
		assertFalse(dialog.isAdded());
		assertFalse(closed[0]);
	}

	/** 与手指滚动NumberPicker时一样: 先改值再通知 */
	private static void pick(DatePickerDialog dialog, NumberPicker picker, int value) {
		int old = picker.getValue();
		picker.setValue(value);
		dialog.onValueChange(picker, old, value);
	}
}
