/*
 * Shows one video title per RecyclerView row and keeps a set of selected row positions, drawing
 * those rows as activated. Toggling or removing refreshes only the affected row, while clearing
 * redraws all rows.
 */
package com.dorrobex.Chine.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.Chine.Models.Video;
import com.dorrobex.Chine.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Video> videos;
    /**
     * A sorted set, so getSelectedItems lists positions in ascending order and no position can be
     * selected twice.
     */
    private TreeSet<Integer> selectedItems = new TreeSet<>();

    public VideosAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass; the item layout's root must
        // be a TextView for the cast in onBindViewHolder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((TextView) holder.itemView).setText(videos.get(position).getTitle());
        holder.itemView.setActivated(selectedItems.contains(position));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void toggleSelection(int position) {

        // remove reports whether the position was selected, and only if it was not is it added, so
        // each call flips it.
        if (!selectedItems.remove(position)) {
            selectedItems.add(position);
        }

        notifyItemChanged(position);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public List<Integer> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    public void clearSelections() {

        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {

        videos.remove(position);
        notifyItemRemoved(position);
    }
}
