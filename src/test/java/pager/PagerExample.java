/*
 * Runs a service and its client in one process and prints what passes between them, asserting
 * nothing. The client reads the size through a provider proxy, fetches each item, then asks for
 * one past the end and prints the exception. It then registers a printing listener through a
 * notifier proxy and sends one of each notification, so each printed line has crossed the
 * notifier's binder and then the listener's.
 */
package pager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example of use, not a test: a service hands out X_Stub(impl) as its IBinder and a client wraps
 * that IBinder in X_Proxy. Run it with: mvn -q test -Dtest=PagerExample
 */
@RunWith(RobolectricTestRunner.class)
public class PagerExample {

    /** The service's data, a few items served by index. */
    static class ListProvider implements DataProvider<Object> {
        /**
         * Three items, so the loop below reads indexes 0 to 2 and get(3) is out of range.
         */
        final List<Object> items = new ArrayList<>(Arrays.asList("apple", new Item("pen", 3), 42));

        public Object get(int index) {
            return items.get(index);
        }

        public int size() {
            return items.size();
        }

        public void close() {
            System.out.println("provider closed");
        }
    }

    /** The service's notifier: passes each notification to the listener registered with it. */
    static class Notifier implements DataPagerNotifier<Object> {
        /**
         * Stays null until registerListener, so a notification sent before registering would fail
         * with a NullPointerException in the service.
         */
        DataPagerListener<Object> listener;

        public void notifyDataReplaced(Object oldData, Object newData) {
            listener.onDataReplaced(oldData, newData);
        }

        public void notifyDataAdded(Object newData, int index) {
            listener.onDataAdded(newData, index);
        }

        public void notifyDataRemoved(int index) {
            listener.onDataRemoved(index);
        }

        public void notifyDataSetChanged() {
            listener.onDataSetChanged();
        }

        public void registerListener(DataPagerListener<Object> listener) {
            this.listener = listener;
        }
    }

    /** The client's listener: prints what it hears. */
    static class PrintingListener implements DataPagerListener<Object> {
        public void onDataReplaced(Object oldData, Object newData) {
            System.out.println("listener: replaced " + oldData + " with " + newData);
        }

        public void onDataAdded(Object newData, int index) {
            System.out.println("listener: added " + newData + " at " + index);
        }

        public void onDataRemoved(int index) {
            System.out.println("listener: removed at " + index);
        }

        public void onDataSetChanged() {
            System.out.println("listener: data set changed");
        }
    }

    @Test
    public void run() {
        DataProvider<Object> provider = new DataProvider_Proxy<>(new DataProvider_Stub<>(new ListProvider()));
        int size = provider.size();
        System.out.println("size: " + size);
        for (int i = 0; i < size; i++) {
            System.out.println("item " + i + ": " + provider.get(i));
        }
        try {
            // With three items, get(3) throws IndexOutOfBoundsException, which is rethrown here
            // and printed.
            provider.get(size);
        } catch (IndexOutOfBoundsException e) {
            System.out.println("get(" + size + ") threw " + e);
        }

        DataPagerNotifier<Object> notifier = new DataPagerNotifier_Proxy<>(new DataPagerNotifier_Stub<>(new Notifier()));
        // The notifier keeps a proxy for this listener, so its printouts arrive through binder.
        notifier.registerListener(new PrintingListener());
        Item newItem = new Item("cup", 2);
        // get(1) fetches the Item again from the provider, so the old value is a rebuilt copy.
        notifier.notifyDataReplaced(provider.get(1), newItem);
        // With size 3, this reports "apple" added at 3, and the next line reports index 2 removed.
        notifier.notifyDataAdded(provider.get(0), size);
        notifier.notifyDataRemoved(size - 1);
        notifier.notifyDataSetChanged();
        provider.close();
    }
}
