/*
 * The Builder collects the context, listener, preset date, range and title, and build wraps it.
 * Each show opens a new platform DatePickerDialog that starts from a copy of the preset or today.
 * It applies any minimum, maximum and title. The dialog writes the chosen day back into the shared
 * Builder, so a picker shown again opens at the last choice.
 */
package com.melrovel.library.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker: shows the preset date, limited to the range, and reports the chosen day to the
 * listener. Build it with TimePickerView.Builder; the wheels the type enables beyond year, month
 * and day (hour, minute, second) are not offered.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        // The clone lets the dialog change its own Calendar instead of the one passed to setDate.
        final Calendar date = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(builder.context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker gives a 0-based month, as Calendar expects, so the values pass
                // straight through. The time of day stays as it was in the preset or now.
                date.set(year, month, dayOfMonth);
                // The next show opens at the day chosen now.
                builder.date = (Calendar) date.clone();
                if (builder.listener != null) {
                    builder.listener.onTimeSelect(date.getTime(), view);
                }
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        if (builder.startDate != null) {
            // Either end of the range may be null, which leaves that end open.
            dialog.getDatePicker().setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            dialog.getDatePicker().setMaxDate(builder.endDate.getTimeInMillis());
        }
        // A null or empty title keeps the dialog's own default title.
        if (builder.title != null && builder.title.length() > 0) {
            dialog.setTitle(builder.title);
        }
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        /**
         * By default year, month and day are on, and hour, minute and second are off.
         */
        private boolean[] type = {true, true, true, false, false, false};
        private String title;
        private String[] labels;
        private boolean centerLabel = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) {
            // The Calendar is kept by reference. show clones it before use, and a choice made in
            // the dialog replaces it with a copy.
            this.date = date;
            return this;
        }

        public Builder setRangeDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /**
         * Which of year, month, day, hour, minute, second are chosen.
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
