/*
 * Callbacks for a VideoPlayer's lifecycle, playback, display and error events. Most of them pass
 * the player, so one listener can serve several players. onThumbnailReady, onVisibilityChanged and
 * onProgress carry only their values, without the player.
 */
package hd.video.mx.player.player;

import android.graphics.Bitmap;

public interface VideoPlayerListener {
    void onBuffering(VideoPlayer videoPlayer, boolean isBuffering);
    void onPrepared(VideoPlayer videoPlayer);
    void onFullscreenChanged(VideoPlayer videoPlayer, boolean fullscreen);
    void onTransform(VideoPlayer videoPlayer, float sx, float sy, float rx, float ry, float rotate);
    void onError(VideoPlayer videoPlayer, Exception e);
    void onPlayStateChanged(VideoPlayer videoPlayer, boolean playing);
    void onCompletion(VideoPlayer videoPlayer);
    void onThumbnailReady(boolean b, Bitmap videoBitmap);

    void onVisibilityChanged(boolean visible);

    void onSeek(VideoPlayer videoPlayer);

    void onPause(VideoPlayer videoPlayer);

    void onResume(VideoPlayer videoPlayer);

    void onStop(VideoPlayer videoPlayer);

    void onRelease(VideoPlayer videoPlayer);

    void onMuteChanged(VideoPlayer videoPlayer, boolean mute);

    void onLoopChanged(VideoPlayer videoPlayer, boolean loop);

    void onSpeedChanged(VideoPlayer videoPlayer, boolean b);

    void onProgress(int value);
}
