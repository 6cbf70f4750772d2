// Stand-in for the device's media scanner, for Robolectric, whose scanFile never calls back: the
// callback gets the content URI of the path's row in the media store; a file on disk without a row
// is added first, as a device's scanner does; a directory, or a missing file without a row, gets null.
package device;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        for (String path : paths) {
            Uri uri = null;
            try (Cursor cursor = context.getContentResolver().query(videos, new String[]{"_id"}, "_data = ?", new String[]{path}, null)) {
                if (cursor != null && cursor.moveToFirst())
                    uri = ContentUris.withAppendedId(videos, cursor.getLong(0));
            }
            if (uri == null && new File(path).isFile())
                uri = MediaStoreProvider.add(context, new File(path));
            // Calls back at once on the calling thread; on a device the callback comes later, from
            // another thread.
            if (callback != null)
                callback.onScanCompleted(path, uri);
        }
    }
}
