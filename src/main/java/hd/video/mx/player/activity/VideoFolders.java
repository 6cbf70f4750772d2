/*
 * Shows the launcher's folder list. On create it applies the saved theme, binds the list view to
 * the folders list through an ArrayAdapter, starts OsmFloatNotification with the foreground action
 * and asks ConfigFetcher for the ad config. It then either loads the folders at once or asks for
 * storage permission with request code 100. loadFolders refills the shared folders list and tells
 * the adapter, so the same path serves a first start that already has the permission and a later
 * grant. A tap sends the tapped folder's name to VideosGridView as the "name" extra.
 */
package hd.video.mx.player.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.e;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hd.video.mx.player.R;
import hd.video.mx.player.player.ConfigFetcher;
import hd.video.mx.player.service.OsmFloatNotification;
import hd.video.mx.player.util.ThemeManager;

import java.util.ArrayList;

/**
 * The launcher: lists the folders that hold videos; a tap opens that folder's VideosGridView.
 * It also starts the new-video notification and the ad config fetch.
 */
public class VideoFolders extends e {

    /**
     * The adapter's backing list: loadFolders changes it in place, so the adapter has to keep this
     * same instance.
     */
    private final ArrayList<String> folders = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, or the views would be
        // inflated with the manifest theme.
        new ThemeManager(this).applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_folders);
        ListView folderList = findViewById(R.id.folder_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, folders);
        folderList.setAdapter(adapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VideoFolders.this, VideosGridView.class);
                // The position indexes folders directly because the adapter shows this list
                // unfiltered and in the same order.
                intent.putExtra("name", folders.get(position));
                startActivity(intent);
            }
        });

        Intent notificationIntent = new Intent(this, OsmFloatNotification.class);
        notificationIntent.setAction("action.osmstartforeground");
        startService(notificationIntent);
        new ConfigFetcher().fetchAdConfig();

        // Without the permission the list stays empty until onRequestPermissionsResult sees it
        // granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            loadFolders();
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the 100 passed to requestPermissions. A refusal, or an empty result from a
        // cancelled request, leaves the list empty.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            loadFolders();
    }

    /**
     * The distinct bucket names of the media store's videos, in name order.
     */
    private void loadFolders() {
        // Cleared first so that a second load does not keep names from the first one.
        folders.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME}, null, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        // A null cursor skips the loop and leaves the list empty. Rows arrive sorted by bucket
        // name, so the first occurrence fixes the order: the rows Camera, Camera, Movies give
        // Camera, Movies.
        while (cursor != null && cursor.moveToNext()) {
            String name = cursor.getString(0);
            // Keeps each bucket once. contains is a linear scan over the names already kept.
            if (!folders.contains(name))
                folders.add(name);
        }
        if (cursor != null)
            cursor.close();
        // The adapter holds this very list, so this notification is all it needs to redraw.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video_folders, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_themes)
            startActivity(new Intent(this, ThemeSelector.class));
        else if (item.getItemId() == R.id.action_about)
            startActivity(new Intent(this, AboutApp.class));
        // Unmatched items fall through to the superclass, and matched ones return its result as
        // well.
        return super.onOptionsItemSelected(item);
    }
}
