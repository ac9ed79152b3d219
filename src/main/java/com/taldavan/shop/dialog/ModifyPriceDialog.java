/*
 * Dialog for lowering a price within a limit. showWithLimits stores the original price, the
 * largest allowed drop and a listener, then shows the dialog. onCreate pre-fills the field with
 * the original price. OK accepts prices from originalPrice minus maxDrop up to originalPrice,
 * reports the trimmed text and dismisses. Any other price shows the floor in a toast and keeps the
 * dialog open.
 */
package com.taldavan.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.taldavan.shop.R;
import com.taldavan.shop.util.CommonUtils;

public class ModifyPriceDialog  extends Dialog implements  View.OnClickListener {

	private float originalPrice;
	private float maxDrop;
	private Context context;

	private EditText priceEdit;
	private PriceConfirmListener listener;

	public ModifyPriceDialog(Context context) {
		super(context , R.style.DialogTheme);
		this.context = context;
	}

	private void initViews(){
		this.findViewById(R.id.ok).setOnClickListener(this);
		this.findViewById(R.id.cancel).setOnClickListener(this);

		priceEdit = (EditText) this.findViewById(R.id.price);
		// Float concatenation prints 99.5 as "99.5" and 100 as "100.0".
		priceEdit.setText("" + originalPrice);
	}

	public void showWithLimits(float originalPrice, float maxDrop , PriceConfirmListener listener) {
		this.originalPrice = originalPrice;
		this.maxDrop = maxDrop;
		this.listener = listener;

		this.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ok :
				// Text that is not a number gives -1, below the lowest price allowed.
				float newPrice = CommonUtils.parseFloatSafe(priceEdit.getText().toString());
				// With originalPrice 100 and maxDrop 20, 100 and 80 pass, while 79.5 (a drop of
				// 20.5) and 100.5 fail; the toast then shows "80.00".
				if( (newPrice > originalPrice) || (originalPrice - newPrice > maxDrop) ){
					Toast.makeText(context , "新价格只能比原价格低，并且不能低于" + String.format("%.2f", originalPrice - maxDrop) + "元！" ,
							Toast.LENGTH_LONG).show();
					break;
				}
				if(listener != null){
					// The listener gets the typed text, not the parsed float, so it has to parse
					// it again.
					listener.onConfirm(priceEdit.getText().toString().trim());
				}
				this.dismiss();
				break;
			case R.id.cancel :
				this.dismiss();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_modify_price);

		initViews();
	}

	public interface PriceConfirmListener{
		public void onConfirm(String price);
	}
}
