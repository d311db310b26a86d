/*
 * Wraps a MainBean as a page for the banner library. onCreateView inflates the title banner
 * layout, loads the bean's cover_path image and sets its title, and same lets the library decide
 * whether two entries match.
 */
package great.easychat.help;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kelin.banner.BannerEntry;
import com.kelin.banner.SimpleBannerEntry;

import great.easychat.help.bean.MainBean;
import great.easychat.help.util.ImageLoader;

public class MyBannerEntry extends SimpleBannerEntry<MainBean> {

    public MyBannerEntry(MainBean mainBean) {
        super(mainBean);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_title_banner_item, parent, false);
        ImageView imageView = view.findViewById(R.id.ivImage);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        ImageLoader.loadImage(parent.getContext(), getImgUrl(), imageView);
        tvTitle.setText(getTitle());
        return view;
    }

    private String getImgUrl() {
        return getValue().getCover_path();
    }

    @Override
    public CharSequence getTitle() {
        return getValue().getTitle();
    }
    @Override
    public boolean same(BannerEntry entry) {
        // Two entries match only when both are MyBannerEntry and both their titles and cover paths
        // are equal. For example, the same title with a different cover counts as a different
        // entry. TextUtils.equals treats two nulls as equal.
        return entry != null && entry instanceof MyBannerEntry && TextUtils.equals(entry.getTitle(), getTitle()) && TextUtils.equals(((MyBannerEntry) entry).getImgUrl(), getImgUrl());
    }

    @Override
    public CharSequence getSubTitle() {
        return null;
    }

}
