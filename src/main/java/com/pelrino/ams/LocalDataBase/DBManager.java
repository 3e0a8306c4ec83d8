/*
 * Stores and reads the app's local punch, claim and user-id rows through DBHandler. A caller
 * constructs it with a Context and calls open() to build the helper. After that, each insert,
 * query and delete method asks the helper for the writable database again. The two punch inserts
 * also show a confirmation dialog whose Ok button sends the user to the home screen and finishes
 * the activity, so the Context must be an Activity. The claim read and delete methods close the
 * database they fetched before returning.
 */
package com.pelrino.ams.LocalDataBase;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AlertDialog;

import com.pelrino.ams.GetSetData.ClaimDetails;
import com.pelrino.ams.R;

import java.util.ArrayList;

/**
 * Thin layer over DBHandler; open() must run before the insert methods, because the helper is only
 * made there.
 */
public class DBManager {
    /**
     * Created only in open(); every other method dereferences it.
     */
    private DBHandler dbHelper;

    private Context context;

    /**
     * Set by open(), but the methods below fetch the database from the helper rather than reading
     * this field.
     */
    private SQLiteDatabase database;

    public DBManager(Context c) {
        context = c;
    }

    public DBManager open() throws SQLException {
        dbHelper = new DBHandler(context);
        // Getting the writable database here creates or upgrades the file through DBHandler's
        // callbacks, and can throw if the file cannot be opened.
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper also closes the database it opened.
        dbHelper.close();
    }

    public void InsertID(String empId ) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(DBHandler.COLUMN_EMPID, empId);
        // _id is left out, so SQLite assigns the next rowid.
        dbHelper.getWritableDatabase().insert(DBHandler.USERID_TABLE, null, contentValue);

    }
    /**
     * Puts the attachment bytes in the claim BLOB column. It returns true on every path that does
     * not throw, whatever insert returns.
     */
    public boolean InsertClaim(String ClaimDate ,String ClaimExpenseType,String ClaimKilometer,String ClaimAmount,String ClaimDescription,byte[] EmpPhoto ) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(DBHandler.COLUMN_CLAIM_DATE, ClaimDate);
        contentValue.put(DBHandler.COLUMN_CLAIM_EXPENSETYPE, ClaimExpenseType);
        contentValue.put(DBHandler.COLUMN_CLAIM_KILOMETER, ClaimKilometer);
        contentValue.put(DBHandler.COLUMN_CLAIM_AMOUNT, ClaimAmount);
        contentValue.put(DBHandler.COLUMN_CLAIM_DESCRIPTION, ClaimDescription);
        contentValue.put(DBHandler.COLUMN_CLAIM_ATTACHMENT, EmpPhoto);
        dbHelper.getWritableDatabase().insert(DBHandler.CLAIM_TABLE, null, contentValue);
        return true;
    }




    public void Insert(String EmpId , String Comment,String Letitude,String Longitude, String Inout,String DateTime,byte[] image,String address,String TimeZone) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(DBHandler.COLUMN_EMPID, EmpId);
        contentValue.put(DBHandler.COLUMN_COMMENT, Comment);
        contentValue.put(DBHandler.COLUMN_LETITUDE, Letitude);
        contentValue.put(DBHandler.COLUMN_LONGITUDE, Longitude);
        contentValue.put(DBHandler.COLUMN_INOUT, Inout);
        contentValue.put(DBHandler.COLUMN_DATETIME, DateTime);
        contentValue.put(DBHandler.COLUMN_IMAGE, image);
        contentValue.put(DBHandler.COLUMN_ADDRESS, address);
        contentValue.put(DBHandler.COLUMN_TIMEZONE, TimeZone);


        dbHelper.getWritableDatabase().insert(DBHandler.TABLE_PRODUCTS, null, contentValue);
        // The dialog is built on the stored Context, so that Context needs a window. The same
        // Context is cast to Activity when Ok is pressed.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.app_name);
        alert.setMessage(R.string.AttanSave);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ok launches the home screen as a new task and then finishes the calling
                // activity, so after a save the app leaves the foreground.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                ((Activity)context).finish();
            }
        });
        alert.create().show();
    }
    /**
     * Same flow as Insert, but the image and address columns stay NULL. The two doubles land in
     * TEXT columns, where affinity stores them as text.
     */
    public void InsertWithotImage(String EmpId , String Comment,double Letitude,double Longitude, String Inout,String DateTime,String TimeZone) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(DBHandler.COLUMN_EMPID, EmpId);
        contentValue.put(DBHandler.COLUMN_COMMENT, Comment);
        contentValue.put(DBHandler.COLUMN_LETITUDE, Letitude);
        contentValue.put(DBHandler.COLUMN_LONGITUDE, Longitude);
        contentValue.put(DBHandler.COLUMN_INOUT, Inout);
        contentValue.put(DBHandler.COLUMN_DATETIME, DateTime);
        contentValue.put(DBHandler.COLUMN_TIMEZONE, TimeZone);
        dbHelper.getWritableDatabase().insert(DBHandler.TABLE_PRODUCTS, null, contentValue);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.app_name);
        alert.setMessage(R.string.AttanSave);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                ((Activity)context).finish();
            }
        });
        alert.create().show();
    }

    public ArrayList< ClaimDetails > getClaimDetailds(){
        ArrayList<ClaimDetails> list=new ArrayList<ClaimDetails>();
        // This local hides the field, and it is the instance the finally block closes.
        SQLiteDatabase database=dbHelper.getWritableDatabase();
        String query="SELECT  * FROM "+DBHandler.CLAIM_TABLE;
        Cursor cursor=null;
        try{
            cursor= database.rawQuery(query,null);
            // moveToFirst returns false on an empty table, so an empty list is returned.
            if (cursor.moveToFirst()){
                do{
                    ClaimDetails claimDetails=new ClaimDetails();
                    // Columns are read by position in CREATE order: 0 _Cid, 1 Date, 2 ExpenseType,
                    // 3 Kilometer, 4 Amount, 5 Description. The attachment at position 6 is not
                    // read.
                    claimDetails.set_id(cursor.getInt(0));
                    claimDetails.setClaimDate(cursor.getString(1));
                    claimDetails.setClaimExpenseType(cursor.getString(2));
                    claimDetails.setClaimKilometer(cursor.getString(3));
                    claimDetails.setClaimAmount(cursor.getString(4));
                    claimDetails.setClaimDescription(cursor.getString(5));
                    list.add(claimDetails);
                }while (cursor.moveToNext());
            }
        }finally {
            // Each close sits in its own try, so a failure, or a null cursor when rawQuery threw,
            // cannot skip the other close or replace an exception already in flight.
            try {cursor.close();}catch (Exception ignore){}
            // Because the database is closed here, later calls get it from the helper again, which
            // each method does.
            try {database.close();}catch (Exception ignore){}
        }
        return list;
    }

    public boolean deleteAllClaim(){
        SQLiteDatabase database=dbHelper.getWritableDatabase();
        // Removes every claim row but keeps the table.
        database.execSQL("DELETE FROM "+DBHandler.CLAIM_TABLE);
        database.close();
        return true;
    }

    public boolean deleteClaim(int id){
        // The id is an int, so concatenation yields a plain number; for example, id 7 gives
        // "DELETE FROM Claim WHERE _Cid=7".
        String query="DELETE FROM "+DBHandler.CLAIM_TABLE +" WHERE "+DBHandler.COLUMN_CLAIM_ID+"="+id;
        SQLiteDatabase database=dbHelper.getWritableDatabase();
        database.execSQL(query);
        database.close();
        return true;
    }


    }
