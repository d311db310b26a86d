// Stand-in for MagicIndicator's LinePagerIndicator: a rounded line at the bottom under the current title,
// sliding to the next one as the pager scrolls (MODE_EXACTLY: lineWidth wide, centred; else the title's width).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineWidth;
    private float lineHeight;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private List<Integer> colors;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ViewGroup titles;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onPageScrolled(ViewGroup titles, int position, float positionOffset) {
        this.titles = titles;
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles == null || titles.getChildCount() == 0) {
            return;
        }
        int last = titles.getChildCount() - 1;
        View from = titles.getChildAt(Math.min(position, last));
        View to = titles.getChildAt(Math.min(position + 1, last));
        float left = left(from) + (left(to) - left(from)) * startInterpolator.getInterpolation(positionOffset);
        float right = right(from) + (right(to) - right(from)) * endInterpolator.getInterpolation(positionOffset);
        if (colors != null && !colors.isEmpty()) {
            // Only the current page's colour is used here, while the library blends it toward the
            // next page's colour by positionOffset.
            paint.setColor(colors.get(Math.min(position, last) % colors.size()));
        }
        rect.set(left, getHeight() - lineHeight, right, getHeight());
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    private float left(View title) {
        // Every mode but MODE_EXACTLY spans the title's edges here; the library also has
        // MODE_WRAP_CONTENT, which fits the line to the title's content.
        return mode == MODE_EXACTLY ? title.getLeft() + (title.getWidth() - lineWidth) / 2 : title.getLeft();
    }

    private float right(View title) {
        return mode == MODE_EXACTLY ? left(title) + lineWidth : title.getRight();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    /** The line takes the colour at its page's index, cycling through the list. */
    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }
}
