package com.taldavan.shop.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.taldavan.shop.R;

public class ContextMenu extends BaseActivity2
{
  private int menuPosition;

  public void copy(View paramView)
  {
    setResult(1, new Intent().putExtra("position", this.menuPosition));
    finish();
  }

  public void delete(View paramView)
  {
    setResult(2, new Intent().putExtra("position", this.menuPosition));
    finish();
  }

  public void download(View paramView)
  {
    setResult(5, new Intent().putExtra("position", this.menuPosition));
    finish();
  }

  public void forward(View paramView)
  {
    setResult(3, new Intent().putExtra("position", this.menuPosition));
    finish();
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    EMMessage.Type.TXT.ordinal();
    int i = getIntent().getIntExtra("type", -1);
    if (i == EMMessage.Type.TXT.ordinal())
      setContentView(R.layout.im_context_menu_for_text);
    else if (i == EMMessage.Type.LOCATION.ordinal())
      setContentView(R.layout.im_context_menu_for_location);
    else if (i == EMMessage.Type.IMAGE.ordinal())
      setContentView(R.layout.im_context_menu_for_image);
    else if (i == EMMessage.Type.VOICE.ordinal())
      setContentView(R.layout.im_context_menu_for_voice);
    else if (i == EMMessage.Type.VIDEO.ordinal())
      setContentView(R.layout.im_context_menu_for_video);
    this.menuPosition = getIntent().getIntExtra("position", -1);
  }

  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    finish();
    return true;
  }

  public void open(View paramView)
  {
    setResult(4, new Intent().putExtra("position", this.menuPosition));
    finish();
  }

  public void toCloud(View paramView)
  {
    setResult(6, new Intent().putExtra("position", this.menuPosition));
    finish();
  }
}
