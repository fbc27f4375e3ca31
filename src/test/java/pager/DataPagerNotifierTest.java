/*
 * Tests the notifier proxy and stub pair with both ends in one process. Recorder serves as the
 * service's notifier and as the client's listener; it logs each call as a string and passes it on
 * to any listener it holds. The tests check that notifications reach the implementation with the
 * same values, that a registered listener is reached through a listener proxy, that a listener's
 * exception comes back to the original caller with its type and message, and that a proxy's death
 * listeners fire only while registered.
 */
package pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import remoter.RemoterProxyListener;

@RunWith(RobolectricTestRunner.class)
public class DataPagerNotifierTest {

    /** Records what it hears; as a notifier it passes each notification on to its registered listener. */
    static class Recorder implements DataPagerNotifier<Object>, DataPagerListener<Object> {
        /**
         * Entries are built with toString, so an Item appears as "Item(pen, 3)" and the checks
         * compare text rather than object equality.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Null until registerListener is called; until then notifications are only logged.
         */
        DataPagerListener<Object> listener;

        public void notifyDataReplaced(Object oldData, Object newData) {
            calls.add("replaced " + oldData + " " + newData);
            if (listener != null) listener.onDataReplaced(oldData, newData);
        }

        public void notifyDataAdded(Object newData, int index) {
            calls.add("added " + newData + " " + index);
            if (listener != null) listener.onDataAdded(newData, index);
        }

        public void notifyDataRemoved(int index) {
            calls.add("removed " + index);
            if (listener != null) listener.onDataRemoved(index);
        }

        public void notifyDataSetChanged() {
            calls.add("changed");
            if (listener != null) listener.onDataSetChanged();
        }

        public void registerListener(DataPagerListener<Object> listener) {
            this.listener = listener;
        }

        /**
         * The listener callbacks reuse the notify methods, so a Recorder used as a client logs the
         * same strings as one used as the service.
         */
        public void onDataReplaced(Object oldData, Object newData) {
            notifyDataReplaced(oldData, newData);
        }

        public void onDataAdded(Object newData, int index) {
            notifyDataAdded(newData, index);
        }

        public void onDataRemoved(int index) {
            notifyDataRemoved(index);
        }

        public void onDataSetChanged() {
            notifyDataSetChanged();
        }
    }

    /**
     * Sends one of each notification in the same order as HEARD, with a String and Item values as
     * payloads.
     */
    private static void notifyAll(DataPagerNotifier<Object> notifier) {
        notifier.notifyDataReplaced("old", new Item("pen", 3));
        notifier.notifyDataAdded(new Item("cup", 2), 4);
        notifier.notifyDataRemoved(1);
        notifier.notifyDataSetChanged();
    }

    private static final List<String> HEARD =
            Arrays.asList("replaced old Item(pen, 3)", "added Item(cup, 2) 4", "removed 1", "changed");

    @Test
    public void notificationsReachTheImplementationWithTheSameValues() {
        Recorder service = new Recorder();
        // Every call from the proxy passes through the stub's Binder before it reaches service.
        notifyAll(new DataPagerNotifier_Proxy<>(new DataPagerNotifier_Stub<>(service)));

        assertEquals(HEARD, service.calls);
    }

    @Test
    public void registeredListenerHearsTheNotificationsThroughItsProxy() {
        Recorder service = new Recorder();
        Recorder client = new Recorder();
        DataPagerNotifier<Object> notifier = new DataPagerNotifier_Proxy<>(new DataPagerNotifier_Stub<>(service));
        notifier.registerListener(client);
        notifyAll(notifier);

        // The service receives a listener proxy rather than the client object itself, so the
        // client hears everything through a second binder hop.
        assertTrue(service.listener instanceof DataPagerListener_Proxy);
        assertEquals(HEARD, client.calls);
    }

    @Test
    public void exceptionBehindAStubIsThrownAtTheCaller() {
        Recorder service = new Recorder();
        DataPagerNotifier<Object> notifier = new DataPagerNotifier_Proxy<>(new DataPagerNotifier_Stub<>(service));
        // The exception starts in the client's listener, passes back through the listener hop and
        // then the notifier hop, and reaches the caller here unchanged.
        notifier.registerListener(new Recorder() {
            @Override
            public void onDataRemoved(int index) {
                throw new IllegalStateException("no row " + index);
            }
        });

        IllegalStateException e = assertThrows(IllegalStateException.class, () -> notifier.notifyDataRemoved(9));
        assertEquals("no row 9", e.getMessage());
    }

    /** A stub whose death can be reported, standing in for a binder in another process. */
    static class MortalStub extends DataPagerNotifier_Stub<Object> {
        /**
         * Holds only the latest recipient the proxy registers; die calls it directly.
         */
        IBinder.DeathRecipient recipient;
        boolean alive = true;

        MortalStub() {
            super(new Recorder());
        }

        @Override
        public void linkToDeath(IBinder.DeathRecipient recipient, int flags) {
            this.recipient = recipient;
        }

        @Override
        public boolean isBinderAlive() {
            return alive;
        }

        /**
         * Needs linkToDeath to have run first, or recipient is null. Calling it a second time
         * still reaches the proxy's recipient.
         */
        void die() {
            alive = false;
            recipient.binderDied();
        }
    }

    @Test
    public void proxyListenerHearsTheRemoteDieUntilUnregistered() {
        MortalStub binder = new MortalStub();
        DataPagerNotifier_Proxy<Object> proxy = new DataPagerNotifier_Proxy<>(binder);
        // A one-element array lets the lambda change the count.
        int[] deaths = {0};
        RemoterProxyListener listener = () -> deaths[0]++;
        proxy.registerProxyListener(listener);

        assertTrue(proxy.isRemoteAlive());
        binder.die();
        assertFalse(proxy.isRemoteAlive());
        assertEquals(1, deaths[0]);

        // After unregistering, the second death still reaches the proxy, but the count stays at 1,
        // so the listener is no longer told.
        proxy.unRegisterProxyListener(listener);
        binder.die();
        assertEquals(1, deaths[0]);
    }
}
