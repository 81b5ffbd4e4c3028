/*
 * Alert dialog around a single DatePicker inflated from date_picker_dialog, with confirm and
 * cancel buttons. The confirm button reports the picked year, month and day to an
 * OnDateSetListener. The dialog is its own button listener and date-change listener. It saves and
 * restores the picker's date through instance state. An optional flag hides the day column by
 * reaching into the picker's day spinner field through reflection.
 */
package com.taldera.o2o.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.taldera.m.viper.R;

import java.lang.reflect.Field;

public class DatePickerDialog extends AlertDialog implements
        DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {

    public interface OnDateSetListener {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth);
    }

    /**
     * The picker whose ID onDateChanged checks, and whose values are reported, saved and restored.
     */
    private final DatePicker mDatePicker_start;
    private OnDateSetListener mCallBack;

    /**
     * The callback used to indicate the user is done filling in the date.
     *
     * @param context     The context the dialog is to run in.
     * @param callBack    How the parent is notified that the date is set.
     * @param year        The initial year of the dialog.
     * @param monthOfYear The initial month of the dialog.
     * @param dayOfMonth  The initial day of the dialog.
     */
    public DatePickerDialog(Context context,
                            OnDateSetListener callBack,
                            int year,
                            int monthOfYear,
                            int dayOfMonth) {
        // Theme 0 lets AlertDialog choose its default theme for the given context.
        this(context, 0, callBack, year, monthOfYear, dayOfMonth);
    }

    public DatePickerDialog(Context context,
                            int theme,
                            OnDateSetListener callBack,
                            int year,
                            int monthOfYear,
                            int dayOfMonth) {
        // Delegates with showDay true, so the day column stays visible.
        this(context, theme, callBack, year, monthOfYear, dayOfMonth, true);
    }

    /**
     * When showDay is false the day spinner is hidden. When it is true the picker is left
     * unchanged.
     */
    public DatePickerDialog(Context context,
                            int theme,
                            OnDateSetListener callBack,
                            int year,
                            int monthOfYear,
                            int dayOfMonth,
                            boolean showDay) {
        super(context, theme);

        mCallBack = callBack;

        // Inflating with the dialog's own context applies the chosen theme to the picker layout.
        Context themeContext = getContext();

        // 添加按钮
        setButton(BUTTON_POSITIVE, "确 定", this);
        // 添加按钮
        setButton(BUTTON_NEGATIVE, "取 消", this);

        setIcon(0); // 不显示图标

        LayoutInflater inflater = (LayoutInflater) themeContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.date_picker_dialog, null);
        setView(view);
        mDatePicker_start = (DatePicker) view.findViewById(R.id.datePickerStart);
        // init sets the starting date and registers this dialog as the change listener in one
        // call.
        mDatePicker_start.init(year, monthOfYear, dayOfMonth, this);

        if (!showDay) {
            hidDay(mDatePicker_start);
        }
    }

    /**
     * 隐藏天选项
     *
     * @param viewGroup
     */
    private void hidDay(DatePicker viewGroup) {
        // getDeclaredFields looks only at the picker's exact runtime class, not its superclasses;
        // if no field named mDaySpinner is found there, the day column stays visible.
        Field[] datePickerfFields = viewGroup.getClass().getDeclaredFields();
        for (Field datePickerField : datePickerfFields) {
            if ("mDaySpinner".equals(datePickerField.getName())) {
                datePickerField.setAccessible(true);
                Object dayPicker = new Object();
                try {
                    dayPicker = datePickerField.get(viewGroup);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                ((View) dayPicker).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the positive button reports a date; the negative button just lets the dialog close, as
     * AlertDialog buttons do by default.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            tryNotifyDateSet();
        }

    }

    private static final String START_YEAR = "start_year";
    private static final String START_MONTH = "start_month";
    private static final String START_DAY = "start_day";
    private static final String END_YEAR = "end_year";
    private static final String END_MONTH = "end_month";
    private static final String END_DAY = "end_day";

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        // Re-applies the changed date with this dialog as listener; changes from pickers with
        // other IDs are ignored.
        if (view.getId() == R.id.datePickerStart) {
            mDatePicker_start.init(year, monthOfYear, dayOfMonth, this);
        }
    }

    public DatePicker getDatePickerStart() {
        return mDatePicker_start;
    }

    /**
     * Moves the shown date without touching the listener; the month is zero based, as DatePicker
     * expects.
     */
    public void updateStartDate(int year, int monthOfYear, int dayOfMonth) {
        mDatePicker_start.updateDate(year, monthOfYear, dayOfMonth);
    }


    /**
     * Clearing focus first commits a value still being typed into a spinner's text field, so the
     * getters read what the user sees.
     */
    private void tryNotifyDateSet() {
        if (mCallBack != null) {
            mDatePicker_start.clearFocus();
            mCallBack.onDateSet(mDatePicker_start, mDatePicker_start.getYear(),
                    mDatePicker_start.getMonth(), mDatePicker_start.getDayOfMonth());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // The date is saved under the start keys, with the month zero based as DatePicker returns
        // it.
        state.putInt(START_YEAR, mDatePicker_start.getYear());
        state.putInt(START_MONTH, mDatePicker_start.getMonth());
        state.putInt(START_DAY, mDatePicker_start
                .getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the three values written by onSaveInstanceState; init then also re-registers
        // this dialog as the listener.
        int start_year = savedInstanceState.getInt(START_YEAR);
        int start_month = savedInstanceState.getInt(START_MONTH);
        int start_day = savedInstanceState.getInt(START_DAY);
        mDatePicker_start.init(start_year, start_month, start_day, this);
    }



    /** Replaces the listener told of the date picked with the positive button. */
    public void setDateSetListener(OnDateSetListener callBack) {
        mCallBack = callBack;
    }
}
