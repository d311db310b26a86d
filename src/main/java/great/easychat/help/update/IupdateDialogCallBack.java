package great.easychat.help.update;

/**
 * Progress and end of an update download, told on the main thread.
 */
public interface IupdateDialogCallBack {

    void onUpdateProgress(Long current, Long total);

    void onComplete(Boolean success);
}
