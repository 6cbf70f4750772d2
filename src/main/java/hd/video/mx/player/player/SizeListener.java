/*
 * Single-method callback that reports a new width and height.
 */
package hd.video.mx.player.player;

public interface SizeListener {
    void onSizeChanged(int width, int height);
}
