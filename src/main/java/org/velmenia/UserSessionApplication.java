/*
 * Application subclass that starts the Baidu map engine at launch, makes sure the image directory
 * exists, and finishes every registered activity on low memory or termination. onCreate sets a
 * static instance, which other code, including the map permission listener, uses to reach shared
 * fields. Static helpers read and write strings in the "housetransfer" preferences file, hash
 * passwords with PBKDF2 and convert between px, dp and sp. Instance helpers run SQL through a
 * DatabaseHelper, report writes as "1" or "0", and map query rows into LinesBean, ShouCangBean or
 * String arrays.
 */
package org.velmenia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.dramevik.LinesBean;
import org.dramevik.ShouCangBean;
import org.obrarix.DatabaseHelper;
import org.garvenex.Constant;

public class UserSessionApplication extends Application {
    /**
     * Passed to BMapManager.init; if the SDK rejects it, the listener sets m_bKeyRight to false.
     */
    public static final String strKey = "YOUR_BAIDU_MAP_KEY";
    /**
     * getInstance returns null until onCreate has assigned this.
     */
    private static UserSessionApplication mInstance = null;

    /**
     * Holds every activity passed to addActivity; nothing in this class removes entries.
     */
    private static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Starts true and changes only when the map SDK reports permission error 300.
     */
    public boolean m_bKeyRight = true;
    public BMapManager mBMapManager = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initEngineManager so that the listener registered there can already
        // reach this instance.
        mInstance = this;
        this.initEngineManager(this);

        // 确保图片存放目录存在
        File file_GoToSdcardPath = new File(Constant.imagePath);
        if (!file_GoToSdcardPath.exists()) {
            // mkdirs also creates any missing parent directories; its boolean result is ignored.
            file_GoToSdcardPath.mkdirs();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (Activity activity : activities) {
            activity.finish();
        }

    }

    public static String getPreferences(Context act, String index) {
        SharedPreferences sp = act.getSharedPreferences(
                "housetransfer", Context.MODE_PRIVATE
        );
        // A missing key returns an empty string, not null.
        return sp.getString(index, "");
    }

    public static void setPreferences(Context act, String index, String value) {
        SharedPreferences sp = act.getSharedPreferences(
                "housetransfer", Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(index, value);
        // commit writes synchronously, and its success flag is ignored.
        editor.commit();
    }

    /** 本地只保存密码的散列（以用户名加盐），不保存明文 */
    public static String hashPassword(String userName, String password) {
        try {
            // PBKDF2 with HMAC-SHA1 uses 10000 iterations and a 160-bit output. The salt is
            // "velmenia:" followed by the user name, so one user always gets the same hash for the
            // same password. The 20-byte result Base64-encodes without line breaks to 28
            // characters. Checked exceptions are rethrown as RuntimeException.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
                    password.toCharArray(), ("velmenia:" + userName).getBytes("UTF-8"), 10000, 160)).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public void initEngineManager(Context context) {
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }

        // init runs on every call, even when mBMapManager already existed.
        mBMapManager.init(strKey, new MyGeneralListener());
    }

    public static UserSessionApplication getInstance() {
        return mInstance;
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer; at density
        // 2.0, 45 px gives 22.5 + 0.5 = 23.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // At density 1.5, 10 dp gives 15 + 0.5 = 15.5, which truncates to 15.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font-size setting, so sp conversions follow that
        // setting, unlike the dp helpers.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Executes the statement on a writable database and returns "1", or "0" if SQLException is
     * thrown; the database is left open.
     */
    public String insertItem(String sql, DatabaseHelper dbHelper) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String bs = "0";
        try {
            db.execSQL(sql);
            bs = "1";
        } catch (SQLException ex) {

        }
        return bs;
    }

    public String deleteItem(String sql, String[] col, DatabaseHelper dbHelper) {
        String bs = "0";
        try {
            // Opening the database is inside the try, so a failure to open also yields "0". The
            // values in col are bound to the ? placeholders in order.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL(sql, col);
            bs = "1";
        } catch (SQLException ex) {

        }
        return bs;
    }

    public String deleteItem(String sql, DatabaseHelper dbHelper) {
        String bs;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // The string is passed as the table name with a null WHERE clause, so every row of
            // that table is deleted; unlike the other helpers, this one closes the database
            // afterwards.
            db.delete(sql, null, null);
            bs = "1";
        } catch (SQLException ex) {
            bs = "0";
        } finally {
            db.close();
        }
        return bs;
    }

    public void updateItem() {

    }

    public ArrayList LinesBeanshowItems(String sql,
            String[] column, int len, DatabaseHelper dbHelper) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<LinesBean> items = new ArrayList<LinesBean>();
        LinesBean linesBean = null;
        Cursor cc = null;
        try {
            // Columns are read by position, so the query must return Lineid, LineName, Company,
            // start and end station, and start and end time as its first seven columns.
            cc = db.rawQuery(sql, column);
            cc.moveToFirst();
            // For an empty result, moveToFirst leaves the position equal to the count (0), so the
            // loop does not run; after the last row, moveToNext sets the position to the count and
            // ends the loop.
            while (cc.getPosition() != cc.getCount()) {
                linesBean = new LinesBean();
                linesBean.setLineId(cc.getString(0));
                linesBean.setLineName(cc.getString(1));
                linesBean.setCompany(cc.getString(2));
                linesBean.setStartStationName(cc.getString(3));
                linesBean.setEndStationName(cc.getString(4));
                linesBean.setStartStationTime(cc.getString(5));
                linesBean.setEndStationTime(cc.getString(6));
                items.add(linesBean);
                cc.moveToNext();
            }
        } catch (SQLException ex) {
            // Only SQLException is caught here. On that path the rows read so far are returned.
            ex.printStackTrace();

        } finally {
            if (cc != null) {
                cc.close();
            }
        }
        return items;
    }

    public ArrayList shouCangBeanshowItems(String sql,
            String[] column, int len, DatabaseHelper dbHelper) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<ShouCangBean> items = new ArrayList<ShouCangBean>();
        ShouCangBean shouCangBean = null;
        Cursor cc = null;
        try {
            // Expects the lineSiteCollect_tb column order, with column 0 (lSCID) read as an int;
            // on SQLException the rows read so far are returned without logging.
            cc = db.rawQuery(sql, column);
            cc.moveToFirst();
            while (cc.getPosition() != cc.getCount()) {
                shouCangBean = new ShouCangBean();
                shouCangBean.setLscId(cc.getInt(0));
                shouCangBean.setLineId(cc.getString(1));
                shouCangBean.setLineName(cc.getString(2));
                shouCangBean.setStationId(cc.getString(3));
                shouCangBean.setStationName(cc.getString(4));
                shouCangBean.setDirection(cc.getString(5));
                shouCangBean.setAccoutId(cc.getString(6));
                shouCangBean.setStartStationName(cc.getString(7));
                shouCangBean.setEndStationName(cc.getString(8));
                items.add(shouCangBean);
                cc.moveToNext();
            }
        } catch (SQLException ex) {

        } finally {
            if (cc != null) {
                cc.close();
            }
        }
        return items;
    }

    /**
     *
     * @param sql
     *            查询语句的格式（"select * from T where name=? and password=?"）
     * @param column
     *            查询语句中 ? 对应的参数
     * @param len
     *            查询返回数据数组的大小（n）
     * @param dbHelper
     *            数据库帮助类
     * @return 每行各列字符串组成的列表
     */
    public ArrayList<String[]> showItems(String sql,
            String[] column, int len, DatabaseHelper dbHelper) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<String[]> items = new ArrayList<String[]>();
        Cursor cc = null;
        try {
            cc = db.rawQuery(sql, column);
            cc.moveToFirst();
            while (cc.getPosition() != cc.getCount()) {
                // Each row becomes a new array holding columns 0 to len-1; for example, "select
                // name, password" with len 2 yields two-element arrays, and len must not exceed
                // the query's column count.
                String[] col = new String[len];
                for (int i = 0; i < col.length; i++) {
                    col[i] = cc.getString(i);
                }
                items.add(col);
                cc.moveToNext();
            }
        } catch (SQLException ex) {

        } finally {
            if (cc != null) {
                cc.close();
            }
        }
        return items;
    }

    /**
     * Listener registered with BMapManager.init; network state reports are ignored.
     */
    static class MyGeneralListener implements MKGeneralListener {

        @Override
        public void onGetNetworkState(int iError) {
        }

        @Override
        public void onGetPermissionState(int iError) {
            // 300：授权Key错误
            if (iError == 300) {
                // Records the rejected key on the shared application instance so other code can
                // check m_bKeyRight.
                UserSessionApplication.getInstance().m_bKeyRight = false;
            }
        }

    }

}
