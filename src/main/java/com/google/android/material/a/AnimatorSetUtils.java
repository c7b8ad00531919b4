/*
 * Helper that makes an AnimatorSet run a list of animators at once while padding the set to the
 * length of its longest child.
 */
package com.google.android.material.a;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import androidx.annotation.RestrictTo;

import java.util.List;

@RestrictTo({androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP})
public class AnimatorSetUtils
{
  public AnimatorSetUtils() {}
  
  // Plays the animators together, with a leading no-op animator spanning the longest delay plus duration
  public static void playTogether(AnimatorSet animatorSet, List<Animator> animators)
  {
    // For children with delay 100 and duration 200, and delay 0 and duration 250, the total is
    // max(300, 250) = 300; an empty list gives 0.
    int size = animators.size();
    long totalDuration = 0L;
    for (int j = 0; j < size; j++)
    {
      Animator animator = animators.get(j);
      totalDuration = Math.max(totalDuration, animator.getStartDelay() + animator.getDuration());
    }
    Animator animator = ValueAnimator.ofInt(new int[] { 0, 0 });
    animator.setDuration(totalDuration);
    // Inserts into the caller's list, which must therefore be mutable and will hold one extra
    // animator afterward.
    animators.add(0, animator);
    animatorSet.playTogether(animators);
  }
}
