/*
 * Binds each friend post to a row: it sets the message text, splits the comma-joined picture URLs,
 * and chooses between the single ImageView and a nested three-column grid. Clicks on the save
 * area, the single picture and the text are registered as child clicks for whoever owns the
 * adapter. Taps inside the grid go to the CallBack given through setCallBack instead.
 */
package great.easychat.help;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import great.easychat.help.bean.FriendBean;
import great.easychat.help.util.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows of friend_pic posts: the text, then one picture (ivPic) or a 3-column grid of them (rcvPic,
 * where the row layout has it; else ivPic shows the first), and the save button. A tap on a grid
 * picture goes to CallBack.onClickPic.
 */
public class FriendAdapter extends BaseQuickAdapter<FriendBean, BaseViewHolder> {

    /**
     * Null until setCallBack is called; grid taps are ignored while it stays null.
     */
    private CallBack callBack;

    public FriendAdapter(int layoutResId, List<FriendBean> data) {
        super(layoutResId, data);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendBean item) {
        helper.addOnClickListener(R.id.llSave);
        helper.addOnClickListener(R.id.ivPic);
        helper.addOnClickListener(R.id.tvMsg);
        helper.setText(R.id.tvMsg, item.getMsg());

        // An empty picUrls yields an empty list; "a.jpg,b.jpg" yields two URLs and, with rcvPic in
        // the layout, the grid.
        List<String> imgs = new ArrayList<>();
        if (!TextUtils.isEmpty(item.getPicUrls())) {
            imgs.addAll(Arrays.asList(item.getPicUrls().split(",")));
        }
        ImageView ivPic = helper.getView(R.id.ivPic);
        RecyclerView rcvPic = helper.getView(R.id.rcvPic);
        // Grid only when the layout has rcvPic and there are at least two pictures; one picture,
        // or several without rcvPic, falls back to ivPic with the first URL.
        boolean grid = rcvPic != null && imgs.size() > 1;
        ivPic.setVisibility(!grid && !imgs.isEmpty() ? View.VISIBLE : View.GONE);
        if (rcvPic != null) {
            rcvPic.setVisibility(grid ? View.VISIBLE : View.GONE);
        }
        if (!grid && !imgs.isEmpty()) {
            ImageLoader.loadImage(mContext, imgs.get(0), ivPic);
        } else if (grid) {
            // Built afresh on each bind so a recycled row never keeps the previous post's
            // pictures.
            ImageAdapter imageAdapter = new ImageAdapter(R.layout.item_friend_pic, imgs);
            imageAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (callBack != null) {
                    // Hands over the whole URL list with the tapped index, e.g. position 2 of five
                    // URLs.
                    callBack.onClickPic(position, imgs);
                }
            });
            rcvPic.setLayoutManager(new GridLayoutManager(mContext, 3));
            rcvPic.setAdapter(imageAdapter);
        }
    }

    public interface CallBack {
        void onClickPic(int position, List<String> imgs);
    }
}
