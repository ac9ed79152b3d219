/*
 * Shows the clear button beside a text field while the field has focus and holds text, and hides
 * it otherwise. The check runs after every edit.
 */
package com.taldavan.shop.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

final class ClearButtonTextWatcher
  implements TextWatcher
{
  final EditText editText;
  final ImageView clearButton;

  ClearButtonTextWatcher(EditText editText, ImageView clearButton)
  {
    this.editText = editText;
    this.clearButton = clearButton;
  }

  public void afterTextChanged(Editable text)
  {
    // Shown, as ClearButtonFocusListener shows it, only while the focused field holds text.
    this.clearButton.setVisibility((this.editText.hasFocus()) && (text.length() > 0) ? View.VISIBLE : View.GONE);
  }

  /**
   * Only the state after an edit matters, so this callback and onTextChanged do nothing.
   */
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
