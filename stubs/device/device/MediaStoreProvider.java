// Stand-in for the device's media store (authority "media"), for Robolectric, whose own media
// provider refuses rows with _data. Videos live in an in-memory SQLite table; an insert needs only
// _data and fills the rest from the file as a device's scanner does (size, dates, folder name,
// duration from the MP4 header), and gives the duration to Robolectric's MediaMetadataRetriever.
// Insert and delete notify observers; delete removes the files too.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class MediaStoreProvider extends ContentProvider {

    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private SQLiteDatabase db;

    /** Registers a new, empty media store for this test; returns the device's shared storage. */
    public static File install() throws IOException {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        return new File(Files.createTempDirectory("device").toFile(), "storage/emulated/0");
    }

    /** Adds a video file to the media store, as a scan of it would. */
    public static Uri add(Context context, File video) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, video.getAbsolutePath());
        return context.getContentResolver().insert(VIDEOS, values);
    }

    /** Writes an MP4 header of the given length in milliseconds, padded to size bytes. */
    public static File writeVideo(File file, long durationMillis, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(20);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isom");
            out.writeInt(116);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.write(new byte[12]);
            out.writeInt(1000);
            out.writeInt((int) durationMillis);
            out.write(new byte[80]);
            out.writeInt(size - 136);
            out.writeBytes("free");
            out.write(new byte[size - 144]);
        }
        return file;
    }

    /** The length in milliseconds that the file's MP4 movie header gives, 0 without one. */
    static long durationOf(File file) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long left = file.length();
            while (left >= 8) {
                long size = in.readInt() & 0xffffffffL;
                String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "US-ASCII");
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                }
                if (type.equals("moov")) {
                    left = size - header;
                    continue;
                }
                if (type.equals("mvhd")) {
                    boolean wide = in.readInt() >>> 24 == 1;
                    in.skipBytes(wide ? 16 : 8);
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = wide ? in.readLong() : in.readInt() & 0xffffffffL;
                    return timescale == 0 ? 0 : duration * 1000 / timescale;
                }
                if (size < header)
                    return 0;
                in.skipNBytes(size - header);
                left -= size;
            }
        } catch (IOException e) {
            // not an MP4 file
        }
        return 0;
    }

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
                        + " date_added INTEGER, date_modified INTEGER, duration INTEGER, bucket_display_name TEXT, mime_type TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("video", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    /**
     * The platform media provider routes by URI, but this insert ignores uri and puts every row
     * into its one video table, so an insert on the images or audio URI lands among the videos.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.Video.Media.DATA);
        File file = new File(path);
        ContentValues row = new ContentValues(values);
        putIfAbsent(row, MediaStore.Video.Media.SIZE, file.length());
        putIfAbsent(row, MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        putIfAbsent(row, MediaStore.Video.Media.DATE_MODIFIED, file.lastModified() / 1000);
        putIfAbsent(row, MediaStore.Video.Media.DURATION, durationOf(file));
        putIfAbsent(row, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        // A row given no MIME type gets video/mp4 whatever the file's extension, whereas a
        // device's scanner derives the type from the file.
        putIfAbsent(row, MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(getContext(), Uri.parse(path)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, row.getAsString(MediaStore.Video.Media.DURATION));
        Uri rowUri = ContentUris.withAppendedId(VIDEOS, db.insert("video", null, row));
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = query(uri, new String[]{MediaStore.Video.Media.DATA}, selection, selectionArgs, null)) {
            while (cursor.moveToNext())
                new File(cursor.getString(0)).delete();
        }
        int count = db.delete("video", where(uri, selection), args(uri, selectionArgs));
        if (count > 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Unlike the platform provider, update notifies no observers of the rows it changes.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("video", values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives null here, while the platform media provider reports a MIME type for its
        // collections and rows.
        return null;
    }

    private static void putIfAbsent(ContentValues row, String key, Object value) {
        if (!row.containsKey(key))
            row.put(key, String.valueOf(value));
    }

    /** A row's URI (…/media/<id>) narrows the selection to that row. */
    private static boolean isRow(Uri uri) {
        return uri.getPathSegments().size() > VIDEOS.getPathSegments().size();
    }

    private static String where(Uri uri, String selection) {
        return isRow(uri) ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return isRow(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }
}
