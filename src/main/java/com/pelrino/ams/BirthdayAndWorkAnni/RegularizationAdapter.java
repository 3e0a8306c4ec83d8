/*
 * Shows one AttenData per RecyclerView row from custom_regularization. The holder finds five
 * TextViews once, and onBindViewHolder copies the day, month name, in time, out time and status
 * strings into them. MonthNumber and Year are held by AttenData but are not shown here.
 * getItemCount reads the size of the constructor's list live, so updates to that list appear after
 * the adapter is notified.
 */
package com.pelrino.ams.BirthdayAndWorkAnni;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrino.ams.GetSetData.AttenData;
import com.pelrino.ams.R;

import java.util.List;

/**
 * Rows of the regularization list: one day of the month with its in and out time and status.
 */
public class RegularizationAdapter extends RecyclerView.Adapter<RegularizationAdapter.RegularizationHolder> {
    private Context context;
    private List<AttenData> list;

    public RegularizationAdapter(Context context, List<AttenData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RegularizationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The false flag leaves attaching the inflated row to the RecyclerView while still using
        // the parent's layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_regularization, parent, false);
        return new RegularizationHolder(v);
    }

    @Override
    public void onBindViewHolder(RegularizationHolder holder, int position) {
        AttenData data = list.get(position);
        // Every field is set on each bind, so a recycled row never keeps values from an earlier
        // day.
        holder.day.setText(data.getDay());
        holder.month.setText(data.getMonth());
        holder.in.setText(data.getIn());
        holder.out.setText(data.getOut());
        holder.status.setText(data.getStatus());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the five TextViews so that binding costs no view lookup.
     */
    public class RegularizationHolder extends RecyclerView.ViewHolder {
        TextView day, month, in, out, status;

        public RegularizationHolder(View itemView) {
            super(itemView);
            day = (TextView) itemView.findViewById(R.id.regularizationDay);
            month = (TextView) itemView.findViewById(R.id.regularizationMonth);
            in = (TextView) itemView.findViewById(R.id.regularizationIn);
            out = (TextView) itemView.findViewById(R.id.regularizationOut);
            status = (TextView) itemView.findViewById(R.id.regularizationStatus);
        }
    }
}
