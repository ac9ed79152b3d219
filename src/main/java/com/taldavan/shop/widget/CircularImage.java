/*
 * Supplies the mask for MaskImageView: an opaque black oval drawn into a bitmap the size of the
 * view, so the masked image keeps only the pixels inside that oval.
 */
package com.taldavan.shop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskImageView {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	}

	@Override
	public Bitmap createMask() {
		// ARGB_8888 keeps an alpha channel, and the area outside the oval stays fully transparent,
		// which is what removes those pixels under DST_IN.
		final Bitmap output = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		// The oval fills the whole view, which gives a circle on a square view.
		float width = getWidth();
		float height = getHeight();

		RectF rect = new RectF(0, 0, width, height);
		canvas.drawOval(rect, paint);

		return output;
	}
	

}
