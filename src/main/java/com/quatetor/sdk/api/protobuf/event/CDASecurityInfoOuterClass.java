/*
 * Encodes and decodes a two-string message, key and iv, directly with protobuf's coded streams
 * rather than generated code. The Builder starts both fields as empty strings. An empty field is
 * not written, and parseFrom reads it back as empty.
 */
package com.quatetor.sdk.api.protobuf.event;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * message CDASecurityInfo { string key = 1; string iv = 2; } in protobuf wire format.
 */
public final class CDASecurityInfoOuterClass {
    public static final class CDASecurityInfo {
        private final String key;
        private final String iv;

        private CDASecurityInfo(String key, String iv) {
            this.key = key;
            this.iv = iv;
        }

        public String getKey() {
            return key;
        }

        public String getIv() {
            return iv;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public byte[] toByteArray() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                // Neither field may be null. The Builder defaults to "", but setKey(null) or
                // setIv(null) would make this line throw a NullPointerException.
                if (!key.isEmpty()) out.writeString(1, key);
                if (!iv.isEmpty()) out.writeString(2, iv);
                out.flush();
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public static CDASecurityInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            String key = "", iv = "";
            try {
                CodedInputStream in = CodedInputStream.newInstance(data);
                for (int tag; (tag = in.readTag()) != 0; ) {
                    // The tag's upper bits are the field number; the low three bits are the wire
                    // type. Example: tag 18 is field 2 with wire type 2, which is
                    // length-delimited.
                    switch (tag >>> 3) {
                        case 1: key = in.readString(); break;
                        case 2: iv = in.readString(); break;
                        // Unknown fields are skipped, so newer senders can add fields without
                        // breaking this reader.
                        default: in.skipField(tag);
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                // Other read errors are wrapped so that callers handle only
                // InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(e);
            }
            return new CDASecurityInfo(key, iv);
        }

        public static final class Builder {
            private String key = "", iv = "";

            public Builder setKey(String key) {
                this.key = key;
                return this;
            }

            public Builder setIv(String iv) {
                this.iv = iv;
                return this;
            }

            public CDASecurityInfo build() {
                return new CDASecurityInfo(key, iv);
            }
        }
    }
}
