/*
 * Binder contract for the three calls a secondary process makes to the service: report an event,
 * report a timed event and fetch the session id. RemoteAgentStub is extended on the service side
 * and decodes incoming transactions in onTransact. RemoteAgentProxy is what a client gets for a
 * binder from another process, and it encodes each call into a Parcel. The stub and proxy must
 * write and read arguments in the same order and share the descriptor and transaction codes.
 * Otherwise calls are rejected or read misaligned data.
 */
package com.zennora.data.open;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 远程代理接口，定义了进程间通信（IPC）的接口方法。
 */
public interface RemoteAgentInterface extends IInterface {
    /**
     * 上报事件。
     *
     * @param eventName 事件名称。
     * @param eventType 事件类型。
     * @param eventTime 事件发生的时间。
     * @throws RemoteException 如果远程调用失败。
     */
    void reportEvent(String eventName, int eventType, long eventTime) throws RemoteException;

    /**
     * 上报带时间的事件。
     *
     * @param eventName 事件名称。
     * @param eventType 事件类型。
     * @param eventTime 事件发生的时间。
     * @param duration  事件持续的时间。
     * @throws RemoteException 如果远程调用失败。
     */
    void reportTimedEvent(String eventName, int eventType, long eventTime, long duration) throws RemoteException;

    /**
     * 获取会话ID。
     *
     * @return 会话ID。
     * @throws RemoteException 如果远程调用失败。
     */
    String getSessionId() throws RemoteException;

    /**
     * 远程代理的存根类，负责分发进程间调用。
     */
    abstract class RemoteAgentStub extends Binder implements RemoteAgentInterface {
        /**
         * Interface token that the proxy writes and enforceInterface checks; both processes must
         * use the same string.
         */
        private static final String DESCRIPTOR = "com.zennora.data.open.IRemoteAgentInterface";
        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow declaration order. Proxy and stub share
         * these constants, so both sides must run the same code.
         */
        static final int TRANSACTION_reportEvent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_reportTimedEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getSessionId = IBinder.FIRST_CALL_TRANSACTION + 2;

        public RemoteAgentStub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface finds it when the
            // binder lives in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteAgentInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            // A binder from this process yields the stub itself and calls stay direct. A binder
            // from another process gets a proxy that marshals every call.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (localInterface != null && (localInterface instanceof RemoteAgentInterface))
                    ? (RemoteAgentInterface) localInterface
                    : new RemoteAgentProxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard interface query with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_reportEvent:
                    // enforceInterface rejects parcels whose token does not match DESCRIPTOR
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the proxy writes them: string, int, long.
                    reportEvent(data.readString(), data.readInt(), data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reportTimedEvent:
                    data.enforceInterface(DESCRIPTOR);
                    // eventTime comes before duration, matching the proxy's two writeLong calls.
                    reportTimedEvent(data.readString(), data.readInt(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getSessionId:
                    data.enforceInterface(DESCRIPTOR);
                    String sessionId = getSessionId();
                    // writeNoException goes before the result because the proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(sessionId);
                    return true;
                default:
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * 远程代理的代理类，用于实际的远程调用。
         */
        public static final class RemoteAgentProxy implements RemoteAgentInterface {
            private IBinder remote;

            public RemoteAgentProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final void reportEvent(String eventName, int eventType, long eventTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(eventName);
                    data.writeInt(eventType);
                    data.writeLong(eventTime);
                    // Flags 0 makes this a blocking call that waits for the reply.
                    remote.transact(RemoteAgentStub.TRANSACTION_reportEvent, data, reply, 0);
                    // readException rethrows in this caller any exception the remote side
                    // reported.
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void reportTimedEvent(String eventName, int eventType, long eventTime, long duration) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(eventName);
                    data.writeInt(eventType);
                    data.writeLong(eventTime);
                    data.writeLong(duration);
                    remote.transact(RemoteAgentStub.TRANSACTION_reportTimedEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getSessionId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(RemoteAgentStub.TRANSACTION_getSessionId, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }
        }
    }
}
