/*
 * Remote callback contract for item replacement, for insertion or removal at an index, and for a
 * whole-set change.
 */
package pager;

import remoter.annotations.ParamIn;
import remoter.annotations.Remoter;

@Remoter
public interface DataPagerListener<T>{
    void onDataReplaced(@ParamIn T oldData, @ParamIn T newData);
    void onDataAdded(@ParamIn T newData, int index);
    void onDataRemoved(int index);
    void onDataSetChanged();
}
