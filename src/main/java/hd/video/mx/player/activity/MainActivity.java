package hd.video.mx.player.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;

import hd.video.mx.player.R;
import hd.video.mx.player.player.VideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The player: plays "path" from a folder screen, then the entries of videoPlaylist after
 * "position", and closes after the last. A "FloatVidPath" from the pop-up is played alone.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * This list is static and shared: the folder screen hands its own list object in here, so the
     * player reads whichever list was set last.
     */
    public static ArrayList<HashMap<String, String>> videoPlaylist = new ArrayList<>();

    private VideoPlayer videoPlayer;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        videoPlayer = findViewById(R.id.video_player);
        videoPlayer.setMediaController(new MediaController(this));

        String path = getIntent().getStringExtra("path");
        // A folder tap sends "path". The pop-up's key is read only when "path" is absent.
        if (path == null)
            path = getIntent().getStringExtra("FloatVidPath");
        // A video from the pop-up comes without a position: nothing is played after it.
        position = getIntent().getIntExtra("position", videoPlaylist.size());
        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The index moves first and is checked after. With three entries and position 1,
                // the next video is index 2, and then 3 ends the activity.
                position++;
                if (position < videoPlaylist.size())
                    play(videoPlaylist.get(position).get("path"));
                else
                    finish();
            }
        });
        play(path);
    }

    private void play(String path) {
        videoPlayer.setVideoPath(path);
        videoPlayer.start();
    }
}
