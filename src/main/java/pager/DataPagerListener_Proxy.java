/*
 * Client side of the listener callbacks. Each method writes DESCRIPTOR and its arguments into a
 * Parcel, makes a blocking transact on the held IBinder, and turns the reply status into a normal
 * return or a thrown exception. Generic values use a Parceler wrapper when getParcelerClass finds
 * one, and Parcel.writeValue otherwise. The write order, markers and transaction codes must match
 * what DataPagerListener_Stub reads. A recipient linked in the constructor passes remote death to
 * the RemoterProxyListener registered at that moment.
 */
package pager;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import org.parceler.Parcels;

import java.lang.reflect.Field;

import remoter.RemoterProxy;
import remoter.RemoterProxyListener;

public class DataPagerListener_Proxy<T> implements RemoterProxy, DataPagerListener <T> 
{
    /**
     * Reply status meaning the stub caught a Throwable and wrote its message and then the
     * serialized Throwable. It must equal the stub's value.
     */
    private static final int REMOTER_EXCEPTION_CODE = -99999;
    private IBinder mRemote;

    private RemoterProxyListener proxyListener;
    /**
     * Written first in every call. The stub's enforceInterface rejects any call whose token
     * differs.
     */
    private static final String DESCRIPTOR = "pager.DataPagerListener";
    
    public DataPagerListener_Proxy(IBinder binder){
        mRemote = binder;
        // mDeathRecipient is already set here because field initializers run before the
        // constructor body.
        linkToDeath(mDeathRecipient);
    }

    @Override
    public void onDataReplaced(T oldData, T newData) {
        
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try { 
            data.writeInterfaceToken(DESCRIPTOR);
            Class pClassoldData = getParcelerClass(oldData);
            // Marker 1 is followed by a Parceler class name and the wrapped value. Marker 2 is
            // followed by a plain writeValue. A null argument always takes marker 2, because
            // getParcelerClass returns null for it.
            if(pClassoldData!=null){
                data.writeInt(1);
                data.writeString(pClassoldData.getName());
                // The wrapper is built for the ancestor that was found. An instance of a subclass
                // B of wrapped class A is therefore written through A's wrapper, under A's name.
                Parcels.wrap(pClassoldData, oldData).writeToParcel(data, 0);
            }else{
                data.writeInt(2);
                data.writeValue(oldData);
            }
            Class pClassnewData = getParcelerClass(newData);
            if(pClassnewData!=null){
                data.writeInt(1);
                data.writeString(pClassnewData.getName());
                Parcels.wrap(pClassnewData, newData).writeToParcel(data, 0);
            }else{
                data.writeInt(2);
                data.writeValue(newData);
            }
          
            // Flags 0 make this a blocking call, so the reply already holds the stub's status when
            // transact returns.
            mRemote.transact(TRANSACTION_onDataReplaced_0, data, reply, 0);
            Throwable exception = checkException(reply);
            // Error subclasses were already thrown inside checkException. Anything else is cast
            // and rethrown to the caller.
            if (exception != null) throw (RuntimeException)exception;
            
           
        } catch (RemoteException re) {  

            // The interface methods declare no checked exceptions, so binder failures such as a
            // dead remote surface as RuntimeException.
            throw new RuntimeException(re);
        } finally {
            // Both parcels go back to the pool on every path, including when an exception is
            // thrown.
            reply.recycle();  
            data.recycle();  
        }
    }

    /**
     * Codes count up from FIRST_CALL_TRANSACTION in declaration order and must match the stub's
     * constants one for one.
     */
    private static final int TRANSACTION_onDataReplaced_0 = (IBinder.FIRST_CALL_TRANSACTION + 0);

    @Override
    public void onDataAdded(T newData, int index) {
        
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try { 
            data.writeInterfaceToken(DESCRIPTOR);
            Class pClassnewData = getParcelerClass(newData);
            if(pClassnewData!=null){
                data.writeInt(1);
                data.writeString(pClassnewData.getName());
                Parcels.wrap(pClassnewData, newData).writeToParcel(data, 0);
            }else{
                data.writeInt(2);
                data.writeValue(newData);
            }
            // The index is written after the value, matching the order in which the stub reads
            // them.
            data.writeInt(index);
            mRemote.transact(TRANSACTION_onDataAdded_1, data, reply, 0);
            Throwable exception = checkException(reply);
            if (exception != null) throw (RuntimeException)exception;
            
           
        } catch (RemoteException re) {  

            throw new RuntimeException(re);
        } finally {
            reply.recycle();  
            data.recycle();  
        }
    }

    private static final int TRANSACTION_onDataAdded_1 = (IBinder.FIRST_CALL_TRANSACTION + 1);

    @Override
    public void onDataRemoved(int index) {
        
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try { 
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(index);
            mRemote.transact(TRANSACTION_onDataRemoved_2, data, reply, 0);
            Throwable exception = checkException(reply);
            if (exception != null) throw (RuntimeException)exception;
            
           
        } catch (RemoteException re) {  

            throw new RuntimeException(re);
        } finally {
            reply.recycle();  
            data.recycle();  
        }
    }

    private static final int TRANSACTION_onDataRemoved_2 = (IBinder.FIRST_CALL_TRANSACTION + 2);

    @Override
    public void onDataSetChanged() {
        
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try { 
            data.writeInterfaceToken(DESCRIPTOR);
            
            mRemote.transact(TRANSACTION_onDataSetChanged_3, data, reply, 0);
            Throwable exception = checkException(reply);
            if (exception != null) throw (RuntimeException)exception;
            
           
        } catch (RemoteException re) {  

            throw new RuntimeException(re);
        } finally {
            reply.recycle();  
            data.recycle();  
        }
    }

    private static final int TRANSACTION_onDataSetChanged_3 = (IBinder.FIRST_CALL_TRANSACTION + 3);

    /**
     * Only one listener is held, so a later registration replaces the earlier one.
     */
    public void registerProxyListener(RemoterProxyListener proxyListener) {
        this.proxyListener = proxyListener;
    }

    public void unRegisterProxyListener(RemoterProxyListener proxyListener) {
        // The argument is ignored, and whatever listener is held is cleared.
        this.proxyListener = null;
    }

    public void linkToDeath(IBinder.DeathRecipient deathRecipient) {
        try {
            // Exceptions are swallowed. If linking fails, for example because the remote is
            // already dead, no death notice will arrive.
            mRemote.linkToDeath(deathRecipient, 0);
        } catch (Exception e) {
        }
    }

    public void unlinkToDeath(IBinder.DeathRecipient deathRecipient) {
        try {
            mRemote.unlinkToDeath(deathRecipient, 0);
        } catch (Exception e) {
        }
    }

    public boolean isRemoteAlive() {
        boolean isAlive = false;
        try {
            isAlive = mRemote.isBinderAlive();
        } catch (Exception e) {
        }
        return isAlive;
    }

    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
            // proxyListener is read when the death happens, so the listener registered at that
            // moment is the one told.
            if (null != proxyListener) {
                proxyListener.onProxyDead();
            }
        }
    };

    private Throwable checkException(Parcel reply) {
        
        // Status 0 means the call returned normally, and nothing more is read.
        int code = reply.readInt();
        Throwable exception = null;
        if (code != 0) {
            String msg = reply.readString();
            if(code== REMOTER_EXCEPTION_CODE){
                exception= (Throwable) reply.readSerializable();
            }else{
                // Any other nonzero status keeps only its message, wrapped in a RuntimeException.
                exception = new RuntimeException(msg);
            }
        }
        // Errors are thrown from here directly instead of being returned.
        if (exception instanceof Error) throw (Error)exception;
        return exception;
    }

    /**
     * Returns the object's class, or its nearest superclass that has a generated $$Parcelable
     * wrapper. Returns null if the object is null or no class in the chain has a wrapper. Example:
     * for C extends B extends A where only A$$Parcelable exists, the lookup fails on C and B,
     * succeeds on A, and returns A.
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
