package com.zenrazo.devicetest.util;

import java.util.Collections;
import java.util.HashSet;

public class Sets {
	/**
	 * A mutable HashSet holding the given elements.
	 */
	@SafeVarargs
	public static <E> HashSet<E> newHashSet(E... elements) {
		HashSet<E> set = new HashSet<E>();
		Collections.addAll(set, elements);
		return set;
	}
}
