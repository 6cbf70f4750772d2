/*
 * Robolectric start-up checks. The crash init provider adds its kits to the zo log, and the
 * launcher asks for storage permission with code 100. Once the permission is granted the launcher
 * lists each video folder once, in name order, and it has already started the notification
 * service. A tap opens the folder, and the launcher's menu opens the themes and about screens.
 * MediaStoreProvider installs a storage root and registers the video files written into it with
 * the media store.
 */
package hd.video.mx.player.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.crashlytics.android.CrashlyticsInitProvider;

import device.MediaStoreProvider;
import hd.video.mx.player.R;
import hd.video.mx.player.service.OsmFloatNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void applicationAndInitProviderStartEachKitOnce() {
        // MyApplication and CrashlyticsInitProvider both hand the kit group (a, pn, qt, rf) to zo
        Robolectric.setupContentProvider(CrashlyticsInitProvider.class);
        // The count covers every zo log line in the run, so an extra or missing start from either
        // caller changes it.
        assertEquals(4, ShadowLog.getLogsForTag("zo").size());
    }

    @Test
    public void launcherListsFoldersAfterPermissionAndOpensOne() throws Exception {
        // install returns the storage root. The three videos below go into two folders, Movies and
        // Camera.
        File storage = MediaStoreProvider.install();
        MediaStoreProvider.add(app, MediaStoreProvider.writeVideo(new File(storage, "Movies/a.mp4"), 1000, 30_000));
        MediaStoreProvider.add(app, MediaStoreProvider.writeVideo(new File(storage, "Camera/b.mp4"), 1000, 30_000));
        MediaStoreProvider.add(app, MediaStoreProvider.writeVideo(new File(storage, "Camera/c.mp4"), 1000, 30_000));

        // setupActivity runs to resume without the permission, so the list must still be empty and
        // a request must be pending.
        VideoFolders activity = Robolectric.setupActivity(VideoFolders.class);
        ListView folders = activity.findViewById(R.id.folder_list);
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, folders.getAdapter().getCount());

        // Granting alone does not reload the list, so the callback is called by hand as the system
        // would call it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Camera holds two videos but is listed once, and it comes ahead of Movies because rows
        // are sorted by bucket name.
        assertEquals(2, folders.getAdapter().getCount());
        assertEquals("Camera", folders.getAdapter().getItem(0));

        // The service was started in onCreate, before the permission step, and is still queued.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(OsmFloatNotification.class.getName(), service.getComponent().getClassName());
        assertEquals("action.osmstartforeground", service.getAction());

        // Position 1 is Movies in the sorted list without duplicates.
        shadowOf(folders).performItemClick(1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideosGridView.class.getName(), opened.getComponent().getClassName());
        assertEquals("Movies", opened.getStringExtra("name"));
    }

    @Test
    public void launcherMenuOpensThemesAndAbout() {
        VideoFolders activity = Robolectric.setupActivity(VideoFolders.class);
        // Each click goes through onOptionsItemSelected, and the started activities are read back
        // in order.
        shadowOf(activity).clickMenuItem(R.id.action_themes);
        assertEquals(ThemeSelector.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertEquals(AboutApp.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
