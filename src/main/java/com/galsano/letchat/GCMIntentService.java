/*
 * Declares an empty GCMIntentService class with no fields or methods.
 */
package com.galsano.letchat;

public class GCMIntentService {

}
