/*
 * Picks one of two payload codecs to encode outgoing event data or decode received data, and turns
 * a serialized event-request protobuf into JSON. Encoding follows the securityType in the shared
 * config, while decoding follows the content-type string the caller passes, so both sides must
 * agree on "r" for the RSA format. A new codec is built on every call, and the only state kept
 * here is the lazily created shared instance.
 */
package quatetor.codec;

import quatetor.log.ErrorLogger;
import com.quatetor.sdk.api.ZMDataSDKManager;
import com.quatetor.sdk.api.protobuf.event.CdaEventOuterClass;
import com.quatetor.sdk.api.protobuf.event.CdaEventRequestOuterClass;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 加密/解密事件数据, 或者把事件请求转换为Json
 */

public class EventSerializer {
    public static EventSerializer instance;

    /**
     * Creates the shared instance on first use; the second null check inside the lock stops a
     * thread that waited on the lock from replacing an instance another thread just made.
     */
    public static EventSerializer getInstance() {
        if (instance == null) {
            synchronized (EventSerializer.class) {
                if (instance == null) {
                    instance = new EventSerializer();
                }
            }
        }
        return instance;
    }

    /**
     * 把加密后的数据解密:
     * 1. httpContentType 为 r 时用RSA 方式解密, 否则用分段方式解密
     * 2. 对解密后的数据进行解压缩并返回
     */
    public byte[] decode(String httpContentType, byte[] srcBytes) throws UnsupportedEncodingException {

        PayloadCodec payloadCodec;
        // Only the exact string "r" selects RSA; null, empty or any other value falls back to the
        // segmented format.
        if("r".equals(httpContentType)) {
            payloadCodec = new RsaCodec();
        } else {
            payloadCodec = new SegmentedCodec();
        }
        return payloadCodec.decode(srcBytes);

    }

    /**
     * 加密需要上传到服务器的数据
     */
    public byte[] encode(byte[] srcData) throws IOException {

        PayloadCodec payloadCodec;
        // The config is read on every call, so a change to securityType applies from the next
        // upload.
        if("r".equals(ZMDataSDKManager.getInstance().zmConfigOptions.securityType)) {
            payloadCodec = new RsaCodec();
        } else {
            payloadCodec = new SegmentedCodec();
        }

        byte[] encodedData = payloadCodec.encode(srcData);

        return encodedData;
    }

    public String toTypeString(byte[] srcData) {
        // Returns the first byte as a one-character string, which is where both codecs write their
        // format marker ("r" or "a"); an empty array makes arraycopy throw
        // IndexOutOfBoundsException.
        byte[] typeBuf = new byte[1];
        System.arraycopy(srcData, 0 , typeBuf, 0, 1);

        String dataType = new String(typeBuf);
        return dataType;
    }

    public JSONObject toJson(String dataType, byte[] srcData) {
        "r".equals(dataType);
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            // Malformed bytes throw InvalidProtocolBufferException, which is caught below, so the
            // method returns null instead of a partly filled object.
            CdaEventRequestOuterClass.CdaEventRequest cdaEventRequest= CdaEventRequestOuterClass.CdaEventRequest.parseFrom(srcData);
            jsonObject.put("appId", cdaEventRequest.getAppId());

            List<CdaEventOuterClass.CdaEvent> eventsList = cdaEventRequest.getEventsList();
            JSONArray jsonArray = new JSONArray();
            // The "events" key is written only when at least one event exists, so an empty request
            // yields JSON holding just appId.
            if(eventsList != null && eventsList.size() > 0) {
                for (CdaEventOuterClass.CdaEvent event : eventsList) {
                    JSONObject eventJson = new JSONObject();
                    eventJson.put("appId", event.getAppId());
                    eventJson.put("eventName", event.getEventName());
                    eventJson.put("eventType", event.getEventType());
                    eventJson.put("eventDate", event.getEventDate());
                    eventJson.put("eventTime", event.getEventTime());
                    eventJson.put("sequence", event.getSequence());
                    eventJson.put("flushTime", event.getFlushTime());
                    eventJson.put("extra", event.getExtra());
                    eventJson.put("properties", event.getProperties());

                    jsonArray.put(eventJson);
                }
                jsonObject.put("events", jsonArray);
            }
        } catch (InvalidProtocolBufferException | JSONException e) {
            jsonObject = null;
            ErrorLogger.log(e);
        }

        return jsonObject;
    }
}
