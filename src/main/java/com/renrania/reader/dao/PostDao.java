/*
 * Keeps a local record of each post's liked flag and like count in the postTable SQLite table,
 * keyed by post_id. Each method asks PostHelper for a database handle and runs one query or change
 * on it. add works as an insert-or-update: it first asks findItem whether the id is present, then
 * calls update or inserts a new row. findAll turns every stored row back into a PostForDB object.
 */
package com.renrania.reader.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renrania.reader.db.PostHelper;
import com.renrania.reader.domain.PostForDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：操作 postTable 表的数据访问类
 */
public class PostDao{
	/**
	 * Creates the database file and table on first use; every method here takes its own handle
	 * from it rather than keeping one open.
	 */
	private PostHelper helper;
	private static final String TAG = "PostDao";
	
	/**
	 * Building the helper does not open the database; SQLiteOpenHelper creates post.db and runs
	 * onCreate only on the first get*Database call.
	 */
	public PostDao(Context context){
		helper = new PostHelper(context);
	}
	/**
	 * 添加操作，插入"post_id", "liked", "likes"这三个数据；已存在时改为更新
	 * @param post_id 主键
	 * @param liked 是否喜欢
	 * @param likes 喜欢数量
	 * @return 是否插入了新行
	 */
	public boolean add(String post_id, boolean liked, String likes){
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		//key--表格的列名  value--数据库对应的列名的值
		values.put("post_id", post_id);
	
		// ContentValues keeps liked as a Boolean, which SQLite stores as 1 or 0; findAll depends
		// on this when it compares the column to 1.
		values.put("liked", liked);
		values.put("likes", likes);
		
		// Stays -1 when the update branch runs, so add returns false for an id that already exists
		// even if update changed the row; only a fresh insert returns true.
		long insertRow = -1;
		// findItem returns the stored likes, or -1 when no row matches, so any value of 0 or more
		// means the id exists; for example a stored "7" gives 7 and takes the update path.
		int haveQunatity = findItem(post_id);
		if(haveQunatity >= 0){
			Log.i(TAG, "数据库中已经有这个东西："+haveQunatity);
			update(post_id, liked, likes);//更新数据
		}else{
			Log.i(TAG, "数据库中没有这个东西："+(haveQunatity+1));
			// insert returns the new row id, or -1 if the insert fails, which the return line maps
			// to false.
			insertRow = db.insert("postTable", null, values);
		}
		
		db.close();
		
		return insertRow == -1?false:true;	
	}
	
	/**
	 * 根据post_id来查询数据库中相应的likes
	 * @param post_id 
	 * @return likes 的值，没有该id时返回-1
	 */
	public int findItem(String post_id){
		// Only the cursor is closed here; the database handle is left open for the caller, which
		// matters because add goes on to use its own handle after this call.
		SQLiteDatabase db = helper.getReadableDatabase();
		int likes = -1;
		Cursor cursor = db.query("postTable", null, "post_id=?", new String[]{post_id}, null, null, null);
		//如果有数据
		if(cursor.moveToNext()){
			// The likes column is declared as text, and getInt lets SQLite convert it, so a stored
			// "12" comes back as 12.
			likes = cursor.getInt(cursor.getColumnIndex("likes"));
			Log.i(TAG, " findItem  likes:"+likes);
			cursor.close();
		}else{//没有数据
			cursor.close();
			Log.i(TAG, " findItem  数据库中没有这个id,返回-1");
			return -1;
			}
		
		return likes;
	}
	
	/**
	 * 查询所有
	 */
	public List<PostForDB> findAll(){
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("postTable", null, null, null, null, null, null);
		
		List<PostForDB> postForDBList = new ArrayList<PostForDB>();
		while(cursor.moveToNext()){
			String post_id = cursor.getString(cursor.getColumnIndex("post_id"));
			String likes = cursor.getString(cursor.getColumnIndex("likes"));
			
			// Any other stored value, including 0 or a null column that getInt reads as 0, gives
			// false.
			boolean liked = cursor.getInt(cursor.getColumnIndex("liked")) == 1?true:false;//将一个整形的1转变为boolean值
			
			PostForDB postForDB = new PostForDB(post_id, liked, likes);
			postForDBList.add(postForDB);
		}
		cursor.close();
		db.close();
		
		return postForDBList;
	}
	
	/**
	 * 修改
	 * @param post_id 要修改的id
	 * @param liked 是否喜欢
	 * @param likes 喜欢的人数
	 * @return 是否有行被修改
	 */
	public boolean update(String post_id, boolean liked, String likes){
		// Only liked and likes are written; post_id is the match key and is never changed. Because
		// post_id is the primary key, at most one row matches, so the result is true for an
		// existing id and false otherwise.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("liked", liked);
		values.put("likes", likes);
		String whereClause = "post_id=?";
		String[] whereArgs = {post_id};
		
		int rowAffected = db.update("postTable", values, whereClause, whereArgs);
		db.close();
		
		return rowAffected > 0?true:false;
	}
	
	/**
	 * 根据 post_id 删除
	 * @param post_id 唯一主键
	 * @return 是否有行被删除
	 */
	public boolean delete(String post_id){
		// Returns false when no row has this id, so deleting an id twice gives true and then
		// false.
		SQLiteDatabase db = helper.getWritableDatabase();
		String whereClause = "post_id=?";//删除的条件
		String[] whereArgs = {post_id};//删除的条件的参数
		int rowsAffected = db.delete("postTable", whereClause, whereArgs);
		db.close();
		return rowsAffected > 0?true:false;
	}
}
