/*
 * Holds one tracked event and encodes or decodes it in protobuf wire format, using field numbers 1
 * to 9. ZMDataSDKManager builds each event with the public constructor and copies it to add
 * flushTime. CdaEventRequest nests the encoded bytes of each event.
 */
package com.quatetor.sdk.api.protobuf.event;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * message CdaEvent { string appId = 1; string eventName = 2; string eventType = 3;
 * string eventDate = 4; int64 eventTime = 5; int64 sequence = 6; int64 flushTime = 7;
 * string extra = 8; string properties = 9; } in protobuf wire format. extra and properties are
 * JSON objects as text.
 */
public final class CdaEventOuterClass {
    public static final class CdaEvent {
        /**
         * The "" defaults are what parseFrom leaves in fields that are absent from the input.
         */
        private String appId = "", eventName = "", eventType = "", eventDate = "", extra = "", properties = "";
        private long eventTime, sequence, flushTime;

        /**
         * Null strings are accepted here. toByteArray omits them just as it omits empty strings.
         */
        public CdaEvent(String appId, String eventName, String eventType, String eventDate, long eventTime,
                        long sequence, long flushTime, String extra, String properties) {
            this.appId = appId;
            this.eventName = eventName;
            this.eventType = eventType;
            this.eventDate = eventDate;
            this.eventTime = eventTime;
            this.sequence = sequence;
            this.flushTime = flushTime;
            this.extra = extra;
            this.properties = properties;
        }

        private CdaEvent() {
        }

        public String getAppId() {
            return appId;
        }

        public String getEventName() {
            return eventName;
        }

        public String getEventType() {
            return eventType;
        }

        public String getEventDate() {
            return eventDate;
        }

        public long getEventTime() {
            return eventTime;
        }

        public long getSequence() {
            return sequence;
        }

        public long getFlushTime() {
            return flushTime;
        }

        public String getExtra() {
            return extra;
        }

        public String getProperties() {
            return properties;
        }

        public byte[] toByteArray() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                // The array's order sets the field numbers: appId is 1, eventName 2, eventType 3
                // and eventDate 4.
                String[] strings = {appId, eventName, eventType, eventDate};
                for (int i = 0; i < strings.length; i++) {
                    if (strings[i] != null && !strings[i].isEmpty()) out.writeString(i + 1, strings[i]);
                }
                // A zero value is not written, and parseFrom gives it back as 0. A negative value
                // takes ten bytes as a varint.
                if (eventTime != 0) out.writeInt64(5, eventTime);
                if (sequence != 0) out.writeInt64(6, sequence);
                if (flushTime != 0) out.writeInt64(7, flushTime);
                if (extra != null && !extra.isEmpty()) out.writeString(8, extra);
                if (properties != null && !properties.isEmpty()) out.writeString(9, properties);
                out.flush();
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * If a field appears more than once, the last value wins. Unknown fields are skipped.
         * Malformed input throws IOException.
         */
        public static CdaEvent parseFrom(byte[] data) throws IOException {
            CdaEvent e = new CdaEvent();
            CodedInputStream in = CodedInputStream.newInstance(data);
            for (int tag; (tag = in.readTag()) != 0; ) {
                switch (tag >>> 3) {
                    case 1: e.appId = in.readString(); break;
                    case 2: e.eventName = in.readString(); break;
                    case 3: e.eventType = in.readString(); break;
                    case 4: e.eventDate = in.readString(); break;
                    case 5: e.eventTime = in.readInt64(); break;
                    case 6: e.sequence = in.readInt64(); break;
                    case 7: e.flushTime = in.readInt64(); break;
                    case 8: e.extra = in.readString(); break;
                    case 9: e.properties = in.readString(); break;
                    default: in.skipField(tag);
                }
            }
            return e;
        }
    }
}
