/*
 * Stores media in a single SQLite table and answers the app's queries over it: per-category
 * groupings, favourites, hidden items and counts. Each row carries its category's id, name and
 * thumbnail alongside its own fields, so categories exist only as groups of media rows. Hiding is
 * a soft delete through the deleted flag, which the category media and favourite listings filter
 * out. Per-category new counters live outside the database, as a JSON object in the categoryUpdate
 * preferences; they are read when categories are listed and reset when a category's media are
 * opened. Read methods that open their own connection close it when done, and so does the batch
 * insert, while single-row writes leave it open.
 */
package com.brararex.whats.pic.funny.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brararex.whats.pic.funny.model.CategoryItem;
import com.brararex.whats.pic.funny.model.MediaItem;
import com.brararex.whats.pic.funny.utils.CategoryComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BDHelper extends SQLiteOpenHelper implements IDbConstants {

    /**
     * Kept for reading the categoryUpdate preferences.
     */
    private Context context;

    public BDHelper(Context context) {
        // Schema version 1 under DB_NAME, with the default cursor factory.
        super(context, DB_NAME, null, 1);
        this.context = context;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and the ids supplied by
        // MediaItem become the keys; inserting an id that is already stored fails instead of
        // adding a second row.
        String _mediaCreate = "CREATE TABLE "
                + _MEDIA_TABLE_NAME
                + " (" + _MEDIA_ID + " INTEGER PRIMARY KEY," +
                _MEDIA_CAT_ID + " INTEGER," +
                _MEDIA_CAT_NAME + " TEXT," +
                _MEDIA_LOCALPATH + " TEXT," +
                _MEDIA_CAT_URL + " TEXT," +
                _MEDIA_NAME + " TEXT," +
                _MEDIA_URL + " TEXT," +
                _MEDIA_DELETED + " INTEGER," +
                _MEDIA_FAVOURITE + " INTEGER" +
                ")";
        db.execSQL(_mediaCreate);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Plain insert with the item's full values; the return is the new row id, or -1 when the
     * insert fails, for example on an id already stored.
     */
    public long insertMedia(MediaItem item) {
        ContentValues values = item.getContentValues();
        return getWritableDatabase().insert(_MEDIA_TABLE_NAME, null, values);
    }

    /**
     * Upserts a batch on one connection: unknown ids are inserted, and known ones are updated with
     * the item's updatable values only. The result counts just successful inserts, so three items
     * of which one id is already stored give 2 when both inserts succeed. An exception stops the
     * loop and is printed, the count reached so far is returned, and the connection is closed
     * either way.
     */
    public long insertMedias(List<MediaItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        int count = 0;
        try {
            for (MediaItem item : items) {
                if (!isExists(item.getId(), db)) {
                    ContentValues values = item.getContentValues();
                    if (db.insert(_MEDIA_TABLE_NAME, null, values) > 0) {
                        count++;
                    }
                } else {
                    // existing rows are refreshed but not counted
                    ContentValues values = item.getUpdatableContentValues();
                    if (db.update(_MEDIA_TABLE_NAME, values, _MEDIA_ID + " = " + item.getId(), null) > 0) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.isOpen()) {
                db.close();
            }
        }
        return count;

    }

    /**
     * Looks up one id on a connection owned by the caller, which is why the cursor is closed here
     * but the database is not. Any error yields false.
     */
    public boolean isExists(int id, SQLiteDatabase db) {
        Cursor cursor = null;
        boolean isExists = false;
        try {
            String query = "Select * from " + _MEDIA_TABLE_NAME + " where " + _MEDIA_ID + "=" + id;
            cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                isExists = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
           if(cursor !=null){
               cursor.close();
           }
        }
        return isExists;
    }

    public long updateMedia(MediaItem item) {
        ContentValues values = item.getContentValues();

        SQLiteDatabase db = getWritableDatabase();
        return db.update(_MEDIA_TABLE_NAME, values, _MEDIA_ID + "=" + item.getId(), null);

    }

    /**
     * Writes the opposite of the item's current favourite flag, so an item whose flag is true
     * stores 0 and one whose flag is false stores 1. The in-memory item is not changed here.
     */
    public long updateAsFavMedia(MediaItem item) {
        ContentValues values = new ContentValues();
        values.put(_MEDIA_FAVOURITE, item.isFavourite() ? 0 : 1);
        SQLiteDatabase db = getWritableDatabase();
        return db.update(_MEDIA_TABLE_NAME, values, _MEDIA_ID + "=" + item.getId(), null);
    }

    /**
     * Favourites cannot be hidden: nothing is written for them and 0 rows is returned. Otherwise
     * the deleted flag is stored as the opposite of the item's current one, the same toggle as for
     * favourites.
     */
    public long updateAsHideMedia(MediaItem item) {
        if (item.isFavourite()) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(_MEDIA_DELETED, item.isDeleted() ? 0 : 1);
        SQLiteDatabase db = getWritableDatabase();

        return db.update(_MEDIA_TABLE_NAME, values, _MEDIA_ID + "=" + item.getId(), null);
    }

    /**
     * Records where the media was saved on the device, keyed by id; returns the number of rows
     * changed, which is 0 for an unknown id.
     */
    public long updateAsSavedMedia(int itemId, String path) {
        ContentValues values = new ContentValues();
        values.put(_MEDIA_LOCALPATH, path);
        SQLiteDatabase db = getWritableDatabase();

        return db.update(_MEDIA_TABLE_NAME, values, _MEDIA_ID + "=" + itemId, null);
    }

    /**
     * Counts favourites that are not hidden, matching what getFavouriteMedia lists. count(*)
     * yields exactly one row; on an error before it is read, 0 is returned, and finally still
     * closes both cursor and database.
     */
    public int getFavouriteCount() {
        int count = 0;
        Cursor cursor = null;
        SQLiteDatabase database = getReadableDatabase();
        try {
            cursor = database.rawQuery("Select count(*) from " + _MEDIA_TABLE_NAME + " where " + _MEDIA_FAVOURITE + "=1  AND " + _MEDIA_DELETED + "= 0", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            return count;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database.isOpen()) {
                database.close();
            }
        }
        return count;
    }

    public int getHiddenCount() {
        int count = 0;
        Cursor cursor = null;
        SQLiteDatabase database = getReadableDatabase();
        try {
            // Hidden rows are counted whether or not they are favourites.
            cursor = database.rawQuery("Select count(*) from " + _MEDIA_TABLE_NAME + " where " + _MEDIA_DELETED + "=1", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            return count;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database.isOpen()) {
                database.close();
            }
        }
        return count;
    }

    public int getMediaCount() {
        int count = 0;
        Cursor cursor = null;
        SQLiteDatabase database = getReadableDatabase();
        try {
            // Counts every stored row, hidden ones included.
            cursor = database.rawQuery("Select count(*) from " + _MEDIA_TABLE_NAME, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            return count;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database.isOpen()) {
                database.close();
            }
        }
        return count;
    }

    public List<CategoryItem> getCategories() {
        List<CategoryItem> items = new ArrayList<CategoryItem>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {

            // The per-category new counters default to an empty JSON object when nothing has been
            // stored yet.
            String json = context.getSharedPreferences("categoryUpdate", Context.MODE_PRIVATE).getString("newCat", "{}");
            // Returns one row per catId with its name, thumbnail and number of media rows. Hidden
            // media are not filtered out, so they add to the count. Name and thumbnail are not
            // aggregated, so SQLite takes them from one row of the group.
            String query = "Select " + _MEDIA_CAT_ID + "," + _MEDIA_CAT_NAME + "," + _MEDIA_CAT_URL + ", count(" + _MEDIA_CAT_ID + ") from " + _MEDIA_TABLE_NAME + " group by " + _MEDIA_CAT_ID;
            cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                // The JSON is parsed only when there are rows, and the same object goes to every
                // CategoryItem.
                JSONObject job = new JSONObject(json);
                cursor.moveToFirst();
                do {
                    CategoryItem item = new CategoryItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2),job, cursor.getInt(3));
                    items.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A query or parse error leaves the list holding the categories read so far.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db.isOpen()) {
                db.close();
            }
        }
        // Sorting runs after the database is closed, and also runs on an empty or partial list.
        Collections.sort(items, new CategoryComparator());
        return items;
    }

    public List<MediaItem> getMediaByCategoriesId(int catId, boolean hasNew) {
        List<MediaItem> items = new ArrayList<MediaItem>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            // Only visible media of the category are returned, each with its favourite flag and
            // saved path read from the row.
            cursor = db.rawQuery("Select * from " + _MEDIA_TABLE_NAME + " where " + _MEDIA_CAT_ID + " = " + catId + " AND " + _MEDIA_DELETED + "= 0", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // Each media gets its own CategoryItem built from the category columns copied
                    // into its row.
                    CategoryItem catItem = new CategoryItem(cursor.getInt(cursor.getColumnIndex(_MEDIA_CAT_ID)),
                            cursor.getString(cursor.getColumnIndex(_MEDIA_CAT_NAME)), cursor.getString(cursor.getColumnIndex(_MEDIA_CAT_URL)));
                    MediaItem item = new MediaItem();
                    item.setCatItem(catItem);
                    item.setDeleted(cursor.getInt(cursor.getColumnIndex(_MEDIA_DELETED)) == 1);
                    item.setFavourite(cursor.getInt(cursor.getColumnIndex(_MEDIA_FAVOURITE)) == 1);
                    item.setId(cursor.getInt(cursor.getColumnIndex(_MEDIA_ID)));
                    item.setUrl(cursor.getString(cursor.getColumnIndex(_MEDIA_URL)));
                    item.setSavedPath(cursor.getString(cursor.getColumnIndex(_MEDIA_LOCALPATH)));
                    item.setName(cursor.getString(cursor.getColumnIndex(_MEDIA_NAME)));
                    items.add(item);
                } while (cursor.moveToNext());
            }
            // The counters object is rebuilt key by key: the key "c" plus the id, compared
            // ignoring case, is set to 0, and all other keys are copied. For example,
            // {"c3":5,"c7":2} with catId 3 becomes {"c3":0,"c7":2}. A missing key is not added,
            // and optInt turns a non-numeric value into 0.
            if (hasNew) {
                // reset the "new" counter of this category, keep the others
                SharedPreferences mPreferences = context.getSharedPreferences("categoryUpdate", Context.MODE_PRIVATE);
                String json = mPreferences.getString("newCat", "{}");
                JSONObject jsonOld = new JSONObject(json);
                JSONObject jsonNew = new JSONObject();
                Iterator<String> it = jsonOld.keys();
                while (it.hasNext()) {
                    String n = it.next();
                    if (("c" + catId).equalsIgnoreCase(n)) {
                        jsonNew.put(n, 0);
                    } else {
                        jsonNew.put(n, jsonOld.optInt(n));
                    }
                }
                // commit writes synchronously, so the reset is stored before the list is returned.
                mPreferences.edit().putString("newCat", jsonNew.toString()).commit();
            }

        } catch (Exception e) {
            // If the query or JSON handling fails before the commit, the counters stay unchanged
            // and the media read so far are returned.
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db.isOpen()) {
                db.close();
            }
        }
        return items;
    }

    public List<MediaItem> getFavouriteMedia() {
        List<MediaItem> items = new ArrayList<MediaItem>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("Select * from " + _MEDIA_TABLE_NAME + " where " + _MEDIA_FAVOURITE + " = 1  AND " + _MEDIA_DELETED + "= 0", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    CategoryItem catItem = new CategoryItem(cursor.getInt(cursor.getColumnIndex(_MEDIA_CAT_ID)),
                            cursor.getString(cursor.getColumnIndex(_MEDIA_CAT_NAME)), cursor.getString(cursor.getColumnIndex(_MEDIA_CAT_URL)));
                    MediaItem item = new MediaItem();
                    item.setCatItem(catItem);
                    item.setDeleted(cursor.getInt(cursor.getColumnIndex(_MEDIA_DELETED)) == 1);
                    // The query already requires favourite = 1, so the flag is set without reading
                    // the column.
                    item.setFavourite(true);
                    item.setId(cursor.getInt(cursor.getColumnIndex(_MEDIA_ID)));
                    item.setUrl(cursor.getString(cursor.getColumnIndex(_MEDIA_URL)));
                    item.setSavedPath(cursor.getString(cursor.getColumnIndex(_MEDIA_LOCALPATH)));
                    item.setName(cursor.getString(cursor.getColumnIndex(_MEDIA_NAME)));
                    items.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db.isOpen()) {
                db.close();
            }
        }
        return items;

    }

    /**
     * Clears the hidden flag on every hidden row; true means at least one row changed.
     */
    public boolean unhideAll() {
        ContentValues values = new ContentValues();
        values.put(_MEDIA_DELETED, 0);
        return getWritableDatabase().update(_MEDIA_TABLE_NAME, values, _MEDIA_DELETED + "= 1", null) > 0;
    }
}
