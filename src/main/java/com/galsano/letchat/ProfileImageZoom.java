package com.galsano.letchat;

/**
 * The full-screen picture of a profile (a contact's, a group's or the user's own; extra "pic"), the
 * name the profile screens open it by. The picture screen itself is ProfilePicZoomActivity.
 */
public class ProfileImageZoom extends ProfilePicZoomActivity {
}
