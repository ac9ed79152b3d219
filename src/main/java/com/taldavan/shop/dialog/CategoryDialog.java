/*
 * Bottom sheet that lists categories from CategoryHelper and reports the tapped one. It takes two
 * thirds of the screen height. onCreate loads the list into CategoryListAdapter. Taps go to
 * CategoryItemClickListener, which reads the package-visible adapter and listener fields, calls
 * the listener and dismisses the dialog.
 */
package com.taldavan.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.component.CategoryHelper;
import com.taldavan.shop.model.Category;

import java.util.List;

import newx.util.UIUtils;
import newx.widget.BaseXListAdapter;

public class CategoryDialog extends Dialog {

	private List<Category> categories;
	private Context context;
	private ListView listView;

	/**
	 * Read by CategoryItemClickListener to map a tapped position back to its Category.
	 */
	CategoryListAdapter adapter;

	/**
	 * May be null; a tap then only dismisses the dialog.
	 */
	CategorySelectListener listener;

	public CategoryDialog(Context context,  CategorySelectListener listener) {
		super(context , R.style.DialogTheme);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_category);

		Window window = this.getWindow();
		// Height is two thirds of UIUtils.getScreenH, multiplied before dividing in integer math;
		// e.g. 1920 gives 1280.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT ,
				UIUtils.getScreenH(context) * 2 / 3);
		window.setGravity(Gravity.BOTTOM);

		// Loaded once per dialog instance, since Dialog runs onCreate only when first created;
		// later shows reuse this list.
		categories = CategoryHelper.getCategoriesByParent("");
		listView = (ListView) findViewById(R.id.listView);
		adapter = new CategoryListAdapter(context);
		listView.setAdapter(adapter);
		adapter.setItems(categories, false);

		listView.setOnItemClickListener(new CategoryItemClickListener(this));
	}

	class CategoryListAdapter extends BaseXListAdapter<Category> {

		public CategoryListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getListView(int position, View convertView, ViewGroup parent) {
			CategoryViewHolder holder;
			// Only new rows are inflated and given a holder; recycled rows reuse the holder kept
			// in their tag.
			if(convertView == null){
				convertView = inflate(R.layout.item_category_first ,null ) ;
				holder = new CategoryViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			}else{
				holder = (CategoryViewHolder) convertView.getTag();
			}

			Category category = (Category) getItem(position);
			holder.nameView.setText(category.name);

			return convertView;
		}

		class CategoryViewHolder{
			TextView nameView;
		}
	}

	public interface CategorySelectListener{
		public void onCategorySelected(Category category);
	}

}
