/*
 * Client-side Binder proxy that turns get, size and close on the DataProvider interface into
 * transactions on a remote IBinder. Each call writes the interface token and arguments into pooled
 * Parcels and transacts synchronously. It then reads a status header through checkException before
 * the result, and recycles both parcels in finally. A death recipient linked at construction tells
 * the registered listener when the remote process dies.
 */
package pager;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.lang.reflect.Field;

import remoter.RemoterProxy;
import remoter.RemoterProxyListener;

public class DataProvider_Proxy<T> implements RemoterProxy, DataProvider<T>
{
	
	private static final String DESCRIPTOR = "pager.DataProvider";

    /**
     * Status code in the reply header meaning a serialized Throwable follows the message string.
     */
    private static final int REMOTER_EXCEPTION_CODE = -99999;
	
	private IBinder mRemote;

    private RemoterProxyListener proxyListener;
    
    
    /**
     * Death is forwarded only to the listener registered at that moment; with none registered the
     * event is dropped.
     */
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient()
    {
        @Override
        public void binderDied()
        {
            if (proxyListener != null)
                proxyListener.onProxyDead();
        }
    };
    
	public DataProvider_Proxy(IBinder binder)
	{
		mRemote = binder;
		// linkToDeath swallows any exception, including one for an already dead binder, so
		// construction never fails here.
		linkToDeath(mDeathRecipient);
	}

  /**
   * Codes are offsets from FIRST_CALL_TRANSACTION; the receiving side has to dispatch on the same
   * values.
   */
  private static final int TRANSACTION_get_0 = (IBinder.FIRST_CALL_TRANSACTION + 0);
    
  private static final int TRANSACTION_size_1 = (IBinder.FIRST_CALL_TRANSACTION + 1);
    
  private static final int TRANSACTION_close_2 = (IBinder.FIRST_CALL_TRANSACTION + 2);
    

public T get(int index) throws IndexOutOfBoundsException
{
	T _ret = null;
	
	Parcel _data = Parcel.obtain();
	Parcel _reply = Parcel.obtain();
	try
	{
		 _data.writeInterfaceToken(DESCRIPTOR);
		 _data.writeInt(index);
			
		 mRemote.transact(TRANSACTION_get_0, _data, _reply, 0);
		
		 // Must run before reading the result, because the status int and message come first in
		 // the reply.
		 Throwable ex = checkException(_reply);
		 if (ex != null)
		 {
			 // An IndexOutOfBoundsException raised remotely reaches the caller unchanged.
			 if (ex instanceof IndexOutOfBoundsException) {
			 	throw (IndexOutOfBoundsException) ex;
			 }
		 	throw (RuntimeException) ex;
		 }
		
		 // A leading 1 marks a Parceler-wrapped value followed by its class name
		 if(_reply.readInt()==1){
		 _ret = (T) getParcelerObject(_reply.readString(),_reply);
		 } else
		 _ret = (T) _reply.readValue(getClass().getClassLoader());
		
	}catch(RemoteException re)
	{
	      // Transport failures surface as an unchecked RuntimeException wrapping the
	      // RemoteException.
	      throw new RuntimeException(re);
	}finally
	{
	      _reply.recycle();
	      _data.recycle();
	}
    return _ret;
}

public int size()
{
	int _ret = 0;
	
	Parcel _data = Parcel.obtain();
	Parcel _reply = Parcel.obtain();
	try
	{
		 _data.writeInterfaceToken(DESCRIPTOR);
			
		 mRemote.transact(TRANSACTION_size_1, _data, _reply, 0);
		
		 Throwable ex = checkException(_reply);
		 if (ex != null)
		 {
		 	throw (RuntimeException) ex;
		 }
		
		 _ret = _reply.readInt();
		
	}catch(RemoteException re)
	{
	      throw new RuntimeException(re);
	}finally
	{
	      _reply.recycle();
	      _data.recycle();
	}
    return _ret;
}

public void close()
{
	
	Parcel _data = Parcel.obtain();
	Parcel _reply = Parcel.obtain();
	try
	{
		 _data.writeInterfaceToken(DESCRIPTOR);
			
		 mRemote.transact(TRANSACTION_close_2, _data, _reply, 0);
		
		 Throwable ex = checkException(_reply);
		 if (ex != null)
		 {
		 	throw (RuntimeException) ex;
		 }
		
	}catch(RemoteException re)
	{
	      throw new RuntimeException(re);
	}finally
	{
	      _reply.recycle();
	      _data.recycle();
	}
}

	@Override
    public void registerProxyListener(RemoterProxyListener listener)
    {
        proxyListener = listener;
    }

    @Override
    public void unRegisterProxyListener(RemoterProxyListener listener)
    {
        proxyListener = null;
    }

    @Override
    public void linkToDeath(IBinder.DeathRecipient deathRecipient)
    {
        try
        {
            mRemote.linkToDeath(deathRecipient, 0);
        }catch (Exception e){}
    }

    @Override
    public void unlinkToDeath( IBinder.DeathRecipient deathRecipient)
    {
        try
        {
            mRemote.unlinkToDeath(deathRecipient, 0);
        }catch (Exception e){}
    }

    @Override
    public boolean isRemoteAlive()
    {
    	boolean alive = false;
        try
        {
            alive = mRemote.isBinderAlive();
        }catch (Exception e){}
        return alive;
    }
	
	
	private Throwable checkException(Parcel reply)
    {
        Throwable exception = null;
        // A leading 0 returns null and leaves the parcel positioned at the result. Any other code
        // is followed by a message. With -99999 the Throwable is deserialized; otherwise a
        // RuntimeException carrying only that message is built.
        int code = reply.readInt();
        if (code != 0)
        {
        	String msg = reply.readString();
        	
           	if (code == REMOTER_EXCEPTION_CODE)
          	{
          	
           	    exception = (Throwable) reply.readSerializable();
          	
           	}
          	else
          	{
                 exception = new RuntimeException(msg);
          	}
        	
       	}
        // Errors are thrown here rather than returned, so callers only ever receive non-Error
        // throwables.
        if (exception instanceof Error) throw (Error) exception;
        return exception;
    }

	/**
	 * Walks up from the object's class to the first one that has a companion class named with a
	 * $$Parcelable suffix. Returns null when none is found or object is null.
	 */
	private Class getParcelerClass(Object object)
    {
    	
    	if(object!=null)
    	{
    		Class objClass = object.getClass();
    		boolean found = false;
    		
    		while(!found && objClass!=null)
    		{
    	    	try
    			{
                     Class.forName(objClass.getName()+"$$Parcelable");
                     found = true;
    			} catch (ClassNotFoundException e)
    			{
                    objClass = objClass.getSuperclass();
    			}
    		}
            return objClass;
    	}
    	return null;
    	
    }
    

	/**
	 * Loads the companion class, reads its public static CREATOR, rebuilds the wrapper from the
	 * parcel and unwraps it with getParcel. Any failure returns null, which get then returns.
	 */
	private Object getParcelerObject(String pClassName, Parcel data)
	{
	try{
	    Class pClass = Class.forName(pClassName+"$$Parcelable");
	
	    Field field = pClass.getField("CREATOR");
	
	    Parcelable.Creator creator =
	    (Parcelable.Creator) field.get(null);
	    
	    Object pWrapper = creator.createFromParcel(data);
	    return pWrapper.getClass().getMethod("getParcel").invoke(pWrapper);
	  } catch (Exception e)
	  {
	  	return null;
	  }
    }
	
   
  
  
  

}
