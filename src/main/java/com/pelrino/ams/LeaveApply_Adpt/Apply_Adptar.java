/*
 * Binds Apply_Items to rows of apply_item, showing the id, code, date range, day count and reason.
 * Each bind also installs a click listener that opens Leave_Cancel with that item's id, code, from
 * date, to date and duration as extras; the reason is shown but not passed. The row count is the
 * live size of the constructor's list.
 */
package com.pelrino.ams.LeaveApply_Adpt;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrino.ams.R;

import java.util.List;

/**
 * Rows of Leave_Apply; a tapped row opens Leave_Cancel with that leave's details.
 */
public class Apply_Adptar extends RecyclerView.Adapter<Apply_Adptar.ApplyHolder> {
    private List<Apply_Items> list;

    public Apply_Adptar(List<Apply_Items> list) {
        this.list = list;
    }

    @Override
    public ApplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taking the inflater from the parent's context means the adapter needs no Context of its
        // own.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.apply_item, parent, false);
        return new ApplyHolder(v);
    }

    @Override
    public void onBindViewHolder(ApplyHolder holder, int position) {
        final Apply_Items item = list.get(position);
        holder.id.setText(item.LeavePId);
        holder.code.setText(item.LeaveCode);
        // The two dates are joined with " - " exactly as stored, with no parsing.
        holder.dates.setText(item.Fdate + " - " + item.Edate);
        holder.days.setText(item.NoOfDay);
        holder.reason.setText(item.Reason);
        // A new listener is set on every bind and replaces the previous one, so a recycled row
        // always opens the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra keys "id", "code", "fDate", "tdate" and "dure" must match the names
                // Leave_Cancel reads.
                Intent intent = new Intent(v.getContext(), Leave_Cancel.class);
                intent.putExtra("id", item.LeavePId);
                intent.putExtra("code", item.LeaveCode);
                intent.putExtra("fDate", item.Fdate);
                intent.putExtra("tdate", item.Edate);
                intent.putExtra("dure", item.NoOfDay);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ApplyHolder extends RecyclerView.ViewHolder {
        TextView id, code, dates, days, reason;

        ApplyHolder(View itemView) {
            super(itemView);
            id = itemView.findViewById(R.id.apply_id);
            code = itemView.findViewById(R.id.apply_code);
            dates = itemView.findViewById(R.id.apply_dates);
            days = itemView.findViewById(R.id.apply_days);
            reason = itemView.findViewById(R.id.apply_reason);
        }
    }
}
