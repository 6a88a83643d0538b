/*
 * Shows a list of cross-promoted apps in a RecyclerView, with each row showing an app name and an
 * icon loaded from a URL. onCreateViewHolder inflates a row, and the holder looks up its two
 * views. onBindViewHolder then fills those views from the list entry at the bound position. The
 * constructor keeps the given list reference, so item count follows that list's current size.
 */
package com.evnonex.tattooonphoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonex.tattooonphoto.R;
import com.evnonex.tattooonphoto.Utils.LaunchDataModel;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FirstScreenCrossPromoAdapter extends RecyclerView.Adapter<FirstScreenCrossPromoAdapter.FirstScreenCrossPromoHolder> {
    ArrayList<LaunchDataModel> data;
    Context context;

    public FirstScreenCrossPromoAdapter(Context context, ArrayList<LaunchDataModel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read directly.
        return data.size();
    }

    @Override
    public void onBindViewHolder(FirstScreenCrossPromoHolder holder, int position) {

        // The same position indexes both the name and the icon URL, so both come from one entry.
        holder.tvCrossPromoFirst.setText(data.get(position).getApp_name());
        // Icons are loaded without memory caching or storing
        Picasso.with(context)
                .load(data.get(position).getIcon_url())
                .resize(280, 280)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(holder.imageCrossPromoFirst);
    }


    @Override
    public FirstScreenCrossPromoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_firstscreen_crosspromo, parent, false);
        return new FirstScreenCrossPromoHolder(v);
    }

    class FirstScreenCrossPromoHolder extends RecyclerView.ViewHolder {

        ImageView imageCrossPromoFirst;
        TextView tvCrossPromoFirst;

        FirstScreenCrossPromoHolder(View v) {
            super(v);
            // Both views are found once per holder, so rebinding does no repeated lookups.
            imageCrossPromoFirst = v.findViewById(R.id.imageCrossPromoFirst);
            tvCrossPromoFirst = v.findViewById(R.id.tvCrossPromoFirst);

        }
    }

}
