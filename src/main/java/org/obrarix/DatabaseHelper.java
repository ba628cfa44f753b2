/*
 * Creates and upgrades the local SQLite database "BusData_db" with four tables. onCreate builds
 * all four with CREATE TABLE IF NOT EXISTS, and each statement has its own try, so one failure
 * does not stop the others. onUpgrade rebuilds only GJ_MT_Lines from scratch and creates the other
 * three only when tabIsExist reports them missing. upgradeTables rebuilds a table with a new
 * column set and copies the old column values across.
 */
package org.obrarix;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "BusData_db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open; onCreate runs
	 * only when the database file does not exist yet.
	 */
	private static final int DATABASE_VERSION = 4;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because of IF NOT EXISTS, running this against an existing table does nothing, and a
		// failure is only printed.
		String sql = "CREATE TABLE IF NOT EXISTS lineSiteCollect_tb (lSCID INTEGER PRIMARY KEY, LineId VARCHAR, LineName VARCHAR,StationId VARCHAR,StationName VARCHAR,Direction VARCHAR,Accoutid VARCHAR,startstation VARCHAR,endstation VARCHAR);";
		try {
			db.execSQL(sql);
			System.out.println("站点收藏表创建成功！");
		} catch (SQLException ex) {
			System.out.println("站点收藏表创建失败！");
		}
		sql = "CREATE TABLE IF NOT EXISTS GJ_MT_Lines (Lineid INTEGER PRIMARY KEY, LineName VARCHAR, Company VARCHAR,StartStationName VARCHAR,EndStationName VARCHAR,StartStationTime VARCHAR,EndStationTime VARCHAR,Meme VARCHAR);";
		try {
			db.execSQL(sql);
			System.out.println("线路表创建成功！");
		} catch (SQLException ex) {
			System.out.println("线路表创建失败！");
		}
		sql = "CREATE TABLE IF NOT EXISTS chuxingguihuaCollect_tb (id INTEGER PRIMARY KEY, startName VARCHAR, endName VARCHAR,userId VARCHAR,Memo VARCHAR);";
		try {
			db.execSQL(sql);
			System.out.println("出行规划收藏表创建成功！");
		} catch (SQLException ex) {
			System.out.println("出行规划收藏表创建失败！");
		}
		sql = "CREATE TABLE IF NOT EXISTS chuxingguihuacontent_tb (id INTEGER PRIMARY KEY, userId VARCHAR, sc_id VARCHAR,title VARCHAR,content VARCHAR,Memo VARCHAR);";
		try {
			db.execSQL(sql);
			System.out.println("出行规划收藏内容表创建成功！");
		} catch (SQLException ex) {
			System.out.println("出行规划收藏内容表创建失败！");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "";
		// The other three tables are created only when absent, so their existing rows and columns
		// survive an upgrade unchanged.
		boolean bt = this.tabIsExist("lineSiteCollect_tb");
		if (!bt) {
			sql = "CREATE TABLE IF NOT EXISTS lineSiteCollect_tb (lSCID INTEGER PRIMARY KEY, LineId VARCHAR, LineName VARCHAR,StationId VARCHAR,StationName VARCHAR,Direction VARCHAR,Accoutid VARCHAR,startstation VARCHAR,endstation VARCHAR);";
			try {
				db.execSQL(sql);
				System.out.println("站点收藏表创建成功222！");
			} catch (SQLException ex) {
				System.out.println("站点收藏表创建失败222！");
			}
		}
		// GJ_MT_Lines is dropped and recreated on every upgrade, whatever oldVersion and
		// newVersion are, so its rows are gone afterwards; a DROP error is ignored silently.
		sql = "DROP TABLE IF EXISTS GJ_MT_Lines";
		try {
			db.execSQL(sql);
		} catch (SQLException ex) {
		}
		sql = "CREATE TABLE IF NOT EXISTS GJ_MT_Lines (Lineid INTEGER PRIMARY KEY, LineName VARCHAR, Company VARCHAR,StartStationName VARCHAR,EndStationName VARCHAR,StartStationTime VARCHAR, EndStationTime VARCHAR,Meme VARCHAR);";
		try {
			db.execSQL(sql);
			System.out.println("线路表创建成功222！");
		} catch (SQLException ex) {
			System.out.println("线路表创建失败222！");
		}

		boolean bt1 = this.tabIsExist("chuxingguihuaCollect_tb");
		if (!bt1) {
			sql = "CREATE TABLE IF NOT EXISTS chuxingguihuaCollect_tb (id INTEGER PRIMARY KEY, startName VARCHAR, endName VARCHAR,userId VARCHAR,Memo VARCHAR);";
			try {
				db.execSQL(sql);
				System.out.println("出行规划收藏表创建成功222！");
			} catch (SQLException ex) {
				System.out.println("出行规划收藏表创建失败222！");
			}
		}
		
		boolean bt2 = this.tabIsExist("chuxingguihuacontent_tb");
		if (!bt2) {
			sql = "CREATE TABLE IF NOT EXISTS chuxingguihuacontent_tb (id INTEGER PRIMARY KEY, userId VARCHAR, sc_id VARCHAR,title VARCHAR,content VARCHAR,Memo VARCHAR);";
			try {
				db.execSQL(sql);
				System.out.println("出行规划收藏内容表创建成功222！");
			} catch (SQLException ex) {
				System.out.println("出行规划收藏内容表创建失败222！");
			}
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * Trims the name and counts matching table entries in sqlite_master, returning true for a
	 * count of one or more. Null input and any exception both give false. It opens its own handle
	 * through getReadableDatabase and closes only the cursor.
	 */
	public boolean tabIsExist(String tablename) {
		boolean result = false;
		if (tablename == null) {
			return false;
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
			cursor = db.rawQuery(sql, new String[] { tablename.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Runs in one transaction: rename tableName to tableName_temp, create a fresh table with id
	 * INTEGER PRIMARY KEY plus newColumns, copy oldColumns across, then drop the temp table.
	 * oldColumns must be a comma-separated list of names present in both tables. If any step
	 * throws, setTransactionSuccessful is skipped and endTransaction rolls everything back.
	 */
	protected void upgradeTables(SQLiteDatabase db, String tableName,
			String oldColumns, String newColumns) {
		try {
			db.beginTransaction();

			/** The temporary table */
			String tempTableName = tableName + "_temp";
			String sql = "";
			sql = "ALTER TABLE " + tableName + " RENAME TO " + tempTableName;
			db.execSQL(sql);

			sql = "CREATE TABLE IF NOT EXISTS " + tableName
					+ " (id INTEGER PRIMARY KEY," + newColumns + ");";
			db.execSQL(sql);

			sql = "INSERT INTO " + tableName + " (" + oldColumns + ") "
					+ " SELECT " + oldColumns + " FROM " + tempTableName;
			db.execSQL(sql);
			sql = "DROP TABLE IF EXISTS " + tempTableName;
			db.execSQL(sql);

			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

}
