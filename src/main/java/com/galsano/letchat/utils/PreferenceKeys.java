/*
 * Holds the key strings for SharedPreferences entries: safe-box state, restore choices,
 * registration and verification flags, login state, user names and tokens for several social
 * services, and plain service names. The string values, not the constant names, are what is
 * stored. Changing a value leaves previously saved entries unread under the old string.
 */
package com.galsano.letchat.utils;

/**
 * This is a constants class to maintain preference keys.
 */
public class PreferenceKeys {

	// SAFE BOX PREFRENCES
	public static final String IS_SAFE_BOX_REGISTERED = "is_safebox_reg";
	public static final String IS_SAFE_BOX_VERIFIED = "is_safebox_verified";

	public static final String IS_RESTORE_SKIPPED = "is_restore_skipped";
	public static final String IS_RESTORE_DATA = "is_restore_data";
	public static final String IS_RESTORE_WIFI = "is_restore_wifi";
	/**
	 * Its value uses camel case rather than the underscore style of the keys around it, so it
	 * cannot be derived from the constant's name.
	 */
	public static final String RESTORE_PROGRESS_FOUND = "progressFound";

	public static final String IS_CHANNEL_REGISTERED_KEY = "is_channel_registered";
	public static final String IS_USER_REGISTERED_KEY = "is_user_registered";
	public static final String IS_MOBILE_NUMBER_VERIFIED = "is_mobile_number_verified";

	/**
	 * Keys to maintain Twitter login status *
	 */
	public static final String PREF_TWITTER_LOGIN = "isTwitterLogin";
	public static final String PREF_LINKEDIN_USERNAME = "LinkedInUser";
	public static final String TWITTER_USER_NAME = "twitteruser";
	public static final String TWITTER_LOGIN_USER_NAME = "TwitterLogedUserName";

	/**
	 * Keys to fetch oauth verifiers *
	 */
	public static final String PREF_KEY_TOKEN = "oauth_token";
	/**
	 * Twitter's secret has two distinct keys, "token_secret" and "oauth_token_secret", which
	 * address separate entries.
	 */
	public static final String PREF_KEY_TWITTER_TOKEN_SECRET = "token_secret";
	public static final String PREF_KEY_TOKEN_SECRET = "oauth_token_secret";
	/**
	 * Its value "isTwitterLogedIn" differs from PREF_TWITTER_LOGIN's "isTwitterLogin", so the two
	 * flags are stored independently.
	 */
	public static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";
	/**
	 * This value "accessToken" is shared by the Facebook, Google, Instagram and LinkedIn token
	 * constants below. Within one preferences file they all read and write the same entry.
	 */
	public static final String PREF_KEY_TWITTER_ACCESSTOKEN = "accessToken";

	/**
	 * Keys to maintain Facebook login status
	 **/

	public static final String PREF_KEY_FB_ACCESSTOKEN = "accessToken";
	public static final String PREF_FB_LOGIN = "isFBLogin";
	public static final String PREF_KEY_FB_EXPIRES = "expires_in";
	public static final String FBNAME = "fbname";
	public static final String FBUSER_NAME = "facebookuser";

	/**
	 * Keys to maintain GooglePlus login status
	 */

	public static final String PREF_KEY_GPLUS_LOGIN = "isGplusLogedIn";
	public static final String PREF_KEY_GOOGLE_ACCESSTOKEN = "accessToken";
	public static final String PREF_GOOGLE_LOGIN = "isgplusgramLogin";
	public static final String GPLUS_USER_NAME = "gplususer";
	public static final String GPLUS_LOGIN_USER_NAME = "GplusLogedUserName";

	/**
	 * Keys to maintain Instagram login status
	 */

	public static final String PREF_INSTA_LOGIN = "isInstagramLogin";
	public static final String PREF_KEY_INSTA_ACCESSTOKEN = "accessToken";
	public static final String INSTA_USER_NAME = "instauser";

	/**
	 * Keys to maintain Tumblr login status
	 */

	public static final String PREF_KEY_TUMBLR_LOGIN = "istumblrlogin";
	/**
	 * Tumblr's tokens have their own key strings and do not share "accessToken".
	 */
	public static final String PREF_KEY_TUMBLR_SECRETTOKEN = "tumblrtokensecret";
	public static final String PREF_KEY_TUMBLR_ACCESSTOKEN = "tumblrtoken";
	public static final String TUMBLR_USER = "tumblruser";
	public static final String TUMBLR_BLOG_NAME = "tumblrblog";

	/**
	 * Keys to maintain LinkedIn login status
	 */

	public static final String PREF_KEY_LINKEDIN_LOGIN = "isLinkedInLogedIn";
	public static final String PREF_LINKEDIN_ACCESS_TOKEN = "accessToken";

	/**
	 * These values are plain service names, unlike the lowercase or camel-case key strings above.
	 */
	public static final String TWITTER = "Twitter";
	public static final String FACEBOOK = "Facebook";
	public static final String GOOGLEPLUS = "GooglePlus";
	public static final String INSTAGRAM = "Instagram";
	public static final String TUMBLR = "Tumblr";
	public static final String LINKEDIN = "LinkedIn";
}
