/*
 * Empties the given field when its clear button is clicked; setText also notifies the field's text
 * watchers.
 */
package com.taldavan.shop.util;

import android.view.View;
import android.widget.EditText;

final class ClearTextClickListener
  implements View.OnClickListener
{
  final EditText editText;

  ClearTextClickListener(EditText editText)
  {
    this.editText = editText;
  }

  public void onClick(View view)
  {
    this.editText.setText("");
  }
}
