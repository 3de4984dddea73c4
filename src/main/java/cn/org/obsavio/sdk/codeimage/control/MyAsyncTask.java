/*
 * Runs doInBackground on a new thread for each execute call and hands its result to onPostExecute
 * on the thread whose Looper the Handler bound to in the constructor. The result is put in a
 * Hashtable under "key", and that Hashtable is put in a Bundle under "key", so the sending and
 * receiving sides must use the same keys.
 */
package cn.org.obsavio.sdk.codeimage.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Hashtable;
import java.util.Map;

public abstract class MyAsyncTask {
	 private Handler myHandler = null;
	 private Thread myThread = null;
	 
	
	 public Thread getMyThread() {
			return myThread;
	}
	public void setMyThread(Thread myThread) {
			this.myThread = myThread;
	}
   
	 public MyAsyncTask()
	   {
		 // A Handler built without a Looper argument binds to the Looper of the thread that
		 // constructs it. The task must therefore be created on a thread that has one.
		 myHandler = new Handler(new AsyncCallback() {
		  public boolean handleMessage(Message msg)
		  {
		   Map<String,Object> map = (Map<String,Object>)msg.getData().getSerializable("key");
		   Object result = map.get("key");
		   onPostExecute(result);
		   // Returning false lets the Handler also run its own handleMessage, which does nothing
		   // by default.
		   return false ;
		  }
		 });
	   }
	  
	   private class AsyncCallback implements Handler.Callback {
		 public boolean handleMessage(Message msg)
		   {
		   return false ;  
		   }		 
		}
   
	private Object[] execparpams = null;
	
	public Object[] getExecparpams() {
		return execparpams;
	}
	public void setExecparpams(Object[] execparpams) {
		this.execparpams = execparpams;
	}
	
	protected void onPostExecute(Object res) {
		
	}
   
	  protected Object doInBackground(Object... params) {
		return null;
	}
	 
	 public final void execute(Object... params) {
		 this.setExecparpams(params);	
         Thread th = new Thread(new Runnable() {
		  public void run() {
		   Object result =doInBackground(getExecparpams());
		   // A null result becomes "", so onPostExecute never receives null.
		   if(result == null)
		   {
			   result = "";
		   }
		   
		   Message msg = new Message();
		   Hashtable<String,Object> hashTable = new Hashtable<String,Object>();
		   hashTable.put("key" , result);
		   Bundle bundle = new Bundle();
		   bundle.putSerializable("key" , hashTable);
		   msg.setData(bundle);
		   myHandler.sendMessage(msg);
		  }
		 });
		 setMyThread(th);
		 th.start();
	}
	 /**
	  * Only sets the worker's interrupt flag. If doInBackground still returns, run still posts the
	  * result.
	  */
	 public final synchronized void Cancel(){
			if(this.getMyThread()!=null) {
		    this.getMyThread().interrupt();
			}
		}
}
