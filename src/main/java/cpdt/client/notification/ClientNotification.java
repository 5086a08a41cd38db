package cpdt.client.notification;

import cpdt.util.MessageIdentifier;
import cpdt.util.ParameterizedMessageIdentifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Instance of user message that is created by using it's category and message identifier, and
 * optionally target object and parameters to use in message.
 *
 */
public class ClientNotification implements ParameterizedMessageIdentifier {

    /*
     * Category is used to identify the listener notifications category. It goes
     * along with each and every notification to determine what UI component should be linked to the
     * message.
     */
    private NotificationCategory category;
    // Used to identify notice message in a message
    // repository. Must be unique in "notification message system" context.
    private MessageIdentifier messageIdentifier;
    // Optional message parameters
    private List<Object> messageParameters;
    // Optional target object that identifies a UI
    // component that this notification is associated with.
    private Object targetObject;

    /**
     * Leaves every field null, for filling in through the setters.
     */
    public ClientNotification() {
    }

    public ClientNotification(NotificationCategory category, MessageIdentifier msg) {
        // The static type of msg picks the MessageIdentifier overload, so no parameters are taken.
        this(category, msg, null);
    }

    public ClientNotification(NotificationCategory category, MessageIdentifier msg, Object targetObject) {
        this(category, msg, null, targetObject);
    }

    public ClientNotification(NotificationCategory category, ParameterizedMessageIdentifier pmsg) {
        // The static type of pmsg picks the overload below, so its parameters are kept. The same
        // object passed as a MessageIdentifier would lose them.
        this(category, pmsg, null);
    }

    public ClientNotification(NotificationCategory category, ParameterizedMessageIdentifier msg, Object targetObject) {
        // The parameter list is read once, here, so msg must not be null.
        this(category, msg, msg.getMessageParameters(), targetObject);
    }

    public ClientNotification(NotificationCategory category, MessageIdentifier messageIdentifier,
            List<Object> messageParameters, Object targetObject) {
        this.category = category;
        this.messageIdentifier = messageIdentifier;
        this.messageParameters = messageParameters;
        this.targetObject = targetObject;
    }

    public NotificationCategory getCategory() {
        return category;
    }

    public Object getTargetObject() {
        return targetObject;
    }

    public List<Object> getMessageParameters() {
        // An empty list is created on demand so callers never get null. The stored list is
        // returned, so changes to it show in this notification.
        if (null == messageParameters) {
            messageParameters = new ArrayList<Object>();
        }
        return messageParameters;
    }

    public MessageIdentifier getMessageIdentifier() {
        return messageIdentifier;
    }

    @Override
    public String getMessageId() {
        // Throws NullPointerException if no identifier was set, as after the no-argument
        // constructor.
        return messageIdentifier.getMessageId();
    }

    public void setMessageIdentifier(MessageIdentifier messageIdentifier) {
        this.messageIdentifier = messageIdentifier;
    }

    public void setCategory(NotificationCategory category) {
        this.category = category;
    }

    public void setMessageParameters(List<Object> messageParameters) {
        this.messageParameters = messageParameters;
    }

    public void setTargetObject(Object targetObject) {
        this.targetObject = targetObject;
    }

}
