package com.taldavan.shop.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class ImageGridActivity extends FragmentActivity
{
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    if (getSupportFragmentManager().findFragmentByTag("ImageGridActivity") == null)
    {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(android.R.id.content, new ImageGridFragment(), "ImageGridActivity");
      transaction.commit();
    }
  }
}
