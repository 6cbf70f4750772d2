/*
 * Shows the videos of one media-store folder, named by the intent extra "name", in either of two
 * row layouts, with live search, long-press multi-selection for bulk delete or share, and a
 * per-item sheet to rename, inspect, delete or share one file. Loading starts from the
 * storage-permission check. Then startLoading runs VideoLoadTask, which queries MediaStore on a
 * background thread and sorts the rows. On the UI thread it refills the static videoList, and
 * setLayoutMode builds a fresh VideoAdapter. The adapter has no lists of its own: it reads and
 * writes the activity fields allVideos, filteredList and selectedItems. Bulk delete first hands
 * each file to the content resolver. It then sets shouldReload to false and closes the action
 * mode, whose destroy callback runs a timed progress dialog that ends in deleteSelected.
 */
package hd.video.mx.player.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hd.video.mx.player.R;
import hd.video.mx.player.player.AdManager;
import hd.video.mx.player.util.TimestampComparator;
import hd.video.mx.player.util.VideoInfoFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import unnamed.ActionSheet;
import unnamed.ActionSheetBuilder;
import unnamed.FormatUtils;
import unnamed.MenuItemListener;
import unnamed.ThumbnailLoader;

public class VideosGridView extends AppCompatActivity {

    /**
     * Static, so it outlives this activity instance. Each load clears and refills this same list
     * object. The adapter constructor points allVideos and filteredList at it, so until a search
     * publishes a new list, a remove through either of them changes this list too.
     */
    public static ArrayList<HashMap<String, String>> videoList = new ArrayList<> ();
    /**
     * The spinner shows while a load is pending. Its pull-to-refresh listener is attached only in
     * setLayoutMode, so pulling starts a load only after the first load has finished.
     */
    public SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;

    public RelativeLayout rootLayout;

    public Toolbar toolbar;

    /**
     * Kept from onCreateOptionsMenu so onOptionsItemSelected can swap the icon of item 0 when the
     * layout changes.
     */
    Menu optionsMenu;
    /**
     * Null until the first VideoLoadTask finishes and setLayoutMode creates it. The search
     * listener and onDestroyActionMode check for null because of this.
     */
    VideoAdapter adapter;
    /**
     * Read from the intent in onCreate. It serves as the toolbar title and as the
     * bucket_display_name value in the MediaStore query.
     */
    private String folderName = "";

    /**
     * Set by the callback when the contextual bar starts and cleared in onDestroyActionMode.
     * toggleSelection changes the selection only while this is non-null.
     */
    public ActionMode actionMode;


    /**
     * The contextual bar's menu, stored in onCreateActionMode. hideDeleteItem and showDeleteItem
     * look up the delete entry in it.
     */
    private Menu actionMenu;
    private MenuItem deleteItem;
    /**
     * Turns true on the first long press and back to false when the action mode closes with
     * shouldReload true, or in deleteSelected. While it is true, a tap toggles an item instead of
     * opening the player.
     */
    public boolean selectionMode = false;

    /**
     * Holds the same map objects that sit in the shown lists, not copies. It is cleared by
     * assigning a new list, and the adapter always reads this field, so it never keeps an old
     * list.
     */
    public ArrayList<HashMap<String, String>> selectedItems = new ArrayList<> ();

    /**
     * The unfiltered list for the current adapter. Searches scan it, and a tap hands it to the
     * player as the playlist.
     */
    private ArrayList<HashMap<String, String>> allVideos;
    private Runnable progressRunnable;
    /**
     * Created with the activity on the main thread, so the progress steps in showDeleteProgress
     * run on the UI thread.
     */
    private final Handler handler = new Handler ();
    /**
     * Tells onDestroyActionMode what closing the bar means. True means clear the selection. False,
     * set by the delete confirmation, means run the delete progress and keep the selection until
     * deleteSelected uses it.
     */
    private boolean shouldReload = true;
    private SharedPreferences prefs;
        private Activity activity;

    private boolean openedSettings = false;

    /**
     * Drives the contextual bar shown during multi-selection. Its menu offers bulk delete and bulk
     * share of selectedItems, and its destroy callback either clears the selection or starts the
     * delete progress.
     */
    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback () {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Stored so the delete and share handlers and toggleSelection can finish the bar
            // themselves.
            actionMode = mode;
            actionMode.getMenuInflater ().
                    inflate (R.menu.menu_edit_activity, menu);
            // Stored because the long-press handler calls hideDeleteItem or showDeleteItem right
            // after startActionMode. The menu must be in place by then.
            actionMenu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            actionMode = mode;
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            try {
                switch (item.getItemId ()) {
                    case R.id.delete_action:
                            final AlertDialog.Builder delalert = new AlertDialog.Builder(VideosGridView.this);
                            // The message depends on the count. One item asks about "this video";
                            // three items give "Do you want to delete 3 videos?".
                            if (selectedItems.size() == 1)
                                delalert.setMessage("Do you want to delete this video?");
                            else
                                delalert.setMessage("Do you want to delete " + selectedItems.size() + " videos?");

                            delalert.setCancelable(true);

                            delalert.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    try {

                                        // Each path that still exists is scanned, and the scan
                                        // callback deletes the row for the returned URI through
                                        // the content resolver. These deletes finish
                                        // asynchronously after this loop. Paths that no longer
                                        // exist are skipped without a message.
                                        for (int i = 0; i < selectedItems.size(); i++) {
                                            final File file = new File(String.valueOf(selectedItems.get(i).get("path")));
                                            if (file.exists()) {
                                                try {
                                                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{String.valueOf(selectedItems.get(i).get("path"))}, null,
                                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                                @Override
                                                                public void onScanCompleted(String path, Uri uri) {
                                                                    ContentResolver contentResolver = getApplicationContext().getContentResolver();
                                                                    //deletang file
                                                                    contentResolver.delete(uri, null, null);
                                                                }
                                                            });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        // Must be set before finish, because finish runs
                                        // onDestroyActionMode. That callback reads this flag and
                                        // starts showDeleteProgress instead of clearing
                                        // selectedItems, which the progress dialog and
                                        // deleteSelected still need.
                                        shouldReload = false;
                                        dialog.dismiss();
                                        // Closing the bar here triggers onDestroyActionMode, which
                                        // continues the delete.
                                        actionMode.finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            delalert.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            AlertDialog alertDialogdel = delalert.create();
                            // getWindow can return null, so the dim amount of 0.80 is set only
                            // when a window exists.
                            if (alertDialogdel.getWindow() != null)
                                alertDialogdel.getWindow().setDimAmount(0.80f);
                            alertDialogdel.show();
                        break;
                    case R.id.action_share:
                        //share video code
                        ArrayList<Uri> files = new ArrayList<>();
                        Intent shareIntent = new Intent();
                        // Below API 21 the share uses file URIs. From 21 on each file goes through
                        // FileProvider with the fixed authority shown. getUriForFile throws
                        // IllegalArgumentException for a file outside the provider's configured
                        // paths. The outer catch then logs it, and nothing is shared.
                        if (Build.VERSION.SDK_INT < 21) {
                            for (int i = 0; i < selectedItems.size(); i++) {
                                File file = new File(String.valueOf(selectedItems.get(i).get("path")));
                                Uri uri = Uri.fromFile(file);
                                files.add(uri);
                            }
                        } else {
                            for (int i = 0; i < selectedItems.size(); i++) {
                                Uri uri = FileProvider.getUriForFile(VideosGridView.this, "hd.video.mx.player.provider",
                                        new File(String.valueOf(selectedItems.get(i).get("path"))));
                                files.add(uri);
                            }
                        }
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("video/*");
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        VideosGridView.this.startActivity(Intent.createChooser (shareIntent, "Share via"));
                        // Makes closing the bar clear the selection, since nothing is deleted
                        // here.
                        shouldReload = true;
                        actionMode.finish();
                        break;
                    default:
                        // Other items are reported as unhandled. Handled ones return true below
                        // even if their code threw.
                        return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            try {
                // Brings back the toolbar that toggleSelection hid while items were being picked.
                toolbar.setVisibility (View.VISIBLE);
                actionMode = null;
                // The normal close path: leave selection mode, drop all picks and redraw rows
                // without check marks.
                if (shouldReload) {
                    selectionMode = false;
                    selectedItems = new ArrayList<> ();
                    if(adapter!=null)
                      adapter.notifyDataSetChanged();

                } else {
                    // Delete path: selection mode and selectedItems stay as they are until
                    // deleteSelected runs at the end of the progress.
                    showDeleteProgress ();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate (savedInstanceState);
            setContentView (R.layout.activity_videos_view);

            toolbar = findViewById (R.id.toolbar_vv);
            setSupportActionBar (toolbar);

            // Null when the extra is missing. The query then uses String.valueOf, which turns null
            // into the text "null".
            folderName = getIntent ().getStringExtra ("name");
            if (getSupportActionBar () != null) {
                getSupportActionBar ().setTitle (folderName);
                getSupportActionBar ().setDisplayHomeAsUpEnabled (true);
            }

            rootLayout = findViewById (R.id.rl_root_layout);

            // The banner is placed into the root layout found just above.
            AdManager.loadBanner (getApplicationContext (), rootLayout);
            swipeRefresh = findViewById (R.id.swipe_refresh);
            recyclerView = findViewById (R.id.rvVideos);
            // Must be assigned before checkStoragePermission, which reads the asked-before flag
            // from these preferences.
            prefs = PreferenceManager.getDefaultSharedPreferences (this);
            // Starts the chain that ends in a load, either at once or after a permission result.
            checkStoragePermission ();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        // Request code 101 is used only when the app settings screen is opened. On return the
        // permission is checked again, and the list loads only if it is now granted.
        if (requestCode == 101) {

            int hasWriteStoragePermission = ActivityCompat.checkSelfPermission (this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                loadVideos ();
            }
        }
    }

    /**
     * Loads at once when write storage permission is held. Otherwise it picks one of three ways to
     * ask, then records in preferences that an ask has happened.
     */
    public void checkStoragePermission() {
        try {
            int hasWriteStoragePermission = ActivityCompat.checkSelfPermission (this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                // The system wants an explanation, so a dialog explains first and re-requests with
                // code 100 on "Grant".
                if (ActivityCompat.shouldShowRequestPermissionRationale (this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    AlertDialog.Builder dialog = new AlertDialog.Builder (this);
                    dialog.setTitle ("Need Storage Permission");
                    dialog.setMessage ("This app needs storage permission.");
                    dialog.setPositiveButton ("Grant", new DialogInterface.OnClickListener () {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel ();
                            ActivityCompat.requestPermissions (VideosGridView.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    100);
                        }
                    });
                    dialog.setNegativeButton ("Cancel", new DialogInterface.OnClickListener () {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel ();
                        }
                    });
                    dialog.show ();

                } else if (prefs.getBoolean (Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {

                    AlertDialog.Builder dialog = new AlertDialog.Builder (this);
                    dialog.setTitle ("Need Storage Permission");
                    dialog.setMessage ("This app needs storage permission.");
                    dialog.setPositiveButton ("Grant", new DialogInterface.OnClickListener () {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel ();
                            openedSettings = true;
                            Intent intent = new Intent (Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData (Uri.fromParts ("package", getPackageName (), null));
                            // Code 101 is matched in onActivityResult, which loads if the user
                            // granted the permission there.
                            startActivityForResult (intent, 101);
                            Toast.makeText (getBaseContext (), "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show ();
                        }
                    });
                    dialog.setNegativeButton ("Cancel", new DialogInterface.OnClickListener () {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel ();
                        }
                    });
                    dialog.show ();

                } else {
                    // First ask: request directly with code 100, handled in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions (this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                }

                // Written after each of the three branches above, including the first ask. commit
                // writes synchronously, so the next check sees the flag.
                SharedPreferences.Editor editor = prefs.edit ();
                editor.putBoolean (Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                editor.commit ();


            } else {
                // Permission already held, so load without asking.
                loadVideos ();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 is shared by every direct request in this class.
        if (requestCode == 100) {

            // grantResults can be empty when the request is interrupted, so its length is checked
            // before index 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadVideos ();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale (this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder dialog = new AlertDialog.Builder (this);
                dialog.setTitle ("Need Storage Permission");
                dialog.setMessage ("This app needs storage permission");
                dialog.setPositiveButton ("Grant", new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel ();

                        ActivityCompat.requestPermissions (VideosGridView.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                100);
                    }
                });
                dialog.setNegativeButton ("Cancel", new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel ();
                    }
                });
                dialog.show ();
            } else {
                // Denied with no rationale to show: only a toast, no load.
                Toast.makeText (getBaseContext (), "Unable to get Permission", Toast.LENGTH_LONG).show ();
            }
        }
    }

    /**
     * Only delegates, so every load goes through the spinner and the delayed task start.
     */
    private void loadVideos() {
        startLoading ();


    }


    public void startLoading() {
        try {
            // The spinner turns on at once and is turned off in onLoadFinished when the task ends.
            swipeRefresh.setRefreshing (true);
            // The task starts 500 ms later from a UI-thread handler, where AsyncTask.execute has
            // to be called. Every call starts its own task, and each finished task replaces
            // videoList, so the last one to finish decides the list.
            new Handler ().postDelayed (new Runnable () {
                @Override
                public void run() {
                    new VideoLoadTask ().execute ();
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves the chosen mode in the static AdManager.layoutMode, so it stays in effect for other
     * screens and for the next load. A new adapter is created each time, which resets filtering.
     */
    public void setLayoutMode(int layoutMode) {
        try {
            // The adapter and the refresh listener are created here, so before the first load
            // finishes the adapter stays null.
            if (videoList != null) {
                AdManager.layoutMode = layoutMode;

                // Only the layout manager changes here. onBindViewHolder reads the same static
                // mode to pick which row variant each holder shows.
                if (AdManager.layoutMode == 0) {
                    LinearLayoutManager manager = new LinearLayoutManager (getApplicationContext (), LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager (manager);
                } else {
                    recyclerView.setLayoutManager (new GridLayoutManager (VideosGridView.this, 2));
                }


                // The new adapter receives videoList itself, so allVideos and filteredList point
                // at the full list again. Text still in the search box is not applied again until
                // it changes.
                adapter = new VideoAdapter(this, videoList, selectedItems);
                recyclerView.setAdapter (adapter);
                // Attached again on each call, replacing the earlier listener, so a pull always
                // starts one new load.
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        startLoading ();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Kept so the layout toggle can change the icon of item 0 later.
            optionsMenu = menu;
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater ().inflate (R.menu.menu_videos_view, menu);
            MenuItem item = menu.findItem(R.id.action_search);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView sv = (SearchView) item.getActionView();
            // Ties the search view to this activity's searchable configuration.
            sv.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting adds nothing to the default handling. Filtering happens on every
                    // text change instead.
                    return false;
                }
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each keystroke runs a new filter over allVideos. Before the first load the
                    // adapter is null and typing has no effect.
                    if(adapter!=null)
                      adapter.getFilter().filter(newText);
                    return false;
                }
            });
            item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // The toolbar turns black while search is open and goes back to the bar color
                    // on collapse. Returning true lets the expand or collapse go ahead.
                    toolbar.setBackgroundColor(getResources().getColor(android.R.color.black));
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    toolbar.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
                    return true;
                }
            });


            // Item 0 shows the mode a tap switches to. Mode 0 shows the grid icon and any other
            // mode the list icon.
            if (AdManager.layoutMode == 0) {
                menu.getItem (0).setIcon (ContextCompat.getDrawable(this,R.drawable.grid_icon));
            } else {
                menu.getItem (0).setIcon (ContextCompat.getDrawable(this,R.drawable.list_icon));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId ();

        switch (id) {
            case R.id.change_layout:
                    // Mode 0 switches to 1, and any other value switches to 0. The icon is updated
                    // to match the new mode.
                    if (AdManager.layoutMode == 0) {
                        setLayoutMode (1);
                        optionsMenu.getItem (0).setIcon (ContextCompat.getDrawable(this,R.drawable.list_icon));

                    } else {
                        setLayoutMode (0);
                        optionsMenu.getItem (0).setIcon (ContextCompat.getDrawable(this,R.drawable.grid_icon));
                    }
                    break;

                case R.id.refresh:
                    if (swipeRefresh != null) {
                        // A load is already pending while the spinner shows, so the menu refresh
                        // does nothing then.
                        if (!swipeRefresh.isRefreshing ()) {
                            startLoading ();
                        }
                    }
                    break;
                case android.R.id.home:
                    // The toolbar's up arrow behaves like the back key, with the same result and
                    // ad hook.
                    onBackPressed ();
                    break;
            }
        // super is called for every item, handled or not, and its return value is passed on.
        return super.onOptionsItemSelected (item);
    }

    @Override
    protected void onResume() {
        super.onResume ();


    }

    @Override
    protected void onPause() {
        super.onPause ();
    }

    @Override
    protected void onDestroy() {
        // The caller receives RESULT_OK on any way out, not only through back.
        setResult (RESULT_OK);
        super.onDestroy ();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed starts finishing. AdManager.onActivityBack
        // runs last with this activity.
        setResult (RESULT_OK);
        super.onBackPressed ();
        finish ();
        AdManager.onActivityBack (this);
    }

    /**
     * The list the adapter shows. Positions in listeners and selection all index into it. It is
     * the same object as videoList until a search result replaces it on the UI thread.
     */
    public ArrayList<HashMap<String, String>> filteredList= new ArrayList<> ();
    /**
     * An inner class, so it works directly on the activity's lists and selection fields. It keeps
     * no state of its own apart from the open action sheet.
     */
    class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> implements Filterable {

        /**
         * At most one item sheet is kept. Opening another dismisses the previous one first.
         */
        private ActionSheet actionSheet;

        /**
         * Writes the activity fields instead of its own. After this, allVideos, filteredList and
         * the passed videoList are one list object, and selectedItems is set to the list passed
         * in.
         */
        public VideoAdapter(Activity activity, ArrayList<HashMap<String, String>> videoList, ArrayList<HashMap<String, String>> selectedItems) {
            VideosGridView.this.activity = activity;
            allVideos = videoList;
            filteredList = videoList;
            VideosGridView.this.selectedItems = selectedItems;

        }

        @Override
        public Filter getFilter() {
            // A new Filter per call. Android runs performFiltering on a worker thread and
            // publishResults on the UI thread.
            return new Filter ()
            {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString().toLowerCase();
                    // Runs on a worker thread: the result goes to a local list, and only
                    // publishResults, on the UI thread, hands it to filteredList.
                    ArrayList<HashMap<String, String>> matches;

                    if (charString.isEmpty()) {

                        // An empty query returns allVideos itself, not a copy, so filteredList
                        // goes back to sharing the full list.
                        matches = allVideos;
                    } else {

                        matches = new ArrayList<> ();

                        // Each entry's path is reduced to the name part that the rows show. For
                        // example, "Holiday.Trip.mp4" is searched as "holiday", so the query
                        // "trip" finds nothing.
                        for (int i = 0; i < allVideos.size(); i++) {
                            // Matches only the file name before its first dot; name and query are
                            // both lowercased.
                            String fileName = new File(allVideos.get(i).get("path")).getName();
                            fileName = fileName.substring(0, fileName.indexOf("."));
                            if (fileName.toLowerCase().contains(charString)) {
                                matches.add(allVideos.get(i));
                            }
                        }

                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = matches;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // The cast holds because performFiltering always stores an ArrayList. The
                    // redraw then uses the new size from getItemCount.
                    filteredList = (ArrayList<HashMap<String, String>>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent ,int viewType) {
                    // Inflated against the parent for layout params but not attached, since
                    // RecyclerView attaches the view itself.
                    return new VideoHolder (LayoutInflater.from (parent.getContext ())
                            .inflate (R.layout.item_video, parent, false));

        }

        @Override
        public void onBindViewHolder(final VideoHolder holder, final int position) {
            try {

                // Read from the shown list, so the bound row follows the current search result.
                String path = filteredList.get (position).get ("path");

                // The subtitle markers show when a sibling .srt with the same base name exists.
                // For example, "/v/Movie.mp4" checks "/v/Movie.srt". The base is cut at the last
                // dot, while the shown name is cut at the first dot.
                if(path!=null && path.contains(".")) {

                    String subTitlePath = path;
                    if(path!=null && path.length()>0){
                        int i = path.lastIndexOf('.');
                        if (i != -1){
                            subTitlePath=path.substring(0, i)+".srt";
                        }
                    }
                    File subtitleFile = new File(subTitlePath);
                    if(subtitleFile.exists()) {
                        holder.subtitleIcon.setVisibility(View.VISIBLE);
                        holder.subtitleBadge.setVisibility(View.VISIBLE);
                    }
                    else{
                        holder.subtitleIcon.setVisibility(View.GONE);
                        holder.subtitleBadge.setVisibility(View.GONE);

                    }
                }

                File file = new File(path);

                String fileName = file.getName();
                // The shown name ends at the first dot. For example, "Holiday.Trip.mp4" is shown
                // as "Holiday".
                fileName = fileName.substring (0, fileName.indexOf ("."));

                // The stored duration text is parsed as a long. A null or non-numeric value
                // throws, and the catch below skips the rest of this bind.
                String vidDuration = FormatUtils.formatDuration (Long.parseLong (filteredList.get (position).get ("duration")));

                // Both row variants are filled on every bind. Which one is visible is decided at
                // the end of this method.
                holder.gridDuration.setText (vidDuration);
                holder.gridName.setText (fileName);

                holder.listDuration.setText (vidDuration);
                holder.listName.setText (fileName);

                // The same file's thumbnail is loaded into both image views, one per row variant.
                ThumbnailLoader.with(VideosGridView.this).load (new File (path)).into (holder.gridThumb);
                ThumbnailLoader.with(VideosGridView.this).load (new File (path)).into (holder.listThumb);


                // Every listener below captures the bind-time position. Changes to the list must
                // rebind the affected rows, as the single-item delete does, or the captured
                // positions point at other entries.
                holder.gridItem.setOnLongClickListener (new View.OnLongClickListener () {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            // Only the first long press vibrates for 100 ms, enters selection mode
                            // and starts the bar. Later long presses just toggle.
                            if (!selectionMode) {
                                Vibrator vibrator = (Vibrator) getSystemService (VIBRATOR_SERVICE);
                                if (vibrator != null)
                                    vibrator.vibrate (100);
                                selectionMode = true;

                                if (actionMode == null) {
                                    startActionMode (actionModeCallback);
                                }
                            }

                            // On API 19 and later, the delete entry is hidden when the pressed
                            // item's path lacks "/storage/emulated/". The item pressed last
                            // decides this for the whole selection.
                            if (Build.VERSION.SDK_INT >= 19 && !filteredList.get(position).get("path").contains("/storage/emulated/")) {
                                hideDeleteItem ();
                            } else {
                                showDeleteItem ();

                            }
                            // Toggles the pick and redraws every row so check markers match
                            // selectedItems.
                            toggleSelection (position);
                            notifyDataSetChanged ();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });

                holder.gridItem.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick(View v) {
                        // Outside selection mode a tap opens the player. Inside it, the tap
                        // toggles the item like a long press, without vibrating or changing the
                        // delete entry.
                        if (!selectionMode) {
                            // The player gets the full unfiltered list as its playlist, and the
                            // tapped video's position in it, also while a search filter is active.
                            if (allVideos != null&&position<filteredList.size ()) {
                                MainActivity.videoPlaylist =allVideos;
                                Intent intent = new Intent (VideosGridView.this, MainActivity.class);
                                intent.putExtra ("path", filteredList.get (position).get ("path"));
                                // The player index comes from indexOf, which compares maps by
                                // equals, so for two equal entries the first one's index is sent.
                                intent.putExtra ("position", allVideos.indexOf (filteredList.get (position)));
                                // The full list also travels as an intent extra. Both ArrayList
                                // and HashMap are Serializable.
                                intent.putExtra ("pathList", allVideos);
                                startActivity (intent);

                            }
                        } else {
                            toggleSelection (position);
                            notifyDataSetChanged ();
                        }
                    }
                });

                holder.gridMenuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // Opens the per-item sheet. The grid name view is the title that
                            // rename updates and that about shows.
                            showItemMenu(v, position, holder.gridName);
                    }
                });

                // Long press on the other row variant, with the same logic as the grid row above.
                holder.listItem.setOnLongClickListener (new View.OnLongClickListener () {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            if (!selectionMode) {
                                Vibrator vibrator = (Vibrator) getSystemService (VIBRATOR_SERVICE);
                                if (vibrator != null)
                                    vibrator.vibrate (100);

                                selectionMode = true;

                                if (actionMode == null) {
                                    startActionMode (actionModeCallback);
                                }
                            }

                            if (Build.VERSION.SDK_INT >= 19 && !filteredList.get(position).get("path").contains("/storage/emulated/")) {
                                hideDeleteItem ();
                            } else {
                                showDeleteItem ();
                            }
                            toggleSelection (position);
                            notifyDataSetChanged ();
                            } catch (Exception e) {
                                e.printStackTrace ();
                            }
                            return true;
                    }
                });

                // Tap on the other row variant, with the same play-or-toggle logic as the grid
                // row.
                holder.listItem.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick(View v) {
                        if (!selectionMode) {
                            if (allVideos != null&&position<filteredList.size ()) {

                                MainActivity.videoPlaylist =allVideos;
                                Intent intent = new Intent (VideosGridView.this, MainActivity.class);
                                intent.putExtra ("path", filteredList.get (position).get ("path"));
                                intent.putExtra ("position", allVideos.indexOf (filteredList.get (position)));
                                intent.putExtra ("pathList", allVideos);
                                startActivity (intent);
                            }
                        } else {
                            toggleSelection (position);
                            notifyDataSetChanged ();
                        }
                    }
                });

                holder.listMenuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            showItemMenu(v, position, holder.gridName);
                    }
                });

                // layoutMode 0 means the linear list and anything else means the two-column grid.
                // Both rows exist in every holder, and only one is made visible.
                if (AdManager.layoutMode == 0) {

                    // In mode 0 the views with grid ids are visible and those with list ids are
                    // hidden.
                    holder.gridItem.setVisibility (View.VISIBLE);
                    holder.listItem.setVisibility (View.GONE);

                    // In this mode a picked row shows listMenuLayout as its marker and hides
                    // gridCheck. An unpicked row in selection mode shows neither. Outside
                    // selection mode only gridCheck shows.
                    if (selectionMode && selectedItems.contains (filteredList.get (position))) {
                        holder.gridCheck.setVisibility (View.GONE);
                        holder.listMenuLayout.setVisibility (View.VISIBLE);
                    } else if (selectionMode) {
                        holder.listMenuLayout.setVisibility (View.GONE);
                        holder.gridCheck.setVisibility (View.GONE);
                    } else
                    {
                        holder.listMenuLayout.setVisibility(View.GONE);
                        holder.gridCheck.setVisibility(View.VISIBLE);
                    }
                } else {

                    holder.gridItem.setVisibility (View.GONE);
                    holder.listItem.setVisibility (View.VISIBLE);

                    // In the other mode listMenuLayout is always hidden. listCheckLayout shows
                    // only for rows picked during selection mode.
                    holder.listMenuLayout.setVisibility (View.GONE);
                    if (selectionMode && selectedItems.contains (filteredList.get (position))) {
                        holder.listCheckLayout.setVisibility (View.VISIBLE);
                    } else if (selectionMode) {
                        holder.listCheckLayout.setVisibility (View.GONE);
                    } else {
                        holder.listCheckLayout.setVisibility (View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace ();
            }
        }

        @Override
        public int getItemCount() {
            // Counts the shown list, so a search result changes the count.
            return filteredList.size ();
        }

        void showItemMenu(View v, final int position, final TextView title) {
            try {
                // Closes a sheet that is still open, so taps on two menu buttons never stack
                // sheets.
                if (actionSheet != null) {
                    actionSheet.dismiss();
                }
                actionSheet = new ActionSheetBuilder (VideosGridView.this, R.style.actionSheetStyle)
                        .setMode (0)
                        .setMenu (R.menu.selected_video_option)
                        .setExpandOnStart (true)
                        .setItemClickListener(new MenuItemListener() {
                            @Override
                            public void onItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    case R.id.rename_a:
                                        // The file comes from the shown list at the position
                                        // captured when the row was bound.
                                        final File file = new File(filteredList.get(position).get("path"));
                                        final Dialog dialog1 = new Dialog(VideosGridView.this);
                                        dialog1.setContentView(R.layout.rename_dialog);

                                        dialog1.setCanceledOnTouchOutside(true);
                                        dialog1.show();
                                        final EditText etFileName = dialog1.findViewById(R.id.et_editText);
                                        Button btnCancel = dialog1.findViewById(R.id.btn_cancel);
                                        Button btnSave = dialog1.findViewById(R.id.btn_save);

                                        // Starts from the shown name, the part before the first
                                        // dot, so the user edits only that part.
                                        etFileName.setText(title.getText());
                                        btnSave.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The new name replaces the shown one, the part before
                                                // the first dot; the rest of the file name stays.
                                                File to = new File(file.getParent(), etFileName.getText().toString() + file.getName().substring(file.getName().indexOf(".")));
                                                // An existing target is logged and not renamed over.
                                                if (to.exists())
                                                    try {
                                                        throw new IOException("File Already Exist");
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                // A taken target fails here without calling
                                                // renameTo. For example, renaming "Holiday.Trip.mp4"
                                                // to "Beach" targets "Beach.Trip.mp4" in the same
                                                // folder.
                                                boolean success = !to.exists() && file.renameTo(to);
                                                if (!success) {
                                                    Toast.makeText(getApplicationContext(), "Couldn't Rename File", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    title.setText(etFileName.getText().toString());
                                                    // The map is changed in place. Every list holding
                                                    // this same object, including allVideos and
                                                    // selectedItems, sees the new path. The date and
                                                    // album fields are cleared.
                                                    HashMap<String, String> values = filteredList.get(position);
                                                    values.put("date", null);
                                                    values.put("album_name", null);
                                                    values.put("path", to.getAbsolutePath());

                                                    try {
                                                        // The new path is scanned so MediaStore indexes it.
                                                        // The callback comes on the scanner's thread, so the
                                                        // redraw is posted to the UI thread.
                                                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{to.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                            @Override
                                                            public void onScanCompleted(String path, Uri uri) {
                                                                Log.v("grokkingandroid", "file " + path + " was scanned seccessfully: " + uri);
                                                                // The scanner calls back on its own thread.
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        VideoAdapter.this.notifyDataSetChanged();
                                                                    }
                                                                });
                                                            }
                                                        });

                                                        // The old path is scanned, and the URI returned for
                                                        // it is deleted through the content resolver.
                                                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                            @Override
                                                            public void onScanCompleted(String path, Uri uri) {
                                                                Log.v("grokkingandroid", "file " + path + " was scanned seccessfully: " + uri);
                                                                ContentResolver contentResolver = getContentResolver();
                                                                //deletang file
                                                                contentResolver.delete(uri, null, null);
                                                            }
                                                        });

                                                        // The parent folder is also scanned, and its
                                                        // callback only logs.
                                                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getParent()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                            @Override
                                                            public void onScanCompleted(String path, Uri uri) {
                                                                Log.v("grokkingandroid", "file " + path + " was scanned seccessfully: " + uri);

                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // The success toast shows right after the scans
                                                    // start, before any of them has called back.
                                                    Toast.makeText(getApplicationContext(), "File rename Successfully!", Toast.LENGTH_SHORT).show();
                                                }
                                                // The dialog closes whether or not the rename
                                                // worked.
                                                dialog1.dismiss();
                                            }
                                        });
                                        btnCancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog1.dismiss();
                                            }
                                        });
                                        break;
                                    case R.id.about_a:
                                        final File fileV = new File(filteredList.get(position).get("path"));
                                        // The size comes from the file on disk, not from the
                                        // stored MediaStore size.
                                        String videoSize = FormatUtils.formatFileSize(fileV.length());


                                        MediaMetadataRetriever sample = new MediaMetadataRetriever();
                                        long videoDuration;
                                        try {
                                            // The duration is read from the file's metadata, not
                                            // from the stored field. The finally releases the
                                            // retriever whether or not the read succeeds.
                                            sample.setDataSource(getApplicationContext(), Uri.parse(filteredList.get(position).get("path")));
                                            videoDuration = Long.parseLong(sample.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                        } finally {
                                            // release() throws IOException from API 29 on
                                            try {
                                                sample.release();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        String duration = FormatUtils.formatDetailedDuration(videoDuration);
                                        final Dialog dialog = new Dialog(VideosGridView.this);
                                        dialog.setContentView(R.layout.about_dialog);
                                        TextView tvOk = dialog.findViewById(R.id.textOk);
                                        TextView tvPlayerName = dialog.findViewById(R.id.playername);
                                        TextView tvAbsPath = dialog.findViewById(R.id.video_abspath);
                                        TextView tvDuration = dialog.findViewById(R.id.video_duration);
                                        TextView tvVidSize = dialog.findViewById(R.id.video_size);
                                        // The dialog title reuses the text of the row's name view.
                                        tvPlayerName.setText(title.getText());
                                        tvAbsPath.setText(fileV.getAbsolutePath());
                                        tvDuration.setText(duration);
                                        tvVidSize.setText(videoSize);

                                        tvOk.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });

                                        dialog.show();

                                        break;
                                    case R.id.delete_a:
                                        // Resolved when the item is picked, using the position
                                        // captured at bind time.
                                        final File file1 = new File(filteredList.get(position).get("path"));

                                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(VideosGridView.this);

                                        builder.setIcon(R.drawable.delete_alert);
                                        builder.setMessage("Are you sure you want to delete?");
                                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                try {
                                                    String del = file1.getAbsolutePath();
                                                    // A file that is already gone leads to no deletion
                                                    // and no message.
                                                    if (file1.exists()) {
                                                        if (file1.delete()) {
                                                            Toast.makeText(getApplicationContext(), "file Deleted :" + del, Toast.LENGTH_SHORT).show();
                                                            // The deleted path is passed to the media scanner,
                                                            // with no callback.
                                                            MediaScannerConnection.scanFile(VideosGridView.this, new String[]{del}, null, null);
                                                            // Removes the entry from filteredList and, while a
                                                            // search filter is active, from the full list too.
                                                            allVideos.remove(filteredList.remove(position));
                                                            // Removal is announced, then every row from that
                                                            // position on is rebound so its captured position
                                                            // moves down by one. With 6 rows and position 2
                                                            // deleted, rows from 2 on rebind against the 5 left.
                                                            VideoAdapter.this.notifyItemRemoved(position);
                                                            VideoAdapter.this.notifyItemRangeChanged(position, filteredList.size());
                                                        } else {
                                                            Toast.makeText(getApplicationContext(), "file not Deleted :" + del, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });

                                        builder.show();
                                        break;
                                    case R.id.share_a:
                                        final File fileS = new File(filteredList.get(position).get("path"));

                                        // The content URI uses the package name plus ".provider"
                                        // as authority. The read-grant flag below lets the
                                        // receiving app open it.
                                        final Uri uriS = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", fileS);
                                        final Intent intentS = new Intent();
                                        intentS.setAction(Intent.ACTION_SEND);
                                        // The text pairs a string resource with a store listing
                                        // address built from the package name.
                                        intentS.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.no_media)+"\n https://play.google.com/store/apps/details?id="+getPackageName());
                                        intentS.putExtra(Intent.EXTRA_STREAM, uriS);
                                        intentS.setType("video/*");
                                        intentS.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(Intent.createChooser(intentS, "Share images..."));
                                        break;
                                }
                            }
                        })
                 .createDialog();

                actionSheet.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
                // Shown last, after the cancel listener is attached.
                actionSheet.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Holds the views of both row variants from one item_video layout. Each bind fills both
         * and shows one of them.
         */
        class VideoHolder extends RecyclerView.ViewHolder {

            TextView subtitleIcon;
            TextView subtitleBadge;
            TextView gridDuration;
            TextView gridName;
            RelativeLayout gridItem;
            RelativeLayout gridCheckContainer;
            LinearLayout listMenuLayout;
            ImageView gridThumb;
            ImageView gridCheck;

            ImageView gridMenuButton;

            TextView listDuration;
            TextView listName;
            RelativeLayout listItem;
            ImageView listThumb;

            ImageView listMenuButton;

            LinearLayout listCheckLayout;


            VideoHolder(View itemView) {
                super (itemView);

                subtitleIcon = itemView.findViewById (R.id.textView);
                subtitleBadge = itemView.findViewById (R.id.subtitle_badge);
                gridDuration = itemView.findViewById (R.id.grid_tv_duration);
                gridName = itemView.findViewById (R.id.grid_tv_name);
                gridItem = itemView.findViewById (R.id.grid_item);
                gridCheckContainer = itemView.findViewById (R.id.grid_check_container);
                listMenuLayout = itemView.findViewById (R.id.list_menu_layout);
                gridThumb = itemView.findViewById (R.id.grid_img);

                gridCheck = itemView.findViewById(R.id.grid_check);
                gridMenuButton = itemView.findViewById(R.id.grid_menu_button);

                listDuration = itemView.findViewById (R.id.list_tv_duration);
                listName = itemView.findViewById (R.id.list_tv_name);
                listItem = itemView.findViewById (R.id.list_item);
                listThumb = itemView.findViewById (R.id.list_img);
                listMenuButton = itemView.findViewById(R.id.list_menu_button);

                listCheckLayout = itemView.findViewById (R.id.list_check_layout);
            }
        }
    }







    int spanCount = 3;

    /**
     * The position comes from the adapter, which indexes filteredList, the shown list. Maps are
     * compared with equals, so two entries with the same keys and values count as one selected
     * item.
     */
    private void toggleSelection(int position) {
        try {
            // Called only after the bar was started by a long press. Otherwise taps in selection
            // mode change nothing.
            if (actionMode != null)     // check if action mode has started i.e. delete option available in toolbar.
            {
                // Hidden on every toggle, and shown again only by onDestroyActionMode.
                toolbar.setVisibility (View.GONE);

                if (selectedItems.contains (filteredList.get (position)))
                    selectedItems.remove (filteredList.get (position));
                else selectedItems.add (filteredList.get (position));

                // The title counts picks: 3 gives "3  items" and 1 gives "1  item". Removing the
                // last pick finishes the bar, and with shouldReload true that clears selection
                // mode.
                if (selectedItems.size () > 1) {
                    actionMode.setTitle (selectedItems.size () + "  items");
                } else if (selectedItems.size () == 1) {
                    actionMode.setTitle (selectedItems.size () + "  item");
                } else if (selectedItems.size () == 0) {
                    actionMode.finish ();
                }

                // Points allVideos back at the shared static list after each toggle.
                allVideos = videoList;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideDeleteItem() {
        // Looked up again on each call from the bar's menu, so it always acts on the current bar.
        deleteItem = actionMenu.findItem (R.id.delete_action);
        deleteItem.setVisible (false);
    }

    private void showDeleteItem() {
        deleteItem = actionMenu.findItem (R.id.delete_action);
        deleteItem.setVisible (true);
    }

    /**
     * Shows a bar with one step per selected item, advanced every 500 ms. When it reaches its
     * maximum it closes and calls deleteSelected. The steps follow time, not the resolver deletes,
     * which finish in scanner callbacks.
     */
    private void showDeleteProgress() {

        final ProgressDialog progressDialog = new ProgressDialog (this);
        progressDialog.setMax (selectedItems.size ());
        progressDialog.setMessage ("Deleting...");
        progressDialog.setCancelable (false);
        progressDialog.setCanceledOnTouchOutside (false);
        progressDialog.setProgressStyle (ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress (0);
        progressDialog.show ();

        progressRunnable = new Runnable () {
            @Override
            public void run() {
                // With 3 items the runs go 0→1, 1→2, 2→3 at 0, 500 and 1000 ms, and the 1500 ms
                // run finds 3 = max and finishes. With a maximum of 0 the first run finishes at
                // once.
                if (progressDialog.getProgress () == progressDialog.getMax ()) {
                    // Makes sure no later step stays queued once the bar is full.
                    handler.removeCallbacks (this);
                    progressDialog.dismiss ();
                    deleteSelected ();
                } else {
                    progressDialog.incrementProgressBy (1);
                    handler.postDelayed (this, 500);
                }
            }
        };

        // A zero delay still queues the first step, so it runs after the current callback returns.
        handler.postDelayed (progressRunnable, 0);
    }

    /**
     * Removes the entries only from the in-memory lists; the files were already handed to the
     * content resolver when the delete was confirmed. Setting shouldReload back to true makes the
     * next closing of the action mode clear the selection again instead of starting another
     * delete.
     */
    private void deleteSelected() {
            // Maps are removed by equals from the static list and the shown list. When both are
            // one object, the second remove finds nothing to take.
            for (int i = 0; i < selectedItems.size (); i++) {
                videoList.remove (selectedItems.get (i));
                filteredList.remove (selectedItems.get (i));
                allVideos = videoList;

            }

            selectionMode = false;

            // A new empty list. The adapter reads this field, so the next bind sees no picks.
            selectedItems = new ArrayList<> ();
            adapter.notifyDataSetChanged();

            shouldReload = true;
    }




    /**
     * The load runs queryVideos on a background thread and onLoadFinished on the UI thread. The
     * string parameter and result only pass through.
     */
    private class VideoLoadTask extends AsyncTask<String, Void, String> {

        // Filled on the background thread; the shown videoList changes only in onLoadFinished.
        private final ArrayList<HashMap<String, String>> found = new ArrayList<> ();

        @Override
        protected String doInBackground(String[] strings) {
            // With execute() and no arguments, strings is an empty array.
            queryVideos(strings);
            return "";
        }


        @Override
        protected void onPostExecute(String s) {
            onLoadFinished(s);
        }

        /**
         * Runs on the background thread and appends to this task's own list, which onLoadFinished
         * hands to the shared static videoList on the UI thread. The params null check
         * means a call with no argument array adds nothing; execute() with no arguments still
         * passes an empty, non-null array.
         */
        protected String queryVideos(String[] params){
            ContentResolver contentResolver = getContentResolver();
            
            Cursor cursor;
            // Reads path, modification date, size and duration for rows whose bucket name equals
            // folderName. No sort order is requested because the list is sorted after filtering.
            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE, MediaStore.Video.Media.DURATION}, "bucket_display_name = ?", new String[]{String.valueOf(folderName)}, null);
            while (params != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                String dateAdded = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));
                String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

                try {
                    // Keeps rows over 20 × 1024 = 20480 bytes whose file still exists. A size that
                    // does not parse throws, and the catch skips only that row.
                    if (Long.parseLong (size) > 20 * 1024 && new File(path).exists()) {
                        // The adapter and filter later read the "path" and "duration" keys of
                        // these maps.
                        found.add (VideoInfoFactory.createVideoInfo (null, path, dateAdded, null, size, duration));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The cursor is closed once all rows are read.
            if (cursor != null)
                cursor.close ();

            // Sorted here on the background thread with the comparator and arguments shown, so the
            // UI thread receives the final order.
            Collections.sort (found, new TimestampComparator("timestamp", "dsc"));
        return "";

        }

        protected void onLoadFinished(String result){

            // Replaces the shared list's entries on the UI thread, so a refresh never keeps
            // entries from an earlier load.
            videoList.clear ();
            // The task's own list is copied in, so the task can be dropped without affecting the
            // shown data.
            videoList.addAll (found);
            // Rebuilds the adapter in the current mode. This is where the first adapter and the
            // pull-to-refresh listener come into being.
            setLayoutMode (AdManager.layoutMode);
            // Ends the spinner that startLoading turned on.
            swipeRefresh.setRefreshing (false);
        }
    }


}
