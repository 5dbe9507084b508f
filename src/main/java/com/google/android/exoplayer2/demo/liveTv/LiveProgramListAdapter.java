/*
 * Backs the channel list for one group: selectIndex picks the group in allData, its samples supply
 * the rows, and selectIndex2 marks the highlighted row. Each row shows the channel name, a number
 * (its own or its 1-based position, by the numbering setting from MenuMainActivity.app), the short
 * EPG entry airing now, a logo from a URL or a fallback drawable, and favorite, replay and lock
 * icons. Each lookup block swallows exceptions, so a bad group index gives zero rows and a failing
 * field stops only the rest of its own block.
 */
package com.google.android.exoplayer2.demo.liveTv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.common.ImageUtils;
import com.google.android.exoplayer2.demo.common.TimeUtil;
import com.google.android.exoplayer2.demo.commonClass.TvGroup;

import java.util.List;

public class LiveProgramListAdapter extends BaseAdapter {
    private int n = 5;
    private Context context;
    List<TvGroup> allData;
    /**
     * Fallback logos, where index 1 is used when Xtv.tvType is 0 and index 0 otherwise.
     */
    private int[] items_img = {R.drawable.livetv, R.drawable.radio_list};
    private int selectIndex;
    /**
     * Row within the selected group to highlight, separate from selectIndex, which picks the
     * group.
     */
    private int selectIndex2;

    public LiveProgramListAdapter(List<TvGroup> allData, Context context, int index) {
        this.context = context;
        this.allData = allData;
        this.selectIndex = index;
    }

    @Override
    public int getCount() {
        // Falls back to 0 rows when allData or the group's samples is null or selectIndex is out
        // of range, since the exception is caught.
        int size = 0;
        try {
            size = allData.get(selectIndex).samples.size();
        } catch (Exception ex) {
        }
        return size;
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
        if (view == null) {
            view = View.inflate(context, R.layout.live_program_list, null);
            holder = new ViewHolder();
            holder.tv = view.findViewById(R.id.ProgramName);
            holder.id = view.findViewById(R.id.ProgramId);
            holder.logo = view.findViewById(R.id.logo);
            holder.fav = view.findViewById(R.id.fav);
            holder.lock = view.findViewById(R.id.lock);
            holder.replay = view.findViewById(R.id.isReplay);
            holder.subProgramName = view.findViewById(R.id.SubProgramName);
            // Typefaces are loaded only when a row is inflated, and recycled rows keep them.
            holder.id.setTypeface(Typeface.createFromAsset(context.getAssets(), Xtv.RobotoCondensedRegularPath));
            holder.tv.setTypeface(Typeface.createFromAsset(context.getAssets(), Xtv.RobotoCondensedRegularPath));
            holder.subProgramName.setTypeface(Typeface.createFromAsset(context.getAssets(), Xtv.RobotoCondensedRegularPath));
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            // Cleared first so a recycled row does not keep the previous channel's programme when
            // nothing airs now.
            holder.subProgramName.setText("");
            if (allData.get(selectIndex).samples.get(position).shortEpgdata != null && allData.get(selectIndex).samples.get(position).shortEpgdata.size() > 0) {
                final long currentTimestamp = TimeUtil.getTime();
                // Every entry is checked with strict bounds and the last match wins; at
                // currentTimestamp 1000, an entry from 900 to 1100 matches but one starting at
                // 1000 does not.
                for (int i = 0; i < allData.get(selectIndex).samples.get(position).shortEpgdata.size(); i++) {
                    final long start_timestamp = allData.get(selectIndex).samples.get(position).shortEpgdata
                            .get(i).start_timestamp;
                    final long end_timestamp = allData.get(selectIndex).samples.get(position).shortEpgdata
                            .get(i).stop_timestamp;
                    String name = " -  " + allData.get(selectIndex).samples.get(position).shortEpgdata.get(i).name;
                    if (start_timestamp < currentTimestamp
                            && currentTimestamp < end_timestamp) {
                        holder.subProgramName.setText(name);
                    }
                }
            }
        } catch (Exception ex) {
        }

        try {

            String logoUri = allData.get(selectIndex).samples.get(position).logoUri;

            // A logo loads from the network only when logoUri is non-empty and contains "http"
            // anywhere, otherwise the fallback drawable is used.
            if (!TextUtils.isEmpty(logoUri) && logoUri.contains("http")) {

                ImageUtils.displayImageLive(holder.logo, logoUri);

            } else {
                if (Xtv.tvType == 0)
                    holder.logo.setImageResource(items_img[1]);
                else
                    holder.logo.setImageResource(items_img[0]);
            }
        } catch (Exception ex) {
        }

        try {
            holder.tv.setText(allData.get(selectIndex).samples.get(position).name);
            // A setting of 1 shows the channel's own number, and any other value shows position
            // plus one, so row 0 shows "1".
            if (MenuMainActivity.app.readTvNumbering() == 1) {
                holder.id.setText(allData.get(selectIndex).samples.get(position).number);
            } else {
                holder.id.setText(Integer.toString(position + 1));
            }
            // Compares with selectIndex2, the row index, and sets a color in both branches to
            // reset recycled rows.
            if (position == selectIndex2)
                holder.tv.setTextColor(Color.parseColor("#eada08"));
            else {
                holder.tv.setTextColor(Color.parseColor("#dedede"));
            }
            // Each icon is set to VISIBLE or GONE in both branches so a recycled row never keeps
            // the previous channel's icons.
            if (allData.get(selectIndex).samples.get(position).isFav) {
                holder.fav.setVisibility(View.VISIBLE);
            } else {
                holder.fav.setVisibility(View.GONE);
            }
            if (allData.get(selectIndex).samples.get(position).mark_archive == 1) {
                holder.replay.setVisibility(View.VISIBLE);
            } else {
                holder.replay.setVisibility(View.GONE);
            }
            if (allData.get(selectIndex).samples.get(position).isAddLocked) {
                holder.lock.setVisibility(View.VISIBLE);
            } else {
                holder.lock.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
        }
        return view;
    }

    public int getN() {
        return n;
    }

    public void setIndex(int index) {
        selectIndex = index;
    }

    public void setIndex2(int index) {
        selectIndex2 = index;
    }

    private class ViewHolder {
        TextView tv;
        TextView id;
        TextView subProgramName;
        ImageView logo;
        ImageView lock;
        ImageView replay;
        ImageView fav;
    }

}
