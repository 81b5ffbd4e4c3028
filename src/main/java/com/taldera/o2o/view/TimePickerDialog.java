/*
 * Shows a TimePicker inside an AlertDialog and reports the chosen hour and minute to an
 * OnTimeSetListener only when the positive button is pressed. The shorter constructors pass theme
 * 0 and a 24-hour picker down to the full constructor, which inflates the layout and seeds the
 * picker.
 */
package com.taldera.o2o.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.taldera.m.viper.R;

/**
 * A simple dialog containing a {@link android.widget.TimePicker}.
 */
public class TimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        TimePicker.OnTimeChangedListener  {

	private final TimePicker mDatePicker_start;
	private OnTimeSetListener mCallBack;

    public interface OnTimeSetListener {
        /**
         * @param view The view associated with this listener.
         * @param hourOfDay The hour that was set.
         * @param minute The minute that was set.
         */
        void onDateSet(TimePicker view, int hourOfDay, int minute);
    }

    public TimePickerDialog(Context context, OnTimeSetListener callBack,
            int hour, int minute) {
        this(context, 0, callBack, hour, minute);
    }

    public TimePickerDialog(Context context, int theme, OnTimeSetListener callBack,
            int hour, int minute) {
        this(context, theme, callBack, hour, minute, true);
    }

    public TimePickerDialog(Context context, int theme, OnTimeSetListener callBack,
            int hour, int minute, boolean is24HourView) {
        super(context, theme);
        
        mCallBack = callBack;

        Context themeContext = getContext();
        // Both buttons share this listener. onClick acts only on the positive one, and the
        // negative one just closes the dialog, as AlertDialog buttons do by default.
        setButton(AlertDialog.BUTTON_POSITIVE, "确 定", this);
        setButton(AlertDialog.BUTTON_NEGATIVE, "取 消", this);
        setIcon(0);

        LayoutInflater inflater =
                (LayoutInflater) themeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        View view = inflater.inflate(R.layout.time_picker_dialog, null);
        setView(view);

        mDatePicker_start = (TimePicker) view.findViewById(R.id.datePickerStart);
        
        mDatePicker_start.setIs24HourView(is24HourView);
        mDatePicker_start.setHour(hour);
        mDatePicker_start.setMinute(minute);
        mDatePicker_start.setOnTimeChangedListener(this);

    }

    /**
     * Replaces the listener given to the constructor. With null, the positive button closes the
     * dialog without reporting anything.
     */
    public void setDateSetListener(OnTimeSetListener callBack) {
        mCallBack = callBack;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                tryNotifyDateSet();
                break;
       }
    }

    private void tryNotifyDateSet() {
        if (mCallBack != null) {
            // Clearing focus first commits a value still being typed into the picker's field, so
            // getHour and getMinute read what the user sees.
            mDatePicker_start.clearFocus();
            mCallBack.onDateSet(mDatePicker_start, mDatePicker_start.getHour(), mDatePicker_start.getMinute());
        }
    }
    
    
	/**
	 * Changes made while the dialog is open are ignored; only the positive button reports the
	 * time.
	 */
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
	}

}
