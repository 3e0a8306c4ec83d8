/*
 * Defines the schema of the local "Punchdata.db" SQLite file with three tables: user ids, claims,
 * and the InOut punch table holding employee id, comment, coordinates, the Inout value, timestamp,
 * image, address and time zone. SQLiteOpenHelper calls onCreate the first time the file is opened.
 * It calls onUpgrade when DATABASE_VERSION exceeds the stored version, and that drops all three
 * tables and rebuilds them empty.
 */
package com.pelrino.ams.LocalDataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHandler extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "Punchdata.db";
    public static final String TABLE_PRODUCTS = "InOut";
    public static final String COLUMN_ID      = "_id";
    public static final String COLUMN_EMPID   = "EmpId";
    public static final String COLUMN_COMMENT = "Comment";
    public static final String COLUMN_LETITUDE = "Letitude";
    public static final String COLUMN_LONGITUDE = "Longitude";
    public static final String COLUMN_INOUT = "Inout";
    public static final String COLUMN_DATETIME  = "DateTime";
    public static final String COLUMN_IMAGE  = "Image";
    public static final String COLUMN_ADDRESS  = "Address";
    public static final String COLUMN_TIMEZONE  = "Timezone";
    /**
     * The UserID table reuses COLUMN_ID and COLUMN_EMPID from the punch table, so both tables
     * share those column names.
     */
    public static final String USERID_TABLE = "UserID";

    public static final String CLAIM_TABLE = "Claim";
    public static final String COLUMN_CLAIM_ID      = "_Cid";
    public static final String COLUMN_CLAIM_DATE   = "Date";
    public static final String COLUMN_CLAIM_EXPENSETYPE = "ExpenseType";
    public static final String COLUMN_CLAIM_KILOMETER = "Kilometer";
    public static final String COLUMN_CLAIM_AMOUNT = "Amount";
    public static final String COLUMN_CLAIM_DESCRIPTION = "Description";
    /**
     * Same column name as COLUMN_IMAGE but in the Claim table, so the two do not clash.
     */
    public static final String COLUMN_CLAIM_ATTACHMENT = "Image";


    /**
     * Raising this number makes the helper run onUpgrade on existing installs, which deletes every
     * stored punch, claim and user-id row.
     */
    private static final int DATABASE_VERSION = 1;


    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // An INTEGER PRIMARY KEY column is SQLite's rowid alias, so inserts that omit it get the
        // next id automatically.
        String CREATE_Userid_Tables="CREATE TABLE "+ USERID_TABLE + "(" +
               COLUMN_ID + " INTEGER PRIMARY KEY,"+COLUMN_EMPID+" TEXT)";
        // Kilometer and Amount are TEXT, so they compare and sort as strings unless a query casts
        // them.
        String CREATE_Claim_Tables="CREATE TABLE "+ CLAIM_TABLE + "(" +
                COLUMN_CLAIM_ID + " INTEGER PRIMARY KEY,"+COLUMN_CLAIM_DATE+" TEXT,"
                +COLUMN_CLAIM_EXPENSETYPE+" TEXT,"+COLUMN_CLAIM_KILOMETER+" TEXT,"
                +COLUMN_CLAIM_AMOUNT+" TEXT,"+COLUMN_CLAIM_DESCRIPTION+" TEXT,"
                +COLUMN_CLAIM_ATTACHMENT+" BLOB)";

        // Latitude and longitude are TEXT columns, so SQLite's type affinity turns numbers bound
        // by callers into their text form.
        String InOutPunch="CREATE TABLE " + TABLE_PRODUCTS + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_EMPID
                + " TEXT," + COLUMN_COMMENT + " TEXT," + COLUMN_LETITUDE
                + " TEXT," + COLUMN_LONGITUDE+ " TEXT," + COLUMN_INOUT+ " TEXT,"
                + COLUMN_DATETIME + " TEXT," + COLUMN_IMAGE
                + " BLOB,"+COLUMN_ADDRESS+" TEXT,"+COLUMN_TIMEZONE+" TEXT"+" )";


        // These are plain CREATE TABLE statements without IF NOT EXISTS, so they succeed only when
        // the tables are absent. That holds on first creation and after onUpgrade has dropped
        // them.
        db.execSQL(CREATE_Userid_Tables);
        db.execSQL(CREATE_Claim_Tables);
        db.execSQL(InOutPunch);



    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + USERID_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCTS);
        db.execSQL("DROP TABLE IF EXISTS " + CLAIM_TABLE);
        onCreate(db);
    }

}
