/*
 * Builds a title bar from the widget_header layout and fills it from XML attributes: a title that
 * finishes the host activity on click, plus an optional right icon and right text. When
 * onRightClick names a method, a click on the right view calls that method on the context by
 * reflection, as android:onClick does. Setters change the title, right text and right icon later.
 */
package com.taldavan.shop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.Styleables;

import newx.util.Utils;

/**
 *
 * Header widget
 *
 */
public class HeaderWidget extends RelativeLayout {

    private TextView titleView;
    private TextView rightText;

    /**
     * Kept for BackClickListener and MethodClickListener, which cast it to an Activity or look up
     * the click method on its class.
     */
    Context context;
    private ImageView rightIcon;

    public HeaderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Attaches the layout's views as children of this widget, which is why findViewById on
        // this finds them.
        LayoutInflater.from(context).inflate(R.layout.widget_header, this);
        titleView = (TextView)this.findViewById(R.id.text);
        rightText = (TextView)this.findViewById(R.id.textRight);
        rightIcon = (ImageView)this.findViewById(R.id.icon);

        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.HeaderStyleable.Header);

        String text = a.getString(Styleables.HeaderStyleable.Header_text);
        titleView.setText(text);
        titleView.setOnClickListener(new BackClickListener(this));

        String onRightClick = a.getString(Styleables.HeaderStyleable.Header_onRightClick);
        Drawable rightIcon = a.getDrawable(Styleables.HeaderStyleable.Header_rightIcon);
        String rightText = a.getString(Styleables.HeaderStyleable.Header_textRight);

        View rightView = null;
        // If both a right icon and right text are set, both are shown, and the text, set last,
        // becomes the view that gets the click handler.
        if(rightIcon != null) {
            this.rightIcon.setVisibility(View.VISIBLE);
            this.rightIcon.setImageDrawable(rightIcon);
            rightView = this.rightIcon;
        }

        if(!Utils.isEmpty(rightText)) {
            this.rightText.setVisibility(View.VISIBLE);
            this.rightText.setText(rightText);
            rightView = this.rightText;
        }

        // A handler needs both a method name and a visible right view; with neither icon nor text
        // the name is ignored.
        if(!Utils.isEmpty(onRightClick) && rightView != null) {
            bindClickHandler(rightView, onRightClick);
        }
        // The TypedArray is given back only after every attribute has been read.
        a.recycle();
    }

    private void bindClickHandler(View rightView, String methodName) {
        // Mirrors the framework's android:onClick check, refusing a restricted context at
        // inflation rather than at the first click.
        if (context.isRestricted()) {
            throw new IllegalStateException("The android:onClick attribute cannot "
                    + "be used within a restricted context");
        }

        rightView.setOnClickListener(new MethodClickListener(this, methodName));
    }

    public void setRightIcon(int resId, OnClickListener listener) {

        rightIcon.setImageResource(resId);
        rightIcon.setOnClickListener(listener);
        rightIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 右上角图标是否可见
     * @param visibility
     */
    public void setRightIconVisibility(int visibility) {
        if (rightIcon != null)
            rightIcon.setVisibility(visibility);
    }

    public void setTextRight(String text) {
        rightText.setText(text);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
