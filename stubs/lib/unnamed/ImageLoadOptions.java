// Stand-in for the image-loading library's request options.
package unnamed;

public class ImageLoadOptions {

    ImageCacheStrategy cacheStrategy;
    boolean skipMemoryCache;

    public ImageLoadOptions cacheStrategy(ImageCacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
        return this;
    }

    public ImageLoadOptions skipMemoryCache(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
        return this;
    }
}
