/*
 * Stand-in for MediaStore's audio table (authority media), which a phone has and Robolectric does
 * not: the rows behind content://media/external/audio/media and content://media/internal/audio/media
 * (and /ID), kept in an in-memory SQLite table with the MediaStore column names. It answers the
 * app's ringtone reads and writes and android.media.Ringtone.getTitle. Its rows, and the default
 * ringtone setting, are known to Robolectric's MediaPlayer, so RingtoneManager.getRingtone opens
 * them as a phone would instead of returning null. Register it with
 * Robolectric.setupContentProvider(MediaStoreStubProvider.class, "media").
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MediaStoreStubProvider extends ContentProvider {

    private static final int AUDIO = 1;
    private static final int AUDIO_ID = 2;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The first segment is the volume: external, internal or any other volume name.
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media", AUDIO);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media/#", AUDIO_ID);
    }

    private SQLiteOpenHelper mHelper;

    public MediaStoreStubProvider() {
    }

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume_name TEXT,"
                        + " _data TEXT, title TEXT, _size INTEGER, mime_type TEXT, duration INTEGER,"
                        + " is_ringtone INTEGER NOT NULL DEFAULT 0, is_notification INTEGER NOT NULL DEFAULT 0,"
                        + " is_alarm INTEGER NOT NULL DEFAULT 0, is_music INTEGER NOT NULL DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        playable(Settings.System.DEFAULT_RINGTONE_URI);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                       String sortOrder) {
        String[] own = own(uri);
        String sql = "SELECT " + (projection == null ? "*" : String.join(", ", projection))
                + " FROM audio WHERE " + own[0] + and(selection)
                + (sortOrder == null || sortOrder.isEmpty() ? "" : " ORDER BY " + sortOrder);
        Cursor cursor = mHelper.getReadableDatabase().rawQuery(sql, args(own, selectionArgs));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != AUDIO) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues row = new ContentValues(values);
        row.put("volume_name", uri.getPathSegments().get(0));
        long id = mHelper.getWritableDatabase().insertOrThrow("audio", null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        Uri result = ContentUris.withAppendedId(uri, id);
        playable(result);
        return result;
    }

    /** Lets a MediaPlayer (so a Ringtone) open this URI, as it opens a real sound on a phone. */
    private void playable(Uri uri) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getContext(), uri),
                new ShadowMediaPlayer.MediaInfo());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] own = own(uri);
        int count = mHelper.getWritableDatabase().update("audio", values, own[0] + and(selection),
                args(own, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] own = own(uri);
        int count = mHelper.getWritableDatabase().delete("audio", own[0] + and(selection),
                args(own, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** The URI's own condition followed by its arguments: the volume, and the row id if given. */
    private static String[] own(Uri uri) {
        String volume = uri.getPathSegments().get(0);
        switch (MATCHER.match(uri)) {
            case AUDIO:
                return new String[]{"volume_name = ?", volume};
            case AUDIO_ID:
                return new String[]{"volume_name = ? AND _id = ?", volume, uri.getLastPathSegment()};
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String[] args(String[] own, String[] selectionArgs) {
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[own.length - 1 + extra];
        System.arraycopy(own, 1, all, 0, own.length - 1);
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, all, own.length - 1, extra);
        }
        return all;
    }

    private static String and(String selection) {
        return selection == null || selection.trim().isEmpty() ? "" : " AND (" + selection + ")";
    }
}
