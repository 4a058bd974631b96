// Shares a chat picture ("imgpath", "filetype", "cloudname") to a social network as SocialShareIntentService does;
// the chat rows ask for no answer, so the network's is only logged.
package com.galsano.letchat.socialhub;

public class ChatSocialShareIntentService extends SocialShareIntentService {
}
