/*
 * Serves a DataProvider implementation over Android Binder by turning each incoming transaction
 * code into a call on it and writing the outcome into the reply parcel. Each call case first
 * checks the interface token, then runs the method, writes the no-exception header and then any
 * result. A get result is tagged 1 and sent through a Parceler wrapper when some class in its
 * hierarchy has one; otherwise it is tagged 2 and sent with writeValue. Any throwable is written
 * into the reply for two-way calls and logged for one-way calls.
 */
package pager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import org.parceler.Parcels;

public class DataProvider_Stub<T> extends  Binder 
{
   /**
    * Written at the start of a failed reply, where writeNoException would otherwise have put its
    * header, so the reading side can tell an error from a result.
    */
   private static final int REMOTER_EXCEPTION_CODE = -99999;
    private DataProvider<T> serviceImpl;
    /**
     * Interface token: each call case checks that the incoming parcel starts with it, and
     * INTERFACE_TRANSACTION answers with it.
     */
    private static final String DESCRIPTOR = "pager.DataProvider";

    public DataProvider_Stub(DataProvider<T> serviceImpl) {
        this.serviceImpl = serviceImpl;
        // Registering the local IInterface under DESCRIPTOR lets queryLocalInterface find it in
        // the same process; its asBinder hands back this stub.
        this.attachInterface(new IInterface() {

            @Override
            public IBinder asBinder() {
                return DataProvider_Stub.this;
            }
        }, DESCRIPTOR);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply,
            int flags) throws RemoteException {
        try {
        switch (code) {
                case TRANSACTION_get_0: { 
                    // A token mismatch throws here, before the implementation runs, and the catch
                    // below turns it into an error reply.
                    data.enforceInterface(DESCRIPTOR); 
                    int _arg0;
                    _arg0 = data.readInt();
                    
                    T _result = this.serviceImpl.get( _arg0);
                    
                    reply.writeNoException();
                    // For a value of an anonymous subclass of Item, its own class has no generated
                    // wrapper, but Item does, so it is wrapped and later rebuilt as a plain Item.
                    Class pClass_result = getParcelerClass(_result);
                    if(pClass_result!=null){
                        // The class name goes before the wrapped data so the reading side knows
                        // which class to rebuild.
                        reply.writeInt(1);
                        reply.writeString(pClass_result.getName());
                        Parcels.wrap(pClass_result, _result).writeToParcel(reply, 0);
                    }else{
                        // Covers null and values with no wrapper anywhere in their hierarchy, such
                        // as String or Integer.
                        reply.writeInt(2);
                        reply.writeValue(_result);
                    }
                    return true;
                }

                case TRANSACTION_size_1: { 
                    data.enforceInterface(DESCRIPTOR); 
                    
                    int _result = this.serviceImpl.size();
                    
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_close_2: { 
                    data.enforceInterface(DESCRIPTOR); 
                    
                    this.serviceImpl.close();
                    
                    reply.writeNoException();
                    return true;
                }

                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
        }catch(Throwable re) {
                // Rewinding to position 0 overwrites any header or partial result already written,
                // so a two-way caller reads only the error code, message and serialized throwable.
                // A one-way caller reads no reply, so the failure is only logged. Either way, true
                // marks the transaction as handled.
                if ((flags & FLAG_ONEWAY) == 0) {
                    reply.setDataPosition(0);
                    reply.writeInt(REMOTER_EXCEPTION_CODE);
                    reply.writeString(re.getMessage());
                    reply.writeSerializable(re);
                }else{
                    Log.w(serviceImpl.getClass().getName(), "Binder call failed.", re);
                }
            return true;
        }
        // Codes not matched above go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
     
    /**
     * Codes run from FIRST_CALL_TRANSACTION in the order get, size, close; the sending side must
     * use the same numbers.
     */
    private static final int TRANSACTION_get_0 = (FIRST_CALL_TRANSACTION + 0);

    private static final int TRANSACTION_size_1 = (FIRST_CALL_TRANSACTION + 1);

    private static final int TRANSACTION_close_2 = (FIRST_CALL_TRANSACTION + 2);

    
    /**
     * Tries the object's own class first, then each superclass. It returns the first class with a
     * loadable "$$Parcelable" companion. For a String, neither String nor Object has one,
     * getSuperclass of Object yields null, the loop stops and null is returned.
     */
    private Class getParcelerClass(Object object) {
        if(object!=null){
            Class objClass = object.getClass();
            boolean hasFound = false;
            // walk up to the first class that has a generated Parceler wrapper
            while (!hasFound&&objClass != null) {
                try {
                    Class.forName(objClass.getName() + "$$Parcelable");
                    hasFound=true;
                } catch (ClassNotFoundException ex) {
                    objClass =objClass.getSuperclass();
                }
            }
            return objClass;
        }else{
            return null;
        }
    }

   
}
