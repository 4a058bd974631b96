package com.galsano.letchat.model;

import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.enums.QueueItemType;

import java.io.Serializable;

/**
 * One pending upload or download (a row of the Queue table): the id of the chat message, the
 * contact, the kind of queue, its state and the media type of the chat.
 */
public class QueueData implements Serializable {

    private static final long serialVersionUID = 1L;

    private long mqttId;
    private String uandMeId;
    private QueueItemType type;
    private QueueItemStatus status;
    private String mediaType;

    public QueueData(long mqttId, String uandMeId, QueueItemType type, QueueItemStatus status, String mediaType) {
        this.mqttId = mqttId;
        this.uandMeId = uandMeId;
        this.type = type;
        this.status = status;
        this.mediaType = mediaType;
    }

    public long getMqttId() {
        return mqttId;
    }

    public String getUandMeId() {
        return uandMeId;
    }

    public QueueItemType getType() {
        return type;
    }

    public QueueItemStatus getStatus() {
        return status;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setStatus(QueueItemStatus status) {
        this.status = status;
    }
}
