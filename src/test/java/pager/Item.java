package pager;

import org.parceler.Parcel;

/** A value sent through Parceler by the tests and the example. */
@Parcel
public class Item {
    public String name;
    public int count;

    /**
     * Parceler rebuilds an Item through this empty constructor.
     */
    public Item() {
    }

    public Item(String name, int count) {
        this.name = name;
        this.count = count;
    }

    @Override
    public String toString() {
        // HEARD in DataPagerNotifierTest expects exactly this text.
        return "Item(" + name + ", " + count + ")";
    }
}
