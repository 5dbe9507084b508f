/*
 * Supplies one row per VOD group for an Android list, each row a single text label inflated from
 * vod_group_list. Row views are recycled, and a ViewHolder stored in each view's tag caches the
 * label. The row at selectIndex is drawn in a dark blue highlight and every other row in a light
 * color. Among the first three positions, the names "All", "Favorite" and "History" (case ignored)
 * are replaced by labels held in Xtv. setIndex only stores the new index, so the caller must
 * trigger a redraw for the highlight to move.
 */
package com.google.android.exoplayer2.demo.vod.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.demo.R;

import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.commonClass.vodGroup;

import java.util.List;

public class groupListAdapter extends BaseAdapter {
    private Context context;
    private int n = 4;
    private int selectIndex;
    List<vodGroup> mMenus;


    /**
     * The list is stored as passed, and getCount reads its size on every call. A selectIndex
     * outside 0..size-1 leaves every row unhighlighted.
     */
    public groupListAdapter(List<vodGroup> mMenus, Context context, int selectIndex) {
        this.mMenus = mMenus;
        this.context = context;
        this.selectIndex = selectIndex;
    }

    @Override
    public int getCount() {
        return mMenus.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered, so findViewById runs once
        // per row view; otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.vod_group_list, null);
            holder = new ViewHolder();
            holder.groupName = convertView.findViewById(R.id.Group);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(1, 1, 0, 0);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.setMargins(1, 1, 1, 0);

        // Both branches set a color because a recycled row may still carry the highlight from the
        // position it showed before.
        if (position == selectIndex) {
            holder.groupName.setTextColor(Color.parseColor("#0D47A1"));
        } else {
            holder.groupName.setTextColor(Color.parseColor("#ebedea"));
        }

        String name = mMenus.get(position).name;
        // Only positions 0 to 2 are checked, so a group named "all" at position 1 shows
        // Xtv.GlobalAll, while the same name at position 5 is shown unchanged.
        if (position < 3) {
            if (name.equalsIgnoreCase("All"))
                name = Xtv.GlobalAll;
            else if (name.equalsIgnoreCase("Favorite"))
                name = Xtv.GlobalFavorite;
            else if (name.equalsIgnoreCase("History"))
                name = Xtv.GlobalHistory;
        }

        holder.groupName.setText(name);

        return convertView;
    }

    class ViewHolder {
        TextView groupName;
    }

    public int getN() {
        return n;
    }

    /**
     * No refresh is requested here, unlike TvGroupListAdapter.setIndex.
     */
    public void setIndex(int i) {
        selectIndex = i;

    }
}
