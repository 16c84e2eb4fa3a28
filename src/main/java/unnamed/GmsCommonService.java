/*
 * A Binder-style interface whose four methods can throw RemoteException: two take a zzo request
 * and return zzq, one reports readiness, and one takes zzs settings with an IObjectWrapper.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.zzo;
import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;
import com.google.android.gms.dynamic.IObjectWrapper;

public interface GmsCommonService extends IInterface {
  zzq queryService(zzo request) throws RemoteException;
  
  boolean isReady() throws RemoteException;
  
  zzq lookupService(zzo request) throws RemoteException;
  
  boolean initialize(zzs settings, IObjectWrapper wrapper) throws RemoteException;
}
