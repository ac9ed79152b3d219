/*
 * Draws its drawable through a mask built by subclasses in createMask. The image is stretched over
 * the whole view into an offscreen layer. The mask bitmap is then drawn over it with DST_IN, which
 * keeps each image pixel only as far as the mask is opaque there.
 */
package com.taldavan.shop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskImageView extends ImageView {
	
	private Bitmap maskBitmap;
	private Paint maskPaint;
	private static final Xfermode maskMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	public MaskImageView(Context context) {
		super(context);
	}

	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	}
	
	abstract public Bitmap createMask();
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		
		if (drawable == null) {
			return;
		}

		// The count before the layer, to go back to when drawing fails.
		int saveCount = canvas.getSaveCount();
		try {

			if (maskPaint == null) {
				maskPaint = new Paint();
				maskPaint.setFilterBitmap(false);
				maskPaint.setXfermode(maskMode);
			}
			
			// The layer isolates the image so DST_IN cuts only it, not what lies beneath the view;
			// restoring it composites the result onto the canvas.
			int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
					Canvas.ALL_SAVE_FLAG);
			
			drawable.setBounds(0, 0, getWidth(), getHeight());
			drawable.draw(canvas);
			
			// The mask is built once and reused until it is recycled.
			if (maskBitmap == null || maskBitmap.isRecycled()) {
				maskBitmap = createMask();
			}
			
			canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
			
			canvas.restoreToCount(sc);

		} catch (Exception e) {
			canvas.restoreToCount(saveCount);

			System.out.println("Attempting to draw with recycled bitmap. View ID = ");
		}
	}
		

}
