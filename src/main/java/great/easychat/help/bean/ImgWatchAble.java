/*
 * Lets image items be passed as Parcelables while still exposing their path.
 */
package great.easychat.help.bean;

import android.os.Parcelable;

public interface ImgWatchAble extends Parcelable {
    String getImgPath();
}
