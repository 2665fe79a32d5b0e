/*
 * Stores the app's DTOs in a local SQLite database named URBAN, with one table per DTO class. Each
 * table's name equals the class's simple name, and its columns equal the class's field names.
 * onCreate builds the twelve tables from the fixed CREATE statements below. updateTable and
 * updateEventDTO read an object's declared fields by reflection into ContentValues and upsert one
 * row per object. getAllFromTable and getAllEventDTO run SELECT * and copy each column back into a
 * public field of the same name, and callers share one instance through getInstance.
 */
package com.solvolix.expotecshell.common;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.solvolix.expotecshell.DTO.EventDTO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared instance, created by the first call to getInstance.
     */
    private static DatabaseHelper singleInstance = null;
    /**
     * Later calls return that first instance and ignore their context argument.
     */
    public static DatabaseHelper getInstance(Context context){
	if(singleInstance == null){
	    singleInstance = new DatabaseHelper(context, null, null, 0);
	}
	return singleInstance;
    }
    
    /**
     * SQLiteOpenHelper calls onCreate only when the URBAN database does not exist yet, so changing
     * these statements does not alter tables already on a device while the version stays 1.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "URBAN";
    /**
     * Every column in these statements is declared TEXT, so SQLite's type affinity stores numbers
     * written by the update methods as text, and reads report them as strings. Most tables key
     * their rows on an id TEXT PRIMARY KEY.
     */
    public static final String TABLE_AdDTO = 
	    "CREATE TABLE AdDTO ( "
	    + "banner TEXT, "
	    + "created TEXT, "
	    + "email TEXT, "
	    + "event_id TEXT, "
	    + "id TEXT PRIMARY KEY, "
	    + "name TEXT, "
	    + "splash_screen TEXT, "
	    + "total_views TEXT, "
	    + "updated TEXT, "
	    + "website TEXT)";
    public static final String TABLE_CalendarDTO = 
	    "CREATE TABLE CalendarDTO ( "
	    + "created TEXT, "
	    + "event_id TEXT, "
	    + "id TEXT PRIMARY KEY, "
	    + "name TEXT, "
	    + "updated TEXT)";
    public static final String TABLE_CategoryDTO = 
	    "CREATE TABLE CategoryDTO ( "
	    + "category TEXT, "
	    + "created TEXT, "
	    + "event_id TEXT, "
	    + "id TEXT PRIMARY KEY, "
	    + "parent_id TEXT, "
	    + "updated TEXT)";
    /**
     * The table name comes from the class's simple name, the same expression updateEventDTO and
     * getAllEventDTO use, so the three always address the same table.
     */
    public static final String TABLE_EventDTO = 
	    "CREATE TABLE " + EventDTO.class.getSimpleName() + " ( "
	    + "address TEXT, "
	    + "calendar_password TEXT, "
	    + "calendar_timezone TEXT, "
	    + "calendar_username TEXT, "
	    + "code TEXT, "
	    + "created TEXT, "
	    + "custom_alerts_title TEXT, "
	    + "custom_event_info_title TEXT, "
	    + "custom_event_schedule_title TEXT, "
	    + "custom_feedback_title TEXT, "
	    + "custom_trade_show_map_title TEXT, "
	    + "custom_vendor_title TEXT, "
	    + "description TEXT, "
	    + "end_date TEXT, "
	    + "feedback_url TEXT, "
	    + "id TEXT PRIMARY KEY, "
	    + "lat TEXT, "
	    + "lng TEXT, "
	    + "logo TEXT, "
	    + "name TEXT, "
	    + "specials TEXT, "
	    + "splash_screen TEXT, "
	    + "start_date TEXT, "
	    + "status TEXT, "
	    + "stylesheet TEXT, "
	    + "updated TEXT, "
	    + "venue_description TEXT, "
	    + "venue_name TEXT)";
    public static final String TABLE_LocationDTO = 
	    "CREATE TABLE LocationDTO ( "
	    + "description TEXT, "
	    + "id TEXT PRIMARY KEY, "
	    + "name TEXT, "
	    + "vendorURL TEXT, "
	    + "vendor_id TEXT, "
	    + "x TEXT, "
	    + "y TEXT)";
    public static final String TABLE_MapsDTO = 
	    "CREATE TABLE MapsDTO ( "
	    + "created TEXT, "
	    + "description TEXT, "
	    + "event_id TEXT, "
	    + "id TEXT PRIMARY KEY, "
	    + "image TEXT, "
	    + "name TEXT, "
	    + "sort TEXT, "
	    + "updated TEXT)";
    public static final String TABLE_MapSnappointDTO = 
	    "CREATE TABLE MapSnappointDTO ( "
	    + "id TEXT PRIMARY KEY, "
	    + "lat TEXT, "
	    + "lng TEXT, "
	    + "x TEXT, "
	    + "y TEXT)";
    /**
     * This table has no primary key, like SubResourceDTO, so nothing in the schema stops two rows
     * with the same mapID.
     */
    public static final String TABLE_MapsSubresourceDTO = 
	    "CREATE TABLE MapsSubresourceDTO ( "
	    + "locations TEXT, "
	    + "snappoints TEXT, "
	    + "mapID TEXT)";
    public static final String TABLE_ScheduleDayDTO = 
	    "CREATE TABLE ScheduleDayDTO ( "
	    + "created TEXT, "
	    + "date TEXT, "
	    + "event_calendar_id TEXT, "
	    + "id TEXT PRIMARY KEY, "
	    + "name TEXT, "
	    + "updated TEXT)";
    public static final String TABLE_ScheduleEventDTO = 
	    "CREATE TABLE ScheduleEventDTO ( "
	    + "created TEXT, "
	    + "description TEXT, "
	    + "end_time TEXT, "
	    + "event_calendar_day_id TEXT, "
	    + "id TEXT PRIMARY KEY, "
	    + "location TEXT, "
	    + "name TEXT, "
	    + "start_time TEXT, "
	    + "updated TEXT)";
    public static final String TABLE_SubResourceDTO = 
	    "CREATE TABLE SubResourceDTO ( "
	    + "ads TEXT, "
	    + "calendars TEXT, "
	    + "maps TEXT, "
	    + "vendors TEXT, "
	    + "eventId TEXT)";
    public static final String TABLE_VendorDTO = 
	    "CREATE TABLE VendorDTO ( "
	    + "created TEXT, "
	    + "description TEXT, "
	    + "description_text TEXT, "
	    + "email TEXT, "
	    + "id TEXT PRIMARY KEY, "
	    + "listing_type TEXT, "
	    + "logo TEXT, "
	    + "map_id TEXT, "
	    + "map_x TEXT, "
	    + "map_y TEXT, "
	    + "name TEXT, "
	    + "updated TEXT, "
	    + "website TEXT)";
    
    /**
     * The name, factory and version arguments are not used; the database is always opened as URBAN
     * at DATABASE_VERSION with the default cursor factory.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction, so an exception from any of these
     * statements leaves none of the tables created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
	db.execSQL(TABLE_AdDTO);
	db.execSQL(TABLE_CalendarDTO);
	db.execSQL(TABLE_CategoryDTO);
	db.execSQL(TABLE_EventDTO);
	db.execSQL(TABLE_LocationDTO);
	db.execSQL(TABLE_MapsDTO);
	db.execSQL(TABLE_MapSnappointDTO);
	db.execSQL(TABLE_MapsSubresourceDTO);
	db.execSQL(TABLE_ScheduleDayDTO);
	db.execSQL(TABLE_ScheduleEventDTO);
	db.execSQL(TABLE_SubResourceDTO);
	db.execSQL(TABLE_VendorDTO);
    }

    /**
     * The body is empty, so raising DATABASE_VERSION would leave the existing tables and their
     * rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    /**
     * Upserts each event by id. The object's declared fields become ContentValues keyed by field
     * name, an update on id is tried, and an insert follows when it changed no rows. For example,
     * saving an event with id "7" twice inserts one row the first time and updates it the second.
     * An empty list opens and closes the database without writing.
     */
    public void updateEventDTO(List<EventDTO> objects){
	SQLiteDatabase database = this.getWritableDatabase();
	for(EventDTO object: objects){
	    ContentValues contentValues = new ContentValues();
	    // Declared fields include private ones, hence setAccessible. Their names must match
	    // EventDTO's column names.
	    Field fields[] = EventDTO.class.getDeclaredFields();
	    for(Field field: fields){
		field.setAccessible(true);
		String fieldType = field.getType().getSimpleName();
		// Numeric and boolean field types are put as long through getLong, String fields as
		// strings, and float types as float. A field of any other type is left out of the row.
		if(fieldType.equals("Double") || fieldType.equals("Integer") || fieldType.equals("Boolean") || fieldType.equals("Long") || fieldType.equals("double") || fieldType.equals("long") || fieldType.equals("boolean") || fieldType.equals("int")){
		    try{
			contentValues.put(field.getName(), field.getLong(object));
		    }catch (IllegalArgumentException e) {
			e.printStackTrace();
		    }catch (IllegalAccessException e) {
			e.printStackTrace();
		    }
		}else if(fieldType.equals("String")){
		    try {
			contentValues.put(field.getName(), (String)field.get(object));
		    } catch (IllegalArgumentException e) {
			e.printStackTrace();
		    } catch (IllegalAccessException e) {
			e.printStackTrace();
		    }
		}else if(fieldType.equals("float") || fieldType.equals("Float")){
		    try{
			contentValues.put(field.getName(), field.getFloat(object));
		    }catch (IllegalArgumentException e) {
			e.printStackTrace();
		    }catch (IllegalAccessException e) {
			e.printStackTrace();
		    }
		}
		
	    }
	    
	    // Update returns the number of rows affected.
	    String id = object.getId();
	    // A null id gets a clause without placeholders, since Android cannot bind a null into a ?
	    // argument.
	    String whereClause = id == null ? "id = null" : "id = ?";
	    String[] whereArgs = id == null ? null : new String[]{id};
	    // A return of zero means no stored row has this id, so insert adds one; when a row
	    // matched, no insert is made.
	    if(database.update(EventDTO.class.getSimpleName(), contentValues, whereClause, whereArgs) == 0){
		database.insert(EventDTO.class.getSimpleName(), null, contentValues);
	    }
	    
	}
	// The connection is closed only once, after the whole list has been written.
	database.close();
    }
    
    /**
     * Reads every EventDTO row into a new EventDTO, matching each column to a public field of the
     * same name through getField. A column with no such field, or with a value that cannot be
     * assigned, is skipped, because the exception is caught and ignored. An empty table returns an
     * empty list.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)public List<EventDTO> getAllEventDTO(){
	List<EventDTO> list = new ArrayList<EventDTO>();
	SQLiteDatabase database = getReadableDatabase();
	Cursor cursor = database.rawQuery("SELECT * FROM " + EventDTO.class.getSimpleName(), null);
	// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never runs.
	cursor.moveToFirst();
	while(!cursor.isAfterLast()){
	    EventDTO eventDTO = new EventDTO();
	    for(int index=0; index < cursor.getColumnCount(); index++){
		// Cursor.getType exists only from Honeycomb on. Older releases test the value's type
		// through AbstractWindowedCursor instead, which relies on the rawQuery cursor being of
		// that class.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		    try {
			eventDTO.getClass().getField(cursor.getColumnName(index)).setAccessible(true);
			// A NULL value reports FIELD_TYPE_NULL and matches no case, so the field keeps its
			// default. Blob columns are read with getString.
			switch(cursor.getType(index)){
			case Cursor.FIELD_TYPE_FLOAT:
			    eventDTO.getClass().getField(cursor.getColumnName(index)).set(eventDTO, cursor.getFloat(index));
			    break;
			case Cursor.FIELD_TYPE_INTEGER:
			    eventDTO.getClass().getField(cursor.getColumnName(index)).set(eventDTO, cursor.getLong(index));
			    break;
			case Cursor.FIELD_TYPE_BLOB:
			    eventDTO.getClass().getField(cursor.getColumnName(index)).set(eventDTO, cursor.getString(index));
			    break;
			case Cursor.FIELD_TYPE_STRING:
			    eventDTO.getClass().getField(cursor.getColumnName(index)).set(eventDTO, cursor.getString(index));
			    break;
			}
		    } catch (Exception e) {}
		} else{
		    try {
			eventDTO.getClass().getField(cursor.getColumnName(index)).setAccessible(true);
			if (!((android.database.AbstractWindowedCursor) cursor).isNull(index)) {
			    if(((android.database.AbstractWindowedCursor) cursor).isLong(index)){
				eventDTO.getClass().getField(cursor.getColumnName(index)).set(eventDTO, cursor.getLong(index));
			    }else if(((android.database.AbstractWindowedCursor) cursor).isFloat(index)){
				eventDTO.getClass().getField(cursor.getColumnName(index)).set(eventDTO, cursor.getFloat(index));
			    }else if(((android.database.AbstractWindowedCursor) cursor).isString(index)){
				eventDTO.getClass().getField(cursor.getColumnName(index)).set(eventDTO, cursor.getString(index));
			    }else if(((android.database.AbstractWindowedCursor) cursor).isBlob(index)){
				eventDTO.getClass().getField(cursor.getColumnName(index)).set(eventDTO, cursor.getString(index));
			    }
			}
		    } catch (Exception e) {}
		}
	    }
	    list.add(eventDTO);
	    cursor.moveToNext();
	}
	cursor.close();
	return list;
    }
    
    /**
     * Generic form of getAllEventDTO: the table is the class's simple name, so
     * getAllFromTable(VendorDTO.class) runs SELECT * FROM VendorDTO. The class needs a public
     * no-argument constructor for newInstance and public fields named like the columns. NULL
     * columns and unmatched columns are handled as in getAllEventDTO.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)public <T> List<T> getAllFromTable(Class<T> objectClass){
	List<T> list = new ArrayList<T>();
	SQLiteDatabase database = getReadableDatabase();
	Cursor cursor = database.rawQuery("SELECT * FROM " + objectClass.getSimpleName(), null);
	cursor.moveToFirst();
	while(!cursor.isAfterLast()){
	    T dto = null;
	    try {
		dto = objectClass.newInstance();
	    } catch (InstantiationException e1) {
		e1.printStackTrace();
	    } catch (IllegalAccessException e1) {
		e1.printStackTrace();
	    }
	    for(int index=0; index < cursor.getColumnCount(); index++){
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		    try {
			dto.getClass().getField(cursor.getColumnName(index)).setAccessible(true);
			switch(cursor.getType(index)){
			case Cursor.FIELD_TYPE_FLOAT:
			    objectClass.getField(cursor.getColumnName(index)).set(dto, cursor.getFloat(index));
			    break;
			case Cursor.FIELD_TYPE_INTEGER:
			    objectClass.getField(cursor.getColumnName(index)).set(dto, cursor.getLong(index));
			    break;
			case Cursor.FIELD_TYPE_BLOB:
			    objectClass.getField(cursor.getColumnName(index)).set(dto, cursor.getString(index));
			    break;
			case Cursor.FIELD_TYPE_STRING:
			    objectClass.getField(cursor.getColumnName(index)).set(dto, cursor.getString(index));
			    break;
			}
		    } catch (Exception e) {}
		} else{
		    try {
			dto.getClass().getField(cursor.getColumnName(index)).setAccessible(true);
			if (!((android.database.AbstractWindowedCursor) cursor).isNull(index)) {
			    if(((android.database.AbstractWindowedCursor) cursor).isLong(index)){
				objectClass.getField(cursor.getColumnName(index)).set(dto, cursor.getLong(index));
			    }else if(((android.database.AbstractWindowedCursor) cursor).isFloat(index)){
				objectClass.getField(cursor.getColumnName(index)).set(dto, cursor.getFloat(index));
			    }else if(((android.database.AbstractWindowedCursor) cursor).isString(index)){
				objectClass.getField(cursor.getColumnName(index)).set(dto, cursor.getString(index));
			    }else if(((android.database.AbstractWindowedCursor) cursor).isBlob(index)){
				objectClass.getField(cursor.getColumnName(index)).set(dto, cursor.getString(index));
			    }
			}
		    } catch (Exception e) {}
		}
	    }
	    list.add(dto);
	    cursor.moveToNext();
	}
	cursor.close();
	return list;
    }
    
    /**
     * Generic upsert: each object's declared fields become a row, as in updateEventDTO. The row is
     * matched for update by the field named uniqueIdFieldName, which is read and cast as a String.
     * If that lookup or cast fails, the error is logged and whereClause stays null, and an update
     * with a null clause applies to every row in the table.
     */
    public <T> void updateTable(Class<T> objectClass, List<T> objects, String uniqueIdFieldName){
	SQLiteDatabase database = this.getWritableDatabase();
	for(T object: objects){
	    ContentValues contentValues = new ContentValues();
	    Field fields[] = objectClass.getDeclaredFields();
	    for(Field field: fields){
		field.setAccessible(true);
		String fieldType = field.getType().getSimpleName();
		if(fieldType.equals("Double") || fieldType.equals("Integer") || fieldType.equals("Boolean") || fieldType.equals("Long") || fieldType.equals("double") || fieldType.equals("long") || fieldType.equals("boolean") || fieldType.equals("int")){
		    try{
			contentValues.put(field.getName(), field.getLong(object));
		    }catch (IllegalArgumentException e) {
			e.printStackTrace();
		    }catch (IllegalAccessException e) {
			e.printStackTrace();
		    }
		}else if(fieldType.equals("String")){
		    try {
			contentValues.put(field.getName(), (String)field.get(object));
		    } catch (IllegalArgumentException e) {
			e.printStackTrace();
		    } catch (IllegalAccessException e) {
			e.printStackTrace();
		    }
		}else if(fieldType.equals("float") || fieldType.equals("Float")){
		    try{
			contentValues.put(field.getName(), field.getFloat(object));
		    }catch (IllegalArgumentException e) {
			e.printStackTrace();
		    }catch (IllegalAccessException e) {
			e.printStackTrace();
		    }
		}
		
	    }
	    
	    String whereClause = null;
	    String[] whereArgs = null;
	    try {
		Field idField = objectClass.getDeclaredField(uniqueIdFieldName);
		idField.setAccessible(true);
		String idValue = (String) idField.get(object);
		if (idValue == null) {
		    whereClause = uniqueIdFieldName + " = null";
		} else {
		    whereClause = uniqueIdFieldName + " = ?";
		    whereArgs = new String[]{idValue};
		}
	    } catch (Exception e) {
		Log.d("DataBase", "ECEPTION: "+uniqueIdFieldName, e);
	    }
	    
	    // Update returns the number of rows affected.
	    if(database.update(objectClass.getSimpleName(), contentValues, whereClause, whereArgs) == 0){
		database.insert(objectClass.getSimpleName(), null, contentValues);
	    }
	    
	}
	database.close();
    }
    
    /**
     * Builds, but never executes, a CREATE TABLE statement from the class's declared fields.
     * Numeric and boolean types become INTEGER, String becomes TEXT, float types become REAL, and
     * other types are skipped. For a class X with a String name and an int sort, the result is
     * CREATE TABLE X ( name TEXT, sort INTEGER).
     */
    public String printTables(Class objectClass){
	Log.d("FIELD", "printing tables");
	Field fields[] = objectClass.getDeclaredFields();
	String table = "CREATE TABLE "+objectClass.getSimpleName() + " (";
	for(Field field: fields){
	    Log.d("FIELD", "name = "+field.getName()+", Type = "+field.getType().getSimpleName());
	    String name = field.getName();
	    String type = field.getType().getSimpleName();
	    if(type.equals("Double") || type.equals("Integer") || type.equals("Boolean") || type.equals("Long") || type.equals("double") || type.equals("long") || type.equals("boolean") || type.equals("int")){
		type = "INTEGER";
	    }else if(type.equals("String")){
		type = "TEXT";
	    }else if(type.equals("float") || type.equals("Float")){
		type = "REAL";
	    }else
		continue;
	    table+=" "+name+" "+type+",";
	}
	// This drops the comma after the last column. With no mappable fields there is no comma, and
	// the result is CREATE TABLE X ().
	if(table.endsWith(",")){
	    table = table.substring(0, table.length() - 1);
	}
	table+=")";
	
	return table;
    }
}
