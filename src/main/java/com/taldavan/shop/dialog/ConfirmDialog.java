/*
 * Confirmation dialog configured with chained setters for title, message and up to two buttons.
 * The setters must run before the first show, because onCreate reads the stored values once to
 * fill the views. Each button goes through ConfirmPositiveListener or ConfirmNegativeListener.
 * These call the caller's listener from the package-visible fields and then dismiss the dialog.
 */
package com.taldavan.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldavan.shop.R;

import newx.util.UIUtils;
import newx.util.Utils;

public class ConfirmDialog extends Dialog{

	private Context context;
	private LinearLayout titleLayout;
	private LinearLayout msgLayout;
	private TextView titleView;
	private TextView messageView;
	private TextView negativeButton;
	private TextView positiveButton;
	private CharSequence message;
	private CharSequence title;
	private View divider;

	private CharSequence negativeText;
	private CharSequence positiveText;

	/**
	 * Read by the two button listener classes; either may be null, and its button then only
	 * dismisses.
	 */
	View.OnClickListener positiveListener;
	View.OnClickListener negativeListener;

	/**
	 * Set only by the matching setter; a button whose setter was never called stays hidden.
	 */
	private boolean hasNegative;
	private boolean hasPositive;

	public ConfirmDialog(final Context context) {
		super(context , R.style.DialogTheme);
		this.context = context;
	}

	public ConfirmDialog setTitleText(CharSequence title){
		this.title = title;
		return this;
	}

	public ConfirmDialog setPositiveButton( CharSequence text, final View.OnClickListener listener){
		this.hasPositive = true;
		this.positiveText = text;
		this.positiveListener = listener;

		return this;
	}

	public ConfirmDialog setMessage(CharSequence message){
		this.message = message;
		return this;
	}

	public ConfirmDialog setNegativeButton( CharSequence text, final View.OnClickListener listener){
		this.hasNegative = true;
		this.negativeText = text;
		this.negativeListener = listener;

		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_confirm);

		// setLayout takes pixels, so the width is the UIUtils.getScreenW value minus 60; e.g. 1080
		// gives 1020.
		int width = UIUtils.getScreenW(context) - 60;
		this.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

		titleLayout = (LinearLayout) this.findViewById(R.id.titleLayout);
		msgLayout = (LinearLayout) this.findViewById(R.id.msgLayout);
		titleView = (TextView) this.findViewById(R.id.title);
		// A null or empty title hides the whole title row, not just the text view.
		if(title == null || Utils.isEmpty(title.toString())){
			titleLayout.setVisibility(View.GONE);
		}else{
			titleView.setText(title);
		}

		messageView = (TextView) this.findViewById(R.id.message);
		if(message == null || Utils.isEmpty(message.toString())){
			msgLayout.setVisibility(View.GONE);
		}else{
			messageView.setText(message);
		}

		divider = this.findViewById(R.id.line);
		negativeButton = (TextView) this.findViewById(R.id.negative);
		// Falls back to an empty string so setText never gets null; the button may still be hidden
		// below.
		negativeButton.setText(negativeText == null ? "" : negativeText);
		negativeButton.setOnClickListener(new ConfirmNegativeListener(this));

		positiveButton = (TextView) this.findViewById(R.id.positive);
		positiveButton.setText(positiveText == null ? "" : positiveText);
		positiveButton.setOnClickListener(new ConfirmPositiveListener(this));

		// The divider hides when either button is absent, so it shows only between two visible
		// buttons; a positive-only dialog has no divider.
		if(!hasPositive){
			positiveButton.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}

		if(!hasNegative){
			negativeButton.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
	}

}
