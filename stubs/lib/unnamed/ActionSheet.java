// Stand-in for the action-sheet library's sheet: a dialog listing the titles of a menu resource's
// items; a tap closes it and hands that item to the listener.
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.util.ArrayList;

public class ActionSheet extends Dialog {

    ActionSheet(Context context, int styleRes, int menuRes, final MenuItemListener listener) {
        super(context, styleRes);
        final Menu menu = new PopupMenu(context, new View(context)).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        ArrayList<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++)
            titles.add(menu.getItem(i).getTitle());

        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                listener.onItemClick(menu.getItem(position));
            }
        });
        setContentView(list);
    }
}
