/*
 * Draws a wheel fitted into the view's smaller side and split into equal sectors, clockwise from
 * the top, from the list given to setData. A spin animates the whole view's rotation property from
 * its current angle, taken modulo 360, to full turns plus the offset that brings the chosen
 * sector's middle to the top, slowing as it goes. The spinning flag rejects new spins until the
 * animation ends and the listener is told.
 */
package peldelio.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import peldelio.library.model.LabelHolder;

/**
 * A wheel of equal sectors, one for each LabelHolder: filled with its colour, showing
 * its label and its icon drawable. The pointer stands at the top.
 * startLuckyWheelWithTargetIndex(index) turns the wheel the set number of rounds and stops it with
 * that sector under the pointer, then tells the listener the index.
 */
public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private List<LabelHolder> items = new ArrayList<>();
    private int round = 5;
    private boolean spinning;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<LabelHolder> items) {
        this.items = items;
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Degrees each sector takes. */
    private float sweep() {
        // With four items each sector is 90 degrees. An empty list would give infinity, which is
        // why both callers return early when there are no items.
        return 360f / items.size();
    }

    public void startLuckyWheelWithTargetIndex(final int index) {
        if (spinning || index < 0 || index >= items.size()) return;
        spinning = true;
        // Reduces the angle left by the last spin, such as 2025 to 225, so for a round of at least
        // 1 the start stays below end and the wheel turns forward.
        float start = getRotation() % 360f;
        // Sector i spans [i * sweep, (i + 1) * sweep) clockwise from the pointer; turning the wheel
        // by 360 - its middle brings that middle under the pointer.
        float end = 360f * round + (360f - (index + 0.5f) * sweep());
        // Four items, target 1, five rounds: sweep is 90 and end is 1800 + 360 - 135 = 2025.
        // Sector 1's middle, drawn at 45 degrees, ends at 45 + 225 = 270, the top.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", start, end);
        // Half a second per round plus one second, in long arithmetic: five rounds give 3500 ms
        // and three give 2500 ms.
        animator.setDuration(1000L * round / 2 + 1000L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before the listener runs, so the listener may start another spin at
                // once.
                spinning = false;
                if (listener != null) listener.LuckyRoundItemSelected(index);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) return;
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextSize(radius / 7f);
        paint.setTextAlign(Paint.Align.CENTER);
        float sweep = sweep();
        for (int i = 0; i < items.size(); i++) {
            LabelHolder item = items.get(i);
            // Canvas angles start at three o'clock and run clockwise, so -90 puts sector 0 at the
            // top under the pointer.
            float startAngle = -90f + i * sweep;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(item.color);
            canvas.drawArc(bounds, startAngle, sweep, true, paint);

            double middle = Math.toRadians(startAngle + sweep / 2f);
            paint.setColor(Color.BLACK);
            Path path = new Path();
            // The label follows an arc inset by an eighth of the radius and is drawn one text
            // height off it.
            path.addArc(new RectF(bounds.left + radius / 8f, bounds.top + radius / 8f, bounds.right - radius / 8f,
                    bounds.bottom - radius / 8f), startAngle, sweep);
            if (item.label != null) canvas.drawTextOnPath(item.label, path, 0, paint.getTextSize(), paint);

            if (item.icon != 0) {
                Drawable icon = getContext().getResources().getDrawable(item.icon);
                // The icon is a square a quarter of the radius wide, centred 60% of the way out
                // along the sector's middle: a radius of 200 gives 50 by 50 pixels at 120 from the
                // centre.
                int half = (int) (radius / 8f);
                int x = (int) (cx + Math.cos(middle) * radius * 0.6f), y = (int) (cy + Math.sin(middle) * radius * 0.6f);
                icon.setBounds(x - half, y - half, x + half, y + half);
                icon.draw(canvas);
            }
        }
    }
}
