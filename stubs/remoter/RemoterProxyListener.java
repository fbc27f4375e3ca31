// Stand-in for the remoter library: only the member that this project's proxies call.
package remoter;

public interface RemoterProxyListener {
    void onProxyDead();
}
