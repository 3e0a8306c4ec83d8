/*
 * Binds Birthday objects to RecyclerView rows. Each row is inflated from custom_birthday, and the
 * holder caches its four TextViews. onBindViewHolder fills them from the item at the position:
 * name, the birthdate string, department and branch. The row count follows the size of the list
 * passed to the constructor, so the caller changes the rows by changing that list and notifying
 * the adapter.
 */
package com.pelrino.ams.BirthdayAndWorkAnni;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrino.ams.GetSetData.Birthday;
import com.pelrino.ams.R;

import java.util.List;

/**
 * Rows of the birthday tabs: name, day and month, department, branch.
 */
public class BirthdayAdapter extends RecyclerView.Adapter<BirthdayAdapter.BirthdayHolder> {
    private Context context;
    private List<Birthday> list;

    public BirthdayAdapter(Context context, List<Birthday> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public BirthdayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets the row take its layout params while the
        // RecyclerView decides when to add it.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_birthday, parent, false);
        return new BirthdayHolder(v);
    }

    @Override
    public void onBindViewHolder(BirthdayHolder holder, int position) {
        // The birthdate is shown exactly as the server string holds it; no date formatting happens
        // here.
        Birthday birthday = list.get(position);
        holder.name.setText(birthday.getEmpName());
        holder.date.setText(birthday.getEBirthdate());
        holder.department.setText(birthday.getEDepartment());
        holder.branch.setText(birthday.getEbranchname());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looked up once per inflated row, so recycled rows only run setText on bind.
     */
    public class BirthdayHolder extends RecyclerView.ViewHolder {
        TextView name, date, department, branch;

        public BirthdayHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.birthdayName);
            date = (TextView) itemView.findViewById(R.id.birthdayDate);
            department = (TextView) itemView.findViewById(R.id.birthdayDepartment);
            branch = (TextView) itemView.findViewById(R.id.birthdayBranch);
        }
    }
}
