// Stand-in for MarqueeView's IMarqueeItem: an item that gives the line of text to show.
package com.sunfusheng.marqueeview;

public interface IMarqueeItem {
    CharSequence marqueeMessage();
}
