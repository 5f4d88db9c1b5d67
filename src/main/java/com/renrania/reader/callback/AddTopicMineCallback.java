/*
 * Callback interface reporting a post id, an int support flag and the Topic.
 */
package com.renrania.reader.callback;

import com.renrania.reader.domain.Topic;

public interface AddTopicMineCallback {
    void onAddCallback(int post_id, int isSupported_topic, Topic topic);
}
