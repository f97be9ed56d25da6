/*
 * Shows Favourite items as RecyclerView cards. Each card has the file name taken from its content
 * path, a center-cropped picture loaded from that path, and a favourite icon. Each bind copies the
 * whole list and tags the card with its position, so a card tap opens FullImageActivity with that
 * copy and an index into it. An icon tap writes the flipped flag through FavouriteRepository and
 * then removes the row. The constructor's list is kept rather than copied, and both row removal
 * and addTasks change it in place.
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
import com.fenvadex.whiteboard.sm.R;
import com.fenvadex.whiteboard.sm.activity.FullImageActivity;
import com.fenvadex.whiteboard.sm.model.Favourite;
import com.fenvadex.whiteboard.sm.repository.FavouriteRepository;

import java.util.ArrayList;
import java.util.List;

public class FavImageHistoryAdapter extends RecyclerView.Adapter<FavImageHistoryAdapter.CustomViewHolder> {

    private List<Favourite> favouriteList;
    Context context;
    FavouriteRepository favouriteRepository;

    /**
     * The caller's list becomes the backing list itself. The repository is built once here and
     * shared by the icon listener of every row.
     */
    public FavImageHistoryAdapter(List<Favourite> imageList, Context context) {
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
        return new  CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        String content_path = getItem(position).getContent_path();
        // The name is the text after the last slash, so "/pics/a.png" gives "a.png". With no
        // slash, lastIndexOf returns -1, the start becomes 0 and the whole path is shown.
        String fileName = content_path.substring(content_path.lastIndexOf("/") + 1);
        holder.favImagePath.setText(fileName);

        // The tag and the copy below come from the same bind, so the stored position indexes that
        // copy even if the live list changes later.
        holder.content_card.setTag(position);
        ArrayList<Favourite> favouriteArrayList = new ArrayList<>(favouriteList);

        holder.content_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position saved at bind time, not the holder's current adapter position.
                int pos = (int) holder.content_card.getTag();
                Intent intent = new Intent(context, FullImageActivity.class);
                intent.putExtra("ImagePos", pos);
                intent.putExtra("arraylist", favouriteArrayList);
                Log.d("sdfsdf", "ada " + favouriteArrayList.size());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.favImage.setImageURI(Uri.parse(favouriteList.get(position).getContent_path()));
        // Glide then loads the same path, center-cropped, into the view that setImageURI has just
        // set.
        Glide.with(context).load(favouriteList.get(position).getContent_path()).apply(new RequestOptions().centerCrop()).into( holder.favImage);

        holder.fav_icon.setOnClickListener(view -> {
            // The row's place now: addTasks can move a row without binding it again.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            favouriteRepository.updateFavourite(favouriteList.get(pos).getContent_path(), !(favouriteList.get(pos).isFav()));
            // The repository call and the removal use the same pos. notifyItemRangeChanged then
            // binds the later rows again, so their tags and list copies match the shorter list.
            // For example, with 5 rows and a tap at 2, 4 rows remain and rows 2 onward are
            // rebound.
            favouriteList.remove(pos);
            notifyItemRemoved(pos);
            notifyItemRangeChanged(pos, favouriteList.size());
        });

        // The icon is set from the stored flag on every bind, because a recycled holder may still
        // show another row's icon.
        if (favouriteList.get(position).isFav()) {
            holder.fav_icon.setImageResource(R.drawable.fav);
        } else {
            holder.fav_icon.setImageResource(R.drawable.unfav);
        }
    }

    public void addTasks(List<Favourite> newTasks) {
        // The diff is worked out before the list is cleared, while it still holds the old rows, so
        // old rows are compared with new ones.
        final NoteDiffUtil diffCallback = new NoteDiffUtil(this.favouriteList, newTasks);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        // Clearing and refilling keeps the same list object instead of replacing the field. The
        // diff result then tells the view which rows moved, were added or went away.
        this.favouriteList.clear();
        this.favouriteList.addAll(newTasks);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return favouriteList.size();
    }

    protected  class CustomViewHolder extends RecyclerView.ViewHolder
    {

        ImageView favImage;
        CardView content_card;

        AppCompatImageView fav_icon;

        private TextView favImagePath;
        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each view is looked up once per inflated row and reused on every later bind of that
            // holder.
            favImage = itemView.findViewById(R.id.img_content);
            content_card = itemView.findViewById(R.id.content_card);
            favImagePath = itemView.findViewById(R.id.content_name);
            fav_icon = itemView.findViewById(R.id.contentFavourite);

        }
    }

    /**
     * Plain index into the live list. An out-of-range position throws, as List.get does.
     */
    public Favourite getItem(int  position){
        return favouriteList.get(position);
    }

}
