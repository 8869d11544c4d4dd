/*
 * Callbacks the date picker's parts use to report a chosen day or year and read the selection,
 * year limits and week start.
 */
package com.evrelin.client.view.date;

interface DatePickerController {

	void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener);
	
    void onDayOfMonthSelected(int year, int month, int day);
    
    void onYearSelected(int year);

    SimpleMonthAdapter.CalendarDay getSelectedDay();

    int getMinYear();
    
    int getMaxYear();

    int getFirstDayOfWeek();

    void tryVibrate();

}
