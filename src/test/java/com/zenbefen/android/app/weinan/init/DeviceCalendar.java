/*
 * Test content provider for calendar URIs: the first path segment names a table, and query, insert
 * and delete act on that table in a fresh in-memory SQLite database. Update changes nothing and
 * getType answers null.
 */
package com.zenbefen.android.app.weinan.init;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** The device's calendar provider (authority com.android.calendar), kept in an in-memory database. */
public class DeviceCalendar extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that lives as long as this provider.
        db = SQLiteDatabase.create(null);
        // The untyped columns take whatever values the code under test inserts.
        db.execSQL("CREATE TABLE calendars(_id INTEGER PRIMARY KEY, account_name, account_type, name, calendar_displayName,"
                + " ownerAccount, calendar_access_level INTEGER, visible INTEGER, sync_events INTEGER)");
        db.execSQL("CREATE TABLE events(_id INTEGER PRIMARY KEY, calendar_id INTEGER, title, description, dtstart INTEGER, dtend INTEGER, eventTimezone)");
        db.execSQL("CREATE TABLE reminders(_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(uri.getPathSegments().get(0), null, values);
        // Returns the collection URI without its query, plus the new id, as in .../events/5.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Selection and args are ignored and only the id in the last segment counts, so a URI
        // without an id deletes nothing.
        return db.delete(uri.getPathSegments().get(0), "_id = ?", new String[] {uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
