// Stand-in for the remoter library: only the members that this project's proxies implement.
package remoter;

import android.os.IBinder;

public interface RemoterProxy {
    void registerProxyListener(RemoterProxyListener listener);

    void unRegisterProxyListener(RemoterProxyListener listener);

    void linkToDeath(IBinder.DeathRecipient deathRecipient);

    void unlinkToDeath(IBinder.DeathRecipient deathRecipient);

    boolean isRemoteAlive();
}
