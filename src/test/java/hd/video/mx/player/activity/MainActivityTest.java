/*
 * Checks MainActivity's playlist stepping under Robolectric. play() builds the intent with either
 * a "path" or a "FloatVidPath" extra and an optional position, then runs the activity through
 * setup. Each test installs its own static videoPlaylist, then calls the VideoView's completion
 * listener by hand to move through the list until the activity finishes.
 */
package hd.video.mx.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import hd.video.mx.player.R;
import hd.video.mx.player.util.VideoInfoFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A null position leaves the extra out, so MainActivity falls back to the playlist size.
     */
    private MainActivity play(String key, String path, Integer position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(key, path);
        if (position != null)
            intent.putExtra("position", position);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheChosenVideoThenTheRestOfThePlaylist() {
        // videoPlaylist is static, so each test assigns a new list before launching.
        MainActivity.videoPlaylist = new ArrayList<>(Arrays.asList(VideoInfoFactory.create(null, "/v/a.mp4", "3", null, "1"),
                VideoInfoFactory.create(null, "/v/b.mp4", "2", null, "1"), VideoInfoFactory.create(null, "/v/c.mp4", "1", null, "1")));
        // Position 1 is b.mp4. One completion moves to index 2 (c.mp4), and the next reaches 3,
        // equal to the size, so the activity finishes.
        MainActivity activity = play("path", "/v/b.mp4", 1);
        VideoView view = activity.findViewById(R.id.video_player);
        ShadowVideoView player = shadowOf(view);
        assertEquals("/v/b.mp4", player.getVideoPath());
        assertTrue(view.isPlaying());

        // The listener is called directly with a null player, since the activity's listener does
        // not read it.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals("/v/c.mp4", player.getVideoPath());
        assertFalse(activity.isFinishing());

        player.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoFromThePopUpPlaysAlone() {
        MainActivity.videoPlaylist = new ArrayList<>(Arrays.asList(VideoInfoFactory.create(null, "/v/a.mp4", "3", null, "1")));
        // With no position the index defaults to the size 1. The first completion makes it 2, past
        // the end, so the activity finishes.
        MainActivity activity = play("FloatVidPath", "/w/new.mp4", null);
        ShadowVideoView player = shadowOf((VideoView) activity.findViewById(R.id.video_player));
        assertEquals("/w/new.mp4", player.getVideoPath());

        player.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }
}
