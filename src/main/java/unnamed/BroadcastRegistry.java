package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's message hub: every registered Handler gets a copy of every message sent, so managers
 * get the 20xxx commands and whoever listens gets the managers' 30xxx results.
 */
public final class BroadcastRegistry {

    public static BroadcastRegistry instance;

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    private BroadcastRegistry() {
    }

    /**
     * One hub for the whole app, whichever of its contexts asks.
     */
    public static synchronized BroadcastRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastRegistry();
        }
        return instance;
    }

    public void register(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void send(Message message) {
        for (Handler handler : handlers) {
            handler.sendMessage(Message.obtain(message));
        }
    }
}
