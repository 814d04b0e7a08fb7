/*
 * Shows up to three picked image paths in a RecyclerView. The last image gets a delete button, and
 * an add button appears after it while there is room. addImage adds paths and the delete button
 * removes them, each followed by a full refresh. The add button calls the abstract
 * onAddImageClicked, which a subclass implements to start picking. With no paths held, a single
 * cell shows only the add button.
 */
package com.allavik.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.utils.GlideApp;

import java.util.ArrayList;

public abstract class ImagePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Limit at which the add button is hidden; addImage itself does not check it.
     */
    private int maxImages = 3;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private Context context;

    public abstract void onAddImageClicked();

    public void addImage(String imagePath) {
        imagePaths.add(imagePath);
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, so changes made through it skip the adapter's refresh.
     */
    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    @Override
    public int getItemCount() {
        if (imagePaths.isEmpty()) {
            // With no paths, one cell is still shown so the add button stays reachable.
            return 1;
        } else {
            return imagePaths.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder vh = (ImageViewHolder) holder;
        if (!imagePaths.isEmpty())
            GlideApp.with(context).load(imagePaths.get(position)).into(vh.productImage);
        // Controls appear only on the last cell or on the empty cell. With 2 paths, position 1
        // shows delete and also add, since 2 < 3. With 3 paths, the add button hides.
        if (imagePaths.size() - 1 == position || imagePaths.size() == 0) {
            if (imagePaths.size() == 0) {
                vh.productImage.setVisibility(View.GONE);
                vh.deleteButton.setVisibility(View.GONE);
            } else {
                vh.productImage.setVisibility(View.VISIBLE);
                vh.deleteButton.setVisibility(View.VISIBLE);
            }
            if (imagePaths.size() < maxImages)
                vh.addButton.setVisibility(View.VISIBLE);
            else {
                vh.addButton.setVisibility(View.GONE);
            }
        } else {
            vh.addButton.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        // Context is taken from the parent here, and onBindViewHolder uses it for Glide, so
        // binding relies on a holder having been created first.
        context = parent.getContext();

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_courier_image, parent, false);
        return new ImageViewHolder(view);
    }

    protected class ImageViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView productImage;
        ImageView deleteButton;
        ImageButton addButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.ivProduct);
            deleteButton = (ImageView) itemView.findViewById(R.id.itemImageDelete);
            addButton = (ImageButton) itemView.findViewById(R.id.ivAddImage);
            deleteButton.setOnClickListener(this);
            addButton.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            int id = v.getId();
            if (id == R.id.itemImageDelete) {
                int position = getAdapterPosition();
                // A holder no longer tied to a position reports NO_POSITION, and the click is
                // ignored rather than removing a wrong index.
                if (position == RecyclerView.NO_POSITION) return;
                imagePaths.remove(position);
                notifyDataSetChanged();
            } else if (id == R.id.ivAddImage) {
                onAddImageClicked();
            }
        }
    }
}
