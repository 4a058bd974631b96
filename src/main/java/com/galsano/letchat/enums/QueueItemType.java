/*
 * Queues an item can belong to: acknowledgement, upload or download.
 */
package com.galsano.letchat.enums;

public enum QueueItemType {
	ACK_QUEUE,UPLOAD_QUEUE,DOWNLOAD_QUEUE
}
