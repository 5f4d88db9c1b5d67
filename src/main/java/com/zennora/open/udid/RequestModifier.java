package com.zennora.open.udid;

/**
 * One step of packing a report; the steps run in the order BaseProvider lists them.
 */
public interface RequestModifier {
    RequestBody2 apply(RequestBody2 body, RequestParams params);
}
