/*
 * Parses strings of the form year-month-day, a space, then hour:minute into a Date and formats
 * them in the default locale; both formatters go through getDate.
 */
package oka.truck.com.okadriver.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class FormatDate {
    public static String formatTime(String date) {
        SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.getDefault());
        return format.format(getDate(date));
    }

    public static String format(String date) {
        SimpleDateFormat format = new SimpleDateFormat("EEEE, d MMM yyyy - h:mm a", Locale.getDefault());
        return format.format(getDate(date));
    }

    public static Date getDate(String date) {
        // Needs a space between date and time, and seconds are ignored; a time part of 14:30:00
        // gives hour 14 and minute 30, which formatTime prints as 2:30 PM in an English locale.
        String[] parts = date.split(" ");
        String date_ = parts[0];
        String time_ = parts[1];
        String[] ymd = date_.split("-");
        String[] hms = time_.split(":");
        int year = Integer.parseInt(ymd[0]);
        // Calendar months start at zero, so 3 becomes 2.
        int month = Integer.parseInt(ymd[1]) - 1;
        int day = Integer.parseInt(ymd[2]);
        int hour = Integer.parseInt(hms[0]);
        int minute = Integer.parseInt(hms[1]);
        GregorianCalendar gc = new GregorianCalendar(year, month, day, hour, minute);
        return gc.getTime();
    }
}
