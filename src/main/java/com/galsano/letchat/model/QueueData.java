package com.galsano.letchat.model;

import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.enums.QueueItemType;

import java.io.Serializable;

/**
 * One pending upload or download (a row of the Queue table): the chat row it belongs to, the
 * contact, the kind of queue, its state and the media type of the chat.
 */
public class QueueData implements Serializable {

    private static final long serialVersionUID = 1L;

    private long chatId;
    private String uandMeId;
    private QueueItemType type;
    private QueueItemStatus status;
    private String mediaType;

    public QueueData(long chatId, String uandMeId, QueueItemType type, QueueItemStatus status, String mediaType) {
        this.chatId = chatId;
        this.uandMeId = uandMeId;
        this.type = type;
        this.status = status;
        this.mediaType = mediaType;
    }

    public long getChatId() {
        return chatId;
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
}
