/*
 * Implements a ViewPager page transformer with four transitions, chosen once at construction.
 * ViewPager calls transformPage for each page with its offset from the current page: 0 is centred,
 * -1 is one page left and 1 is one page right. FLOW only rotates the page and returns early. The
 * other styles compute alpha, scale and X translation, and apply them together at the end. Pages
 * outside a style's range are reset to identity values.
 */
package all.news.de.main;

import android.support.v4.view.ViewPager;
import android.view.View;

public class AnimationPageTransformer implements ViewPager.PageTransformer {

    private final TransitionType transitionType;

    AnimationPageTransformer(TransitionType transitionType) {
        this.transitionType = transitionType;
    }

    @Override
    public void transformPage(View view, float position) {
        final float alpha;
        final float scale;
        final float translationX;
        switch (transitionType) {
            case FLOW:
                // For example, a position of 0.5 gives -15 degrees. This style leaves alpha, scale
                // and translation untouched.
                view.setRotationY(position * -30.0f);
                return;
            case SLIDE_OVER:
                // Only the page leaving to the left, with a position between -1 and 0, is
                // transformed.
                if (position < 0.0f && position > -1.0f) {
                    // Fade the current page out.
                    alpha = Math.max(0.35f, 1 - Math.abs(position));

                    // Counteract the default slide transition
                    final float minTranslation = -view.getWidth();
                    // Example with position -0.4 and width 1000: xPosition is 400, which cancels
                    // the default -400 slide and keeps the page in place. Alpha is 0.6, and scale
                    // is 0.6 × 0.15 + 0.85 = 0.94.
                    final float xPosition = position * minTranslation;
                    // Falls back to 0 only when xPosition is at or below minTranslation.
                    translationX = xPosition > minTranslation ? xPosition : 0.0f;

                    // Scale the page down (between 0.85 and 1)
                    scale = Math.abs(Math.abs(position) - 1.0f) * (1.0f - 0.85f) + 0.85f;
                } else {
                    // The reset stops a page that moved out of range from keeping the fade or
                    // shrink it had last.
                    scale = 1.0f;
                    alpha = 1.0f;
                    translationX = 0.0f;
                }
                break;
            case DEPTH:
                // Only the page entering from the right is transformed. For example, at position
                // 0.25 and width 1000: alpha is 0.75, translationX is -250 and scale is 0.9375.
                if (position > 0 && position < 1) {
                    // Fade the page out
                    alpha = 1 - position;
                    // Counteract the default slide transition
                    translationX = view.getWidth() * -position;

                    // Scale the page down (between 0.75 and 1)
                    scale = (1 - Math.abs(position)) * 0.25f + 0.75f;
                } else {
                    scale = 1.0f;
                    alpha = 1.0f;
                    translationX = 0.0f;
                }
                break;
            case ZOOM:
                // Both neighbours are shrunk. Example with position -0.2 on a 1000×1600 page:
                // scale is 0.85, yMargin is 120, xMargin is 75 and vertMargin is 60. That gives
                // translationX 15 and alpha 0.5.
                if (position >= -1.0f && position <= 1.0f) {
                    // Modify the default slide transition to shrink the page as well
                    final float height = view.getHeight();
                    final float width = view.getWidth();

                    final float minScale = 0.85f;

                    scale = Math.max(minScale, 1 - Math.abs(position));

                    final float yMargin = height * (1 - scale) / 2;
                    final float xMargin = width * (1 - scale) / 2;

                    final float vertMargin = yMargin / 2;

                    // Shift the shrunk page towards the center
                    if (position < 0) {
                        translationX = xMargin - vertMargin;
                    } else {
                        translationX = -xMargin + vertMargin;
                    }

                    // Fade the page relative to its scale (between 0.5 and 1)
                    alpha = (0.5f + (((scale - minScale) / (1 - minScale)) * (1 - 0.5f)));
                } else {
                    scale = 1.0f;
                    alpha = 1.0f;
                    translationX = 0.0f;
                }
                break;
            default:
                return;
        }
        // Every branch that reaches here has assigned all three final values, so the four
        // properties are set together.
        view.setAlpha(alpha);
        view.setTranslationX(translationX);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    enum TransitionType {
        FLOW,
        DEPTH,
        ZOOM,
        SLIDE_OVER
    }
}
