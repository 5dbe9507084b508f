/*
 * Feeds a ListView with the language groups built by subtitles.subtitleSearchCreateList, one row
 * per group. Each row's two TextViews are cached in a ViewHolder stored as the view's tag, so
 * recycled rows skip findViewById.
 */
package com.google.android.exoplayer2.demo.subtitle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.exoplayer2.demo.R;

import java.util.List;

/** The found subtitles, one row a language: its code and its first file's name. */
public class subtitleListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is read on every call rather than copied, and it has package visibility, so code in
     * this package can change it.
     */
    List<subtitles.subtitlesGroup> groups;

    public subtitleListAdapter(List<subtitles.subtitlesGroup> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.subtitle_list_item, null);
            holder = new ViewHolder();
            holder.language = convertView.findViewById(R.id.subtitle_item_language);
            holder.fileName = convertView.findViewById(R.id.subtitle_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        subtitles.subtitlesGroup group = groups.get(position);
        holder.language.setText(group.languageCode);
        // Only the group's first file is shown. subtitleSearchCreateList creates a group only when
        // it adds a file to it, so the groups it builds are never empty.
        holder.fileName.setText(group.items.get(0).fileName);
        return convertView;
    }

    class ViewHolder {
        TextView language;
        TextView fileName;
    }
}
