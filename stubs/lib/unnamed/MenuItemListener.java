// Stand-in for the action-sheet library's item listener.
package unnamed;

import android.view.MenuItem;

public interface MenuItemListener {
    void onItemClick(MenuItem menuItem);
}
