// Stand-in for imuxuan FloatingView's MagnetViewListener, with the app's getCoin(int) added: told of bubble
// clicks and of the coins the bubble earns.
package com.imuxuan.floatingview;

public interface MagnetViewListener {
    /** coin: the coins just earned (FloatingMagnetView.COINS each SECONDS_PER_ROUND seconds shown). */
    void getCoin(int coin);

    void onClick(FloatingMagnetView magnetView);

    void onRemove(FloatingMagnetView magnetView);
}
