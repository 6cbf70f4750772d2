// Stand-in for the image-loading library: a frame of the video, read by MediaMetadataRetriever off
// the main thread, goes into the ImageView; frames are kept in a memory cache unless
// skipMemoryCache(true) was applied. It keeps no disk cache.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbnailLoader {

    private static final LruCache<String, Bitmap> memoryCache = new LruCache<>(64);
    private static final ExecutorService decoder = Executors.newSingleThreadExecutor();

    private File file;
    private ImageLoadOptions options = new ImageLoadOptions();

    public static ThumbnailLoader with(Context context) {
        return new ThumbnailLoader();
    }

    public static ThumbnailLoader from(Context context) {
        return with(context);
    }

    public ThumbnailLoader load(File file) {
        this.file = file;
        return this;
    }

    public ThumbnailLoader apply(ImageLoadOptions options) {
        this.options = options;
        return this;
    }

    public void into(final ImageView view) {
        final String path = file.getAbsolutePath();
        Bitmap cached = options.skipMemoryCache ? null : memoryCache.get(path);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // Only a video gives a frame here. A still image fails and leaves the view
                    // unchanged, where the image-loading library would decode it.
                    retriever.setDataSource(path);
                    final Bitmap frame = retriever.getFrameAtTime();
                    if (frame == null)
                        return;
                    if (!options.skipMemoryCache)
                        memoryCache.put(path, frame);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(frame);
                        }
                    });
                } catch (RuntimeException e) {
                    // not a readable video: the view keeps its background
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }
}
