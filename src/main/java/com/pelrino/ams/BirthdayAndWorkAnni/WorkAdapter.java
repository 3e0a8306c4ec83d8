/*
 * Fills RecyclerView rows from WorkAnniData. custom_work is inflated per new row, and the holder
 * caches five TextViews. Each bind writes the name, the work date, the count of years, the
 * department and the branch of the item at the position. getItemCount follows the live size of the
 * list given to the constructor.
 */
package com.pelrino.ams.BirthdayAndWorkAnni;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrino.ams.GetSetData.WorkAnniData;
import com.pelrino.ams.R;

import java.util.List;

/**
 * Rows of the work anniversary list: name, date, years of work, department, branch.
 */
public class WorkAdapter extends RecyclerView.Adapter<WorkAdapter.WorkHolder> {
    private Context context;
    private List<WorkAnniData> list;

    public WorkAdapter(Context context, List<WorkAnniData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public WorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Using parent with attach set to false applies its layout params; the RecyclerView adds
        // the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_work, parent, false);
        return new WorkHolder(v);
    }

    @Override
    public void onBindViewHolder(WorkHolder holder, int position) {
        WorkAnniData data = list.get(position);
        holder.name.setText(data.getEmpName());
        holder.date.setText(data.getEWorkdate());
        // The years value is a String from WorkAnniData, so setText(CharSequence) is used and no
        // number is looked up as a resource id.
        holder.years.setText(data.getEWorkYear());
        holder.department.setText(data.getEDepartment());
        holder.branch.setText(data.getEbranchname());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the five views found once at inflation, so recycled rows skip the lookups.
     */
    public class WorkHolder extends RecyclerView.ViewHolder {
        TextView name, date, years, department, branch;

        public WorkHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.workName);
            date = (TextView) itemView.findViewById(R.id.workDate);
            years = (TextView) itemView.findViewById(R.id.workYear);
            department = (TextView) itemView.findViewById(R.id.workDepartment);
            branch = (TextView) itemView.findViewById(R.id.workBranch);
        }
    }
}
