/*
 * Names the string keys under which the app saves and reads its settings and session values; per
 * the interface's own comment they are shared preferences keys. Fields declared in an interface
 * are implicitly public, static and final, so callers read them as SharedKeys.NAME or by
 * implementing the interface. The string value is what identifies a stored entry, not the constant
 * name. Renaming a constant is therefore harmless, while changing a value makes entries saved
 * under the old string unreachable through that constant.
 */
package com.galsano.letchat.utils;

/**
 * Interface of shared preferences keys
 */

public interface SharedKeys {
    String IS_TRY_LUCK_KEY = "is_try_luck";
    String IS_ONE_MORE_CHANSE = "is_one_chanse";
    /**
     * Each ..._ASYN_STATUS key is a distinct string, so every contact-sync status is its own entry
     * and can be set or cleared without touching the others.
     */
    String RECOMMENDED_CONTACT_ASYN_STATUS = "recomcontactasyncstatus";
    String CONTACT_ASYN_STATUS = "contactasyncstatus";
    String MENU_LIST = "menu_list";
    String LASTSEEN = "lastseen";
    String PROFILE_PIC = "profilepic";
    String DELETED_CHANNELS = "deleted_channels";
    String INACTIVE_CHANNELS = "inactive_channels";
    String DELETED_GROUPS = "deleted_groups";
    String INACTIVE_GROUPS = "inactive_groups";
    String CONTACT_PERMISSION = "contact_permission";
    String WHITELABEL_STATUS = "whitelabelstatus";
    String INVOLVED_GROUP_ASYNC = "involved_group_async";
    String CMP_MAIL_UPDATED = "cmp_mail_updated";
    String CONTACTS_REFRESHED = "contacts_refreshed";
    String DASHTITLE = "dashtitle";
    String INAPP_APPID = "inapp_id";
    String WIFISTATUS = "wifistatus";
    String CONTACT_PROCESS_ASYN_STATUS = "contactprocessasyncstatus";
    String UPDATE_CONTACT_ASYN_STATUS = "updatecontactasyncstatus";

    String CONTACT_REFRESH_ASYN_STATUS = "contactrefreshasyncstatus";
    String CONTACT_REFRESH_ALL_ASYN_STATUS = "contactrefreshallasyncstatus";
    String CONTACT_MOBILE_CONTACTS_ASYN_STATUS = "mobilecontactasyncstatus";

    String USER_STATUS = "userstatus";
    String PLAYSTORE_POPUP_TIMER = "playstore_popup_timer";
    String CHAT_USER_NUMBER = "chat_user_number";
    String NOTIF_CHAT_USER_NUMBER = "notif_chat_user_number";
    String AUTH = "auth";
    /**
     * The value starts with a capital letter, and key lookups compare strings exactly, so callers
     * should use this constant rather than retype the name in lower case.
     */
    String STICKER_STATUS = "Stickers";
    String RECENT_CHAT_USERID = "recent_chat_userid";
    String GET_NEARBY_NOTIF = "getenearbynotif";
    String WAHH_ID = "wahhid";
    String WAHH_URL = "wahhurl";
    String BACKUPTYPE = "backuptype";
    String BACKUPMAILID = "backupmailid";
    String GOOGLESYNCSTATUS = "googlesyncstatus";
    String TOPUP_CREDITS = "topup_credits";
    String SMS_CREDITS = "sms_credits";
    String GDRIVE_REG = "gdrive_reg";
    /**
     * This value and SHOW_MY_NUMBER's contain spaces; they work as key strings, but any code that
     * builds or matches keys by pattern must copy them character for character.
     */
    String SHOW_IN_AROUNDME = "show in aroundme";
    String IS_UPDATE_CHANNEL = "isUpdateChannel";
    String RECOMMENDED_CONTACTSERVICE_TIME = "recommendedC_contact_service_time";
    String UANDME_DIRECTORY_PATH = "uandmedirectorypath";
    String NOTIFICATION_QUEUE = "notification_queue";
    String SELECTED_CHATID = "selectedchatid";
    String TASKS = "tasks";
    /**
     * The stored string ends in 2 and does not match the constant name, so only the value
     * identifies the entry.
     */
    String UPDATE_CONTACT_PATCH = "update_contact_patch2";
    String IsFieldForce = "isfieldforce";
    String COUNTRY_NAME = "countryname";
    String EMAIL_NOTIF_DATA = "emailnotifdata";
    String EMAIL_VERIFIED = "email_verified";
    String DEVICE = "device";
    String FOLDER_SYNC = "foldersync";
    String SHORTCUT_NAMES = "shortcut_names";

    String ACCESSTOKEN = "accesstoken";
    String IS_CRM = "iscrm";
    String SECURE_APPID = "secure_id";
    String PROFILE_PIC_KEY = "profile_pic_key";
    String PROFILE_PIC_URL = "profile_pic_url";
    String CHANNELS = "channels";
    String LEFT_GROUPS = "left_groups";
    String VERSION_NUM = "versionnumber";
    String VERSION_CODE = "versioncode";
    String BROADCAST_THEAM_ID = "broadcast_theam_id";
    String CHAT_ON_FOREGROUND = "chat_on_foreground";
    String WALL_ON_FOREGROUND = "wall_on_foreground";
    String APP_VERSION_UPDATE = "app_version_update";
    String FACEBOOK_APPID = "fb_id";
    String TWITTER_CONSUMER_KEY = "twitter_consumer_key";
    /**
     * Only the name of the entry is held here, not the value stored under it.
     */
    String TWITTER_CONSUMER_SECRET = "twitter_consumer_secret";
    String SHOW_MY_NUMBER = "show my number";
    /**
     * The eight auto-download keys cross four media kinds (image, audio, video, doc) with two
     * connections (wifi, data), giving 4 × 2 = 8 independent entries.
     */
    String AUTO_DOWN_IMAGE_WIFI = "auto_down_image_wifi";
    String AUTO_DOWN_IMAGE_DATA = "auto_down_image_data";
    String AUTO_DOWN_AUDIO_WIFI = "auto_down_audio_wifi";
    String AUTO_DOWN_AUDIO_DATA = "auto_down_audio_data";
    String AUTO_DOWN_VIDEO_WIFI = "auto_down_video_wifi";
    String AUTO_DOWN_VIDEO_DATA = "auto_down_video_data";
    String AUTO_DOWN_DOC_WIFI = "auto_down_doc_wifi";
    String AUTO_DOWN_DOC_DATA = "auto_down_doc_data";
    String CHAT_AUTO_BACKUP = "chat_auto_backup";
    String CHAT_BACKUP_NOW = "chat_backup_now";
    String CHAT_RESET_TIME = "chat_reset_time";
    String CONTACT_APP_VERSION = "contact_app_version";
    String CONTACT_EMAIL_WITHOUT_PHNO = "contact_email_without_phno";

    /**
     * Each wallet service (letpay, buyproduct, letcoin) has its own auth key and user id strings,
     * so one service's entries can be cleared without affecting the others; note the mixed-case
     * "userId" in these values.
     */
    String LETPAY_AUTHKEY = "letpay_authkey";
    String LETPAY_USERID = "letpay_userId";

    String BUYPRODUCT_AUTHKEY = "buyproduct_authkey";
    String BUYPRODUCT_USERID = "buyproduct_userId";
    /**
     * This value begins with "byproduct_" while its neighbours begin with "buyproduct_", so
     * matching on the "buyproduct_" prefix does not find it.
     */
    String BUYPRODUCT_COUNTRIES = "byproduct_countrieslist";
    String BUYPRODUCT_USERNAME = "buyproduct_username";
    String BUYPRODUCT_BALANCE = "buyproduct_balance";
    String BUYPRODUCT_USERPWVALUE = "buyproduct_userpwvalue";
    String BUYPRODUCT_CALVALUE = "buyproduct_calvalue";

    String LETCOIN_AUTHKEY = "letcoin_authkey";
    String LETCOIN_USERID = "letcoin_userId";
    String LETCOIN_VALUE = "letcoin_value";

}
