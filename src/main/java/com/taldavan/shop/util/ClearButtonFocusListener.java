/*
 * Shows a field's clear button only while the field has focus and holds text; otherwise the button
 * is set to GONE, so it takes no space.
 */
package com.taldavan.shop.util;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

final class ClearButtonFocusListener
  implements View.OnFocusChangeListener
{
  final EditText editText;
  final ImageView clearButton;

  ClearButtonFocusListener(EditText editText, ImageView clearButton)
  {
    this.editText = editText;
    this.clearButton = clearButton;
  }

  public void onFocusChange(View view, boolean hasFocus)
  {
    String text = this.editText.getText().toString();
    this.clearButton.setVisibility((hasFocus) && (text.length() > 0) ? View.VISIBLE : View.GONE);
  }
}
