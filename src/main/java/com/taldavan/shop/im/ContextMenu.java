/*
 * Popup menu for one chat message. The layout is picked from the message type passed in, and each
 * button closes the menu with its own result code plus the message position, which the caller
 * reads from the result. A touch that reaches the activity closes it without setting a result.
 */
package com.taldavan.shop.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.taldavan.shop.R;

public class ContextMenu extends ChatBaseActivity
{
  private int menuPosition;

  public void copy(View view)
  {
    setResult(ChatActivity.RESULT_CODE_COPY, new Intent().putExtra("position", this.menuPosition));
    finish();
  }

  public void delete(View view)
  {
    setResult(ChatActivity.RESULT_CODE_DELETE, new Intent().putExtra("position", this.menuPosition));
    finish();
  }

  public void download(View view)
  {
    setResult(5, new Intent().putExtra("position", this.menuPosition));
    finish();
  }

  public void forward(View view)
  {
    setResult(ChatActivity.RESULT_CODE_FORWARD, new Intent().putExtra("position", this.menuPosition));
    finish();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    int type = getIntent().getIntExtra("type", -1);
    // The type is compared against EMMessage.Type ordinals; -1 or any other value sets no layout,
    // which leaves the menu empty.
    if (type == EMMessage.Type.TXT.ordinal())
      setContentView(R.layout.im_context_menu_for_text);
    else if (type == EMMessage.Type.LOCATION.ordinal())
      setContentView(R.layout.im_context_menu_for_location);
    else if (type == EMMessage.Type.IMAGE.ordinal())
      setContentView(R.layout.im_context_menu_for_image);
    else if (type == EMMessage.Type.VOICE.ordinal())
      setContentView(R.layout.im_context_menu_for_voice);
    else if (type == EMMessage.Type.VIDEO.ordinal())
      setContentView(R.layout.im_context_menu_for_video);
    // This is -1 when the caller passed no position, and it is returned unchanged.
    this.menuPosition = getIntent().getIntExtra("position", -1);
  }

  /**
   * No result is set here, so the caller receives RESULT_CANCELED.
   */
  public boolean onTouchEvent(MotionEvent event)
  {
    finish();
    return true;
  }

  public void open(View view)
  {
    setResult(4, new Intent().putExtra("position", this.menuPosition));
    finish();
  }

  public void toCloud(View view)
  {
    setResult(6, new Intent().putExtra("position", this.menuPosition));
    finish();
  }
}
