// Stand-in for the action-sheet library's builder. The sheet is always a plain list, so the mode
// and expand-on-start settings change nothing.
package unnamed;

import android.content.Context;

public class ActionSheetBuilder {

    private final Context context;
    private final int styleRes;
    private int menuRes;
    private MenuItemListener listener;

    public ActionSheetBuilder(Context context, int styleRes) {
        this.context = context;
        this.styleRes = styleRes;
    }

    public ActionSheetBuilder setMode(int mode) {
        return this;
    }

    public ActionSheetBuilder setMenu(int menuRes) {
        this.menuRes = menuRes;
        return this;
    }

    public ActionSheetBuilder setExpandOnStart(boolean expandOnStart) {
        return this;
    }

    public ActionSheetBuilder setItemClickListener(MenuItemListener listener) {
        this.listener = listener;
        return this;
    }

    public ActionSheet createDialog() {
        return new ActionSheet(context, styleRes, menuRes, listener);
    }
}
