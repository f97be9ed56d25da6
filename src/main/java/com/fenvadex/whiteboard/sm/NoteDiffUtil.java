/*
 * Tells DiffUtil how two snapshots of Favourite rows differ, so an adapter can animate inserts,
 * removals and moves instead of rebinding every row. Both lists are kept by reference and read
 * only through the four callbacks.
 */
package com.fenvadex.whiteboard.sm;

import androidx.recyclerview.widget.DiffUtil;

import com.fenvadex.whiteboard.sm.model.Favourite;

import java.util.List;
import java.util.Objects;

/**
 * Rows are the same item when they share a path, and the same contents when the category and the
 * favourite flag match too.
 */
public class NoteDiffUtil extends DiffUtil.Callback {

    private final List<Favourite> oldList;
    private final List<Favourite> newList;

    public NoteDiffUtil(List<Favourite> oldList, List<Favourite> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // The path is the entity's primary key, so an equal path means the same stored row.
        return oldList.get(oldItemPosition).getContent_path().equals(newList.get(newItemPosition).getContent_path());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Favourite oldItem = oldList.get(oldItemPosition);
        Favourite newItem = newList.get(newItemPosition);
        // Objects.equals treats two null categories as equal.
        return oldItem.isFav() == newItem.isFav() && Objects.equals(oldItem.getCategory(), newItem.getCategory());
    }
}
