// Result of UShare's sign-in.
package com.quararen.share;

public interface UAuthListener {
    void onSuccess(ULoginBean uLoginBean);

    void onError(int errorCode, String msg);
}
