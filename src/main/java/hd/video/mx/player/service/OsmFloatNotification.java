package hd.video.mx.player.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import hd.video.mx.player.R;

import java.io.File;
import java.util.Date;

public class OsmFloatNotification extends Service
{
    private ContentObserver contentObserver;
    /**
     * Sentinel that no real file path equals, so the first observed video is never taken for a
     * repeat; ResetTask restores it after 30 seconds.
     */
    private String lastPath = "_";
    private final Handler handler = new Handler();
    private boolean noteVisible = false;
    /**
     * Modification time of the last video forwarded to OsmFloatViewService; a second change event
     * for the same file carries the same time and is skipped.
     */
    private long lastAddedTime = 0;
    private Intent serviceIntent;
    private Runnable resetRunnable;
    private Notification notification;


    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        ContentResolver contentResolver = getContentResolver();
        contentResolver.unregisterContentObserver(contentObserver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (serviceIntent == null) serviceIntent = new Intent(this, OsmFloatViewService.class);

        // create notification on start service, depending on showing or hiding the note
        String action = intent.getAction();
        if (action != null)
        {
            switch (action)
            {
                case "action.osmstartforeground":
                    updateForeground();
                    break;
                case "action.osmshownote":
                    noteVisible = true;
                    updateForeground();
                    break;
                case "action.osmhidenote":
                    noteVisible = false;
                    updateForeground();
                    break;
                case "action.osmstopforeground":
                    stopForeground(true);
                    stopSelf();
                    break;
            }
        }

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // A fresh observer is registered on every start command and replaces the one before, so
        // onDestroy unregisters the only one left.
        if (contentObserver != null) getContentResolver().unregisterContentObserver(contentObserver);
        contentObserver = new ContentObserver(new Handler())
        {
            @Override
            public void onChange(boolean selfChange)
            {
                super.onChange(selfChange);
                VideoInfo videoInfo = queryLatestVideo(getApplicationContext());

                // An empty library has no latest video, and a path already seen within the last
                // 30 seconds is ignored so one insert is handled once.
                if (videoInfo == null || lastPath.equals(videoInfo.file.getPath())) return;
                lastPath = videoInfo.file.getPath();
                handleNewVideo(videoInfo);

                // reset lastPath after 30 seconds
                handler.removeCallbacks(resetRunnable);
                // Restarting the delay on every new video means lastPath is cleared 30 seconds
                // after the most recent one, e.g. videos at 0s and 10s reset at 40s.
                handler.postDelayed(resetRunnable, 30000);
            }
        };
        ContentResolver contentResolver = getContentResolver();
        contentResolver.registerContentObserver(uri, true, contentObserver);

        // task used to reset lastPath
        resetRunnable = new ResetTask();

        // The system restarts the service with the last intent if it is killed, so the foreground
        // notification and note state are rebuilt.
        return START_REDELIVER_INTENT;
    }

    /**
     * Updates the foreground Status bar notification
     */
    private void updateForeground()
    {
        // collapsedView is shown while the note is hidden
        RemoteViews collapsedView = new RemoteViews(getPackageName(),
                R.layout.iwapas_foreground_collapsed);

        // expandedView is the content view while the note is shown
        RemoteViews expandedView = new RemoteViews(getPackageName(),
                R.layout.iwapas_foreground_exp_arrow);

        // bigView is the big content view while the note is shown
        RemoteViews bigView = new RemoteViews(getPackageName(),
                R.layout.iwapas_foreground_big);

        Intent notificationIntent;
        PendingIntent pendingIntent;

        // handle the different visible states each with their own layout and layout actions
        if (noteVisible)
        {
            notificationIntent = new Intent(this, OsmFloatNotification.class);
            notificationIntent.setAction("action.osmstopforeground");
            // All three actions share request code 0; the intents differ only in action, which
            // still makes each PendingIntent distinct.
            pendingIntent = PendingIntent.getService(this, 0, notificationIntent, 0);
            bigView.setOnClickPendingIntent(R.id.stop_group, pendingIntent);

            notificationIntent = new Intent(this, OsmFloatNotification.class);
            notificationIntent.setAction("action.osmhidenote");
            pendingIntent = PendingIntent.getService(this, 0, notificationIntent, 0);
            bigView.setOnClickPendingIntent(R.id.panel_stop_arrow, pendingIntent);
        }
        else
        {
            notificationIntent = new Intent(this, OsmFloatNotification.class);
            notificationIntent.setAction("action.osmshownote");
            pendingIntent = PendingIntent.getService(this, 0, notificationIntent, 0);

            collapsedView.setOnClickPendingIntent(R.id.panel_start_arrow, pendingIntent);
        }

        // build new notification to update the current one (depending on API level)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // notification channels are required from API level 26 on
            String CHANNEL_ID = "103";
            // Recreating an existing channel leaves the user's settings for it untouched, so
            // calling this on each update is harmless.
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "WhatsApp Play", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Needed to show recently added video popup");
            channel.setSound(null, null);
            channel.setVibrationPattern(null);

            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);

            notification = new Notification.Builder(this,
                    CHANNEL_ID)
                    .build();
        }
        else
        {
            notification = new Notification.Builder(this)
                    .build();
        }

        // update the content view, big view (if applicable) and icon
        if (noteVisible)
        {
            notification.contentView = expandedView;
            notification.bigContentView = bigView;
        }
        else notification.contentView = collapsedView;

        // Ongoing keeps the notification from being swiped away while the service is in the
        // foreground.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.badge;

        // This id must stay the same across calls so each update replaces the current notification
        // instead of adding a new one.
        startForeground(103, notification);
    }

    private boolean isServiceRunning(Class<?> serviceClass)
    {
        boolean serviceRunning = false;

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null)
        {
            // Integer.MAX_VALUE asks for every running service, so the lookup never misses one
            // because of a list limit.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            {
                if (serviceClass.getName().equals(service.service.getClassName()))
                {
                    serviceRunning = true;
                    break;
                }
            }
        }

        return serviceRunning;
    }

    /*
     * Queries content resolver for latest added video
     * */
    private VideoInfo queryLatestVideo(Context context)
    {
        VideoInfo videoInfo = null;

        ContentResolver contentResolver = context.getContentResolver();
        Cursor videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");

        if (videoCursor != null)
        {
            // Sorted by DATE_ADDED descending, so the first row is the newest video.
            if (videoCursor.moveToNext())
            {
                int index = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                String fullPath = videoCursor.getString(index);

                videoInfo = new VideoInfo(new File(fullPath),
                        videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));
            }
            videoCursor.close();
        }

        return videoInfo;
    }

    private void handleNewVideo(VideoInfo videoInfo)
    {
        String floatServiceAction;
        final File file = new File(videoInfo.file.getPath());
        Date lastModDate = new Date(file.lastModified());

        if (serviceIntent == null) serviceIntent = new Intent(this, OsmFloatViewService.class);

        // only handled within 5 seconds after the file was last modified
        if (videoInfo.file.getPath().contains("WhatsApp Video") && lastAddedTime != lastModDate.getTime()
                && (System.currentTimeMillis() - lastModDate.getTime()) < 5000)
        {
            lastAddedTime = lastModDate.getTime();

            // A running float service bumps its badge; otherwise it shows the pop-up.
            if (isServiceRunning(OsmFloatViewService.class))
                floatServiceAction = "action.osmnewvideoaded2";
            else floatServiceAction = "action.osmnewvideoaded";

            serviceIntent.setAction(floatServiceAction);
            serviceIntent.putExtra("VideoPath", file.toString());
            startService(serviceIntent);
        }
        // only handled within 5 seconds after the file was last modified
        else if (lastAddedTime != lastModDate.getTime()
                && (System.currentTimeMillis() - lastModDate.getTime()) < 5000)
        {
            lastAddedTime = lastModDate.getTime();
            if (isServiceRunning(OsmFloatViewService.class))
                floatServiceAction = "action.osmnewvideoaded2";
            else floatServiceAction = "action.osmnewvideoaded";

            serviceIntent.setAction(floatServiceAction);
            // pass video path to show in service
            serviceIntent.putExtra("VideoPath", file.toString());
            startService(serviceIntent);
        }
    }

    /*
     * Holds the file and mime type of a queried video
     * */
    private class VideoInfo
    {
        VideoInfo(File file, String mimeType)
        {
            this.file = file;
            this.mimeType = mimeType;
        }

        private File file;
        private String mimeType;
    }

    /*
     * Used to reset lastPath so that we can access the same video again
     * */
    class ResetTask implements Runnable {

        @Override
        public void run() {
            // Returning to the sentinel lets the same path be handled again on a later change.
            lastPath = "_";
        }
    }

}
