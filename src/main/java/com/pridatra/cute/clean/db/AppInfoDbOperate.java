package com.pridatra.cute.clean.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.pridatra.cute.clean.bean.InstallOrRemoveInfos;

import java.io.ByteArrayOutputStream;

/**
 * The app records: one row per package with its label, version, icon (PNG bytes) and APK size.
 * Adding a package again replaces its row.
 */
public class AppInfoDbOperate {
    private static final String DB_NAME = "app_info.db";
    private static final String TABLE = "app_info";
    private static AppInfoDbOperate instance;
    private final Context mContext;
    private final SQLiteOpenHelper mHelper;

    private AppInfoDbOperate(Context context) {
        mContext = context;
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (package_name TEXT PRIMARY KEY, label TEXT,"
                        + " version TEXT, icon BLOB, size TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * One instance per application.
     */
    public static synchronized AppInfoDbOperate getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.mContext != app) {
            instance = new AppInfoDbOperate(app);
        }
        return instance;
    }

    public void addInfoData(String label, String version, String packageName, Drawable icon, String size) {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("label", label);
        values.put("version", version);
        values.put("icon", toPng(icon));
        values.put("size", size);
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns null when no record has this package name.
     */
    public InstallOrRemoveInfos queryInfoData(String packageName) {
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, null, "package_name = ?",
                new String[]{packageName}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            InstallOrRemoveInfos info = new InstallOrRemoveInfos();
            info.setPackageName(packageName);
            info.setLabelName(cursor.getString(cursor.getColumnIndex("label")));
            info.setVersionName(cursor.getString(cursor.getColumnIndex("version")));
            info.setSize(cursor.getString(cursor.getColumnIndex("size")));
            byte[] png = cursor.getBlob(cursor.getColumnIndex("icon"));
            info.setIcon(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeByteArray(png, 0, png.length)));
            return info;
        } finally {
            cursor.close();
        }
    }

    private static byte[] toPng(Drawable icon) {
        // Drawables without a size of their own (a colour) are drawn on one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
