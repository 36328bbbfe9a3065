package u7;

import com.hyphenate.chat.EMMessage;

/**
 * A received message whose animation (gift, dice...) the chat screen plays.
 */
public class AnimationEvent {

    private EMMessage message;

    public AnimationEvent(EMMessage message) {
        this.message = message;
    }

    public EMMessage getMessage() {
        return message;
    }
}
