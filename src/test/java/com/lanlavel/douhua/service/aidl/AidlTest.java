package com.lanlavel.douhua.service.aidl;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.lanlavel.douhua.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The AIDL interface has no service or caller in the app; this checks the one call it
 * declares reaches a service's implementation, in the same process and across the binder.
 */
public class AidlTest extends AppTestBase {

    @Test
    public void toParamsReachesTheServiceLocallyAndThroughTheBinderAndForeignParcelsAreRefused() throws Exception {
        List<String> received = new ArrayList<>();
        IMyAidlInterface.Stub service = new IMyAidlInterface.Stub() {
            @Override
            public void toParams(String text) {
                received.add(text);
            }
        };
        assertSame(service, IMyAidlInterface.Stub.asInterface(service));

        // another process only sees a binder: the call goes through the proxy and a parcel
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.onTransact(code, data, reply, flags);
            }
        };
        IMyAidlInterface proxy = IMyAidlInterface.Stub.asInterface(remote);
        assertTrue(proxy != service);
        proxy.toParams("保存成功");
        service.toParams("已复制");
        assertEquals(List.of("保存成功", "已复制"), received);

        Parcel foreign = Parcel.obtain(), reply = Parcel.obtain();
        foreign.writeInterfaceToken("some.other.Interface");
        foreign.writeString("x");
        foreign.setDataPosition(0);
        try {
            service.onTransact(IMyAidlInterface.Stub.TRANSACTION_toParams, foreign, reply, 0);
            throw new AssertionError("a foreign parcel was accepted");
        } catch (SecurityException expected) {
            assertEquals(2, received.size());
        }
    }
}
