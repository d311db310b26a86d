/*
 * Generic subclass of the marquee view that adds only constructors passing through to it and an
 * empty initColor method.
 */
package great.easychat.help.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sunfusheng.marqueeview.MarqueeView;

/**
 * 文字滚动
 *
 * @param <T>
 */
public class TextMarView<T> extends MarqueeView {
    public TextMarView(Context context) {
        super(context);
    }

    public TextMarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void initColor() {

    }
}
