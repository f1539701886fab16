package lordalin.studio.softwares.zoide;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

/**
 * A chat message, stored at chats/{roomId}/messages/{messageId}. For view-once media, content
 * holds the hint shown in the list and mediaUrl the link.
 */
public class Message {

    private String content;
    private String senderId;
    private String messageType;
    private boolean viewOnce;
    private String mediaUrl;
    @ServerTimestamp
    private Date timestamp;
    private String messageId;

    public Message() {
        // Needed by Firestore's toObject.
    }

    public Message(String content, String senderId, String messageType, boolean isViewOnce) {
        this.content = content;
        this.senderId = senderId;
        this.messageType = messageType;
        this.viewOnce = isViewOnce;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getMessageType() {
        return messageType;
    }

    public boolean isViewOnce() {
        return viewOnce;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /** Set by the server when the message is written. */
    public Date getTimestamp() {
        return timestamp;
    }

    /** The document id: set after reading, not stored. */
    @Exclude
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
