/*
 * States a contact can be in, from invited to deleted.
 */
package com.galsano.letchat.enums;

public enum ContactStatus {
	ADDED, INVITE, RECOMMENDED,PENDING,REQUEST,ACCEPTED,DECLINED,DELETED,MASTER,AROUNDME,LATER,COWORKER_INVITE,COWORKER_NOTADDED,NEARBY

}
