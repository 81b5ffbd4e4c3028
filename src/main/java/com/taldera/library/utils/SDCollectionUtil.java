package com.taldera.library.utils;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Null-safe list helpers.
 */
public class SDCollectionUtil
{
	public static boolean isEmpty(List<?> list)
	{
		return list == null || list.isEmpty();
	}

	/**
	 * The element at the index, or null when the list is null or the index is outside it.
	 */
	public static <T> T get(List<T> list, int index)
	{
		if (list != null && index >= 0 && index < list.size())
		{
			return list.get(index);
		}
		return null;
	}

	/**
	 * The element indexFromLast places before the end: 0 is the last one. Null when outside the
	 * list.
	 */
	public static <T> T getLast(List<T> list, int indexFromLast)
	{
		if (list == null)
		{
			return null;
		}
		return get(list, list.size() - 1 - indexFromLast);
	}

	/**
	 * An array of the list's elements, typed by the nearest class all elements share. Null for a
	 * null or empty list, or when an element is null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] toArray(List<T> list)
	{
		if (isEmpty(list))
		{
			return null;
		}
		Class<?> clazz = null;
		for (T item : list)
		{
			if (item == null)
			{
				return null;
			}
			if (clazz == null)
			{
				clazz = item.getClass();
			}
			while (!clazz.isInstance(item))
			{
				clazz = clazz.getSuperclass();
			}
		}
		T[] array = (T[]) Array.newInstance(clazz, list.size());
		return list.toArray(array);
	}
}
