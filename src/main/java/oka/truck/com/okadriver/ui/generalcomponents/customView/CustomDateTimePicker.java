/*
 * Binds a button to either a date dialog or a time dialog and writes the chosen value into a text
 * view, keeping the picked fields for later use. The constructor builds both dialogs from the
 * current clock, and the button shows only the one that matches the PickerType. checkCorrectDate
 * then takes one instance used for the date and another used for the time. It rejects unset or
 * too-early choices with a toast and otherwise formats the combined moment as a string.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CustomDateTimePicker {

    /**
     * YEAR holds the year minus 1900 and MONTH is zero-based, which is what the Date(int, int,
     * int, int, int) constructor in checkCorrectDate expects; every field stays 0 until its dialog
     * is confirmed.
     */
    private int YEAR, MONTH, DAY, HOUR, MINUTE;
    private TextView text;

    public CustomDateTimePicker(final AppCompatActivity activity, final int button, int textId, PickerType type) {
        Button pick_date = activity.findViewById(button);
        text = activity.findViewById(textId);
        // Both dialogs open on the current date and time.
        final Calendar calendar = Calendar.getInstance();

        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        final DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The dialog gives a zero-based month, so +1 is only for the displayed text and
                // MONTH undoes it. Example: day 5 of the third month arrives as month 2, is shown
                // as "5-3-" plus the year, and is stored as MONTH 2.
                month = month + 1;
                YEAR = year - 1900;
                MONTH = month - 1;
                DAY = dayOfMonth;

                text.setText(dayOfMonth + "-" + month + "-" + year);
            }
        }, year, month, day);


        // The false argument passed with hour and minute makes this a 12-hour dialog; the listener
        // still receives a 24-hour hourOfDay.
        final TimePickerDialog picker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {

            @SuppressLint({"SetTextI18n", "DefaultLocale"})
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                // The raw 24-hour values are stored before hourOfDay is rewritten for display, so
                // checkCorrectDate gets the unconverted hour.
                HOUR = hourOfDay;
                MINUTE = minute;

                // This calendar is only used to decide whether the chosen hour is AM or PM.
                Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                datetime.set(Calendar.MINUTE, minute);

                String am_pm = "";

                if (datetime.get(datetime.AM_PM) == datetime.AM) {
                    am_pm = "AM";
                    // Hour 0 shows as 12 AM.
                    if (hourOfDay == 0) {
                        hourOfDay = 12;
                    }
                } else if (datetime.get(datetime.AM_PM) == datetime.PM) {
                    am_pm = "PM";
                    // Example: 15:07 becomes "03:07 PM", while 12:30 stays "12:30 PM" because only
                    // hours above 12 are reduced.
                    if (hourOfDay > 12) {
                        hourOfDay = hourOfDay - 12;
                    }
                }

                text.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + " " + am_pm);

            }

        }, hour, minute, false);
        pick_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The type is fixed at construction, so each button only ever shows one of the two
                // dialogs.
                if (type == PickerType.DATE) {

                    datePickerDialog.show();

                } else if (type == PickerType.TIME) {

                    picker.show();

                }

            }
        });

    }

    public String getText() {
        return text.getText().toString();
    }

    public int getYEAR() {
        return YEAR;
    }

    public int getMONTH() {
        return MONTH;
    }

    public int getDAY() {
        return DAY;
    }

    public int getHOUR() {
        return HOUR;
    }

    public int getMINUTE() {
        return MINUTE;
    }


    /**
     * from_date supplies the year, month and day, and from_time supplies the hour and minute. If
     * either text is empty or still reads its literal placeholder, or if the moment is less than
     * six hours ahead, it shows a toast and returns "". Otherwise it returns the formatted moment.
     */
    public static String checkCorrectDate(CustomDateTimePicker from_date, CustomDateTimePicker from_time, Context context){


        if (from_date.getText().isEmpty() || from_date.getText().equals("Pick Date")){

            Toast.makeText(context, "Place Select Date", Toast.LENGTH_SHORT).show();

            return "";
        }


        if (from_time.getText().isEmpty() || from_time.getText().equals("Pick Time")){

            Toast.makeText(context, "Place Select Time", Toast.LENGTH_SHORT).show();
            return "";

        }


        // The Date constructor adds 1900 back to the stored year and takes the zero-based month
        // unchanged.
        Date date_from = new Date(from_date.getYEAR(), from_date.getMONTH(), from_date.getDAY(),
                from_time.getHOUR(), from_time.getMINUTE());


        Calendar calendar = Calendar.getInstance();

        // The boundary is now plus six hours; because before() is strict, a moment exactly at the
        // boundary passes.
        calendar.add(Calendar.HOUR, 6);

        if (date_from.before(calendar.getTime())) {

            Toast.makeText(context, "The time must be set after 6 hours", Toast.LENGTH_LONG).show();

            return "";

        }


        // Locale.US keeps the output digits and separators independent of the device locale.
        SimpleDateFormat bookingDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        return bookingDateFormat.format(date_from);
    }
}
