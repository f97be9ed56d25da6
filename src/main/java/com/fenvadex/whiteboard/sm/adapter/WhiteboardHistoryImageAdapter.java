/*
 * Shows Favourite items as cards, each with a file name, a center-cropped picture from the content
 * path and a favourite icon. Each bind copies the list and tags the card with its position, so a
 * card tap opens FullImageActivity with the copy and an index into it. An icon tap writes the
 * flipped flag through FavouriteRepository, flips the same flag on the Favourite in the list, and
 * redraws only that icon. The row stays in the list. The list given to the constructor is the
 * backing list, and addTasks refills it in place.
 */
package com.fenvadex.whiteboard.sm.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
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
import com.fenvadex.whiteboard.sm.activity.FullImageActivity;
import com.fenvadex.whiteboard.sm.model.Favourite;
import com.fenvadex.whiteboard.sm.repository.FavouriteRepository;

import java.util.ArrayList;
import java.util.List;

public class WhiteboardHistoryImageAdapter extends RecyclerView.Adapter<WhiteboardHistoryImageAdapter.CustomViewHolder> {

    private List<Favourite> favouriteList;
    ArrayList<String> stringArrayList;
    private OnItemClickListener listener;
    Context context;
    FavouriteRepository favouriteRepository;

    /**
     * The caller's list is kept as the backing list. The single repository here serves the icon
     * taps of every row.
     */
    public WhiteboardHistoryImageAdapter(List<Favourite> imageList, Context context) {
        this.favouriteList = imageList;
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
        // The name is the part after the last slash: "/wb/b1.png" gives "b1.png", and a path with
        // no slash is shown whole.
        String fileName = content_path.substring(content_path.lastIndexOf("/") + 1);
        holder.img_content.setImageURI(Uri.parse(favouriteList.get(position).getContent_path()));
        // Glide loads the same path center-cropped into the view just filled by setImageURI.
        Glide.with(context).load(favouriteList.get(position).getContent_path()).apply(new RequestOptions().centerCrop()).into( holder.img_content);
        holder.imagePath.setText(fileName);

        //Send a copy of the list in the intent
        ArrayList<Favourite> favouriteArrayList = new ArrayList<>(favouriteList);

        // The tag and the copy above come from the same bind, so the tagged position always
        // indexes that copy.
        holder.content_card.setTag(position);
        holder.content_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position saved at bind time, not the holder's current adapter
                // position.
                int pos = (int) holder.content_card.getTag();
                Intent intent = new Intent(context, FullImageActivity.class);
                intent.putExtra("ImagePos", pos);
                // The copy is shallow and holds the same Favourite objects, so a flag flipped by
                // the icon after this bind shows in it too.
                intent.putExtra("arraylist", favouriteArrayList);
                Log.d("sdfsdf", "ada " + favouriteArrayList.size());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.imgFavourite.setOnClickListener(view -> {
            // The row's place now: addTasks can move a row without binding it again.
            int pos = holder.getBindingAdapterPosition();
            // NO_POSITION means the holder has no row at that moment, so there is nothing to
            // update.
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The repository gets the opposite of the current flag: true is written as false.
            favouriteRepository.updateFavourite(favouriteList.get(pos).getContent_path(), !(favouriteList.get(pos).isFav()));
            // This flip starts from the same unflipped value as the repository call, so the item
            // ends up matching what was saved.
            favouriteList.get(pos).setFav(!favouriteList.get(pos).isFav());
            // The icon is redrawn here with no notify call, so the row is not bound again and
            // keeps its tag and list copy.
            if (favouriteList.get(pos).isFav()) {
                holder.imgFavourite.setImageResource(R.drawable.fav);
            } else {
                holder.imgFavourite.setImageResource(R.drawable.unfav);
            }
        });

        // Set on every bind so that a recycled holder shows this row's flag and not the previous
        // row's.
        if (favouriteList.get(position).isFav()) {
            holder.imgFavourite.setImageResource(R.drawable.fav);
        } else {
            holder.imgFavourite.setImageResource(R.drawable.unfav);
        }

    }

    public void addTasks(List<Favourite> newTasks) {
        // The diff is computed before clearing, while the list still holds the old rows.
        final NoteDiffUtil diffCallback = new NoteDiffUtil(this.favouriteList, newTasks);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        // The same list object is refilled rather than replaced. dispatchUpdatesTo then applies
        // the diff's moves, inserts and removals to the view.
        this.favouriteList.clear();
        this.favouriteList.addAll(newTasks);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return favouriteList.size();
    }

    /**
     * Returns the row at that index of the live list; an out-of-range index throws as List.get
     * does.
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
        private TextView imagePath;

        AppCompatImageView imgFavourite;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            // The views are found once per inflated row and reused across binds.
            img_content = itemView.findViewById(R.id.img_content);
            content_card = itemView.findViewById(R.id.content_card);
            imagePath = itemView.findViewById(R.id.content_name);
            imgFavourite = itemView.findViewById(R.id.contentFavourite);
        }
    }

}
