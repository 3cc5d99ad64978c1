/*
 * Runs short property animations for the picker UI: rotating a dropdown arrow and briefly pulsing
 * a view on selection. Both run linearly over DURATION and start at once.
 */
package x.com.fliepick.media;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class AnimUtils {

    /**
     * In milliseconds, shared by both animations.
     */
    public static final int DURATION = 250;

    /**
     * 下拉指示标记
     */
    public static void rotateArrow(ImageView imageView, boolean isUp) {
        float start, end;
        // isUp true turns from 0 to 180 degrees. Start values are absolute, so the arrow snaps to
        // start if its current rotation differs.
        if (isUp) {  //箭头向上
            start = 0.0f;
            end = 180.0f;
        } else {  // 箭头向下
            start = 180.0f;
            end = 0.0f;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", start, end);
        animator.setDuration(DURATION);
        LinearInterpolator interpolator = new LinearInterpolator();
        animator.setInterpolator(interpolator);
        animator.start(); //开始执行属性动画
    }

    /**
     * 选中缩放动画
     */
    public static void selectZoom(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Keyframes 1, 1.1 and 1 make the view grow by 10% and return to its original size within
        // the 250 ms.
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.1f, 1);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.1f, 1);
        animatorSet.playTogether(animX, animY);
        animatorSet.setDuration(DURATION);
        LinearInterpolator interpolator = new LinearInterpolator();
        animatorSet.setInterpolator(interpolator);
        animatorSet.start();
    }
}
