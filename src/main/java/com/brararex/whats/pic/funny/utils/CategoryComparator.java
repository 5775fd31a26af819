/*
 * Orders category items alphabetically by name, using case-sensitive String comparison; a null
 * item on either side counts as equal.
 */
package com.brararex.whats.pic.funny.utils;

import com.brararex.whats.pic.funny.model.CategoryItem;

import java.util.Comparator;

public class CategoryComparator implements Comparator<CategoryItem> {

	@Override
	public int compare(CategoryItem lhs, CategoryItem rhs) {
		if (lhs != null && rhs != null)
			return lhs.getCatName().compareTo(rhs.getCatName());
		// Returning 0 for nulls means a null item keeps no defined place in a sort.
		return 0;
	}

}
