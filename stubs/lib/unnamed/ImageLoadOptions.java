// Stand-in for the image-loading library's request options.
package unnamed;

public class ImageLoadOptions {

    boolean skipMemoryCache;

    /** ThumbnailLoader keeps no disk cache, so every strategy is what it already does. */
    public ImageLoadOptions cacheStrategy(ImageCacheStrategy cacheStrategy) {
        return this;
    }

    public ImageLoadOptions skipMemoryCache(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
        return this;
    }
}
