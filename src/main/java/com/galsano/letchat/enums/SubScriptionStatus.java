/*
 * Subscription switch with two states, OFF and ON.
 */
package com.galsano.letchat.enums;

public enum SubScriptionStatus {
	OFF, ON
}
