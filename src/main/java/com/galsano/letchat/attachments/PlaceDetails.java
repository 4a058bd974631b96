package com.galsano.letchat.attachments;

import java.io.Serializable;

/**
 * Details of one chosen place, held by the chat location picker. Nothing reads it yet.
 */
public class PlaceDetails implements Serializable {
}
