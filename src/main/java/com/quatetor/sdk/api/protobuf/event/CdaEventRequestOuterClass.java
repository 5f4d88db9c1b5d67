/*
 * Wraps an appId and a list of CdaEvents into the single report message that ZMDataSDKManager
 * encodes and posts. The events are nested as length-delimited field 2, once per event and in list
 * order. parseFrom reverses this by decoding each nested event through CdaEvent.parseFrom.
 */
package com.quatetor.sdk.api.protobuf.event;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * message CdaEventRequest { string appId = 1; repeated CdaEvent events = 2; } in protobuf wire
 * format.
 */
public final class CdaEventRequestOuterClass {
    public static final class CdaEventRequest {
        private final String appId;
        private final List<CdaEventOuterClass.CdaEvent> events;

        public CdaEventRequest(String appId, List<CdaEventOuterClass.CdaEvent> events) {
            // A null appId becomes "", so toByteArray can test isEmpty without a null check.
            this.appId = appId == null ? "" : appId;
            // The list is copied, so later changes to the caller's list do not affect this
            // request, and the copy cannot be modified.
            this.events = Collections.unmodifiableList(new ArrayList<>(events));
        }

        public String getAppId() {
            return appId;
        }

        public List<CdaEventOuterClass.CdaEvent> getEventsList() {
            return events;
        }

        public byte[] toByteArray() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                if (!appId.isEmpty()) out.writeString(1, appId);
                for (CdaEventOuterClass.CdaEvent e : events) {
                    // Each event is encoded first and then written as a length-prefixed field 2.
                    // Example: three events produce three field-2 entries in the same order.
                    out.writeByteArray(2, e.toByteArray());
                }
                out.flush();
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public static CdaEventRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            String appId = "";
            List<CdaEventOuterClass.CdaEvent> events = new ArrayList<>();
            try {
                CodedInputStream in = CodedInputStream.newInstance(data);
                for (int tag; (tag = in.readTag()) != 0; ) {
                    switch (tag >>> 3) {
                        case 1: appId = in.readString(); break;
                        // Failures inside the nested parse arrive as IOException and are wrapped
                        // below.
                        case 2: events.add(CdaEventOuterClass.CdaEvent.parseFrom(in.readByteArray())); break;
                        default: in.skipField(tag);
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
            return new CdaEventRequest(appId, events);
        }
    }
}
