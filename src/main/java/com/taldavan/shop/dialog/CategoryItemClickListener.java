/*
 * Maps the tapped position straight to the adapter item, since this list has no header rows. It
 * passes the Category to the dialog's listener when one is set and dismisses the dialog in every
 * case.
 */
package com.taldavan.shop.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.taldavan.shop.model.Category;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryDialog dialog;

    CategoryItemClickListener(CategoryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category category = (Category) dialog.adapter.getItem(position);
        if(dialog.listener != null){
            dialog.listener.onCategorySelected(category);
        }
        dialog.dismiss();
    }
}
