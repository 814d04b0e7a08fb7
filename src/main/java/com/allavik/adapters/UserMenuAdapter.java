/*
 * Builds the user menu list from two parallel resource arrays of titles and icons, read at the
 * same position; the row count follows the titles array. Each bind also shows or collapses its
 * row, so one entry can be hidden in place without changing the count.
 */
package com.allavik.adapters;

import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.HomeActivity;
import com.allavik.component.CustomFontTextView;

public class UserMenuAdapter extends RecyclerView.Adapter<UserMenuAdapter.UserMenuViewHolder> {
    private TypedArray menuTitles, menuIcons;
    private HomeActivity activity;

    public UserMenuAdapter(HomeActivity activity) {
        menuTitles =
                activity.getResources().obtainTypedArray(R.array.user_menu_item);
        menuIcons =
                activity.getResources().obtainTypedArray(R.array.user_menu_icons);
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(UserMenuViewHolder holder, int position) {
        // 0 is the default id returned when the icon array has no resource at this position.
        holder.iconView.setImageResource(menuIcons.getResourceId(position, 0));
        holder.titleView.setText(menuTitles.getString(position));


        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // The taxi entry, when it is the last one, is only shown in that one app package
        if (menuTitles.length() - 1 == position && TextUtils
                .equals(menuTitles.getString(position), activity.getResources()
                        .getString(R.string.text_book_taxi)) && !TextUtils
                .equals(activity.getPackageName(), "com.elluminati.edelivery")) {
            // Collapsing the height to 0 along with GONE removes the row's space in the list while
            // the item count stays the same.
            layoutParams.height = 0;
            holder.itemView.setVisibility(View.GONE);
        } else {
            // Restoring the height and visibility here is needed because a recycled row may have
            // been collapsed by the branch above.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setVisibility(View.VISIBLE);
        }


        // The layout params are set back on the view so the changed height takes effect.
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public UserMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_menu, parent, false);
        return new UserMenuViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return menuTitles.length();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    protected class UserMenuViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView titleView;
        ImageView iconView;

        public UserMenuViewHolder(View itemView) {
            super(itemView);
            titleView = (CustomFontTextView) itemView.findViewById(R.id.tvUserItemTitle);
            iconView = (ImageView) itemView.findViewById(R.id.ivUserItemIcon);
        }
    }
}
