package com.google.android.material.a;

import android.animation.ValueAnimator;

/**
 * The timing of one animated property: start delay and duration, taken from an animator.
 */
public class MotionTiming
{
  private final long delay;
  private final long duration;

  public MotionTiming(long delay, long duration)
  {
    this.delay = delay;
    this.duration = duration;
  }

  static MotionTiming a(ValueAnimator animator)
  {
    return new MotionTiming(animator.getStartDelay(), animator.getDuration());
  }

  public long a()
  {
    return delay;
  }

  public long b()
  {
    return duration;
  }

  @Override
  public boolean equals(Object object)
  {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    MotionTiming that = (MotionTiming)object;
    return delay == that.delay && duration == that.duration;
  }

  @Override
  public int hashCode()
  {
    return 31 * (int)(delay ^ (delay >>> 32)) + (int)(duration ^ (duration >>> 32));
  }
}
