/*
 * Stores and reads recently played items in the SQLite table named by RecentsInfo, through one
 * RecentsDb helper created per instance. addData writes a row's name, artist and image. getData
 * and deleteData address a single row by its id column. getAllData turns every row into a list.
 * Each read method closes its cursor before returning.
 */
package com.sytenia.freecloudmusic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytenia.freecloudmusic.domain.MediaItem;
import com.sytenia.freecloudmusic.domain.RecentsData;

import java.util.ArrayList;
import java.util.List;

public class OperateRecents {
    /**
     * Every method below gets its readable or writable database from this helper.
     */
    private RecentsDb recentsDb;

 //构造函数
    public OperateRecents(Context context) {
        recentsDb =new RecentsDb(context);
    }
    //添加数据
    public void addData(MediaItem mediaItem) {
        //得到写数据库的类
        SQLiteDatabase db =recentsDb.getWritableDatabase();
        //创建一个集合对象
        ContentValues values =new ContentValues();
        // replace acts as INSERT OR REPLACE: when the new row collides with an existing key, the
        // old row is dropped and this one is written in its place.
        values.put(RecentsInfo.COL_NAME, mediaItem.getName());
        values.put(RecentsInfo.COL_ARTIST, mediaItem.getArtist());
        values.put(RecentsInfo.COL_IMAGE,mediaItem.getImage());
        //执行插入数据的语句
        db.replace(RecentsInfo.TAB_NAME, null, values);
    }

    //查询数据
    public MediaItem getData(String itemId) {
        //得到读数据库的类
        SQLiteDatabase db=recentsDb.getReadableDatabase();
        //创建sql语句
        String sql="select * from " + RecentsInfo.TAB_NAME +" where id=?";
        //执行
        Cursor cursor=db.rawQuery(sql, new String[] {
                itemId
        });
        // Stays null when no row has the given id, so callers must check the result for null.
        MediaItem mediaItem =null;
        // Only the first match is read; id is the primary key, so there is at most one.
        if(cursor.moveToNext()) {
            mediaItem =new MediaItem();
            mediaItem.setArtist(cursor.getString(cursor.getColumnIndex(RecentsInfo.COL_ARTIST)));
            mediaItem.setName(cursor.getString(cursor.getColumnIndex(RecentsInfo.COL_NAME)));
        }
        cursor.close();
        return mediaItem;
    }

    //删除数据
    public void deleteData(String itemId) {
        //得到写数据库的类
        SQLiteDatabase db=recentsDb.getWritableDatabase();
        // Removes the row whose id equals itemId; an id with no row deletes nothing and raises no
        // error.
        db.delete(RecentsInfo.TAB_NAME, RecentsInfo.COL_ID+"=?", new String[] {
                itemId
        });
    }

    //查询所有数据
    public List<MediaItem> getAllData() {
        //得到读数据库的类
        SQLiteDatabase db=recentsDb.getReadableDatabase();
        //创建sql语句
        String sql="select * from " + RecentsInfo.TAB_NAME;
        //执行
        Cursor cursor=db.rawQuery(sql, null);
        // An empty table yields an empty list, never null.
        List<MediaItem> mediaItems =new ArrayList<>();
        while(cursor.moveToNext()) {
            // Rows are built as RecentsData, and unlike getData the image column is copied as well
            // as name and artist.
            MediaItem mediaItem =new RecentsData();
            mediaItem.setImage(cursor.getString(cursor.getColumnIndex(RecentsInfo.COL_IMAGE)));
            mediaItem.setName(cursor.getString(cursor.getColumnIndex(RecentsInfo.COL_NAME)));
            mediaItem.setArtist(cursor.getString(cursor.getColumnIndex(RecentsInfo.COL_ARTIST)));
            mediaItems.add(mediaItem);
        }
        cursor.close();
        return mediaItems;
    }
}
