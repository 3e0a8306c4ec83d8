/*
 * Shows the user's leave balances and comp-off (Coff) entries in two tables, table_main and Coff.
 * onCreate reads the connection settings and the user name from Url_Connection. It then checks a
 * stored password pair from SharedPreference, and on a mismatch it sends the user to Login.
 * Otherwise it starts the leaveBalance task. That task fetches JSON from the service, parses the
 * leavecodePay and Cleavecode arrays, and builds the table rows on the main thread behind a
 * progress dialog. genreDate builds the same kind of tables from the JSON strings held in levcode
 * and Cleavecode rather than from a service response.
 */
package com.pelrino.ams.leave;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrino.ams.Login;
import com.pelrino.ams.R;
import com.pelrino.ams.ServiceHandler;
import com.pelrino.ams.Url_Connection;
import com.pelrino.ams.common.SharedPreference;
import com.pelrino.ams.leave_adpter.FeedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Leave_Balance extends AppCompatActivity {
	private static final String TAG = "RecyclerViewExample";
	private List<FeedItem> feedItemList = new ArrayList<FeedItem>();
	/**
	 * Static, so it outlives any single activity instance; genreDate returns this same list
	 * object.
	 */
	public static ArrayList<FeedItem> palette = new ArrayList<FeedItem>();

	ServiceHandler handler;
	String usernameLabel = null;
	/**
	 * Static and reassigned in every onCreate, so the most recent activity instance's values are
	 * the ones in use. url is the host for the request in leaveBalance; levcode and Cleavecode are
	 * parsed as JSON arrays by genreDate.
	 */
	private static String url, levcode, Cleavecode;
	String username = null;
    protected TextView Pl;
    protected TextView Sl;
    protected TextView Cl;
	protected TextView OT;
	protected TextView CL1;
	protected TextView OT1;
    
	protected TextView PL1;
    protected TextView SL1;
    Context context;
    public static JSONArray LeaveData;

    Typeface face;
	String passowre,pwd;
	byte[] data;
    private Activity activity;
    private RelativeLayout relativeLayout;

    private SharedPreference preference;
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_balance);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = this;
        context=getApplicationContext();
        preference = new SharedPreference();
        // passowre is Base64 text, decoded to bytes at the decode call below; pwd is the plain
        // value that the decoded text must equal.
        passowre=preference.getValue2(activity);
		pwd=preference.getValue(activity);
		data=Base64.decode(passowre,Base64.DEFAULT);
        //Initializing Toolbar and setting it as the actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// These values are read before the password check, so they are set even when the activity
		// redirects to Login.
		Url_Connection setUrl=new Url_Connection(context);
		url	=setUrl.Url();
		username=setUrl.UserName();
		usernameLabel =setUrl.UesrID();
        levcode=setUrl.LeaveBalance();
        Cleavecode=setUrl.CoffBalance();
		try {
			// The bytes are read as UTF-8 so the result can be compared with pwd using
			// String.equals.
			String decoded = new String(data, "UTF-8");
			
			
			// On a mismatch, Login is started and this activity finished, and the return skips the
			// task launch and the welcome label below.
			if(!pwd.equals(decoded)){
				startActivity(new Intent(activity,Login.class));
				activity.finish();
				Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
				return;
			}
		}catch (NullPointerException ex){
			Toast.makeText(context, String.valueOf(ex), Toast.LENGTH_SHORT).show();
		} catch (Exception ex){
			Toast.makeText(context, String.valueOf(ex), Toast.LENGTH_SHORT).show();
		}
		 
				// The task starts before face is assigned. The task's row code never sets a
				// typeface, so only genreDate reads face.
				new leaveBalance().execute();
				TextView labelText = (TextView) findViewById(R.id.main);
				labelText.setText("Welcome "+username);
				face=Typeface.createFromAsset(activity.getAssets(),
					    "font/texgyreadventor_regular.otf");
     
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	/**
	 * Parses levcode and Cleavecode on the calling thread and posts every view change through
	 * runOnUiThread, so it can be called off the main thread. The header runnable is posted first,
	 * and runnables run in posting order, so headers come before data rows. A parse failure stops
	 * the loops and shows the exception text; rows already posted stay. Returns palette unchanged.
	 */
	public ArrayList<FeedItem> genreDate(){
	

	          try { 
	        	   		 JSONArray leaveData=new JSONArray(levcode);
	        	   		 JSONArray CoffData=new JSONArray(Cleavecode);
	        	   		final TableLayout stk = (TableLayout)findViewById(R.id.table_main);
	        	   	    final TableLayout Coff = (TableLayout)findViewById(R.id.Coff);
	            		
		        		   runOnUiThread(new Runnable() {
		     				  @Override
		     				  public void run() {
		            		
		     					  	final TableRow tbrow0 = new TableRow(Leave_Balance.this);

								    TextView tv0 = new TextView(Leave_Balance.this);
								    tv0.setText(" Leave Type ");
								    tv0.setBackgroundResource(R.drawable.table_row_1st_bg);
								    tv0.setTextSize(20);
								    tv0.setTypeface(face);
									 tv0.setTextColor(Color.BLACK);
		            				// Width 0 with weight 0.5 on both columns makes the TableRow
		            				// split its width by weight, so each column gets half the row.
		            				tbrow0.addView(tv0,new TableRow.LayoutParams(0, WRAP_CONTENT,0.5f));
		            					
								    
								    TextView tv1 = new TextView(Leave_Balance.this);
								    tv1.setText(" Balance ");
									 tv1.setTextSize(20);
									 tv1.setTypeface(face);
									 tv1.setBackgroundResource(R.drawable.table_row_1st_bg);
									 tv1.setTextColor(Color.BLACK);
		            				tbrow0.addView(tv1,new TableRow.LayoutParams(0, WRAP_CONTENT,0.5f));
								    stk.addView(tbrow0);
								    
								    final TableRow tbrow1 = new TableRow(Leave_Balance.this);

								    TextView cOffbr1 = new TextView(Leave_Balance.this);
								    cOffbr1.setText(" Leave Type ");
								    cOffbr1.setBackgroundResource(R.drawable.table_row_1st_bg);
									 cOffbr1.setTextSize(20);
									 cOffbr1.setTypeface(face);
									 cOffbr1.setTextColor(Color.BLACK);



								    // Weights are relative: four columns at 0.2 each give 0.2 /
								    // 0.8 = 0.25, so each column takes a quarter of the row.
								    tbrow1.addView(cOffbr1,new TableRow.LayoutParams(0, WRAP_CONTENT,0.2f));
									TextView cOffbr5 = new TextView(Leave_Balance.this);
									cOffbr5.setText(" Coff Date ");
									cOffbr5.setTextSize(20);
									cOffbr5.setTypeface(face);
									cOffbr5.setBackgroundResource(R.drawable.table_row_1st_bg);
									 cOffbr5.setTextColor(Color.BLACK);
									tbrow1.addView(cOffbr5,new TableRow.LayoutParams(0, WRAP_CONTENT,0.2f));
		            				TextView cOffbr2 = new TextView(Leave_Balance.this);
								    cOffbr2.setText(" Balance ");
									cOffbr2.setTextSize(20);
									cOffbr2.setTypeface(face);
									cOffbr2.setBackgroundResource(R.drawable.table_row_1st_bg);
									 cOffbr2.setTextColor(Color.BLACK);
								    tbrow1.addView(cOffbr2,new TableRow.LayoutParams(0, WRAP_CONTENT,0.2f));
								    
								    TextView cOffbr3 = new TextView(Leave_Balance.this);
								    cOffbr3.setText(" Valid Date ");
									cOffbr3.setTextSize(20);
									cOffbr3.setBackgroundResource(R.drawable.table_row_1st_bg);
									cOffbr3.setTypeface(face);
									 cOffbr3.setTextColor(Color.BLACK);
								    tbrow1.addView(cOffbr3,new TableRow.LayoutParams(0, WRAP_CONTENT,0.2f));
								    Coff.addView(tbrow1);
								    
		     				  }
								});
	            	   
	            	   for (int i = 0; i < leaveData.length(); i++) {
	            		   
	            		   		// getString throws JSONException when a key is missing. That
	            		   		// exception ends both loops through the outer catch, so later
	            		   		// entries and all Coff rows are skipped.
	            		   		final String L_Name = leaveData.getJSONObject(i).getString("leavecode");
	            		   		final String L_Value = leaveData.getJSONObject(i).getString("LeaveBal");
	            		   		
	            		   		
	            		   		// Each runnable captures one entry's final copies, so the posted
	            		   		// rows keep the array's order.
	            		   		runOnUiThread(new Runnable() {
	            		  		  public void run() {
	            		  			final TableRow tbrow = new TableRow(Leave_Balance.this);
	            		  			// the placeholder entry gets no row
	            		  			if(L_Name.equals("-- SELECT --")){
	            		  			}else{
									    TextView t1v = new TextView(Leave_Balance.this);
									    t1v.setText(L_Name);
									    t1v.setTextSize(18);
									    t1v.setBackgroundResource(R.drawable.table_row_last_bg);
									    t1v.setTypeface(face);
									    t1v.setTextColor(Color.BLACK);
				            				t1v.setGravity(Gravity.CENTER);
				            				tbrow.addView(t1v,new TableRow.LayoutParams(0, WRAP_CONTENT,0.5f));
				            				
									    TextView t2v = new TextView(Leave_Balance.this);
									    t2v.setText(L_Value);
									    t2v.setTypeface(face);
									   t2v.setTextSize(18);
					                    t2v.setBackgroundResource(R.drawable.table_row_last_bg);
				            				
										   t2v.setTextColor(Color.BLACK);
									    t2v.setGravity(Gravity.CENTER);
									    tbrow.addView(t2v,new TableRow.LayoutParams(0, WRAP_CONTENT,0.5f));
									    
									   stk.addView(tbrow);
	            		  		}
	            		   		}
	            		     });
	            	   }
	            	   
	            	   // Each Coff entry must carry leavecode, coffdate, LeaveBal and validdate;
	            	   // one missing key aborts the rest of this loop.
	            	   for (int i = 0; i < CoffData.length(); i++) {
	            		   
	            		   final String COFF_CODE = CoffData.getJSONObject(i).getString("leavecode");
	            		   final String COFF_DATE = CoffData.getJSONObject(i).getString("coffdate");
	            		   final String  BALANCE= CoffData.getJSONObject(i).getString("LeaveBal");
	            		   final String COFF_VALDATE = CoffData.getJSONObject(i).getString("validdate");
	            		   
	            		   runOnUiThread(new Runnable() {
	           		  		  public void run() {
	           		  			final TableRow cOffta = new TableRow(Leave_Balance.this);
							    TextView cOfft1 = new TextView(Leave_Balance.this);
							    	cOfft1.setText(COFF_CODE);
							      cOfft1.setTextSize(18);
							      cOfft1.setBackgroundResource(R.drawable.table_row_last_bg);
							      cOfft1.setTextColor(Color.BLACK);
	           		  			cOfft1.setGravity(Gravity.CENTER);
	           		  			cOfft1.setTypeface(face);
	           		  			cOffta.addView(cOfft1,new TableRow.LayoutParams(0, WRAP_CONTENT,0.2f));
	           		  			
							    TextView cOfft2 = new TextView(Leave_Balance.this);
							    	cOfft2.setText(COFF_DATE);
							    	cOfft2.setTextSize(18);
									 cOfft2.setTypeface(face);
							    	cOfft2.setBackgroundResource(R.drawable.table_row_last_bg);
								  	cOfft2.setTextColor(Color.BLACK);
	           		  			cOfft2.setGravity(Gravity.CENTER);
	           		  			cOffta.addView(cOfft2,new TableRow.LayoutParams(0, WRAP_CONTENT,0.2f));
								    
							  	TextView cOfft3 = new TextView(Leave_Balance.this);
							  	cOfft3.setText(BALANCE);
							  	 cOfft3.setTextSize(18);
								 cOfft3.setTypeface(face);
							  	cOfft3.setBackgroundResource(R.drawable.table_row_last_bg);
								  			cOfft3.setTextColor(Color.BLACK);
							  			cOfft3.setGravity(Gravity.CENTER);
							  			cOffta.addView(cOfft3,new TableRow.LayoutParams(0, WRAP_CONTENT,0.2f));
							  			
							    TextView cOfft4 = new TextView(Leave_Balance.this);
							    cOfft4.setText(COFF_VALDATE);
							    cOfft4.setTextSize(18);
							    cOfft4.setBackgroundResource(R.drawable.table_row_last_bg);
								  	cOfft4.setTextColor(Color.BLACK);
								   cOfft4.setTypeface(face);
							    cOfft4.setGravity(Gravity.CENTER);
							    cOffta.addView(cOfft4,new TableRow.LayoutParams(0, WRAP_CONTENT,0.2f));
							    Coff.addView(cOffta);
	           		  				
	           		   }
	           		   });
	            	   }
	          }catch (NullPointerException ex){
	    		  Toast.makeText(context, String.valueOf(ex), Toast.LENGTH_SHORT).show();
	    	  } catch (Exception ex){
	    		  Toast.makeText(context, String.valueOf(ex), Toast.LENGTH_SHORT).show();
	    	  }
    	   return palette;
       }
    
    
	
	/**
	 * Runs the fetch in three phases. onPreExecute shows a non-cancelable dialog on the main
	 * thread, and doInBackground performs the request and posts the table building. onPostExecute
	 * then dismisses the dialog.
	 */
	class leaveBalance extends AsyncTask<Void , Void , Void> {
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cancelable is false, so the user cannot dismiss the dialog; only onPostExecute
			// closes it.
			progressDialog = new ProgressDialog(Leave_Balance.this);
			progressDialog.setMessage("Loding Data...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	    
	@Override
	protected Void doInBackground(Void...unsued) 
	{
	 ServiceHandler jsonParser = new ServiceHandler();
	 // Making a request to url and getting response
	 String  json = jsonParser.makeServiceCall("http://"+url+"/Service1.svc/GetCurrentData/"+usernameLabel.trim(), false);
	 // Check log cat for JSON response
	 Log.d("Response: ", "=> " + json);
	 
	 	try {
		           // The response must be an object whose GetCurrentDataResult holds the arrays
		           // leavecodePay and Cleavecode. If either is missing, a JSONException is thrown
		           // before anything is drawn, and it is handled further down.
		           final JSONObject Result = new JSONObject(json).getJSONObject("GetCurrentDataResult");
		          
		           final JSONArray leaveData =Result.getJSONArray("leavecodePay");
		           final JSONArray CoffData =Result.getJSONArray("Cleavecode");
		           // All drawing happens in this one main-thread runnable. Because it is posted
		           // before doInBackground returns, it is queued ahead of onPostExecute, so the
		           // dialog stays up while the rows are built.
		           runOnUiThread(new Runnable() {
		 				  @Override
		 				  public void run() {
		 					  // Only this header and the rows below are added; nothing clears
		 					  // table_main first, so running the task again would append a second
		 					  // set.
		 					  final TableLayout stk = (TableLayout)findViewById(R.id.table_main);
			 					  
			 					 final TableRow tbrow0 = new TableRow(Leave_Balance.this);

				            		        TextView tv0 = new TextView(Leave_Balance.this);
				            				tv0.setText(" Leave Type ");
											tv0.setBackgroundResource(R.drawable.table_row_1st_bg);
				            				tv0.setPadding(0,10,0,10);
				            				tv0.setTextColor(Color.BLACK);
										   tv0.setGravity(Gravity.CENTER);
										   tv0.setTextSize(20);
										   tv0.setTextColor(Color.BLACK);
									 tbrow0.addView(tv0,new TableRow.LayoutParams(0, WRAP_CONTENT,0.5f));
									    
									    TextView tv1 = new TextView(Leave_Balance.this);
									    tv1.setText(" Balance ");
									    tv1.setTextSize(20);
									   tv1.setBackgroundResource(R.drawable.table_row_1st_bg);
									   tv1.setPadding(0,10,0,10);
									    tv1.setTextColor(Color.BLACK);
									    tv1.setGravity(Gravity.CENTER);
									     tv1.setTextColor(Color.BLACK);
									    tbrow0.addView(tv1,new TableRow.LayoutParams(0,WRAP_CONTENT,0.5f));
										
									    stk.addView(tbrow0);
									    
								


							 // The try sits inside the loop, so a malformed entry is logged and
							 // skipped while the remaining entries are still drawn.
							 for (int i = 0; i < leaveData.length(); i++) {
			            		   try {
			            		        final String L_Name = leaveData.getJSONObject(i).getString("leavecode");
			            		        final String L_Value = leaveData.getJSONObject(i).getString("LeaveBal");
		            		   
		            		  		  // This runs on the main thread already, where runOnUiThread
		            		  		  // executes its action immediately, so each row is appended
		            		  		  // right after the previous one.
		            		  		  runOnUiThread(new Runnable() {
		            		  		  public void run() {
		            		  			final TableRow tbrow = new TableRow(Leave_Balance.this);
		            		  			// the placeholder entry gets no row
		            		  			if(L_Name.equals("-- SELECT --")){
		            		  			}else
		            		  			{
									    TextView t1v = new TextView(Leave_Balance.this);
									    t1v.setText(L_Name);
									    t1v.setTextSize(18);
									    t1v.setBackgroundResource(R.drawable.table_row_last_bg);
									    t1v.setPadding(0,10,0,10);
									    t1v.setTextColor(Color.BLACK);
									    
		            				t1v.setGravity(Gravity.CENTER);
		            				tbrow.addView(t1v,new TableRow.LayoutParams(0, WRAP_CONTENT,0.5f));
		            				
									    TextView t2v = new TextView(Leave_Balance.this);
									    t2v.setText(L_Value);
									    t2v.setTextSize(18);
									    t2v.setBackgroundResource(R.drawable.table_row_last_bg);
									   t2v.setTextColor(Color.BLACK);
									   t2v.setGravity(Gravity.CENTER);
									    t2v.setPadding(0,10,0,10);
									    tbrow.addView(t2v,new TableRow.LayoutParams(0, WRAP_CONTENT,0.5f));
									   stk.addView(tbrow);
		            		  			}
		            		  		
		            		  }
		            		  });
			            		   }
			            		   catch (Exception e) 
			            		   {
			            			   e.printStackTrace();
			            		   }
			            		
			            	   }

	            	   if(!CoffData.equals(null))
	      					{
	      					
	      					 // The Coff header row below is added whenever this branch runs, even
	      					 // for an empty array.
	      					 final TableLayout Coff = (TableLayout)findViewById(R.id.Coff);
	      					{
	      						 final TableRow tbrow1 = new TableRow(Leave_Balance.this);

							    TextView tv5 = new TextView(Leave_Balance.this);
							    tv5.setText("Leave");
							    tv5.setBackgroundResource(R.drawable.table_row_1st_bg);
							    tv5.setTextSize(18);
							    tv5.setGravity(Gravity.CENTER);
							    tv5.setPadding(0,10,0,10);
							 	tv5.setTextColor(Color.BLACK);
							    tbrow1.addView(tv5,new TableRow.LayoutParams(0, WRAP_CONTENT,0.2f));
							    
							    TextView tv2 = new TextView(Leave_Balance.this);
							    tv2.setText(" Coff Date ");
							    tv2.setTextSize(18);
							    tv2.setPadding(0,10,0,10);
							    tv2.setBackgroundResource(R.drawable.table_row_1st_bg);
							 	tv2.setTextColor(Color.BLACK);
		            				tv2.setGravity(Gravity.CENTER);
							    tbrow1.addView(tv2,new TableRow.LayoutParams(0, WRAP_CONTENT,0.2f));
							    
							    TextView tv3 = new TextView(Leave_Balance.this);
							    tv3.setText(" Balance");
							    tv3.setTextSize(18);
							    tv3.setPadding(0,10,0,10);
							    tv3.setBackgroundResource(R.drawable.table_row_1st_bg);
							 	tv3.setTextColor(Color.BLACK);
		            				tv3.setGravity(Gravity.CENTER);
							    tbrow1.addView(tv3,new TableRow.LayoutParams(0, WRAP_CONTENT,0.2f));
							    
							    TextView tv4 = new TextView(Leave_Balance.this);
							    tv4.setText(" Valid Date ");
							    tv4.setPadding(0,10,0,10);
							    tv4.setTextSize(18);
							    tv4.setBackgroundResource(R.drawable.table_row_1st_bg);
							 	tv4.setTextColor(Color.BLACK);
		            				tv4.setGravity(Gravity.CENTER);
							    tbrow1.addView(tv4,new TableRow.LayoutParams(0, WRAP_CONTENT,0.2f));
							    Coff.addView(tbrow1);
							    
							    // The Coff table is made visible only when there is at least one
							    // entry; with zero entries its visibility stays as the layout set
							    // it.
							    if (CoffData.length() > 0) {
							        Coff.setVisibility(View.VISIBLE);
	      					
	            	   // Same per-entry handling as the leave loop: one bad entry is logged and
	            	   // skipped, the others are still drawn.
	            	   for (int i = 0; i < CoffData.length(); i++) {
	            		   
	            		   try {
	            		        // All four keys are read before the row is built, so a missing key
	            		        // drops the whole row rather than leaving a partial one.
	            		        final String COFF_CODE = CoffData.getJSONObject(i).getString("leavecode");
	            		        final String COFF_DATE = CoffData.getJSONObject(i).getString("coffdate");
	            		        final String BALANCE = CoffData.getJSONObject(i).getString("LeaveBal");
	            		        final String COFF_VALDATE = CoffData.getJSONObject(i).getString("validdate");

	            		   
	            		  		  runOnUiThread(new Runnable() {
	            		  		  public void run() {
	            		  			final TableRow tbrow = new TableRow(Leave_Balance.this);
								    TextView cOfft1 = new TextView(Leave_Balance.this);
								    cOfft1.setText(COFF_CODE);
								    // Data cells use size 15 against the header's 18, while
								    // keeping the same quarter-width columns.
								    cOfft1.setTextSize(15);
								    cOfft1.setBackgroundResource(R.drawable.table_row_last_bg);
								    cOfft1.setPadding(0,10,0,10);
								    cOfft1.setTextColor(Color.BLACK);
			            				cOfft1.setGravity(Gravity.CENTER);
			            				tbrow.addView(cOfft1,new TableRow.LayoutParams(0, WRAP_CONTENT,0.2f));
			            				
								    TextView cOfft2 = new TextView(Leave_Balance.this);
								    cOfft2.setText(COFF_DATE);
								    cOfft2.setPadding(0,10,0,10);
								    cOfft2.setTextSize(15);
								    cOfft2.setBackgroundResource(R.drawable.table_row_last_bg);
								 	cOfft2.setTextColor(Color.BLACK);
			            				cOfft2.setGravity(Gravity.CENTER);
			            				tbrow.addView(cOfft2,new TableRow.LayoutParams(0, WRAP_CONTENT,0.2f));
								    
								  	TextView cOfft3 = new TextView(Leave_Balance.this);
								  	cOfft3.setText(BALANCE);
								  	cOfft3.setPadding(0,10,0,10);
								  	cOfft3.setTextSize(15);
								  	cOfft3.setBackgroundResource(R.drawable.table_row_last_bg);
								  	cOfft3.setTextColor(Color.BLACK);
			            				cOfft3.setGravity(Gravity.CENTER);
			            				tbrow.addView(cOfft3,new TableRow.LayoutParams(0, WRAP_CONTENT,0.2f));
			            				
								    TextView cOfft4 = new TextView(Leave_Balance.this);
								    cOfft4.setText(COFF_VALDATE);
								    cOfft4.setPadding(0,10,0,10);
								    cOfft4.setTextSize(15);
								    cOfft4.setBackgroundResource(R.drawable.table_row_last_bg);
								 	cOfft4.setTextColor(Color.BLACK);
			            				cOfft4.setGravity(Gravity.CENTER);
								    tbrow.addView(cOfft4,new TableRow.LayoutParams(0, WRAP_CONTENT,0.2f));
								    Coff.addView(tbrow);
	            		  	}
	            		  });
	            		   }
	            		   catch (Exception e) 
	            		   {
	            			   e.printStackTrace();
	            		   }
	            		
	            	   }
							    }
	      				 }
					}
					}
		            });
		    		  
		        } 
	    	  catch (NullPointerException ex){
	    		  // The exception text is copied into a final local so the runnable can capture
	    		  // it.
	    		  final String message = String.valueOf(ex);
	    		  // a Toast needs the main thread
	    		  runOnUiThread(new Runnable() {
	    			  public void run() {
	    				  Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	    			  }
	    		  });
	    	  } 
	    	  catch (JSONException e) 
	    	  {
	    		  // Reached for parse failures such as a missing GetCurrentDataResult key; nothing
	    		  // has been drawn at this point.
	    		  final String message = String.valueOf(e);
	    		  runOnUiThread(new Runnable() {
	    			  public void run() {
	    				  Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	    			  }
	    		  });
	    	  }
		    	  
	// The result is Void; the table is built by the posted runnables, so nothing is passed to
	// onPostExecute.
	return null;
	
	}
	@Override
	 protected void onPostExecute(Void result) 
	 {
	  super.onPostExecute(result);
	   // Runs on the main thread after doInBackground; it is reached on every path that returns,
	   // including after a caught JSON failure.
	   progressDialog.dismiss();
	 }
	}
}
