/*
 * Robolectric test of the registered calendar provider against the in-memory calendar. It adds an
 * event and checks through the content resolver that the event, its calendar and its reminder rows
 * exist. It then checks that deleting succeeds once and reports false the second time.
 */
package com.zenbefen.android.app.weinan.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CalendarContract;
import calendar.CalendarProvider;
import com.zenbefen.android.app.weinan.start.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import provider.ProviderRegistry;

@RunWith(RobolectricTestRunner.class)
public class CalendarProviderTest {

    @Test
    public void eventAskedForLandsInTheDeviceCalendarAndIsRemovedAgain() throws Exception {
        AppHost host = new AppHost().boot();
        // Binds the in-memory provider to the calendar authority, so every CalendarContract URI
        // below reaches its tables.
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        ContentResolver cr = host.app.getContentResolver();
        CalendarProvider calendar = ProviderRegistry.INSTANCE.get(CalendarProvider.class);
        long start = 1_700_000_000_000L;

        // The event ends an hour after it starts; the last argument becomes the reminder's
        // minutes, checked below.
        long id = calendar.addEvent(host.app, "直播提醒", "晚间新闻", start, start + 3_600_000L, 10);

        // no calendar on the device: the app's local one was made and holds the event, with its alert
        try (Cursor c = cr.query(CalendarContract.Events.CONTENT_URI, new String[] {"title", "dtstart", "calendar_id"},
                "_id = ?", new String[] {String.valueOf(id)}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("直播提醒", c.getString(0));
            assertEquals(start, c.getLong(1));
            // The event's calendar_id leads to the calendar row it was filed under.
            try (Cursor cal = cr.query(CalendarContract.Calendars.CONTENT_URI, new String[] {"account_type"},
                    "_id = ?", new String[] {c.getString(2)}, null)) {
                assertTrue(cal.moveToFirst());
                assertEquals(CalendarContract.ACCOUNT_TYPE_LOCAL, cal.getString(0));
            }
        }
        // Reminders are looked up by the event id that addEvent returned.
        try (Cursor r = cr.query(CalendarContract.Reminders.CONTENT_URI, new String[] {"minutes"},
                "event_id = ?", new String[] {String.valueOf(id)}, null)) {
            assertTrue(r.moveToFirst());
            assertEquals(10, r.getInt(0));
        }

        assertTrue(calendar.deleteEvent(host.app, id));
        try (Cursor c = cr.query(CalendarContract.Events.CONTENT_URI, null, "_id = ?", new String[] {String.valueOf(id)}, null)) {
            assertFalse(c.moveToFirst());
        }
        // The row is already gone, so a second delete must report false.
        assertFalse(calendar.deleteEvent(host.app, id));
    }
}
