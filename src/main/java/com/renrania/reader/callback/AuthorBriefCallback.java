/*
 * Callback interface handing one String, named desc, to its implementer.
 */
package com.renrania.reader.callback;

public interface AuthorBriefCallback {
    void setAuthorBrief(String desc);
}
