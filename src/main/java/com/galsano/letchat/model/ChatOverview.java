/*
 * Holds one row of a chat list: a contact's identity and presence, the latest ChatData message, a
 * display date derived from that message, and UI flags such as selection, typing and archive
 * state. DateUtil recomputes the display date whenever a non-null ChatData arrives, through the
 * constructor or setChat. Equality and hashing rest on contactNumber alone, so sets and list
 * lookups treat two overviews for the same number as one. Four static comparators order rows by
 * chat id, own id, display date or acDate, and two of them log every comparison.
 */
package com.galsano.letchat.model;

import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;

import java.io.Serializable;
import java.util.Comparator;

public class ChatOverview implements Serializable {
    /**
     * Fixed version number used by Java serialization when overviews are stored or passed as
     * Serializable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * This object's own identifier, which idDescComparator compares; it is separate from the id of
     * the wrapped ChatData.
     */
    public long id;
    /**
     * Sorts ascending by the wrapped chat's id, not by this object's id, so both sides must have a
     * chat set. The long difference is cast to int: ids 5 and 9 give -4, so 5 sorts first.
     */
    public static Comparator<ChatOverview> idAscComparator = new Comparator<ChatOverview>() {

        public int compare(ChatOverview fruit1, ChatOverview fruit2) {

            long fruitName1 = fruit1.getChat().getId();
            long fruitName2 = fruit2.getChat().getId();

            //ascending order
            return (int) (fruitName1 - fruitName2);
        }

    };

    /**
     * Sorts descending by this object's own id: ids 5 and 9 give 9 - 5 = 4, so 9 sorts first. It
     * logs both ids on every call.
     */
    public static Comparator<ChatOverview> idDescComparator = new Comparator<ChatOverview>() {

        public int compare(ChatOverview fruit1, ChatOverview fruit2) {

            long fruitName1 = fruit1.getId();
            long fruitName2 = fruit2.getId();

            MethodHelper.displayLogmsg("ids==", "rhs=" + fruitName2 + "and" + fruitName1);

            //descending order
            return (int) (fruitName2 - fruitName1);

        }

    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private ChatData chat;
    private String contactName;
    private String contactNumber;
    private String profilePic;
    /**
     * Display string built from the chat's GMT date; it stays null until a non-null chat is given.
     */
    private String date;
    private boolean isOnline;
    private boolean isTyping;
    private boolean isfavourite;
    private boolean isChecked=false;
    private boolean isActionModeShowing=false;
    /**
     * Separate sortable date string set by callers. dateComparator uses it, not the display date.
     */
    private String acDate;
    private boolean isSelected;


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getAcDate() {
        return acDate;
    }

    public void setAcDate(String acDate) {
        this.acDate = acDate;
    }


    private int unreadCount;

    private String contactStatus;
    private boolean isCoworker;

    public String getLastUserMsg() {
        return lastUserMsg;
    }

    public void setLastUserMsg(String lastUserMsg) {
        this.lastUserMsg = lastUserMsg;
    }

    private String  lastUserMsg;
    public int getIsPriority() {
        return isPriority;
    }

    public void setIsPriority(int isPriority) {
        this.isPriority = isPriority;
    }

    /**
     * Any nonzero flag counts as priority, so a stored 2 reads true just as 1 does.
     */
    public boolean isPriority() {
        return isPriority !=0;
    }

    public String getMqttMsgID() {
        return mqttMsgID;
    }

    public void setMqttMsgID(String mqttMsgID) {
        this.mqttMsgID = mqttMsgID;
    }

private  int isPriority;
private  String mqttMsgID;
    public String getFromID() {
        return fromID;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public String getToID() {
        return toID;
    }

    public void setToID(String toID) {
        this.toID = toID;
    }

    private String fromID;
    private  String toID;
    private String coworkerMailId;
    private String chatType;

    public boolean isMesg() {
        return isMesg;
    }

    public void setMesg(boolean isMesg) {
        this.isMesg = isMesg;
    }
    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getMediType() {
        return mediType;
    }

    public void setMediType(String mediType) {
        this.mediType = mediType;
    }

    private String mediType;
    public String getBroadCastUDID() {
        return broadCastUDID;
    }

    /**
     * Sets the display date directly and skips the DateUtil conversion that setChat does.
     */
    public void setdate(String date) {
        this.date = date;
    }
    public void setBroadCastUDID(String broadCastUDID) {
        this.broadCastUDID = broadCastUDID;
    }

    private String broadCastUDID;
   private  boolean isMesg;

    public ChatOverview() {
    }

    /**
     * With a null chat the display date stays null; otherwise the chat's GMT date string is parsed
     * and reformatted for the chat list.
     */
    public ChatOverview(String contactNumber, String contactName,String profilePic, int unreadCount, boolean isOnline, ChatData chat, String contactStatus) {
        super();
        this.chat = chat;
        this.contactNumber=contactNumber;
        this.contactName = contactName;
        this.unreadCount = unreadCount;
        this.profilePic = profilePic;
        if(chat!=null){
            this.date =DateUtil.getChatListDateString(DateUtil.getDateFromGMTString(chat.getDate()));
        }
         this.isOnline = isOnline;
        this.contactStatus = contactStatus;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isActionModeShowing() {
        return isActionModeShowing;
    }

    public void setActionModeShowing(boolean isActionModeShowing) {
        this.isActionModeShowing = isActionModeShowing;
    }

    public boolean isIsfavourite() {
        return isfavourite;
    }

    public void setIsfavourite(boolean isfavourite) {
        this.isfavourite = isfavourite;
    }

   public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }


    public String getContactName() {
        return contactName;
    }


    public void setContactName(String contactName) {
        this.contactName = contactName;
    }


    public int getUnreadCount() {
        return unreadCount;
    }


    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Returns null when no chat is attached, unlike getContactUandMeId and isCompose, which
     * dereference chat directly.
     */
    public String getLastMessage() {
        return chat!=null?chat.getMessage():null;
    }

    public String getDateString() {
        return date;
    }



    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    /**
     * Requires chat to be set before the call.
     */
    public String getContactUandMeId() {
        return chat.getContactUandMeId();
    }

    public boolean isCompose() {
        return chat.isCompose();
    }


    /**
     * A null chat clears the message but keeps the previous display date, because the date is only
     * recomputed for a non-null chat.
     */
    public void setChat(ChatData chat) {
        this.chat = chat;
        if(chat!=null){
            this.date =DateUtil.getChatListDateString(DateUtil.getDateFromGMTString(chat.getDate()));
        }

    }

    /**
     * Sorts ascending by the formatted display strings compared as text, so the order follows the
     * characters of the DateUtil format. Both dates must be non-null.
     */
    public static final Comparator<ChatOverview> DOJComparator = new Comparator<ChatOverview>() {
        @Override
        public int compare(ChatOverview emp1, ChatOverview emp2) {

            /*For Ascending order*/
            return emp1.getDateString().compareTo(emp2.getDateString());
        }
    };

    public ChatData getChat() {
        return chat;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public boolean isTyping() {
        return isTyping;
    }

    public void setTyping(boolean isTyping) {
        this.isTyping = isTyping;
    }

    public String getContactStatus() {
        return contactStatus;
    }

    public void setContactStatus(String contactStatus) {
        this.contactStatus = contactStatus;
    }

    /**
     * Hashes contactNumber alone, the one field equals compares, so equal overviews share a hash
     * whatever their name, unread count or date.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contactNumber == null) ? 0 : contactNumber.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a plain ChatOverview.
        if (getClass() != obj.getClass())
            return false;
        ChatOverview other = (ChatOverview) obj;
        // Two overviews whose numbers are both null count as equal.
        if (contactNumber == null) {
            if (other.contactNumber != null)
                return false;
        } else if (!contactNumber.equals(other.contactNumber))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Includes chat through its own toString and leaves out the ids, flags and media fields.
        return "ChatOverview [chat=" + chat + ", contactName=" + contactName + ", unreadCount=" + unreadCount + ", profilePic=" + profilePic + ", date=" + date + ", isOnline=" + isOnline
                + ", isTyping=" + isTyping + ", contactStatus=" + contactStatus + ", contactNumber=" + contactNumber + ", isCoworker=" + isCoworker + "]";
    }


    public boolean isCoworker() {
        return isCoworker;
    }

    public void setCoworker(boolean isCoworker) {
        this.isCoworker = isCoworker;
    }

    public String getCoworkerMailId() {
        return coworkerMailId;
    }

    public void setCoworkerMailId(String coworkerMailId) {
        this.coworkerMailId = coworkerMailId;
    }

    /**
     * Sorts descending by acDate compared as text, so both sides need a non-null acDate. It logs
     * the acDates and last messages of each compared pair.
     */
    public static final Comparator<ChatOverview> dateComparator = new Comparator<ChatOverview>() {
        public int compare(ChatOverview fruit1, ChatOverview fruit2) {

            String fruitName1 = fruit1.getAcDate();
            String fruitName2 = fruit2.getAcDate();
            MethodHelper.displayLogmsg("ids==", "rhs=" + fruitName2 + "and" + fruitName1);
            MethodHelper.displayLogmsg("ids==", "rhs=" + fruit2.getLastMessage() + "and" + fruit1.getLastMessage());
            //descending order
            return fruitName2.compareTo(fruitName1);
        }
    };
    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    private boolean isBlocked;

    public String getRecName() {
        return recName;
    }

    public void setRecName(String recName) {
        this.recName = recName;
    }

    private String recName;

    public String getShowPic() {
        return showPic;
    }

    public void setShowPic(String showPic) {
        this.showPic = showPic;
    }

    private String showPic;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    private int width,height;

    public boolean isArchive() {
        return isArchive;
    }

    public void setArchive(boolean archive) {
        isArchive = archive;
    }

    private boolean isArchive;
    public boolean isSelfDist() {
        return isSelfDist;
    }

    public void setSelfDist(boolean selfDist) {
        isSelfDist = selfDist;
    }

    private boolean isSelfDist;

    public void setEncrypted(boolean encrypted) {
        isEncrypted = encrypted;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    private boolean isEncrypted;

   public boolean isNewEncrypt() {
        return isNewEncrypt;
    }

    public void setNewEncrypt(boolean newEncrypt) {
        isNewEncrypt = newEncrypt;
    }

    private boolean isNewEncrypt;


}
