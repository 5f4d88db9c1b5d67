/*
 * Parses the cloud config by hand with protobuf's CodedInputStream. ConfigPayload reads its
 * top-level fields and passes each embedded item's bytes to ConfigEntryData.parseFrom.
 */
package com.zennora.data.open;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The cloud config message, in protobuf wire format:
 * ConfigPayload { string version = 1; string fullUpdate = 2; repeated ConfigEntryData items = 3; }
 * ConfigEntryData { string name = 1; string status = 2; string limit = 3; }
 */
public final class ConfigProtos {
    public static final class ConfigEntryData {
        /**
         * A field missing from the message keeps its "" default, so callers never get null here.
         */
        public String name = "";
        public String status = "";
        public String limit = "";

        public static ConfigEntryData parseFrom(byte[] data) throws IOException {
            ConfigEntryData e = new ConfigEntryData();
            CodedInputStream in = CodedInputStream.newInstance(data);
            // readTag returns 0 at the end of input, which ends the loop. Shifting the tag right
            // by three drops the wire type and leaves the field number. Unknown numbers are
            // skipped, so a message with extra fields still parses.
            for (int tag; (tag = in.readTag()) != 0; ) {
                switch (tag >>> 3) {
                    case 1: e.name = in.readString(); break;
                    case 2: e.status = in.readString(); break;
                    case 3: e.limit = in.readString(); break;
                    default: in.skipField(tag);
                }
            }
            return e;
        }
    }

    public static final class ConfigPayload {
        public String version = "";
        public String fullUpdate = "";
        public List<ConfigEntryData> items = new ArrayList<>();

        public static ConfigPayload parseFrom(byte[] data) throws IOException {
            ConfigPayload p = new ConfigPayload();
            CodedInputStream in = CodedInputStream.newInstance(data);
            for (int tag; (tag = in.readTag()) != 0; ) {
                switch (tag >>> 3) {
                    case 1: p.version = in.readString(); break;
                    case 2: p.fullUpdate = in.readString(); break;
                    // Each item arrives as a length-delimited byte array and is parsed on its own.
                    // Items are appended in wire order, and a payload with none keeps an empty
                    // list.
                    case 3: p.items.add(ConfigEntryData.parseFrom(in.readByteArray())); break;
                    default: in.skipField(tag);
                }
            }
            return p;
        }
    }
}
