// Stand-in for the phone's contacts (ContactsContract's provider), which Robolectric does not have:
// keeps the phone numbers put into it and answers a query on a row's URI with its display name and
// number.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {

    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        return ContentUris.withAppendedId(Phone.CONTENT_URI, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order are ignored here, so every cursor has just these
        // two columns, unlike the platform's contacts provider, which returns the columns asked
        // for.
        MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
        long id = ContentUris.parseId(uri);
        if (id >= 1 && id <= rows.size()) {
            ContentValues row = rows.get((int) id - 1);
            cursor.addRow(new Object[]{row.getAsString(Phone.DISPLAY_NAME), row.getAsString(Phone.NUMBER)});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return Phone.CONTENT_ITEM_TYPE;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
