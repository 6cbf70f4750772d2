/*
 * Robolectric checks of VideosGridView for the Camera folder. placeVideos writes files through
 * MediaStoreProvider with set durations, sizes and modified times. The tests drive permission
 * prompts, the layout toggle, refresh and pull-down, search, playback, multi-select delete and
 * share, the row menu's rename, info and delete, and back. Loading is asynchronous, so open()
 * grants storage, launches with the name Camera, and loaded() then pumps the main looper until the
 * refresh indicator stops. Rows are read straight from the list's adapter, and dialogs are driven
 * through the latest one ShadowDialog holds.
 */
package hd.video.mx.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import device.MediaStoreProvider;
import hd.video.mx.player.R;
import hd.video.mx.player.player.AdManager;
import hd.video.mx.player.player.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideosGridViewTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    /**
     * camera is the folder under test. older and newest are the only Camera files the list is
     * expected to show.
     */
    private File camera;
    private File older;
    private File newest;

    @Before
    public void placeVideos() throws Exception {
        // AdManager's static layoutMode and interstitialState carry over between tests, so each
        // test starts from mode 0 (one column) and "load".
        AdManager.layoutMode = 0;
        AdManager.interstitialState = "load";
        File storage = MediaStoreProvider.install();
        camera = new File(storage, "Camera");
        older = video("older.mp4", 95_000, 40_000);
        newest = video("newest.mp4", 3_725_000, 60_000);
        // newest.srt is the only subtitle file, and the first test expects the badge on newest
        // alone.
        new File(camera, "newest.srt").createNewFile();
        // 20 KB. This file is not among the two videos the list is expected to show.
        video("small.mp4", 1000, 20 * 1024);
        // Registered by video() and then deleted from disk, so the store keeps a row whose file is
        // gone.
        video("gone.mp4", 1000, 30_000).delete();
        // other.mp4 sits in Movies and must not appear in the Camera list.
        MediaStoreProvider.add(app, MediaStoreProvider.writeVideo(new File(storage, "Movies/other.mp4"), 1000, 30_000));
    }

    private File video(String name, long millis, int size) throws Exception {
        File file = MediaStoreProvider.writeVideo(new File(camera, name), millis, size);
        // older is still null while older.mp4 itself is written, so it is dated two hours back.
        // Every later file is one hour back, which makes newest newer than older.
        file.setLastModified(System.currentTimeMillis() - 3_600_000L * (older == null ? 2 : 1));
        MediaStoreProvider.add(app, file);
        return file;
    }

    private VideosGridView launch() {
        // The folder arrives in the same "name" extra that VideoFolders sends.
        return Robolectric.buildActivity(VideosGridView.class, new Intent(app, VideosGridView.class).putExtra("name", "Camera")).setup().get();
    }

    private VideosGridView open() throws InterruptedException {
        shadowOf(app).grantPermissions(STORAGE);
        VideosGridView activity = launch();
        loaded(activity);
        return activity;
    }

    /** The load starts 500 ms after it is asked for and ends on the main thread. */
    static void loaded(VideosGridView activity) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The first 500 ms cover the delay before the load starts. Then up to 500 rounds of a 10
        // ms sleep give the background query time, each followed by an idle to run its main-thread
        // result.
        looper.idleFor(Duration.ofMillis(500));
        // The bound of 500 rounds stops the wait after about 5 s, so a load that never ends fails
        // the later asserts instead of hanging.
        for (int i = 0; i < 500 && activity.swipeRefresh.isRefreshing(); i++) {
            Thread.sleep(10);
            looper.idle();
        }
    }

    private static RecyclerView list(VideosGridView activity) {
        return activity.findViewById(R.id.rvVideos);
    }

    private static View row(VideosGridView activity, int position) {
        // Rows are built straight from the adapter at a position, not taken from the laid-out
        // list.
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        looper.idle();
    }

    private void rowMenu(VideosGridView activity, int position, int item) {
        row(activity, position).findViewById(R.id.grid_menu_button).performClick();
        // The row menu is a dialog whose content's first child is a ListView. item is the menu
        // index, used below as 0 rename, 1 info, 2 delete and 3 share.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ListView) content.getChildAt(0)).performItemClick(null, item, item);
    }

    private void rename(VideosGridView activity, int position, String name) {
        // Item 0 opens the rename dialog, which has a text field and a save button.
        rowMenu(activity, position, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_editText)).setText(name);
        dialog.findViewById(R.id.btn_save).performClick();
    }

    private int rowsFor(File file) {
        // Counts media store rows whose _data column equals the file's path, to check that the
        // store follows renames and deletes.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                "_data = ?", new String[]{file.getAbsolutePath()}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void showsTheFoldersVideosNewestFirstWithDurationAndSubtitleBadge() throws Exception {
        VideosGridView activity = open();
        assertEquals("Camera", activity.getActionBar().getTitle());
        // Two rows: small.mp4, gone.mp4 and Movies/other.mp4 are all left out.
        assertEquals(2, list(activity).getAdapter().getCount());

        View first = row(activity, 0);
        assertEquals("newest", text(first, R.id.grid_tv_name));
        // 3 725 000 ms is 3725 s: 3725/3600 gives 1 hour, 3725/60 % 60 gives 2 minutes and 3725 %
        // 60 gives 5 seconds, so 1:02:05, the hour form of FormatUtils.formatDuration.
        assertEquals("1:02:05", text(first, R.id.grid_tv_duration));
        assertEquals(View.VISIBLE, first.findViewById(R.id.textView).getVisibility());
        View second = row(activity, 1);
        assertEquals("older", text(second, R.id.grid_tv_name));
        // 95 000 ms is 95 s, under an hour, so only minutes and seconds are shown: 01:35.
        assertEquals("01:35", text(second, R.id.grid_tv_duration));
        assertEquals(View.GONE, second.findViewById(R.id.textView).getVisibility());
    }

    @Test
    public void storagePermissionIsAskedThenExplainedThenLeftToTheSettings() throws Exception {
        // No permission has been granted yet, so the launch asks for storage with code 100.
        VideosGridView first = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);

        // refused, with a rationale: a dialog whose Grant asks again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // The result is delivered by hand, and with the rationale flag set the screen shows an
        // explaining dialog.
        first.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        clickPositive();
        // Grant on that dialog must make a new request rather than leave the old one as the last.
        assertNotSame(asked, shadowOf(first).getLastRequestedPermission());

        // refused for good: the next start sends the user to the app's settings
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        // Without a rationale, the new launch shows a dialog whose positive button leads to the
        // settings.
        VideosGridView second = launch();
        clickPositive();
        ShadowActivity.IntentForResult settings;
        // Skips permission requests (code 100) queued before the settings intent. The loop relies
        // on a settings start following them.
        do settings = shadowOf(second).getNextStartedActivityForResult(); while (settings.requestCode == 100);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // 101 is the request code whose result makes the screen try the load again.
        assertEquals(101, settings.requestCode);

        shadowOf(app).grantPermissions(STORAGE);
        // Coming back from the settings with the permission now granted starts the load.
        shadowOf(second).receiveResult(settings.intent, Activity.RESULT_OK, null);
        loaded(second);
        assertEquals(2, list(second).getAdapter().getCount());
    }

    @Test
    public void layoutToggleSwapsColumnsRowsAndIcon() throws Exception {
        VideosGridView activity = open();
        // The idle lets the options menu be built before its icon is read.
        looper.idle();
        Menu menu = activity.toolbar.getMenu();
        // In the starting mode the first menu item shows the grid icon.
        assertEquals(R.drawable.grid_icon, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());

        shadowOf(activity).clickMenuItem(R.id.change_layout);
        looper.idle();
        // After one toggle the list has 2 columns, and rows show their list_item part with the
        // grid_item part hidden.
        assertEquals(2, list(activity).getNumColumns());
        assertEquals(R.drawable.list_icon, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
        View row = row(activity, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_item).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.grid_item).getVisibility());
        assertEquals("1:02:05", text(row, R.id.list_tv_duration));

        shadowOf(activity).clickMenuItem(R.id.change_layout);
        looper.idle();
        // A second toggle returns to one column and the grid icon.
        assertEquals(1, list(activity).getNumColumns());
        assertEquals(R.drawable.grid_icon, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
    }

    @Test
    public void refreshMenuAndPullDownReload() throws Exception {
        VideosGridView activity = open();
        // A file added after the first load appears only after a reload.
        MediaStoreProvider.add(app, MediaStoreProvider.writeVideo(new File(camera, "added.mp4"), 1000, 30_000));
        shadowOf(activity).clickMenuItem(R.id.refresh);
        // The menu refresh shows the indicator at once, before the load has run.
        assertTrue(activity.swipeRefresh.isRefreshing());
        loaded(activity);
        // added.mp4 keeps the current time as its modified time, so it sorts first.
        assertEquals("added", text(row(activity, 0), R.id.grid_tv_name));

        MediaStoreProvider.add(app, MediaStoreProvider.writeVideo(new File(camera, "pulled.mp4"), 1000, 30_000));
        // Pausing the AsyncTask executor holds the query so the state during a pull can be
        // checked.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // A touch down followed by a 390 px drag down starts the pull-to-refresh.
        activity.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        activity.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
        assertTrue(activity.swipeRefresh.isRefreshing());
        // the shown list stays whole while the query runs
        looper.idleFor(Duration.ofMillis(500));
        // Three rows, newest, older and added, remain while pulled.mp4's query waits in the paused
        // executor.
        assertEquals(3, list(activity).getAdapter().getCount());
        // Releases the held query. loaded then runs its result on the main thread, which adds
        // pulled.
        background.runAll();
        loaded(activity);
        assertEquals(4, list(activity).getAdapter().getCount());
    }

    @Test
    public void searchKeepsNamesThatContainTheQuery() throws Exception {
        VideosGridView activity = open();
        looper.idle();
        // The search field is the action view of the search menu item.
        SearchView search = (SearchView) activity.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // false means no submit, so the filter has to run as the text changes.
        search.setQuery("old", false);
        // Polls for up to about 5 s until the filter leaves one row.
        for (int i = 0; i < 500 && list(activity).getAdapter().getCount() != 1; i++) {
            Thread.sleep(10);
            looper.idle();
        }
        assertEquals(1, list(activity).getAdapter().getCount());
        // Only older contains "old"; newest does not.
        assertEquals("older", text(row(activity, 0), R.id.grid_tv_name));

        // a tap plays it at its place in the folder; a long press selects it
        row(activity, 0).findViewById(R.id.grid_item).performClick();
        // The position sent is 1, older's index in the whole folder list, not 0 in the filtered
        // list.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("position", -1));
        row(activity, 0).findViewById(R.id.grid_item).performLongClick();
        // selectedItems holds the video maps, so the "path" key gives the file.
        assertEquals(older.getAbsolutePath(), activity.selectedItems.get(0).get("path"));
    }

    @Test
    public void tapPlaysTheVideoWithTheFolderAsPlaylist() throws Exception {
        VideosGridView activity = open();
        // Row 1 is older, since newest is first.
        row(activity, 1).findViewById(R.id.grid_item).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), play.getStringExtra("path"));
        assertEquals(1, play.getIntExtra("position", -1));
        // The activity hands its own list object over as the playlist, which lets MainActivity
        // continue from position 1.
        assertSame(VideosGridView.videoList, MainActivity.videoPlaylist);
    }

    @Test
    public void selectedVideosAreDeletedFromDiskStoreAndList() throws Exception {
        VideosGridView activity = open();
        row(activity, 0).findViewById(R.id.grid_item).performLongClick();
        row(activity, 1).findViewById(R.id.grid_item).performLongClick();
        // The title has two spaces between the count and the word.
        assertEquals("2  items", activity.actionMode.getTitle().toString());
        assertTrue(activity.actionMode.getMenu().findItem(R.id.delete_action).isVisible());

        // Delete first asks for confirmation through an alert dialog.
        activity.actionMode.getMenu().performIdentifierAction(R.id.delete_action, 0);
        clickPositive();
        // Two seconds of looper time cover any delayed work posted after the delete.
        looper.idleFor(Duration.ofSeconds(2));
        assertFalse(newest.exists() || older.exists());
        // Both files and their store rows must be gone.
        assertEquals(0, rowsFor(newest) + rowsFor(older));
        assertEquals(0, list(activity).getAdapter().getCount());
        // Emptying the selection also ends selection mode.
        assertFalse(activity.selectionMode);
    }

    @Test
    public void sharesGoThroughTheFileProvider() throws Exception {
        VideosGridView activity = open();
        // Item 3 on row 1 (older) shares one file. The started intent wraps the ACTION_SEND in
        // EXTRA_INTENT.
        rowMenu(activity, 1, 3);
        Intent one = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, one.getAction());
        Uri shared = one.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the app's file provider authority.
        assertEquals("hd.video.mx.player.provider", shared.getAuthority());
        // Reading it back through the resolver must yield the whole file, 40 000 bytes.
        try (InputStream in = app.getContentResolver().openInputStream(shared)) {
            assertEquals(older.length(), in.readAllBytes().length);
        }

        // Row 0 (newest) is selected alone, and sharing from the action mode still uses
        // ACTION_SEND_MULTIPLE.
        row(activity, 0).findViewById(R.id.grid_item).performLongClick();
        activity.actionMode.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent many = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, many.getAction());
        ArrayList<Uri> uris = many.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(newest.getAbsolutePath(), uris.get(0).getPath());
        // Sharing closes the action mode.
        assertNull(activity.actionMode);
    }

    @Test
    public void rowMenuRenamesOrSaysWhyNot() throws Exception {
        // A name with two dots shows which part of a name survives a rename.
        File trip = MediaStoreProvider.writeVideo(new File(camera, "trip.day1.mkv"), 1000, 30_000);
        MediaStoreProvider.add(app, trip);
        VideosGridView activity = open();
        // trip.day1.mkv keeps the current time and sorts first, newest is second, so row 2 is
        // older.mp4.
        View row = row(activity, 2);
        row.findViewById(R.id.grid_menu_button).performClick();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ListView) content.getChildAt(0)).performItemClick(null, 0, 0);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_editText)).setText("renamed");
        // older.mp4 becomes renamed.mp4 because its extension is kept.
        rename.findViewById(R.id.btn_save).performClick();

        File renamed = new File(camera, "renamed.mp4");
        assertTrue(renamed.exists());
        // The same row view shows the new name.
        assertEquals("renamed", text(row, R.id.grid_tv_name));
        assertEquals(renamed.getAbsolutePath(), VideosGridView.videoList.get(2).get("path"));
        // The store row moves from the old path to the new one.
        assertEquals(0, rowsFor(older));
        assertEquals(1, rowsFor(renamed));

        // a name in use is not taken over
        rename(activity, 1, "renamed");
        assertEquals("Couldn't Rename File", ShadowToast.getTextOfLatestToast());
        assertTrue(newest.exists());
        // renamed.mp4 still has older's 40 000 bytes, so newest did not overwrite it.
        assertEquals(40_000, renamed.length());

        // the part after the first dot stays
        rename(activity, 0, "holiday");
        File holiday = new File(camera, "holiday.day1.mkv");
        assertTrue(holiday.exists());

        // the file went away before the rename
        rowMenu(activity, 0, 0);
        holiday.delete();
        // The dialog was opened before the delete, so saving finds the file gone and shows the
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        assertEquals("Couldn't Rename File", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowMenuShowsFileInfoAndDeletes() throws Exception {
        VideosGridView activity = open();
        // Item 1 opens the info dialog for row 0, newest.
        rowMenu(activity, 0, 1);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals(newest.getAbsolutePath(), text(about.findViewById(android.R.id.content), R.id.video_abspath));
        // 3725 s spelt out: 3725/3600 = 1 hour, 3725/60 % 60 = 2 minutes, 3725 % 60 = 5 seconds.
        assertEquals("1 hours 2 minutes 5 seconds", text(about.findViewById(android.R.id.content), R.id.video_duration));
        // 60 000 bytes / 1024 = 58.59, printed with one decimal as 58.6 KB.
        assertEquals("58.6 KB", text(about.findViewById(android.R.id.content), R.id.video_size));

        // Item 2 deletes the file after the confirmation.
        rowMenu(activity, 0, 2);
        clickPositive();
        assertFalse(newest.exists());
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("older", text(row(activity, 0), R.id.grid_tv_name));
    }

    @Test
    public void backReturnsOkAndAsksForTheInterstitial() throws Exception {
        // A stored interstitial id lets back ask AdManager for the ad.
        PrefsHelper.saveString(app, "INTERSTITIAL", "interstitial-unit");
        VideosGridView activity = open();
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The looper is not run after back, so the ad state is left at "inprogress".
        assertEquals("inprogress", AdManager.interstitialState);
    }
}
