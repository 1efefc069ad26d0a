/*
 * Stores and reads simple key-value settings in one private SharedPreferences file named "data".
 * put and get pick the typed accessor from the runtime class of the value or default, and the
 * nested SharedPreferencesCompat saves edits with apply() when it is found by reflection, falling
 * back to commit() otherwise.
 */
package com.aj.torqueapp.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPUtils
{
	/**
	 * 保存在手机里面的文件名
	 */
	public static final String FILE_NAME = "data";

	/**
	 * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
	 */
	public static void put(Context context, String key, Object object)
	{
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// Values that are not String, Integer, Boolean, Float or Long are stored as their
		// toString() text; a null value fails all the instanceof checks and throws on toString().
		if (object instanceof String)
		{
			editor.putString(key, (String) object);
		}
		else if (object instanceof Integer)
		{
			editor.putInt(key, (Integer) object);
		}
		else if (object instanceof Boolean)
		{
			editor.putBoolean(key, (Boolean) object);
		}
		else if (object instanceof Float)
		{
			editor.putFloat(key, (Float) object);
		}
		else if (object instanceof Long)
		{
			editor.putLong(key, (Long) object);
		}
		else
		{
			editor.putString(key, object.toString());
		}

		SharedPreferencesCompat.apply(editor);
	}


	/**
	 * The default's type picks the getter, so a stored Integer must be read with an Integer
	 * default; reading it with another type throws ClassCastException. A null default, or one of
	 * another type, returns null without reading.
	 */
	public static Object get(Context context, String key, Object defaultObject)
	{
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		if (defaultObject instanceof String)
		{
			return sp.getString(key, (String) defaultObject);
		}
		else if (defaultObject instanceof Integer)
		{
			return sp.getInt(key, (Integer) defaultObject);
		}
		else if (defaultObject instanceof Boolean)
		{
			return sp.getBoolean(key, (Boolean) defaultObject);
		}
		else if (defaultObject instanceof Float)
		{
			return sp.getFloat(key, (Float) defaultObject);
		}
		else if (defaultObject instanceof Long)
		{
			return sp.getLong(key, (Long) defaultObject);
		}

		return null;
	}

	/**
	 * 移除某个key值已经对应的值
	 */
	public static void remove(Context context, String key)
	{
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 清除所有数据
	 */
	public static void clear(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 查询某个key是否已经存在
	 */
	public static boolean contains(Context context, String key)
	{
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.contains(key);
	}


	public static Map<String, ?> getAll(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getAll();
	}

	/**
	 * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
	 */
	private static class SharedPreferencesCompat
	{
		/**
		 * Looked up once when the class loads; null means apply() is not available.
		 */
		private static final Method sApplyMethod = findApplyMethod();

		private static Method findApplyMethod()
		{
			try
			{
				return SharedPreferences.Editor.class.getMethod("apply");
			}
			catch (NoSuchMethodException e)
			{
			}

			return null;
		}

		/**
		 * apply() writes to disk in the background and returns at once; if it is missing or its
		 * invocation fails, commit() writes synchronously instead.
		 */
		public static void apply(SharedPreferences.Editor editor)
		{
			try
			{
				if (sApplyMethod != null)
				{
					sApplyMethod.invoke(editor);
					return;
				}
			}
			catch (IllegalArgumentException e)
			{
			}
			catch (IllegalAccessException e)
			{
			}
			catch (InvocationTargetException e)
			{
			}
			editor.commit();
		}
	}
}
