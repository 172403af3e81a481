// Small replacement for the card-stack library's VerticalStackTransformer, which is not available here.
package cardStackViewpager;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Page transformer for a vertical {@link OrientedViewPager} (use reverse drawing order). It
 * cancels the horizontal slide and shows the pages as a stack: the current card on top, the
 * next cards behind it, each a little lower and smaller. A card swiped away moves up off the
 * screen; cards more than three places behind fade out.
 */
public class VerticalStackTransformer implements OrientedViewPager.PageTransformer {

    private static final int VISIBLE_BEHIND = 3;
    private static final float SCALE_STEP = 0.05f;

    private final float offsetStep;

    public VerticalStackTransformer(Context context) {
        offsetStep = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        int height = page.getHeight();
        // 抵消水平滑动
        page.setTranslationX(-position * width);
        page.setPivotX(width / 2f);
        page.setPivotY(height);
        if (position <= 0) {
            // 当前卡片，或正在向上划走的卡片
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setTranslationY(position * height);
            page.setAlpha(position <= -1 ? 0f : 1f);
        } else {
            // 后面的卡片：略低、略小
            float scale = 1f - SCALE_STEP * position;
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setTranslationY(offsetStep * position);
            page.setAlpha(Math.max(0f, Math.min(1f, VISIBLE_BEHIND + 1 - position)));
        }
    }
}
