package unnamed;

import android.os.Message;

import com.lorvaria.base.CommonApp;

/**
 * A manager that answers through the app's {@link BroadcastRegistry}.
 */
public abstract class BaseManager {

    public void sendCommand(int what) {
        Message message = new Message();
        message.what = what;
        dispatchMessage(message);
    }

    public void dispatchMessage(Message message) {
        BroadcastRegistry.getInstance(CommonApp.get()).send(message);
    }
}
