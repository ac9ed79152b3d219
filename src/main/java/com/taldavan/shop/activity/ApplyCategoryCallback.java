/*
 * Receives the category chosen in the category dialog, stores it on the apply screen and shows its
 * name in the category text.
 */
package com.taldavan.shop.activity;

import com.taldavan.shop.dialog.CategoryDialog;
import com.taldavan.shop.model.Category;

class ApplyCategoryCallback implements CategoryDialog.CategorySelectListener {
	final ApplyActivity activity;

	ApplyCategoryCallback(ApplyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCategorySelected(Category category) {
		activity.category = category;
		activity.categoryText.setText(category.name);
	}
}
