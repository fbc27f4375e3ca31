/*
 * Remote contract for pushing item-change notifications and for registering a DataPagerListener
 * that receives callbacks.
 */
package pager;

import remoter.annotations.ParamIn;
import remoter.annotations.Remoter;

@Remoter
public interface DataPagerNotifier<T>{
    void notifyDataReplaced(@ParamIn T oldData, @ParamIn T newData);
    void notifyDataAdded(@ParamIn T newData, int index);
   void notifyDataRemoved(int index);
    void notifyDataSetChanged();
    /**
     * The listener travels as a binder, so the receiving side can call back into the registering
     * process.
     */
    void registerListener(@ParamIn DataPagerListener<T> listener);
}
