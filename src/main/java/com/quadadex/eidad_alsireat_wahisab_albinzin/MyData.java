/*
 * Stores vehicles and their fuel records in the SQLite file GASS.db. Table vec holds one row per
 * vehicle name with its economy value and its Auto, Alarm and Speed settings; table inf holds
 * dated records tied to a vehicle by name. Every method opens the database through the shared
 * helper, and callers own the returned cursors and close them, while Customad also closes the
 * helper when done. add_inf updates instead of inserting when the vehicle's last record is from
 * today.
 */
package com.quadadex.eidad_alsireat_wahisab_albinzin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyData {

    myDbHelper helper;
    Context context;

    public MyData(Context context) {
         helper = new myDbHelper(context);
    }
    /**
     * New vehicles start with Auto and Alarm "on" and Speed "110"; insert returns -1 when the row
     * is rejected, for example for a duplicate Name, so the result is false.
     */
    Boolean add_vec(String n,String ca)  {

        SQLiteDatabase sql = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Name",n);
        cv.put("Card",ca);
        cv.put("Auto","on");
        cv.put("Alarm","on");
        cv.put("Speed","110");

        return sql.insert("vec",null,cv)!=-1;
    }
    // Inserts a new record unless the latest one is from today, in which case it is updated
    public void add_inf(String name,String date,String fg,String fc,String range,int c){
        String d=new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        // Reads Date and C of every record of this vehicle to find whether the last one is from
        // today.
        Cursor cursor = readinfD(name);

        if (cursor.getCount()==0){
            SQLiteDatabase sql = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("Name",name);
            cv.put("Date",date);
            cv.put("FullG",fg);
            cv.put("FullC",fc);
            cv.put("Range",range);
            cv.put("C",c);

            sql.insert("inf",null,cv);
            cursor.close();
        }
        else {
            cursor.moveToLast();
            // Compares the last row's stored Date text with today's yyyy/MM/dd text, so today's
            // row is only recognised when Date was saved in that same form.
            if (!d.equals(cursor.getString(0))){
                SQLiteDatabase sql = helper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("Name",name);
                cv.put("Date",date);
                cv.put("FullG",fg);
                cv.put("FullC",fc);
                cv.put("Range",range);
                cv.put("C",c);

                sql.insert("inf",null,cv);
                cursor.close();
            }
            else {
                SQLiteDatabase sql = helper.getWritableDatabase();
                // Only today's row of this vehicle; earlier days keep their values.
                sql.execSQL("UPDATE inf SET  FullG=?,FullC=?,Range=?,C=? WHERE Name=? AND Date=?",new Object[]{fg,fc,range,String.valueOf(c),name,d});
                cursor.close();


            }
        }


    }
    /**
     * Deletes from both tables: the ON DELETE CASCADE on inf only acts when SQLite foreign key
     * enforcement is on, which this helper never enables, so the records are removed explicitly.
     */
    void delete(String n){

        SQLiteDatabase sql = helper.getWritableDatabase();
        sql.execSQL("DELETE FROM vec WHERE Name=?",new Object[]{n});
        sql.execSQL("DELETE FROM inf WHERE Name=?",new Object[]{n});
    }
    /**
     * Changes the settings of the named vehicle; an unknown name updates no row and raises no
     * error.
     */
    void updatespeed(String auto,String alarm ,String speed ,String n){

        SQLiteDatabase sql = helper.getWritableDatabase();
        sql.execSQL("UPDATE vec SET  Auto=?,Alarm=?,Speed=? WHERE Name=?",new Object[]{auto,alarm,speed,n});

    }

    Cursor readinfD(String name){
        SQLiteDatabase sql = helper.getReadableDatabase();
        String Data_READ="SELECT Date,C FROM inf where Name=?";

        return (sql!=null)?sql.rawQuery(Data_READ,new String[]{name}):null;
    }
    /**
     * Columns come back in FullG, FullC, Range, C order, which the indexes 0 to 3 used by callers
     * depend on.
     */
    Cursor readinf(String name){
        SQLiteDatabase sql = helper.getReadableDatabase();
        String Data_READ="SELECT FullG,FullC,Range,C FROM inf where Name=?";

        return (sql!=null)?sql.rawQuery(Data_READ,new String[]{name}):null;
    }
    /**
     * SELECT * returns columns in table order: Name, Card, Auto, Alarm, Speed.
     */
    Cursor readvec(){
        SQLiteDatabase sql = helper.getReadableDatabase();
        String Data_READ="SELECT * FROM vec";

        return (sql!=null)?sql.rawQuery(Data_READ,null):null;
    }
    Cursor readsettings(String name){
        SQLiteDatabase sql = helper.getReadableDatabase();
        String Data_READ="SELECT Auto,Alarm,Speed FROM vec where Name=?";

        return (sql!=null)?sql.rawQuery(Data_READ,new String[]{name}):null;
    }
    Cursor count(String name){
        SQLiteDatabase sql = helper.getReadableDatabase();
        String Data_READ="SELECT * FROM inf where Name=?";

        return (sql!=null)?sql.rawQuery(Data_READ,new String[]{name}):null;
    }

    /**
     * Writes the new Range into every record of the vehicle, not only the latest one.
     */
    void addgas(String name,String full)
    {
        SQLiteDatabase sql = helper.getWritableDatabase();
        sql.execSQL("UPDATE inf SET  Range=? WHERE Name=?",new Object[]{full,name});
    }
    /**
     * Creates both tables the first time GASS.db is opened; Data_v is 1, so onCreate runs only
     * when the database does not exist yet.
     */
    static class myDbHelper extends SQLiteOpenHelper {

        public static final String Data_name="GASS.db";
        public static final int Data_v=1;

        private Context context;

        public myDbHelper(Context context) {
            super(context, Data_name, null, Data_v);
            this.context=context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Name is both UNIQUE and the primary key, so a repeated vehicle name fails the insert
            // in add_vec.
            db.execSQL("CREATE TABLE \"vec\" (\n" +
                    "\t\"Name\"\tTEXT NOT NULL UNIQUE,\n" +
                    "\t\"Card\"\tTEXT NOT NULL,\n" +
                    "\t\"Auto\"\tTEXT NOT NULL,\n" +
                    "\t\"Alarm\"\tTEXT NOT NULL,\n" +
                    "\t\"Speed\"\tTEXT NOT NULL,\n" +
                    "\tPRIMARY KEY(\"Name\")\n" +
                    ");");
            db.execSQL("CREATE TABLE \"inf\" (\n" +
                    "\t\"Name\"\tTEXT,\n" +
                    "\t\"Date\"\tTEXT,\n" +
                    "\t\"FullG\"\tTEXT,\n" +
                    "\t\"FullC\"\tTEXT,\n" +
                    "\t\"Range\"\tTEXT,\n" +
                    "\t\"C\"\tTEXT,\n" +
                    "\tFOREIGN KEY(\"Name\") REFERENCES \"vec\"(\"Name\") ON DELETE CASCADE\n" +
                    ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        }
    }

}
