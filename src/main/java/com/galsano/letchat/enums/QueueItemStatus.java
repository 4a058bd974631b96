/*
 * Progress of a queued item: pending, ongoing or done.
 */
package com.galsano.letchat.enums;

public enum QueueItemStatus {
	PENDING,ONGOING,DONE
}
