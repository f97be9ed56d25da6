/*
 * Shows Favourite items as cards, each with a file name, a center-cropped picture from the content
 * path and a favourite icon. A card tap reads the row from the live list at its current adapter
 * position and starts FullVideoActiviy with that row's path and flag. An icon tap writes the
 * flipped flag through FavouriteRepository and removes the row from the list. That list is the
 * constructor's own list, changed in place here and by addTasks. Both tap handlers do nothing
 * while the holder has no adapter position.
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
import com.fenvadex.whiteboard.sm.R;
import com.fenvadex.whiteboard.sm.activity.FullVideoActiviy;
import com.fenvadex.whiteboard.sm.model.Favourite;
import com.fenvadex.whiteboard.sm.repository.FavouriteRepository;

import java.util.List;

public class FavVideoHistoryAdapter extends RecyclerView.Adapter<FavVideoHistoryAdapter.CustomViewHolder> {

    private List<Favourite> favouriteList;
    Context context;
    FavouriteRepository favouriteRepository;

    /**
     * The caller's list is kept as the backing list, not copied. The single repository here serves
     * the icon taps of all rows.
     */
    public FavVideoHistoryAdapter(List<Favourite> videoList, Context context) {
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

        String content_path = getItem(position).getContent_path();
        // The text after the last slash is shown, so "/v/clip.mp4" gives "clip.mp4". With no
        // slash, lastIndexOf gives -1, the start is 0 and the full path is shown.
        String fileName = content_path.substring(content_path.lastIndexOf("/") + 1);
        holder.videoPath.setText(fileName);

        holder.content_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The row is looked up in the live list at tap time, at the row's place now:
                // addTasks can move a row without binding it again.
                int pos = holder.getBindingAdapterPosition();
                // NO_POSITION means the holder is not tied to a row at that moment, for example
                // just after its row was removed, so there is no row to read.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                String videoFile = favouriteList.get(pos).getContent_path();
                Intent intent = new Intent(context, FullVideoActiviy.class);
                intent.putExtra("Video",videoFile);
                // The flag is read at tap time, so it reflects any change made to the list after
                // this row was bound.
                intent.putExtra("isFav", favouriteList.get(pos).isFav());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.img_content.setImageURI(Uri.parse(favouriteList.get(position).getContent_path()));
        // Glide loads the same path center-cropped into the view that setImageURI has just filled.
        Glide.with(context).load(favouriteList.get(position).getContent_path()).apply(new RequestOptions().centerCrop()).into( holder.img_content);

        // The flipped flag is saved first, then the row is removed and the later rows are bound
        // again.
        holder.vidFavourite.setOnClickListener(view -> {
            // The row's place now: addTasks can move a row without binding it again.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The repository is given the opposite of the stored flag, so true is written as
            // false. The row is then dropped, because this list only keeps what the tap did not
            // unfavourite.
            favouriteRepository.updateFavourite(favouriteList.get(pos).getContent_path(), !(favouriteList.get(pos).isFav()));
            favouriteList.remove(pos);
            notifyItemRemoved(pos);
            // The range call binds every row from pos to the end again. For example, 6 rows with a
            // tap at 1 leaves 5, and rows 1 to 4 are redrawn.
            notifyItemRangeChanged(pos, favouriteList.size());
        });

        // The icon is set on every bind, so a recycled holder never keeps the previous row's icon.
        if (favouriteList.get(position).isFav()) {
            holder.vidFavourite.setImageResource(R.drawable.fav);
        } else {
            holder.vidFavourite.setImageResource(R.drawable.unfav);
        }

    }

    @Override
    public int getItemCount() {
        return favouriteList.size();
    }

    protected  class CustomViewHolder extends RecyclerView.ViewHolder
    {

        ImageView img_content;
        CardView content_card;

        AppCompatImageView vidFavourite;

        private TextView videoPath;
        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            // The views are found once per inflated row and reused on every later bind of the
            // holder.
            img_content = itemView.findViewById(R.id.img_content);
            content_card = itemView.findViewById(R.id.content_card);
            videoPath = itemView.findViewById(R.id.content_name);
            vidFavourite = itemView.findViewById(R.id.contentFavourite);
        }
    }

    /**
     * Indexes the live list directly; an out-of-range position throws as List.get does.
     */
    public Favourite getItem(int  position){
        return favouriteList.get(position);
    }

    public void addTasks(List<Favourite> newTasks) {
        // The diff is calculated before clearing, while the list still holds the old rows to
        // compare with newTasks.
        final NoteDiffUtil diffCallback = new NoteDiffUtil(this.favouriteList, newTasks);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        // Refilling the same list object keeps the caller's reference valid. dispatchUpdatesTo
        // then sends the move, insert and remove events to this adapter.
        this.favouriteList.clear();
        this.favouriteList.addAll(newTasks);
        diffResult.dispatchUpdatesTo(this);
    }
}
