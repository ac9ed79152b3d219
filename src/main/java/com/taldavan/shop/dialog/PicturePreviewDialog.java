/*
 * Full-screen dialog that shows one image from a path through CommonUtils.loadImage and closes via
 * PreviewCloseListener.
 */
package com.taldavan.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.taldavan.shop.R;
import com.taldavan.shop.util.CommonUtils;

public class PicturePreviewDialog extends Dialog {

	private String imagePath;

	private ImageView imageView;

	public PicturePreviewDialog(Context context) {
		super(context , R.style.DialogTheme);
	}

	public void showImage(String imagePath){
		this.imagePath = imagePath;
		// Before the first show the view does not exist yet, so onCreate loads the stored path. On
		// later calls the image is swapped here before showing again.
		if(imageView != null){
			CommonUtils.loadImage(imagePath , imageView);
		}
		this.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.picture);

		Window window = getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT , WindowManager.LayoutParams.MATCH_PARENT);

		imageView = (ImageView) this.findViewById(R.id.pic);
		CommonUtils.loadImage(imagePath , imageView);

		findViewById(R.id.close).setOnClickListener(new PreviewCloseListener(this));
	}
}
