/*
 * Fills a list view with group names from one array and the matching counts from a parallel array,
 * one row per name. The row at selectIndex is drawn in a dark blue text colour and every other row
 * in a light one. setIndex moves that highlight and redraws. Rows are recycled through a
 * ViewHolder stored as the view's tag.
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

public class TvGroupListAdapter extends BaseAdapter {
    private final Context context;
    private final String[] mMenus;
    private String[] counts;
    private int n = 4;
    /**
     * Position of the highlighted row, compared against each row's position in getView.
     */
    private int selectIndex;

    public TvGroupListAdapter(String[] menus, String[] cnt,Context context, int selectIndex) {
        this.mMenus = menus;
        this.counts= cnt;
        this.context = context;
        this.selectIndex = selectIndex;
    }

    @Override
    public int getCount() {
        // The row count comes from the names array only, so counts needs at least as many entries
        // for each row to get one.
        return mMenus.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null here and 0 from getItemId for every position, so rows can be told apart
        // only by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when no recycled view is passed in. Otherwise its holder is
        // read back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.tv_group_list, null);
            holder = new ViewHolder();
            holder.tv = convertView.findViewById(R.id.Group);
            holder.dsp = convertView.findViewById(R.id.dsp);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        param1.setMargins(1, 1, 0, 0);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        param2.setMargins(1, 1, 1, 0);


        if(position==selectIndex) {
            holder.tv.setTextColor(Color.parseColor("#0D47A1"));
        }else {
            holder.tv.setTextColor(Color.parseColor("#ebedea"));
        }
        if(position==selectIndex) {
            holder.dsp.setTextColor(Color.parseColor("#0D47A1"));
        }else {
            holder.dsp.setTextColor(Color.parseColor("#ebedea"));
        }

        holder.tv.setText(mMenus[position]);
        // Show only the part before the first dot, if there is one
        try {
            // Only the text before the first dot is kept, so "Action.2" shows "Action". With no
            // dot, indexOf gives -1, substring throws, and the catch shows the whole name.
            holder.tv.setText(mMenus[position].substring(0, mMenus[position].indexOf(".")));
        } catch (Exception e) {
            holder.tv.setText(mMenus[position]);
        }

        try {
            if(counts !=null) {
                holder.dsp.setText(counts[position]);
            }
            // A count that begins with "0", such as "0" or "05", blanks the count text.
            if(counts[position].startsWith("0"))
            {
                holder.dsp.setText("");
            }

        } catch (Exception e) {

        }
        return convertView;
    }

    class ViewHolder {
        TextView dsp;
        TextView tv;
    }

    public int getN() {
        // Returns the fixed value 4. Nothing in this class changes n.
        return n;
    }

    public void setIndex(int selectIndex){
        this.selectIndex= selectIndex;
        notifyDataSetChanged();
    }
    public void notifyIndex0(int i){
        // Ignores its argument and only redraws all rows, so the highlight stays at selectIndex.
        notifyDataSetChanged();
    }
}
