package org.BrateDex.Core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Utils {
	/**
	 * Returns the first matching key in HashMap iteration order, which is unspecified, or null if
	 * none matches; a null value in the map throws NullPointerException.
	 */
	public static <E, T> E getKeyByVal(HashMap<E, T> map, T val) {
		for (E key: map.keySet())
			if (map.get(key).equals(val))
				return key;
		return null;
	}
	public static<E> boolean contains(List<E> list, E search) {
		for (E e: list){
			if (e.equals(search))
				return true;
		}
		return false;
	}
	public static<K, V> boolean compare(HashMap<K, V> a, HashMap<K, V> b) {
		// Do: both of the maps contain the same keys..
		// and both of the maps contain the same values. (no deep compare [depends on methods])
		if (a.size() != b.size()) return false;
		for (K key: a.keySet()) {
			if (!b.containsKey(key)) return false;
			if (!a.get(key).equals(b.get(key))) return false;
		}
		for (K key: b.keySet()) {
			if (!a.containsKey(key)) return false;
			if (!b.get(key).equals(a.get(key))) return false;
		}
		return true;
	}
	/**
	 * Only membership is compared, so order is ignored and duplicate counts are not: [a, a, b] and
	 * [a, b, b] count as equal.
	 */
	public static<E> boolean compare(List<E> a, List<E> b) {
		if (a.size() != b.size()) return false;
		for (E e: a){
			if (!b.contains(e)) return false;
		}
		for (E e: b) {
			if (!a.contains(e))	return false;
		}
		return true;
	}
	/**
	 * Clone's a list
	 * @param toc list to clone
	 * @return List containing the same elements
	 */
	public static<E> List<E> clone(List<E> toc) {
		// list clone
		List<E> r = new ArrayList<>();
		for (E e: toc) {
			r.add(e);
		}
		return r;
	}
	public static<E, T> HashMap<E, T> clone(HashMap<E, T> toc) {
		// The map is shallow: keys and values are shared with the source map.
		HashMap<E, T> r = new HashMap<>();
		for (E e: toc.keySet())
			r.put(e, toc.get(e));
		return r;
	}
}
