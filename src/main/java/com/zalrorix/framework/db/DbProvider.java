/*
 * Stores Java-serialized objects in a SQLite database file shared by every provider, one table per
 * class, with each row holding one object as a blob under an autoincrement _id. Every operation
 * goes through read, which loads and deserializes all rows in _id order. store, delete and
 * findAllByExample then compare objects in memory with equals, so equal objects count as one
 * record: store refuses a duplicate and delete removes every matching row. Call close to release
 * the helper's database.
 */
package com.zalrorix.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 对象存储：每个类一张表（表名为类名），每行存一个序列化后的对象；equals() 相等的对象视为同一条记录
 */
public class DbProvider<T> {
	private final String table;
	private final SQLiteOpenHelper helper;

	public DbProvider(Context context, Class<T> clazz) {
		// The simple name is used, so two classes with the same simple name in different packages
		// share one table.
		table = clazz.getSimpleName();
		helper = new SQLiteOpenHelper(context, "newdnstwitter.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}

			@Override
			public void onOpen(SQLiteDatabase db) {
				// The table is created in onOpen, not onCreate, because onCreate runs only when
				// the file is first made, and each provider for a new class must add its own table
				// to the existing file.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB)");
			}
		};
	}

	/**
	 * 已存有相同的记录时返回 false
	 */
	public boolean store(T t) {
		// The duplicate check reads and deserializes the whole table, so its cost grows with the
		// number of stored rows.
		if (findAll().contains(t)) {
			return false;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(t);
			oos.close();
			ContentValues values = new ContentValues();
			values.put("data", bos.toByteArray());
			return helper.getWritableDatabase().insert(table, null, values) != -1;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void delete(T t) {
		List<Long> ids = new ArrayList<Long>();
		List<T> all = read(ids);
		for (int i = 0; i < all.size(); i++) {
			if (t.equals(all.get(i))) {
				helper.getWritableDatabase().delete(table, "_id=?", new String[] { ids.get(i).toString() });
			}
		}
	}

	public List<T> findAll() {
		return read(new ArrayList<Long>());
	}

	/**
	 * 返回各字段都等于样例中已赋值字段（非 null、非空集合）的记录
	 */
	public List<T> findAllByExample(T example) {
		List<T> result = new ArrayList<T>();
		try {
			List<Field> fields = new ArrayList<Field>();
			for (Class<?> c = example.getClass(); c != null; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers())) {
						continue;
					}
					f.setAccessible(true);
					Object v = f.get(example);
					if (v != null && !(v instanceof Collection && ((Collection<?>) v).isEmpty())) {
						fields.add(f);
					}
				}
			}
			for (T t : findAll()) {
				boolean same = true;
				for (Field f : fields) {
					// f.get(example) is never null here because of the filter above, and a null in
					// the stored object makes equals false. If the example set no fields, the
					// field list is empty and every stored object matches.
					same &= f.get(example).equals(f.get(t));
				}
				if (same) {
					result.add(t);
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void close() {
		helper.close();
	}

	@SuppressWarnings("unchecked")
	private List<T> read(List<Long> ids) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = helper.getWritableDatabase().query(table, new String[] { "_id", "data" }, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			try {
				// An id is added only after its row deserializes, so index i of ids and of the
				// returned list always name the same row, even when broken rows are skipped.
				ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(1)));
				list.add((T) ois.readObject());
				ids.add(cursor.getLong(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return list;
	}
}
