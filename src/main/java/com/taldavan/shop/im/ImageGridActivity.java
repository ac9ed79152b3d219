/*
 * Hosts a single ImageGridFragment that fills the activity's content area.
 */
package com.taldavan.shop.im;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class ImageGridActivity extends FragmentActivity
{
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // On recreation the fragment manager restores the tagged fragment, so adding one only when it
    // is missing avoids stacking a second copy.
    if (getSupportFragmentManager().findFragmentByTag("ImageGridActivity") == null)
    {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(android.R.id.content, new ImageGridFragment(), "ImageGridActivity");
      transaction.commit();
    }
  }
}
