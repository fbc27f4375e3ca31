/*
 * Remote contract for reading items by index, reporting their count, and closing.
 */
package pager;

import remoter.annotations.Remoter;

@Remoter
public interface DataProvider<T>
{
    /**
     * An index outside the provider's range is declared to raise IndexOutOfBoundsException.
     */
    T get(int index) throws IndexOutOfBoundsException;
    int size();
    void close();
}
