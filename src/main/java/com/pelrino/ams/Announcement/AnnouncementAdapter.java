/*
 * Binds a list of Announce objects to RecyclerView rows. onCreateViewHolder inflates
 * custom_announcement, and the holder looks up its two TextViews once. onBindViewHolder then
 * copies the title and details of the item at each position into them. The adapter keeps the list
 * it was given, so getItemCount follows that list's current size.
 */
package com.pelrino.ams.Announcement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrino.ams.GetSetData.Announce;
import com.pelrino.ams.R;

import java.util.List;

/**
 * Rows of the announcement list: title and details.
 */
public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.AnnounceHolder> {
    private Context context;
    private List<Announce> list;

    public AnnouncementAdapter(Context context, List<Announce> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public AnnounceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row the parent's layout params without attaching it,
        // because the RecyclerView attaches rows itself.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_announcement, parent, false);
        return new AnnounceHolder(v);
    }

    @Override
    public void onBindViewHolder(AnnounceHolder holder, int position) {
        Announce announce = list.get(position);
        holder.title.setText(announce.getATitle());
        holder.details.setText(announce.getADetails());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the two view lookups so that rebinding a recycled row does not search the view tree
     * again.
     */
    public class AnnounceHolder extends RecyclerView.ViewHolder {
        TextView title, details;

        public AnnounceHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.announcementTitle);
            details = (TextView) itemView.findViewById(R.id.announcementDetails);
        }
    }
}
