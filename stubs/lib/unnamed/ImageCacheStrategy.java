// Stand-in for the image-loading library's disk cache strategies; ThumbnailLoader keeps no disk
// cache, so NONE is what it always does.
package unnamed;

public enum ImageCacheStrategy {
    NONE
}
