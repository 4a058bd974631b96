package com.galsano.letchat.attachments;

import java.io.Serializable;

/**
 * The nearby-places result the location pickers keep while a search runs. The pickers read their
 * venues from PlaceData; this holder is only created.
 */
public class PlacesList implements Serializable {
}
