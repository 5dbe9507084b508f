/*
 * Adds a hidden two-list panel to an activity's content view and shows or hides it on request. The
 * constructor inflates and attaches the panel once, so each instance owns one panel in its
 * activity. init then binds the two item lists, and setListener supplies the callback. Clicks on
 * the upper list reach onMenuListGroupClick and clicks on the lower list reach
 * onMenuListGroupClick2, each with the list that init stored and the clicked row.
 */
package com.google.android.exoplayer2.demo.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;

import java.util.List;

/**
 * The MENU key's panel over a screen: the screen list (Xtv.menuListItems) above the system list
 * (Xtv.menuListItems2). A click on either goes to the screen's OnMenuCommonViewClick.
 */
public class menuCommonView {

    /**
     * Receives the row clicks: base is the list given to init for that ListView, and selectDisplay
     * is the clicked position in it.
     */
    public interface OnMenuCommonViewClick {
        void onMenuListGroupClick(List<Xtv.menuListItem> base, View view, int selectDisplay);

        void onMenuListGroupClick2(List<Xtv.menuListItem> base, View view, int selectDisplay);
    }

    private final View panel;
    private final ListView menuList, menuList2;
    private List<Xtv.menuListItem> items, items2;
    private OnMenuCommonViewClick listener;

    public menuCommonView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view is passed so the inflater can set layout params, but with attach set to
        // false, so addView below attaches the panel exactly once.
        panel = LayoutInflater.from(activity).inflate(R.layout.menu_common_view, content, false);
        content.addView(panel);
        // The panel starts hidden, and menuDisplay is the only method that changes its visibility.
        panel.setVisibility(View.GONE);
        menuList = panel.findViewById(R.id.menuList);
        menuList2 = panel.findViewById(R.id.menuList2);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read at click time, so setListener may come before or after
                // init; with no listener set, a click does nothing.
                if (listener != null) listener.onMenuListGroupClick(items, view, position);
            }
        });
        menuList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.onMenuListGroupClick2(items2, view, position);
            }
        });
    }

    /**
     * Keeps the lists for the click callbacks and wraps each in its own adapter, which reads the
     * same list object rather than a copy. Returns this so calls chain, as in new
     * menuCommonView(a).init(x, y).setListener(l).
     */
    public menuCommonView init(List<Xtv.menuListItem> items, List<Xtv.menuListItem> items2) {
        this.items = items;
        this.items2 = items2;
        menuList.setAdapter(new MenuAdapter(items));
        menuList2.setAdapter(new MenuAdapter(items2));
        return this;
    }

    public menuCommonView setListener(OnMenuCommonViewClick listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the menu with the focus on its first entry, or hides it. */
    public void menuDisplay() {
        if (isMenuListDisplay()) {
            panel.setVisibility(View.GONE);
            return;
        }
        panel.setVisibility(View.VISIBLE);
        // Focus goes to the upper list, so D-pad navigation starts at the screen's entries, and
        // setSelection(0) drops any position left from an earlier opening.
        menuList.requestFocus();
        menuList.setSelection(0);
    }

    public boolean isMenuListDisplay() {
        return panel.getVisibility() == View.VISIBLE;
    }

    public ListView getMenuListGroupView() {
        return menuList;
    }

    public ListView getMenuListGroupView2() {
        return menuList2;
    }

    /**
     * Rows reuse convertView, so the icon and label are both set on every call, or a recycled row
     * would keep another item's values.
     */
    private static class MenuAdapter extends BaseAdapter {
        private final List<Xtv.menuListItem> items;

        MenuAdapter(List<Xtv.menuListItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list_item, parent, false);
            }
            ((ImageView) convertView.findViewById(R.id.menuIcon)).setImageResource(items.get(position).itemIcon);
            ((TextView) convertView.findViewById(R.id.menuText)).setText(items.get(position).itemLabel);
            return convertView;
        }
    }
}
