// Stand-in for kelin Banner's SimpleBannerEntry: a banner entry that carries a value.
package com.kelin.banner;

public abstract class SimpleBannerEntry<D> implements BannerEntry<D> {
    private final D value;

    public SimpleBannerEntry(D value) {
        this.value = value;
    }

    @Override
    public D getValue() {
        return value;
    }
}
