package unnamed;

import com.renrania.reader.net.CommonInterface;

/**
 * The result of a like, favourite or follow and of its removal: show() the new state once the
 * server has taken it (true after a post, false after a delete); either failure goes to fail().
 */
abstract class ToggleResultListener implements CommonInterface.onResuleListener {
    static final String NETWORK_HINT = "网络好像不太好，过几分钟刷新试试 >_<";

    abstract void show(boolean on);

    abstract void fail();

    @Override
    public void postSuccess() {
        show(true);
    }

    @Override
    public void deleteSuccess() {
        show(false);
    }

    @Override
    public void postFail() {
        fail();
    }

    @Override
    public void deleteFail() {
        fail();
    }
}
