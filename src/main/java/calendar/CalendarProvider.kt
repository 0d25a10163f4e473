/*
 * addEvent resolves a calendar through calendarId, then inserts the event and, when asked, a
 * reminder. deleteEvent removes an event by the id that addEvent returned.
 */
package calendar

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import java.util.TimeZone

/**
 * Adds events to the device's calendar and removes them, through Android's calendar provider. Events go
 * to the first visible calendar, or to the app's own local calendar, made when there is none.
 */
object CalendarProvider {
    /**
     * Used as the account, owner and both names of the calendar that calendarId creates.
     */
    private const val ACCOUNT = "hmas"

    /** Adds an event, with an alert [remindMinutes] before it when given; its id, or -1 when the provider refused. */
    fun addEvent(context: Context, title: String, description: String?, startMillis: Long, endMillis: Long, remindMinutes: Int? = null): Long {
        val calendarId = calendarId(context)
        // A negative id means no calendar was found and none could be created.
        if (calendarId < 0) return -1
        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, description)
            put(CalendarContract.Events.DTSTART, startMillis)
            put(CalendarContract.Events.DTEND, endMillis)
            // The device's default time zone is stored with the event; the provider requires a
            // time zone for timed events.
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        }
        // The new row's id is the last segment of the returned URI; a null URI means the insert
        // was refused.
        val eventId = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)?.let { ContentUris.parseId(it) } ?: return -1
        // The reminder insert's result is not checked, so the event id is returned whether or not
        // the alert was added.
        if (remindMinutes != null) {
            context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                put(CalendarContract.Reminders.MINUTES, remindMinutes)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            })
        }
        return eventId
    }

    /** Removes an event added before; true when the provider removed it. */
    fun deleteEvent(context: Context, eventId: Long): Boolean =
        context.contentResolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null) > 0

    /**
     * Takes the first visible calendar in the provider's default order. A local calendar is
     * created only when none is visible or the query returns null.
     */
    private fun calendarId(context: Context): Long {
        context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID),
            "${CalendarContract.Calendars.VISIBLE} = ?", arrayOf("1"), null
        )?.use { if (it.moveToFirst()) return it.getLong(0) }
        // The provider lets only a sync adapter insert calendars, so this URI claims that role for
        // the local account.
        val uri: Uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.NAME, ACCOUNT)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            // Made visible, so a later query can find this calendar instead of creating another.
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        }
        return context.contentResolver.insert(uri, values)?.let { ContentUris.parseId(it) } ?: -1
    }
}
