/*
 * Plain JUnit tests of time windows and terminal schedules. at builds a Date in one fixed week
 * with a chosen weekday and time, and window parses start and end times with the time format and
 * sets a list of day numbers. They check that a window includes its start, excludes its end and
 * keeps to its days, that a terminal is scheduled when any window matches, and which restart
 * window gives the earliest date.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class ScheduleTest {

    private static Date at(int dayOfWeek, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // A fixed base day is set first; setting DAY_OF_WEEK then moves to that weekday within the
        // same calendar week.
        calendar.set(2024, Calendar.MAY, 1, hour, minute, second);
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return calendar.getTime();
    }

    /**
     * With no days given, the window gets an empty day list.
     */
    private static TimeWindow window(String start, String end, Integer... days) throws Exception {
        TimeWindow window = new TimeWindow();
        window.setStart(DateFormats.timeFormat().parse(start));
        window.setEnd(DateFormats.timeFormat().parse(end));
        window.setDays(Arrays.asList(days));
        return window;
    }

    @Test
    public void timeWindowIncludesItsStartExcludesItsEndAndKeepsToItsDays() throws Exception {
        // Days are numbered with 1 to 5 as Monday to Friday and 7 as Sunday (checked below),
        // unlike Calendar, where SUNDAY is 1.
        TimeWindow weekdays = window("08:00", "18:00", 1, 2, 3, 4, 5);
        // The start time is included and the end time is not: 08:00:00 and 17:59:59 match, while
        // 07:59:59 and 18:00:00 don't.
        assertTrue(weekdays.contains(at(Calendar.MONDAY, 8, 0, 0)));
        assertFalse(weekdays.contains(at(Calendar.MONDAY, 7, 59, 59)));
        assertTrue(weekdays.contains(at(Calendar.FRIDAY, 17, 59, 59)));
        assertFalse(weekdays.contains(at(Calendar.FRIDAY, 18, 0, 0)));
        assertFalse(weekdays.contains(at(Calendar.SATURDAY, 12, 0, 0)));
        assertTrue(window("08:00", "18:00", 7).contains(at(Calendar.SUNDAY, 12, 0, 0)));
    }

    @Test
    public void terminalIsScheduledInAnyWindowAndRestartsAtTheEarliestDate() throws Exception {
        TerminalDescriptor td = new TerminalDescriptor();
        // A descriptor with no schedules counts as scheduled at any time and has no earliest
        // restart date.
        assertTrue(td.isScheduledAt(at(Calendar.SATURDAY, 3, 0, 0)));
        assertNull(td.getEarliestScheduleDate());

        // These windows have no days, yet they match on Tuesday, so an empty day list is not a
        // restriction.
        td.setSchedules(Arrays.asList(window("08:00", "12:00"), window("14:00", "18:00")));
        assertTrue(td.isScheduledAt(at(Calendar.TUESDAY, 15, 0, 0)));
        // 13:00 falls in the gap between the two windows.
        assertFalse(td.isScheduledAt(at(Calendar.TUESDAY, 13, 0, 0)));

        TimeWindow later = window("23:59", "23:59");
        TimeWindow earlier = window("00:00", "00:01");
        td.setRestartSchedules(Arrays.asList(later, earlier));
        // The expected date is taken from the windows' own getDate values, and the later window is
        // listed first, so the result cannot simply be the first entry.
        Date expected = later.getDate().before(earlier.getDate()) ? later.getDate() : earlier.getDate();
        assertEquals(expected, td.getEarliestScheduleDate());
    }
}
