/*
 * Backs a list of channel groups, where each row shows one group's title from allData and the row
 * at selectIndex is drawn in a highlight color. Callers move the highlight with setIndex, and the
 * change only shows once the list redraws its rows.
 */
package com.google.android.exoplayer2.demo.liveTv;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.commonClass.TvGroup;

import java.util.List;

public class LiveGroupListAdapter extends BaseAdapter {
    private final Context context;

    private int n = 4;
    List<TvGroup> allData;
    /**
     * Highlighted row position, never range-checked, so a value outside 0 to count minus 1
     * highlights no row.
     */
    private int selectIndex;


    public LiveGroupListAdapter(List<TvGroup> allData, Context context, int index) {
        this.allData = allData;
        this.context = context;
        this.selectIndex = index;
    }

    @Override
    public int getCount() {
        return allData.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated once and its TextView cached in a ViewHolder tag, so a recycled view
        // skips the lookup and every field below must be set on both paths.
        if (view == null) {
            view = View.inflate(context, R.layout.live_group_list, null);
            holder = new ViewHolder();
            holder.tv = view.findViewById(R.id.LiveGroupList);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        params2.setMargins(1, 1, 0, 0);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        params1.setMargins(1, 1, 1, 0);

        String title = allData.get(position).title;
        // Only positions 0 to 3 are checked, case-insensitively, so a group titled All further
        // down keeps its raw title.
        if (position < 4) {
            if (title.equalsIgnoreCase("All"))
                title = Xtv.GlobalAll;
            else if (title.equalsIgnoreCase("Favorite"))
                title = Xtv.GlobalFavorite;
            else if (title.equalsIgnoreCase("History"))
                title = Xtv.GlobalHistory;
        }

        holder.tv.setText(title);
        // Both branches set a color because a recycled row may still carry the highlight from its
        // earlier position.
        if (position == selectIndex)
            holder.tv.setTextColor(Color.parseColor("#eada08"));
        else {
            holder.tv.setTextColor(Color.parseColor("#dedede"));
        }

        return view;
    }

    public int getN() {
        return n;
    }

    public void setIndex(int index) {
        selectIndex = index;
    }

    class ViewHolder {
        TextView tv;
    }

}
