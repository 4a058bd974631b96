/*
 * Two presence states of a contact: Online or Offline.
 */
package com.galsano.letchat.enums;

public enum OnlineStatus {
	Online, Offline
}
