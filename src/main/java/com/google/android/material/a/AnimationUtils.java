/*
 * Offers shared interpolator instances for material animations and a linear interpolation helper.
 */
package com.google.android.material.a;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.RestrictTo;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

@RestrictTo({androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP})
public class AnimationUtils
{
  public static final TimeInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
  public static final TimeInterpolator FAST_OUT_LINEAR_IN_INTERPOLATOR = new FastOutLinearInInterpolator();
  public static final TimeInterpolator FAST_OUT_SLOW_IN_INTERPOLATOR;
  public static final TimeInterpolator LINEAR_OUT_SLOW_IN_INTERPOLATOR = new LinearOutSlowInInterpolator();
  
  static
  {
    // Builds an interpolator and discards it without keeping a reference.
    new LinearInterpolator();
    FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();
  }
  
  public AnimationUtils() {}
  
  public static float lerp(float start, float end, float fraction)
  {
    // For example, lerp(10, 20, 0.25) = 10 + 0.25 * 10 = 12.5; a fraction outside 0 to 1
    // extrapolates beyond the two ends.
    return start + fraction * (end - start);
  }
}
