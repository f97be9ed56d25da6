/*
 * Shows Favourite items as cards, each with a file name, a center-cropped picture from its content
 * path and a favourite icon. A card tap reads the row from the live list at its current adapter
 * position and starts FullVideoActiviy with its path and flag. An icon tap writes the flipped flag
 * through FavouriteRepository, flips the same flag on the Favourite in the list, and redraws only
 * that icon. Unlike removal, this keeps the row. The constructor's list is kept, and addTasks
 * replaces its contents in place.
 */
package com.fenvadex.whiteboard.sm.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvadex.whiteboard.sm.NoteDiffUtil;
import com.fenvadex.whiteboard.sm.OnItemClickListener;
import com.fenvadex.whiteboard.sm.R;
import com.fenvadex.whiteboard.sm.activity.FullVideoActiviy;
import com.fenvadex.whiteboard.sm.model.Favourite;
import com.fenvadex.whiteboard.sm.repository.FavouriteRepository;

import java.util.List;

public class ScreenRecordingAdapter extends RecyclerView.Adapter<ScreenRecordingAdapter.CustomViewHolder> {

    private List<Favourite> favouriteList;
    private OnItemClickListener listener;
    Context context;
    FavouriteRepository favouriteRepository;

    /**
     * The caller's list is used as the backing list without a copy. One repository is shared by
     * all icon taps.
     */
    public ScreenRecordingAdapter(List<Favourite> videoList, Context context) {
        this.favouriteList = videoList;
        this.context = context;
        this.favouriteRepository = new FavouriteRepository(context);
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        view = layoutInflater.inflate(R.layout.content_list, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        // The item is fetched once for the name and the Glide load. Later reads of
        // favouriteList.get(position) at this bind return the same object.
        Favourite favourite = getItem(position);
        String content_path = favourite.getContent_path();
        // Everything after the last slash is shown, for example "/rec/s1.mp4" gives "s1.mp4". A
        // path without a slash is shown whole, because -1 + 1 is 0.
        String fileName = content_path.substring(content_path.lastIndexOf("/") +1);
        holder.videoPath.setText(fileName);

        //changing favourite icon
        if (favouriteList.get(position).isFav()) {
            holder.vidFavourite.setImageResource(R.drawable.fav);
        } else {
            holder.vidFavourite.setImageResource(R.drawable.unfav);
        }

        // The path and flag come from the live list on tap, at the row's place then: addTasks can
        // move a row without binding it again.
        holder.content_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A holder with NO_POSITION has no row behind it at that moment, so the tap is
                // ignored instead of indexing the list with -1.
                int pos = holder.getBindingAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                String videoFile = favouriteList.get(pos).getContent_path();
                Intent intent = new Intent(context, FullVideoActiviy.class);
                intent.putExtra("Video", videoFile);
                intent.putExtra("isFav", favouriteList.get(pos).isFav());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.img_content.setImageURI(Uri.parse(favouriteList.get(position).getContent_path()));
        // Glide loads the path center-cropped into the view that setImageURI has just set.
        Glide.with(context).load(favourite.getContent_path()).apply(new RequestOptions().centerCrop()).into(holder.img_content);

        holder.vidFavourite.setOnClickListener(view -> {
            // The row's place now: addTasks can move a row without binding it again.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // Both the repository value and the in-memory flip start from the same isFav value, so
            // they agree. A true flag sends false to the repository and then sets false on the
            // item.
            favouriteRepository.updateFavourite(favouriteList.get(pos).getContent_path(), !(favouriteList.get(pos).isFav()));
            // Changing the Favourite object itself means a later bind of this row reads the new
            // flag and shows the same icon.
            favouriteList.get(pos).setFav(!favouriteList.get(pos).isFav());
            // The icon is updated directly and no notify call is made, so the row is not bound
            // again and keeps its place.
            if (favouriteList.get(pos).isFav()) {
                holder.vidFavourite.setImageResource(R.drawable.fav);
            } else {
                holder.vidFavourite.setImageResource(R.drawable.unfav);
            }
        });
    }

    public void addTasks(List<Favourite> newTasks) {
        // The diff runs before the list is cleared, so it still sees the old rows to compare with
        // newTasks.
        final NoteDiffUtil diffCallback = new NoteDiffUtil(this.favouriteList, newTasks);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        // The list object stays the same, so the caller's reference keeps matching what the
        // adapter shows. The diff result then reports the row changes.
        this.favouriteList.clear();
        this.favouriteList.addAll(newTasks);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return favouriteList.size();
    }

    /**
     * Returns the row at that index of the live list; an index outside it throws as List.get does.
     */
    public Favourite getItem(int  position){
        return favouriteList.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    protected  class CustomViewHolder extends RecyclerView.ViewHolder
    {

        ImageView img_content;
        CardView content_card;
        private TextView videoPath;

        AppCompatImageView vidFavourite;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each view is found once when the row is inflated, then reused on every bind.
            img_content = itemView.findViewById(R.id.img_content);
            content_card = itemView.findViewById(R.id.content_card);
            videoPath = itemView.findViewById(R.id.content_name);
            vidFavourite = itemView.findViewById(R.id.contentFavourite);
        }
    }

}
