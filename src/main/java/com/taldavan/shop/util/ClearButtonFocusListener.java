package com.taldavan.shop.util;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

final class ClearButtonFocusListener
  implements View.OnFocusChangeListener
{
  final EditText editText;
  final ImageView clearButton;

  ClearButtonFocusListener(EditText paramEditText, ImageView paramImageView)
  {
    this.editText = paramEditText;
    this.clearButton = paramImageView;
  }

  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    String str = this.editText.getText().toString();
    ImageView localImageView = this.clearButton;
    localImageView.setVisibility((paramBoolean) && (str.length() > 0) ? 0 : 8);
  }
}
