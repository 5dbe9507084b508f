/*
 * Gives the list widgets one base adapter: subclasses supply the row layout, holder, binding,
 * focus styling and item count, while the base hooks focus, click and long-click handling onto
 * each row as it is bound. Positions handed to listeners are read when the event happens, not when
 * the row was bound.
 */
package com.google.android.exoplayer2.demo.vod.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * What the CustomAdapter of each list widget does: rows inflated from onSetItemLayout and wrapped by
 * onSetViewHolder, bound by onSetItemData; a row that gains focus goes to onItemFocus and the focus
 * listener, one that loses it to onItemGetNormal; clicks and long clicks go to the click listener.
 * The adapter keeps the caller's list, so a caller that refills it refills the rows.
 */
public abstract class ItemAdapter<E> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public interface OnItemFocusListener {
        void onItemFocus(View view, int position);
    }

    protected Context mContext;
    /**
     * The caller's own list, not a copy.
     */
    protected List<E> mData;
    private OnItemClickListener onItemClickListener;
    /**
     * Either listener may stay null; the onItemFocus and onItemGetNormal hooks still run without
     * one.
     */
    private OnItemFocusListener onItemFocusListener;

    public ItemAdapter(Context context, List<E> data) {
        mContext = context;
        mData = data;
    }

    protected abstract int onSetItemLayout();

    protected abstract RecyclerView.ViewHolder onSetViewHolder(View root);

    protected abstract void onSetItemData(RecyclerView.ViewHolder holder, int position);

    protected abstract void onItemFocus(View view, int position);

    protected abstract void onItemGetNormal(View view, int position);

    /**
     * Drives getItemCount, so the row count comes from the subclass rather than from the size of
     * mData.
     */
    protected abstract int getCount();

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemFocusListener(OnItemFocusListener listener) {
        onItemFocusListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout parameters but not attached, since RecyclerView
        // attaches rows itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(onSetItemLayout(), parent, false);
        // Without this a D-pad could not land on the row, and the focus handling below would never
        // fire.
        root.setFocusable(true);
        return onSetViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        onSetItemData(holder, position);
        // Listeners are set again on every bind, replacing those of the row's previous item.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The current adapter position, which can differ from the bound one after items
                // move and is RecyclerView.NO_POSITION (-1) once the row has been removed.
                int p = holder.getAdapterPosition();
                if (!hasFocus) {
                    onItemGetNormal(view, p);
                    return;
                }
                // The subclass styles the row before the outside listener hears of it.
                onItemFocus(view, p);
                if (onItemFocusListener != null) {
                    onItemFocusListener.onItemFocus(view, p);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(view, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return getCount();
    }
}
