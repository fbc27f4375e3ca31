/*
 * Tests the DataProvider proxy and stub pair over a fixed list, covering the plain-value path, the
 * Parceler path, close, an out-of-range index, null, and a subclass that has no wrapper of its
 * own.
 */
package pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    static class ListProvider<T> implements DataProvider<T> {
        final List<T> items;
        /**
         * Set only by close, so the test can confirm that the call reached the implementation.
         */
        boolean closed;

        ListProvider(List<T> items) {
            this.items = items;
        }

        public T get(int index) {
            return items.get(index);
        }

        public int size() {
            return items.size();
        }

        public void close() {
            closed = true;
        }
    }

    @Test
    public void servesSizeItemsAndCloseThroughTheStub() {
        // The three elements cover a String, a Parceler class and a boxed int.
        ListProvider<Object> impl = new ListProvider<>(Arrays.asList("first", new Item("pen", 3), 7));
        DataProvider<Object> provider = new DataProvider_Proxy<>(new DataProvider_Stub<>(impl));

        assertEquals(3, provider.size());
        assertEquals("first", provider.get(0));
        Item item = (Item) provider.get(1);
        assertEquals("pen", item.name);
        assertEquals(3, item.count);
        assertEquals(7, provider.get(2));
        provider.close();
        assertTrue(impl.closed);
        // The list's own IndexOutOfBoundsException crosses the stub and is rethrown at the caller
        // with the same type.
        assertThrows(IndexOutOfBoundsException.class, () -> provider.get(3));
    }

    @Test
    public void sendsNullAndASubclassOfAParcelClassByTheirRules() {
        // The anonymous subclass has no generated wrapper, so the stub falls back to Item's; the
        // value returns as a plain Item with its fields kept.
        Item special = new Item("cup", 2) {};
        List<Object> items = Arrays.asList(null, special);
        DataProvider<Object> provider = new DataProvider_Proxy<>(new DataProvider_Stub<>(new ListProvider<>(items)));

        assertEquals(null, provider.get(0));
        Object back = provider.get(1);
        assertEquals(Item.class, back.getClass());
        assertEquals("cup", ((Item) back).name);
        assertEquals(2, ((Item) back).count);
    }
}
