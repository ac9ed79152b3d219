/*
 * Bottom sheet with three actions: take a photo, pick existing images, or cancel. showOptions
 * stores the picture limit and listener, then shows the sheet. Taking a photo creates the photo
 * directory and builds a timestamped file path. It reports that path to the listener, then starts
 * the camera with the path as EXTRA_OUTPUT. Picking starts ImageGridActivity with the limit. Both
 * launches go through the hosting context, which must be an Activity, and their results return to
 * that Activity.
 */
package com.taldavan.shop.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.util.AppConstants;
import com.taldavan.shop.widget.img.ImageGridActivity;

import java.io.File;

public class AddPictureDialog extends Dialog implements View.OnClickListener{

	/**
	 * Set on every showOptions call; when null, the new photo path is simply not reported.
	 */
	private PictureSelectListener listener;
	private Context context;
	/**
	 * Passed unchanged to ImageGridActivity as the "count" extra.
	 */
	private int maxCount;

	public AddPictureDialog(Context context) {
		super(context , R.style.DialogTheme);
		this.context = context;
	}

	/**
	 * Use this instead of plain show(), because onClick reads the maxCount and listener stored
	 * here.
	 */
	public void showOptions(int maxCount , PictureSelectListener listener) {
		this.maxCount = maxCount;
		this.listener = listener;
		this.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.take_photo :
				Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File dir = new File(AppConstants.CacheDirs.photoDir);
				// mkdirs also creates missing parent directories; its result is not checked.
				if(!dir.exists()){
					dir.mkdirs();
				}
				String imgName = AppConstants.CacheDirs.photoDir + "/IMG_" + System.currentTimeMillis() + ".jpg";
				File file = new File(imgName);
				// The path is reported before the camera starts, so the caller already knows the
				// file when onActivityResult fires with request code 1.
				if(listener != null){
					listener.onPictureSelected(imgName);
				}
				photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				((Activity)context).startActivityForResult(photoIntent , 1);
				break;
			case R.id.select :
				Intent picIntent = new Intent(context , ImageGridActivity.class);
				// The picker's result comes back through the hosting Activity's onActivityResult
				// with request code 2.
				picIntent.putExtra("count" , maxCount);
				((Activity)context).startActivityForResult(picIntent , 2);
				break;
			case R.id.cancel :
				break;
		}
		// Runs for every button, so the sheet closes after any choice, including cancel.
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_add_picture);

		Window window = getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);

		TextView view = (TextView) this.findViewById(R.id.take_photo);
		view.setOnClickListener(this);

		view = (TextView) this.findViewById(R.id.select);
		view.setOnClickListener(this);

		view = (TextView) this.findViewById(R.id.cancel);
		view.setOnClickListener(this);
	}

	public interface PictureSelectListener{
		public void onPictureSelected(String path);
	}
}
