/*
 * Screen that shows the details of one leave request, passed in through the launching Intent's
 * extras, with the user name from the "AMS" shared preferences in the header. onCreate sets up the
 * toolbar with an up button, fills the read-only fields and attaches a click listener to the
 * cancel button. It also stores itself in a public static field so other code can reach the
 * running instance.
 */
package com.pelrino.ams.LeaveApply_Adpt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.pelrino.ams.R;

public class Leave_Cancel extends AppCompatActivity {
    public static Leave_Cancel cancel;
    Context context;
    TextView textView;
    String id,code,fdata,tdate,dure,reso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_cancel);
        // The static reference always points at the most recently created instance and is replaced
        // each time onCreate runs.
        cancel=this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("AMS", Context.MODE_PRIVATE);
        // Null when the key was never saved; setText then shows empty text.
        String u_name = preferences.getString("u_name", null);
        textView = findViewById(R.id.tops);

        textView.setText(u_name);

        // The launcher must pass extras, since getExtras returns null when there are none and the
        // next line would throw. The keys are case-sensitive, "fDate" beside "tdate", so the
        // sender must use these exact spellings.
        Bundle bundle = getIntent().getExtras();
        id=bundle.getString("id");
        code=bundle.getString("code");
        fdata=bundle.getString("fDate");
        tdate=bundle.getString("tdate");
        dure=bundle.getString("dure");
        AppCompatTextView le_idTY=findViewById(R.id.Le_IdTY);
        AppCompatTextView L_C=findViewById(R.id.L_C);
        AppCompatTextView L_D=findViewById(R.id.L_D);
        AppCompatTextView L_FD=findViewById(R.id.L_FD);
        AppCompatTextView L_TD=findViewById(R.id.LTD);
        EditText resn=findViewById(R.id.Le_reso);
        Button re=findViewById(R.id.cancel);
        L_C.setText(code);
        L_D.setText(dure);
        le_idTY.setText(id);
        L_FD.setText(fdata);
        L_TD.setText(tdate);

        re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
