/*
 * Bottom sheet that renders the text passed at construction as a QR code image through
 * CommonUtils.createQrCode.
 */
package com.taldavan.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.taldavan.shop.R;
import com.taldavan.shop.util.CommonUtils;

import newx.util.UIUtils;
import newx.util.Utils;

public class QrCodeDialog extends Dialog{

	private Context context;

	private String content;
	private ImageView qrImage;

	public QrCodeDialog(Context context, String content) {
		super(context , R.style.DialogTheme);
		this.context = context;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_code);

		Window window = getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);

		qrImage = (ImageView) this.findViewById(R.id.code);
		// Empty content leaves the image view without a bitmap instead of encoding nothing.
		if(!Utils.isEmpty(content)){
			// The square side is two thirds of the screen width value, multiplied before dividing;
			// e.g. 1080 gives 720 pixels.
			int size = UIUtils.getScreenW(context) * 2 / 3;
			Bitmap image = CommonUtils.createQrCode(content , size , size);
			qrImage.setImageBitmap(image);
		}
	}

}
