/*
 * Drives two services under Robolectric against the in-memory video library of MediaStoreProvider:
 * OsmFloatNotification, which is steered by intent actions, and OsmFloatViewService, the pop-up.
 * The first test walks the notification through its start, show, hide and stop actions, checks the
 * layouts it posts, and checks that no observer remains after destroy. The second test inserts
 * WhatsApp videos and feeds the service intents this starts to the pop-up. It then follows a long
 * press to the video list and a click through to MainActivity. The third test checks that the
 * pop-up stops on its own after a minute or when its close button is clicked.
 */
package hd.video.mx.player.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import device.MediaStoreProvider;
import hd.video.mx.player.R;
import hd.video.mx.player.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FloatServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests run queued main-thread work, and advance its clock, through this shadow's idle and
     * idleFor.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private File storage;

    @Before
    public void installMediaStore() throws Exception {
        // Registering a fresh provider before each test keeps videos inserted in one test out of
        // the next.
        storage = MediaStoreProvider.install();
    }

    private File newWhatsAppVideo(String name, long addedSecondsAgo) throws Exception {
        // Writes a 5000 ms MP4 of 30,000 bytes under a WhatsApp Video folder; that folder becomes
        // the row's bucket name when the video is inserted.
        File video = MediaStoreProvider.writeVideo(new File(storage, "WhatsApp Video/" + name), 5000, 30_000);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, video.getAbsolutePath());
        // DATE_ADDED is in seconds, and giving it overrides the provider's default of now; for
        // example, a video added 10 seconds ago gets now minus 10.
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000 - addedSecondsAgo);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // Lets the insert's change notification reach observers on the main looper before the
        // caller looks for started services.
        looper.idle();
        return video;
    }

    private static ServiceController<OsmFloatNotification> notification(ServiceController<OsmFloatNotification> controller, String action) {
        // Delivers the action as a start command with flags 0 and start id 1, and returns the
        // controller so calls can chain.
        return controller.withIntent(new Intent(action)).startCommand(0, 1);
    }

    @Test
    public void notificationActionsSwitchItsViewsOrStopIt() {
        ServiceController<OsmFloatNotification> controller = notification(Robolectric.buildService(OsmFloatNotification.class).create(), "action.osmstartforeground");
        OsmFloatNotification service = controller.get();
        // Right after the start action, the foreground notification uses the collapsed layout.
        assertEquals(R.layout.iwapas_foreground_collapsed, shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());
        // a change while the library is empty is passed over
        app.getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
        looper.idle();

        notification(controller, "action.osmshownote");
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.iwapas_foreground_exp_arrow, shown.contentView.getLayoutId());
        assertEquals(R.layout.iwapas_foreground_big, shown.bigContentView.getLayoutId());

        notification(controller, "action.osmhidenote");
        Notification hidden = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.iwapas_foreground_collapsed, hidden.contentView.getLayoutId());
        // Hiding drops the expanded view entirely.
        assertNull(hidden.bigContentView);

        notification(controller, "action.osmstopforeground");
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        controller.destroy();
        // Destroying the service must unregister its observer on the videos URI.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }

    @Test
    public void newVideosPopUpAndTheListPlaysOne() throws Exception {
        // The notification service must be running so that its observer sees the insert below.
        notification(Robolectric.buildService(OsmFloatNotification.class).create(), "action.osmstartforeground");
        File first = newWhatsAppVideo("first.mp4", 10);
        // getNextStartedService removes the oldest intent the app started, so each call sees the
        // next one.
        Intent show = shadowOf(app).getNextStartedService();
        assertEquals("action.osmnewvideoaded", show.getAction());
        ServiceController<OsmFloatViewService> popUp = Robolectric.buildService(OsmFloatViewService.class, show).create().startCommand(0, 1);
        OsmFloatViewService service = popUp.get();
        // Reads the service's windowManager and floatView fields directly; the shadow lists the
        // views added to that window manager.
        ShadowWindowManagerImpl windows = Shadow.extract(service.windowManager);
        assertTrue(windows.getViews().contains(service.floatView));

        // another new video while the pop-up shows bumps its badge
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, OsmFloatViewService.class);
        // With the pop-up reported as running, the next insert is expected to start it with
        // osmnewvideoaded2 rather than osmnewvideoaded.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        newWhatsAppVideo("second.mp4", 0);
        Intent bump = shadowOf(app).getNextStartedService();
        assertEquals("action.osmnewvideoaded2", bump.getAction());
        popUp.withIntent(bump).startCommand(0, 2);
        // Two videos have been seen, so the badge must read 2.
        assertEquals("2", ((TextView) service.floatView.findViewById(R.id.float_videos_count)).getText().toString());

        // a long press, then release, opens the list of WhatsApp videos
        View panel = service.floatView.findViewById(R.id.float_main_panel);
        // Presses at (10, 10) at time 0; idleFor then advances the clock 300 ms with the finger
        // still down, and the release comes at time 400.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        looper.idleFor(Duration.ofMillis(300));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 10, 10, 0));
        GridView list = service.floatView.findViewById(R.id.float_video_list);
        // Polls for up to 500 × 10 ms = 5 s, running the main looper each round, until the list
        // gets an adapter.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            looper.idle();
        }
        // Exactly one entry is expected; it is the first video, added 10 s ago, so its label must
        // end with "sec's ago".
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) item.findViewById(R.id.fvi_tv_time)).getText().toString().endsWith("sec's ago"));

        item.performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        // The clicked video's path reaches MainActivity in the FloatVidPath extra.
        assertEquals(first.getAbsolutePath(), play.getStringExtra("FloatVidPath"));
    }

    @Test
    public void popUpStopsOnCloseOrAfterAMinute() {
        // The intent is built by hand with a VideoPath extra that names no file or row in the
        // store.
        Intent show = new Intent(app, OsmFloatViewService.class).setAction("action.osmnewvideoaded").putExtra("VideoPath", "/w/a.mp4");
        OsmFloatViewService waiting = Robolectric.buildService(OsmFloatViewService.class, show).create().startCommand(0, 1).get();
        // Still running after 59 s, stopped one second later, so the timeout falls after 59 s and
        // no later than 60 s.
        looper.idleFor(Duration.ofSeconds(59));
        assertFalse(shadowOf(waiting).isStoppedBySelf());
        looper.idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(waiting).isStoppedBySelf());

        OsmFloatViewService closed = Robolectric.buildService(OsmFloatViewService.class, show).create().startCommand(0, 1).get();
        // The close button stops the service at once, without waiting for the timeout.
        closed.floatView.findViewById(R.id.float_panel_close).performClick();
        assertTrue(shadowOf(closed).isStoppedBySelf());
    }
}
