// Stand-in for the ByteDance ad SDK's custom dislike dialog base
// (com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract): a Dialog showing the subclass's layout.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TTDislikeDialogAbstract extends Dialog {
    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setContentView(content);
        } else {
            setContentView(content, params);
        }
    }

    /**
     * This stub never reads these ids, while the SDK uses them to fill its dislike lists.
     */
    public abstract int[] getTTDislikeListViewIds();

    public abstract int getLayoutId();

    public abstract ViewGroup.LayoutParams getLayoutParams();
}
