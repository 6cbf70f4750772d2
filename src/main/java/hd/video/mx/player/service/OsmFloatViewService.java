/*
 * Runs a floating overlay window that announces newly added videos, counts them on a badge and, on
 * demand, shows a grid of videos found through the media store. onStartCommand records each
 * incoming path in recentVideos and then either builds the overlay with showFloatView or bumps the
 * badge, and every action other than the first one expects that overlay to exist already. A single
 * Handler schedules a 60-second self-stop, a short bounce animation and a long-press timer, and
 * the click and touch listeners restart or cancel them. Touch state moves through readyToExpand
 * and inListMode: a held press arms expansion, releasing opens the list and starts LoadVideosTask,
 * whose result becomes the grid's adapter. Tapping a grid item hides the overlay and opens
 * MainActivity with that item's path.
 */
package hd.video.mx.player.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hd.video.mx.player.R;
import hd.video.mx.player.activity.MainActivity;
import hd.video.mx.player.util.VideoInfoFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import unnamed.ImageCacheStrategy;
import unnamed.ImageLoadOptions;
import unnamed.ThumbnailLoader;

public class OsmFloatViewService extends Service {

    /**
     * The list the grid adapter reads; only FloatVideoAdapter's constructor assigns it, so it is
     * whichever list the most recently built adapter was given.
     */
    private ArrayList<HashMap<String, String>> adapterItems;
    public View floatView;
    private View iconPanel;
    private View listContainer;
    private ImageView floatIcon;
    private Runnable longPressTask;
    /**
     * Set once a held press has fired; while it is true, MOVE drags the window and UP opens the
     * list. The icon click and a grid item tap clear it.
     */
    private boolean readyToExpand = false;
    private GridView videoGrid;
    private LoadVideosTask loadTask;
    /**
     * Filled by LoadVideosTask in the background; onPreExecute replaces it with a new list on each
     * run.
     */
    private ArrayList<HashMap<String, String>> foundVideos = new ArrayList<>();
    private boolean isIdle = true;
    private String videoPath;
    /**
     * Newest-first record of paths from start intents, because each entry is inserted at index 0;
     * the grid is filled from foundVideos instead.
     */
    private ArrayList<HashMap<String, String>> recentVideos;
    private Service serviceContext;

    private View panelView;
    /**
     * Milliseconds taken when the list opens; the adapter measures each item's age against it, so
     * the ages shown stay fixed until the list is opened again.
     */
    private long lastUpdateTime;
    public WindowManager windowManager;
    /**
     * Bound to the thread that constructs the service, so all posted runnables run there and may
     * touch the overlay views.
     */
    private final Handler handler = new Handler();

    private TextView badgeTextView;
    private boolean inListMode;

    private View listPanel;
    private Runnable stopTask;
    /**
     * Starts at 1 for the video that created the overlay, so the first later increment shows 2.
     */
    private int badgeCount;
    /**
     * While true, incrementBadge still updates the count but leaves the stop and pulse timers
     * alone.
     */
    private boolean isHidden;
    private Runnable pulseTask;
    /**
     * Counts bounce frames from 1 to 12; it is reset to 1 when a run finishes, so the next post
     * starts a full bounce.
     */
    private int pulseStep = 1;

    public OsmFloatViewService() {
        this.badgeCount = 1;
        this.inListMode = false;
        this.recentVideos = new ArrayList<>();
        this.isIdle = true;
        this.readyToExpand = false;
        this.isHidden = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The action string picks one branch; an action matching no case falls through to the
        // return with no effect.
        String action = intent.getAction();

        switch (action) {

            // New video added (first time)
            case "action.osmnewvideoaded":
                this.isIdle = false;

                // When the extra is absent, nothing is recorded, but the overlay is still built.
                this.videoPath = (String) intent.getExtras().get("VideoPath");

                if (videoPath != null) {
                    File videoFile = new File(videoPath);
                    // Dividing the millisecond time by 1000 gives seconds, the unit the adapter's
                    // age arithmetic expects; for example, 5,500 ms is stored as "5".
                    Date mDate = new Date(videoFile.lastModified());

                    recentVideos.add(0, VideoInfoFactory.create(
                            null,
                            videoPath,
                            String.valueOf(mDate.getTime() / 1000),
                            null,
                            null
                    ));
                }

                // Inflates and attaches a new overlay each time this action arrives.
                showFloatView();
                break;

            // Another video added (while already running)
            case "action.osmnewvideoaded2":
                this.isIdle = false;

                this.videoPath = (String) intent.getExtras().get("VideoPath");

                if (videoPath != null) {
                    File videoFile = new File(videoPath);
                    Date mDate = new Date(videoFile.lastModified());

                    recentVideos.add(0, VideoInfoFactory.create(
                            null,
                            videoPath,
                            String.valueOf(mDate.getTime() / 1000),
                            null,
                            null
                    ));
                }

                // Goes straight to the badge, which relies on badgeTextView having been set by
                // showFloatView.
                incrementBadge();
                break;

            // Resume float service
            case "action.osmfloatstart":
                // Restarts the 60-second auto-stop countdown before showing the views again. This
                // assumes showFloatView has already run, since stopTask, panelView and floatView
                // are only set there.
                handler.postDelayed(stopTask, 60000);

                isHidden = false;

                panelView.setVisibility(View.VISIBLE);
                floatView.setVisibility(View.VISIBLE);
                break;

            // Float visible ping (no redraw, just increment badge)
            case "action.osmfloatvissible":
                // Counts one more item even though this action reads no path.
                incrementBadge();
                break;

            // Float start + new video
            case "action.osmfloatstart2":
                this.isIdle = false;

                this.videoPath = (String) intent.getExtras().get("VideoPath");

                if (videoPath != null) {
                    File videoFile = new File(videoPath);
                    Date mDate = new Date(videoFile.lastModified());

                    recentVideos.add(0, VideoInfoFactory.create(
                            null,
                            videoPath,
                            String.valueOf(mDate.getTime() / 1000),
                            null,
                            null
                    ));
                }

                incrementBadge();
                break;
        }

        // The system will not recreate the service after killing it, so overlay state is not
        // restored.
        return START_NOT_STICKY;
    }

    /**
     * Sets up float controls.
     */
    public void showFloatView() {
        // Inflated without a parent; the window parameters below decide its size and placement.
        floatView = LayoutInflater.from(this).inflate(R.layout.osm_float_panel, null);
        // From API 26, app overlays must use TYPE_APPLICATION_OVERLAY, and older releases use
        // TYPE_PHONE; both require the draw-over-other-apps permission.
        int floatType = Build.VERSION.SDK_INT < 26 ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // NOT_FOCUSABLE lets key input go to whatever is underneath, and KEEP_SCREEN_ON holds the
        // screen on while the overlay is shown.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Define layout parameters
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                floatType,
                flags,
                PixelFormat.TRANSLUCENT
        );
        // With a top-right anchor, y is measured down from the top edge; 160 is the resting height
        // that the pulse and dragging start from.
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.y = 160;

        // Acquire WindowManager
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.addView(floatView, params);
        }

        // Inflate and initialize float view components
        panelView = floatView.findViewById(R.id.float_main_panel);
        listPanel = floatView.findViewById(R.id.float_list_panel);
        listContainer = floatView.findViewById(R.id.float_floatwindow);
        iconPanel = floatView.findViewById(R.id.float_icon_panel);
        final Button closeButton = floatView.findViewById(R.id.float_panel_close);
        floatIcon = floatView.findViewById(R.id.float_icon);
        videoGrid = floatView.findViewById(R.id.float_video_list);
        final ImageView returnArrow = floatView.findViewById(R.id.float_return_arrow);

        badgeTextView = floatView.findViewById(R.id.float_videos_count);


        closeButton.setOnClickListener(new FloatCloseListener());
        floatIcon.setOnClickListener(new FloatIconStartListener());
        returnArrow.setOnClickListener(new ReturnListener());

        listContainer.setOnClickListener(new ListHideListener());

        // Set up long-press for expanding video list
        longPressTask = new Runnable() {
            public void run() {
                handler.removeCallbacks(stopTask);
                iconPanel.setVisibility(View.VISIBLE);
                floatIcon.setVisibility(View.VISIBLE);
                badgeTextView.setVisibility(View.GONE);
                badgeCount = 0;
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null)
                    vibrator.vibrate(100);
                readyToExpand = true;
            }
        };
        // Start pulse animation
        pulseTask = new Runnable() {
            @Override
            public void run() {
                // Frames 1 to 12 alternate odd to 170 and even to 160 every 50 ms, so the window
                // bounces six times, and frame 12 leaves it back at 160.
                if (pulseStep <= 12) {
                    if (pulseStep % 2 == 0)
                        params.y = 160;
                    else
                        params.y = 170;

                    windowManager.updateViewLayout(floatView, params);
                    pulseStep++;
                    handler.postDelayed(this, 50); // run again after 50 ms
                } else {
                    // The chain ends because this branch does not repost; resetting the step lets
                    // the next post bounce again.
                    pulseStep = 1;
                    handler.removeCallbacks(pulseTask); // stop when done
                }
            }
        };
        // A zero delay queues the first frame right after setup.
        handler.postDelayed(pulseTask, 0);

        // Timer to auto-stop service after 60 seconds
        stopTask = new Runnable() {
            public void run() {
                stopSelf();
            }
        };
        // Removed by a held press, by opening the list and by a grid item tap, so the overlay
        // stays alive during those states.
        handler.postDelayed(stopTask, 60000);

        floatView.findViewById(R.id.float_main_panel).setOnTouchListener(new View.OnTouchListener() {
            int lastY;
            float touchY;

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Saves the window's y and the finger's raw y so MOVE can apply the
                        // finger's offset; for example, lastY 160 with the finger going from 500
                        // to 560 gives y = 220.
                        this.lastY = params.y;
                        this.touchY = event.getRawY();
                        // The long-press task is armed while readyToExpand is clear (at first,
                        // or after the icon click). A press held for 300 ms shows the icon panel,
                        // zeroes the badge and vibrates.
                        if (!readyToExpand)
                            handler.postDelayed(longPressTask, 300);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Dragging works only after a held press and outside list mode; other
                        // moves are still consumed.
                        if (!inListMode && readyToExpand) {
                            float dy = event.getRawY() - this.touchY;
                            params.y = this.lastY + (int) dy;
                            windowManager.updateViewLayout(floatView, params);
                            return true;
                        } else {
                            return true;
                        }
                    case MotionEvent.ACTION_UP:
                        // Releasing after a held press swaps the panel for the list and starts
                        // loading its contents.
                        if (!inListMode && readyToExpand) {
                            panelView.setVisibility(View.GONE);
                            loadTask = new LoadVideosTask();
                            loadTask.execute();
                            listContainer.setVisibility(View.VISIBLE);
                            listPanel.setVisibility(View.VISIBLE);
                            badgeTextView.setVisibility(View.GONE);
                            badgeCount = 0;
                            inListMode = true;
                            lastUpdateTime = System.currentTimeMillis();
                            handler.removeCallbacks(longPressTask);
                            handler.removeCallbacks(stopTask);
                            return true;
                        } else {
                            return true;
                        }
                }
                // Any other action, such as a cancel, is left unconsumed.
                return false;
            }
        });
    }

    /**
     * Increments badge count and resets timer.
     */
    public void incrementBadge() {
        // Requires badgeTextView, which only showFloatView assigns.
        badgeCount++;
        badgeTextView.setText(String.valueOf(badgeCount));
        badgeTextView.setVisibility(View.VISIBLE);
        if (!isHidden && !inListMode) {
            // Removing before re-posting keeps a single pending stop, so each new event pushes the
            // 60-second deadline forward, and a single pulse chain.
            handler.removeCallbacks(stopTask);
            handler.postDelayed(stopTask, 60000);
            handler.removeCallbacks(pulseTask);
            handler.postDelayed(pulseTask, 0L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending runnable before removal, so no pulse or stop fires against a
        // detached view.
        handler.removeCallbacksAndMessages(null);
        if (floatView != null) {
            // A non-null floatView means showFloatView ran, which is where windowManager was
            // assigned.
            windowManager.removeView(floatView);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Tapping the list container closes the list and restores the panel, exactly like the return
     * arrow, and restarts the 60-second countdown.
     */
    class ListHideListener implements View.OnClickListener {
        public void onClick(View v) {
            handler.removeCallbacks(stopTask);
            handler.postDelayed(stopTask, 60000);
            listPanel.setVisibility(View.GONE);
            listContainer.setVisibility(View.GONE);
            panelView.setVisibility(View.VISIBLE);
            inListMode = false;
            // Scrolls the grid back to the top for the next time it opens.
            videoGrid.setSelection(0);
        }
    }

    class ReturnListener implements View.OnClickListener {
        public void onClick(View v) {
            handler.removeCallbacks(stopTask);
            handler.postDelayed(stopTask, 60000);
            listPanel.setVisibility(View.GONE);
            listContainer.setVisibility(View.GONE);
            panelView.setVisibility(View.VISIBLE);
            inListMode = false;
            videoGrid.setSelection(0);
        }
    }

    /**
     * Hides the icon panel and clears readyToExpand, so the next press must be held again before
     * it can drag or expand.
     */
    class FloatIconStartListener implements View.OnClickListener {
        public void onClick(View v) {
            handler.removeCallbacks(stopTask);
            handler.postDelayed(stopTask, 60000);
            iconPanel.setVisibility(View.GONE);
            floatIcon.setVisibility(View.GONE);
            readyToExpand = false;
        }
    }

    /**
     * stopSelf leads to onDestroy, which removes the overlay window.
     */
    class FloatCloseListener implements View.OnClickListener {
        public void onClick(View v) {
            stopSelf();
        }
    }

    /**
     * Its constructor writes the outer fields serviceContext and adapterItems, so every method
     * here reads service state instead of its own copies.
     */
    private class FloatVideoAdapter extends BaseAdapter {
        FloatVideoAdapter(Service context, ArrayList<HashMap<String, String>> items) {
            OsmFloatViewService.this.serviceContext = context;
            OsmFloatViewService.this.adapterItems = items;
        }

        @Override
        public int getCount() {
            return OsmFloatViewService.this.adapterItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the item's map.
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                View itemView = LayoutInflater.from(serviceContext).inflate(R.layout.osm_float_complate, parent, false);
                holder.afLyItem = itemView.findViewById(R.id.fvi_ly_card);
                holder.afLyVideo = itemView.findViewById(R.id.fvi_iv_video);
                holder.afTvTime = itemView.findViewById(R.id.fvi_tv_time);
                itemView.setTag(holder);
                convertView = itemView;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row's image view gets its position as its view id.
            holder.afLyVideo.setId(position);
            try {
                // Age in seconds from the list's opening time; for example, opening at
                // 1,000,000,000 ms is 1,000,000 s, and an item stamped 999,880 gives 120 s, which
                // falls in the minutes case as 2.
                long seconds = (lastUpdateTime / 1000) - Long.parseLong(adapterItems.get(position).get("timestamp"));
                if (seconds <= 60)
                    holder.afTvTime.setText(seconds + " sec's ago");
                else if (seconds <= 3600)
                    holder.afTvTime.setText((seconds / 60) + " mints ago");
                else if (seconds <= 86400)
                    holder.afTvTime.setText((seconds / 3600) + " hours ago");
                else
                    holder.afTvTime.setText((seconds / 86400) + " days ago");

                // Paths containing "videoplayback" load with no disk cache and no memory cache, so
                // the thumbnail is read from the file each time; other paths use the loader's
                // defaults.
                if (adapterItems.get(position).get("path").contains("videoplayback"))
                    ThumbnailLoader.from(serviceContext).load(new File(adapterItems.get(position).get("path"))).
                            apply(new ImageLoadOptions().cacheStrategy(ImageCacheStrategy.NONE).skipMemoryCache(true)).into(holder.afLyVideo);
                else
                    ThumbnailLoader.from(serviceContext).load(new File(adapterItems.get(position).get("path"))).into(holder.afLyVideo);
            } catch (Exception e) {
                // A missing or unparsable timestamp or path leaves the recycled row showing its
                // earlier text and image.
                e.printStackTrace();
            }
            holder.afLyItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listPanel.setVisibility(View.GONE);
                    listContainer.setVisibility(View.GONE);
                    // Hides the whole overlay and cancels the auto-stop. Setting inListMode keeps
                    // later badge increments from restarting timers until the list is closed.
                    floatView.setVisibility(View.GONE);
                    handler.removeCallbacks(stopTask);
                    inListMode = true;
                    readyToExpand = false;

                    Intent intent = new Intent(OsmFloatViewService.this, MainActivity.class);
                    intent.putExtra("FloatVidPath", adapterItems.get(position).get("path"));
                    // Started from a service, so a new task is required for the clear-task flag
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            RelativeLayout afLyItem;
            ImageView afLyVideo;
            TextView afTvTime;
        }
    }

    /**
     * Queries the media store off the main thread, then installs a new grid adapter on the main
     * thread.
     */
    private class LoadVideosTask extends AsyncTask<Object, Object, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new list on the UI thread for the background query to fill; the grid's current
            // adapter keeps reading the old one until displayResults replaces it.
            foundVideos = new ArrayList<>();
        }

        @Override
        protected String doInBackground(Object[] args) {
            return this.findVideosInBackground(args);
        }

        @Override
        protected void onPostExecute(String str) {
            this.displayResults(str);
        }

        protected String findVideosInBackground(Object... args) {
            Cursor cursor = null;
            // Reads each match's file path, modification time in seconds and size.
            String[] projection = new String[]{
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media.SIZE
            };

            // Compares the bucket display name with a fixed folder name quoted in double quotes.
            StringBuilder filter = new StringBuilder();
            filter.append(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            filter.append(" = ");
            filter.append("\"");
            filter.append("WhatsApp Video");
            filter.append("\"");
            String path = "";
            String timestamp = "";
            String size = "";
            try {
                cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, filter.toString(), null, null);
                // Reads at most the first matching row, so the grid holds zero or one item.
                if (cursor != null && cursor.moveToNext()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    timestamp = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                    size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                }
            } catch (Exception ignored) {
            }
            // Closed outside the try, so the cursor is closed even when reading a column throws.
            if (cursor != null) cursor.close();
            try {
                // When no row matched, size is still empty and parsing throws, so nothing is added
                // and the grid comes up empty.
                Long.parseLong(size); // just validate
                foundVideos.add(VideoInfoFactory.create(null, path, timestamp, null, size));
            } catch (Exception ignored) {
            }


            // The empty result goes to onPostExecute, and displayResults does not use it.
            return "";
        }

        protected void displayResults(String result) {
            // Each load builds a new adapter, which also repoints adapterItems and serviceContext
            // at this run's list.
            videoGrid.setAdapter(new FloatVideoAdapter(OsmFloatViewService.this, foundVideos));
        }
    }
}
