/*
 * Server side of the listener callbacks. onTransact checks the interface token, reads arguments in
 * the order DataPagerListener_Proxy writes them, calls the wrapped implementation, and writes a
 * success status. For two-way calls, a Throwable raised while decoding or inside the
 * implementation is written back as an exception reply. For one-way calls it is logged. The
 * transaction codes must match the proxy's.
 */
package pager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.Field;

public class DataPagerListener_Stub<T> extends  Binder 
{
   private static final int REMOTER_EXCEPTION_CODE = -99999;
    /**
     * Receives every decoded call. It is assigned only in the constructor.
     */
    private DataPagerListener<T> serviceImpl;
    private static final String DESCRIPTOR = "pager.DataPagerListener";

    public DataPagerListener_Stub(DataPagerListener<T> serviceImpl) {
        this.serviceImpl = serviceImpl;
        // Registers this binder under DESCRIPTOR so that queryLocalInterface and
        // getInterfaceDescriptor answer for it. The attached owner exposes only this binder, not
        // serviceImpl.
        this.attachInterface(new IInterface() {

            @Override
            public IBinder asBinder() {
                return DataPagerListener_Stub.this;
            }
        }, DESCRIPTOR);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply,
            int flags) throws RemoteException {
        try {
        switch (code) {
                case TRANSACTION_onDataReplaced_0: { 
                    // Throws SecurityException when the token written first by the proxy differs
                    // from DESCRIPTOR, before any argument is read.
                    data.enforceInterface(DESCRIPTOR); 
                    T _arg0;
                    
                   
                    // Marker 1 means a Parceler class name followed by the wrapped value. Any
                    // other marker, including the proxy's 2, is read with readValue using this
                    // class's loader.
                    if(data.readInt()==1){
                        String pClassName = data.readString();
                        // The cast to T is unchecked, so a type mismatch only shows up where the
                        // implementation uses the value.
                        _arg0 =(T)getParcelerObject(pClassName,data);
                    }else{
                        _arg0 = (T)data.readValue(getClass().getClassLoader());
                    }

                    T _arg1;
                    
                   
                    if(data.readInt()==1){
                        String pClassName = data.readString();
                        _arg1 =(T)getParcelerObject(pClassName,data);
                    }else{
                        _arg1 = (T)data.readValue(getClass().getClassLoader());
                    }

                    
                    this.serviceImpl.onDataReplaced( _arg0,  _arg1);
                    
                    // Reached only when the implementation returned without throwing.
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onDataAdded_1: { 
                    data.enforceInterface(DESCRIPTOR); 
                    T _arg0;
                    
                   
                    if(data.readInt()==1){
                        String pClassName = data.readString();
                        _arg0 =(T)getParcelerObject(pClassName,data);
                    }else{
                        _arg0 = (T)data.readValue(getClass().getClassLoader());
                    }

                    int _arg1;
                    _arg1 = data.readInt();
                    
                    this.serviceImpl.onDataAdded( _arg0,  _arg1);
                    
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onDataRemoved_2: { 
                    data.enforceInterface(DESCRIPTOR); 
                    int _arg0;
                    _arg0 = data.readInt();
                    
                    this.serviceImpl.onDataRemoved( _arg0);
                    
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onDataSetChanged_3: { 
                    data.enforceInterface(DESCRIPTOR); 
                    
                    this.serviceImpl.onDataSetChanged();
                    
                    reply.writeNoException();
                    return true;
                }

                // Answers the framework's descriptor query with the same DESCRIPTOR the proxy
                // sends.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
        }catch(Throwable re) {
                // For two-way calls the reply is rewound to its start. Then the status, message
                // and serialized Throwable are written, so the proxy's checkException can rebuild
                // the exception.
                if ((flags & FLAG_ONEWAY) == 0) {
                    reply.setDataPosition(0);
                    reply.writeInt(REMOTER_EXCEPTION_CODE);
                    reply.writeString(re.getMessage());
                    reply.writeSerializable(re);
                }else{
                    // One-way calls have no reply, so the failure is only logged under the
                    // implementation's class name.
                    Log.w(serviceImpl.getClass().getName(), "Binder call failed.", re);
                }
            return true;
        }
        // Codes that no case matched fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
     
    /**
     * Same numbering as the proxy: FIRST_CALL_TRANSACTION plus the method's declaration position.
     */
    private static final int TRANSACTION_onDataReplaced_0 = (FIRST_CALL_TRANSACTION + 0);

    private static final int TRANSACTION_onDataAdded_1 = (FIRST_CALL_TRANSACTION + 1);

    private static final int TRANSACTION_onDataRemoved_2 = (FIRST_CALL_TRANSACTION + 2);

    private static final int TRANSACTION_onDataSetChanged_3 = (FIRST_CALL_TRANSACTION + 3);

    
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

    /**
     * Rebuilds a value sent with marker 1. It loads the named class's $$Parcelable wrapper, takes
     * its static CREATOR, reads the wrapper from the parcel and unwraps it with getParcel. If any
     * step fails it returns null, and the implementation then receives null.
     */
    private Object getParcelerObject(String pClassName,Parcel data) {
        try {
            Class pClass = Class.forName(pClassName + "$$Parcelable");
            Field field = pClass.getField("CREATOR");
            Parcelable.Creator creator = (Parcelable.Creator) field.get(null);
            Object pWrapper = creator.createFromParcel(data);

            return pWrapper.getClass().getMethod("getParcel").invoke(pWrapper);
        } catch (Exception ex) {

        }
        return null;
    }

   
}
