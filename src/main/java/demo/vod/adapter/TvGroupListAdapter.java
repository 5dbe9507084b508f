/*
 * Supplies one row per TV group for an Android list from two parallel string arrays: the group
 * names and their counts. Each row shows the name cut before its first '.', and the count text.
 * Both texts are highlighted when the row index equals selectIndex. setIndex moves the highlight
 * and redraws the list at once.
 */
package demo.vod.adapter;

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
    private int n = 4;
    private int selectIndex;
    /**
     * The names and counts are read at the same index. A count array that is null or shorter than
     * the names leaves the count view of that row unchanged, through the catch in getView.
     */
    private final String[] mMenus ;
    private String[] cnt;

    public TvGroupListAdapter(String[] mMenus,String[] cnt, Context context, int selectIndex) {
        this.mMenus = mMenus;
        this.cnt = cnt;
        this.context = context;
        this.selectIndex = selectIndex;
    }

    @Override
    public int getCount() {
        return mMenus.length;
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
        // The view is inflated and both TextViews are cached in its tag only when no recycled view
        // is given.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.tv_group_list, null);
            holder = new ViewHolder();
            holder.tv = convertView.findViewById(R.id.Group);
            holder.dsp = convertView.findViewById(R.id.dsp);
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

        // Both texts get a color on every binding, so a recycled row drops its earlier highlight.
        if (position == selectIndex) {
            holder.tv.setTextColor(Color.parseColor("#0D47A1"));
        } else {
            holder.tv.setTextColor(Color.parseColor("#ebedea"));
        }

        if (position == selectIndex) {
            holder.dsp.setTextColor(Color.parseColor("#0D47A1"));
        } else {
            holder.dsp.setTextColor(Color.parseColor("#ebedea"));
        }

        holder.tv.setText(mMenus[position]);
        try{
            // The name is cut before its first '.', so "Sports.HD" becomes "Sports". A name with
            // no '.' makes indexOf return -1, substring throws, and the catch shows the full name.
            holder.tv.setText(mMenus[position].substring(0,mMenus[position].indexOf(".")));
        }catch (Exception e){
            holder.tv.setText(mMenus[position]);
        }

        try{
            // A count starting with "0" is blanked, so "0" and "05" both show nothing. When cnt is
            // null, cnt[position] throws and the count view keeps its recycled text.
            if (cnt!=null){
                holder.dsp.setText(cnt[position]);
            }
            if(cnt[position].startsWith("0")){
                holder.dsp.setText("");
            }
        }catch (Exception e){
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv;
        TextView dsp;
    }

    public int getN() {
        return n;
    }

    /**
     * Unlike groupListAdapter.setIndex, this requests a redraw straight away.
     */
    public void setIndex(int i) {
        selectIndex = i;
        notifyDataSetChanged();
    }

    /**
     * The argument is not used; the method only requests a redraw.
     */
    public void notifyIndex0(int i) {
        notifyDataSetChanged();
    }
}
