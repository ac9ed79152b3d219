/*
 * Lets the user set a product's stock either as one total count or as a list of specs, each with a
 * name, price and count, and hands the result back to the caller. The caller supplies a previous
 * "count" and an optional "specs" list as intent extras. Each row's text watchers write edits
 * straight into the shared Spec objects in specs, so submitting reads that list rather than the
 * views. Pressing OK takes the count-only path when the list is empty; otherwise it validates
 * every spec and returns the list together with the sum of its counts.
 */
package com.taldavan.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.taldavan.shop.R;
import com.taldavan.shop.model.Spec;
import com.taldavan.shop.util.CommonUtils;

import java.util.ArrayList;

import newx.app.BaseActivity;
import newx.util.Utils;

/**
 * 商品规格.
 * 
 */
public class GoodsSpecActivity extends BaseActivity implements View.OnClickListener {

	private EditText countEdit;
	LinearLayout countLayout;
	private ListView listView;

	private SpecAdapter adapter;
	/**
	 * Earlier stock from the "count" extra; it is shown in countEdit only when no specs were
	 * passed in.
	 */
	private String count;// 库存，之前的

	private final int codeAdd = 1;
	private final int codeOk = 2;
	private int selectedType = 2;

	ArrayList<Spec> specs;// 商品规格

	/**
	 * Copies the trimmed text of one field into its Spec on every change; type selects the field
	 * (1 name, 2 price, 3 count), and any other type writes nothing.
	 */
	class SpecTextWatcher implements TextWatcher {

		private EditText editText;
		private int type;
		private Spec spec;

		public SpecTextWatcher(Spec spec, EditText editText, int type) {
			this.spec = spec;
			this.editText = editText;
			this.type = type;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads the EditText rather than s and trims it, so typing " 12 " stores "12".
			String text = editText.getText().toString().trim();
			if (type == 1) {
				spec.spec1 = text;
			}
			else if (type == 2) {
				spec.price = text;
			}
			else if (type == 3) {
				spec.count = text;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	/**
	 * Binds each row directly to the Spec at the same index in the activity's specs list.
	 */
	class SpecAdapter extends BaseAdapter {
		final GoodsSpecActivity activity = GoodsSpecActivity.this;
		private LayoutInflater inflater;

		public SpecAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return specs.size();
		}

		@Override
		public Object getItem(int position) {
			return specs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			convertView = inflater.inflate(R.layout.spec_item, null);
			EditText specEdit = (EditText) convertView.findViewById(R.id.spec);
			EditText priceEdit = (EditText) convertView
					.findViewById(R.id.price);
			EditText countEdit = (EditText) convertView
					.findViewById(R.id.count);
			ImageView delete = (ImageView) convertView.findViewById(R.id.delete);

			Spec spec = specs.get(position);
			// setText runs before the watcher is attached, so filling the field does not write
			// back into the Spec.
			specEdit.setText(spec.spec1);
			specEdit.addTextChangedListener(new SpecTextWatcher(spec, specEdit,
					1));

			priceEdit.setText(spec.price);
			priceEdit.addTextChangedListener(new SpecTextWatcher(spec,
					priceEdit, 2));

			countEdit.setText(spec.count);
			countEdit.addTextChangedListener(new SpecTextWatcher(spec,
					countEdit, 3));

			// The remove listener gets this adapter and the row position.
			delete.setOnClickListener(new GoodsSpecRemoveListener(SpecAdapter.this, position));

			return convertView;
		}
	}

	/**
	 * 添加规格
	 */
	private void addSpec() {
		// Once the first spec exists, the total comes from the spec counts, so the single count
		// entry is hidden.
		if (specs.isEmpty()) {
			countLayout.setVisibility(View.GONE);
		}

		Spec spec = new Spec();
		specs.add(spec);
		adapter.notifyDataSetChanged();

		// Scrolls to the new last row so the empty spec is visible for editing.
		listView.setSelection(adapter.getCount() - 1);
	}

	private void initViews() {
		findViewById(R.id.add).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		countEdit = (EditText) findViewById(R.id.count);

		countLayout = (LinearLayout) findViewById(R.id.count_layout);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new SpecAdapter(this);
		listView.setAdapter(adapter);

		// With specs passed in, the list is shown and the count entry hidden; otherwise a
		// non-empty earlier count is prefilled.
		if (!specs.isEmpty()) {
			refreshList();
		}
		else if (!Utils.isEmpty(count)) {
			countEdit.setText(count);
		}
	}

	/**
	 * 刷新
	 */
	private void refreshList() {
		countLayout.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok: {
			// No specs means only the plain count is submitted.
			if (specs.isEmpty()) {
				submitCount();
			}
			else {
				submitSpecs();
			}

		}
			break;
		case R.id.add: {// 点添加规格
			addSpec();
		}
			break;
		}
	}

	/**
	 * 提交库存
	 */
	private void submitCount() {
		String countStr = countEdit.getText().toString().trim();
		int countInt = CommonUtils.parseIntOrZero(countStr);
		// Zero or negative results are rejected, e.g. "0" or "-3".
		if (countInt <= 0) {
			Toast.makeText(this, "库存必须是大于 0 的整数！", Toast.LENGTH_LONG).show();
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("count", countInt + "");
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 提交规格
	 */
	private void submitSpecs() {
		// Specs are checked in list order and the first invalid one stops the submit; specs before
		// it keep their normalised price and count strings.
		int totalCount = 0;

		for (Spec spec : specs) {
			if (Utils.isEmpty(spec.spec1)) {
				Toast.makeText(this, "未输入规格！", Toast.LENGTH_LONG).show();
				return;
			}

			float price = CommonUtils.parseFloatSafe(spec.price);
			if (price <= 0) {
				Utils.showToast(this, "价格必须大于 0 ！");
				return;
			}
			// Stores the parsed float back as text, e.g. "12" becomes "12.0".
			spec.price = price + "";

			int countInt = CommonUtils.parseIntOrZero(spec.count);
			if (countInt <= 0) {
				Utils.showToast(this, "库存必须大于 0 ！");
				return;
			}
			spec.count = countInt + "";
			// Counts of 3 and 5 give a totalCount of 8, which is returned as "count".
			totalCount += countInt;
		}

		Intent intent = new Intent();
		intent.putExtra("count", totalCount + "");
		// The edited list goes back to the caller along with the total.
		intent.putParcelableArrayListExtra("specs", specs);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_spec);

		count = getIntent().getStringExtra("count");
		// A missing "specs" extra becomes an empty list, which selects count mode.
		specs = getIntent().getParcelableArrayListExtra("specs");
		if (specs == null) {
			specs = new ArrayList<Spec>();
		}

		initViews();
	}
}
