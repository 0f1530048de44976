/*
 * Turns the public items list into RecyclerView cells, one ImageView per IconItem, each inflated
 * from R.layout.item_icon with the held context. Binding sets the cell's image from the item's
 * drawable id. It also attaches a click listener that reports the position the cell was bound at.
 * The listener field is read at tap time, so it can be set or replaced after the adapter is in
 * use.
 */
package com.bralevia.emptos.launcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralevia.emptos.R;

import java.util.ArrayList;

/**
 * Shows each icon of items; a tap reports its position to itemClickListener.
 */
public final class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {

    public ItemClickListener itemClickListener;
    /**
     * Read directly by getItemCount and onBindViewHolder; whoever changes it must notify the
     * adapter, since RecyclerView does not watch the list.
     */
    public final ArrayList<IconItem> items = new ArrayList<>();
    final Context context;

    public IconAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, final int position) {
        holder.iconView.setImageResource(items.get(position).drawable);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    public static final class IconViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;

        public IconViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.icon);
        }
    }
}
