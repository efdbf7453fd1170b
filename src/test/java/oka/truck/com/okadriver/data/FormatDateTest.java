/*
 * Checks how FormatDate parses backend timestamps and builds its two display strings under a US
 * default locale. It then checks that malformed input ends in an exception rather than in some
 * default value.
 */
package oka.truck.com.okadriver.data;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class FormatDateTest {

    @Test
    public void readsTheBackendDateAndFormatsItOrThrows() {
        Locale before = Locale.getDefault();
        // US makes the AM/PM marker and the day and month names English; the finally block
        // restores the previous default so later tests keep their locale.
        Locale.setDefault(Locale.US);
        try {
            // The expected calendar has no seconds, so the ":59" is dropped and the result is
            // 14:30:00 of that day.
            assertEquals(new GregorianCalendar(2020, Calendar.MARCH, 5, 14, 30).getTime(), FormatDate.getDate("2020-03-05 14:30:59"));
            // Some JDK locale data puts a narrow no-break space before "PM", so it is turned into
            // a plain space before comparing.
            assertEquals("2:30 PM", FormatDate.formatTime("2020-03-05 14:30").replace('\u202f', ' '));
            assertEquals("Thursday, 5 Mar 2020 - 2:30 PM", FormatDate.format("2020-03-05 14:30").replace('\u202f', ' '));
        } finally {
            Locale.setDefault(before);
        }
        // These run outside the locale block: a string with no time part throws on a missing array
        // index, and a month of "0x" fails number parsing.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> FormatDate.getDate("2020-03-05"));
        assertThrows(NumberFormatException.class, () -> FormatDate.getDate("2020-0x-05 14:30"));
    }
}
