/*
 * A VideoView with only the attribute-set constructor, so it can be declared in a layout.
 */
package hd.video.mx.player.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The view MainActivity plays through.
 */
public class VideoPlayer extends VideoView {

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
