/*
 * Binds each ClassBean to a course-list row. It picks a type badge from the title's extension,
 * shows the title without its extension and sets the lock and trial indicators. It also colours
 * the row that is currently playing.
 */
package great.easychat.help;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import great.easychat.help.bean.ClassBean;

import java.util.List;

public class ClassListAdapter extends BaseQuickAdapter<ClassBean, BaseViewHolder> {
    public ClassListAdapter(int layoutResId, @Nullable List<ClassBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassBean classBean) {
        // The title must be non-null, because the suffix checks below call methods on it directly.
        String title = classBean.getTitle();
        // Only all-lowercase and all-uppercase suffixes match. For example, "intro.MP4" gets the
        // video badge, while "intro.Mp4" falls through to the course label.
        if (title.endsWith("mp4") || title.endsWith("MP4")) {
            helper.setText(R.id.tvState, "视频");
        } else if (title.endsWith("mp3") || title.endsWith("MP3")) {
            helper.setText(R.id.tvState, "音频");
        } else {
            helper.setText(R.id.tvState, "课程");
        }
        // Only the lowercase extensions are removed: "intro.mp4" shows as "intro", but "intro.MP4"
        // is shown unchanged.
        helper.setText(R.id.tv_comment_text, title.replace(".mp4", "").replace(".mp3", ""));
        if (classBean.isLock()) {
            // In this holder, setGone(id, true) makes the view visible. A locked item with
            // isTrySee 1 shows the trial marker and hides the lock, and any other locked item
            // shows the lock.
            if (classBean.getIsTrySee() == 1) {
                helper.setGone(R.id.tvTry,true);
                helper.setGone(R.id.ivLock,false);
            } else {
                helper.setGone(R.id.tvTry,false);
                helper.setGone(R.id.ivLock,true);
            }
        } else {
            // Both markers are hidden on unlocked rows. This is needed because rows are recycled
            // and may still show an earlier item's markers.
            helper.setGone(R.id.ivLock,false);
            helper.setGone(R.id.tvTry,false);
        }

        // Both branches set the colours and badge background, so a recycled row never keeps the
        // playing highlight from an earlier item.
        if (classBean.isPlaying()) {
            helper.setTextColor(R.id.tvState, mContext.getResources().getColor(R.color.tryClass));
            helper.setBackgroundRes(R.id.tvState, R.drawable.black_rect_play);
            helper.setTextColor(R.id.tv_comment_text, mContext.getResources().getColor(R.color.tryClass));
        } else {
            helper.setTextColor(R.id.tvState, mContext.getResources().getColor(R.color.grey_state));
            helper.setBackgroundRes(R.id.tvState, R.drawable.black_rect);
            helper.setTextColor(R.id.tv_comment_text, mContext.getResources().getColor(R.color.main_text));
        }

    }
}
