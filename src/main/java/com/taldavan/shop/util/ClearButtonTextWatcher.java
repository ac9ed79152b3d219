package com.taldavan.shop.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

final class ClearButtonTextWatcher
  implements TextWatcher
{
  final EditText editText;
  final ImageView clearButton;

  ClearButtonTextWatcher(EditText paramEditText, ImageView paramImageView)
  {
    this.editText = paramEditText;
    this.clearButton = paramImageView;
  }

  public void afterTextChanged(Editable paramEditable)
  {
    // Shown, as ClearButtonFocusListener shows it, only while the focused field holds text.
    this.clearButton.setVisibility((this.editText.hasFocus()) && (paramEditable.length() > 0) ? 0 : 8);
  }

  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
