/*
 * Holds per-property motion timings, each a delay and a duration, keyed by property name.
 * createFromAttribute resolves a resource id and passes it to createFromResource, which inflates
 * the animator and hands it, or its set's children, to createFromAnimators. That records one
 * timing per ObjectAnimator through setTiming. Equality and hash code depend only on the timing
 * map.
 */
package com.google.android.material.a;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;

import androidx.annotation.AnimatorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleableRes;
import androidx.collection.SimpleArrayMap;

import com.google.android.material.animation.MotionTiming;

import java.util.ArrayList;
import java.util.List;

public class MotionSpec
{
  /**
   * Keyed by ObjectAnimator property name, so a later animator for the same property replaces the
   * earlier timing.
   */
  private final SimpleArrayMap<String, MotionTiming> timings = new SimpleArrayMap<>();
  
  public MotionSpec() {}
  
  private static void addAnimator(MotionSpec spec, Animator animator)
  {
    // Any other animator type throws IllegalArgumentException; within createFromResource that
    // exception is caught and the result becomes null.
    if ((animator instanceof ObjectAnimator))
    {
      ObjectAnimator objectAnimator = (ObjectAnimator)animator;
      spec.setTiming(objectAnimator.getPropertyName(), new MotionTiming(objectAnimator.getStartDelay(), objectAnimator.getDuration()));
      return;
    }
    StringBuilder builder = new StringBuilder();
    builder.append("Animator must be an ObjectAnimator: ");
    builder.append(animator);
    throw new IllegalArgumentException(builder.toString());
  }
  
  private static MotionSpec createFromAnimators(List<Animator> animators)
  {
    MotionSpec spec = new MotionSpec();
    int size = animators.size();
    for (int j = 0; j < size; j++) {
      addAnimator(spec, animators.get(j));
    }
    return spec;
  }
  
  @Nullable
  public static MotionSpec createFromAttribute(Context context, TypedArray attributes, @StyleableRes int index)
  {
    // Returns null when the attribute is absent or resolves to resource id 0.
    if (!attributes.hasValue(index)) {
      return null;
    }
    int resourceId = attributes.getResourceId(index, 0);
    if (resourceId != 0) {
      return createFromResource(context, resourceId);
    }
    return null;
  }
  
  @Nullable
  public static MotionSpec createFromResource(Context context, @AnimatorRes int id)
  {
    try
    {
      Animator animator = AnimatorInflater.loadAnimator(context, id);
      if ((animator instanceof AnimatorSet))
      {
        // Reads only the set's direct children, so a nested AnimatorSet fails the ObjectAnimator
        // check and the whole load returns null.
        return createFromAnimators(((AnimatorSet)animator).getChildAnimations());
      }
      if (animator != null)
      {
        List<Animator> animators = new ArrayList<>();
        animators.add(animator);
        return createFromAnimators(animators);
      }
    }
    catch (Exception e)
    {
      // Any load or conversion failure is logged as a warning with the id in hex, and the method
      // returns null instead of throwing.
      StringBuilder builder = new StringBuilder();
      builder.append("Can't load animation resource ID #0x");
      builder.append(Integer.toHexString(id));
      Log.w("MotionSpec", builder.toString(), e);
    }
    return null;
  }
  
  @Override
  public boolean equals(Object object)
  {
    if (this == object) {
      return true;
    }
    if (object != null)
    {
      // Compares exact classes, so a subclass instance is never equal to a MotionSpec.
      if (MotionSpec.class != object.getClass()) {
        return false;
      }
      MotionSpec that = (MotionSpec)object;
      return timings.equals(that.timings);
    }
    return false;
  }
  
  public MotionTiming getTiming(String name)
  {
    // Throws when the name has no timing, so callers should check hasTiming first.
    if (hasTiming(name)) {
      return timings.get(name);
    }
    throw new IllegalArgumentException();
  }
  
  public long getTotalDuration()
  {
    // Timings of 100 + 200 and 0 + 250 give 300.
    int size = timings.size();
    long totalDuration = 0L;
    for (int i = 0; i < size; i++)
    {
      MotionTiming timing = timings.valueAt(i);
      // Returns the largest delay + duration across all timings, or 0 when there are none.
      totalDuration = Math.max(totalDuration, timing.getDelay() + timing.getDuration());
    }
    return totalDuration;
  }
  
  public boolean hasTiming(String name)
  {
    // A name stored with a null timing counts as absent.
    return timings.get(name) != null;
  }
  
  @Override
  public int hashCode()
  {
    return timings.hashCode();
  }
  
  public void setTiming(String name, @Nullable MotionTiming timing)
  {
    // Passing null keeps the key but makes hasTiming report false for it.
    timings.put(name, timing);
  }
  
  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("\n");
    builder.append(MotionSpec.class.getName());
    builder.append('{');
    // The identity hash tells instances apart in logs even when their timings are equal.
    builder.append(Integer.toHexString(System.identityHashCode(this)));
    builder.append(" timings: ");
    builder.append(timings);
    builder.append("}\n");
    return builder.toString();
  }
}
