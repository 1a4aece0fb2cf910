/*
 * Holds one typed chat message together with its conversation, candidate translator IDs, countdown
 * view, order state and language. The setters return the object itself so they can be chained.
 * setTranslator is the only method that acts on this state: it claims a translator once and may
 * kick the other candidates from the conversation.
 */
package cn.leancloud.chatkit.event;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.rallavo.emim.order.IOrderState;
import com.rallavo.emim.util.timer.CountDownTimerView;

import java.util.List;

public class LCIMIMTypeMessageEvent {
    private AVIMTypedMessage message;
    private List<String> translators;
    private CountDownTimerView countDownView;
    private AVIMConversation conversation;
    private String translator;
    private boolean isHaveTranslator;
    private IOrderState orderState;
    private String language;

    /**
     * The first call sets isHaveTranslator, so later calls change nothing, and every call returns
     * true. With two or more candidates, the chosen ID is dropped and the rest are kicked, and
     * translator is set only inside the async callback when the kick succeeds. With exactly one
     * candidate it is set at once. With a null or empty list, no translator is set but the claim
     * still sticks. conversation must be set before a call with several candidates.
     */
    public boolean setTranslator(final String translator) {
        if (!isHaveTranslator){
            isHaveTranslator = true;
            if(translators != null && translators.size() > 1){
                // This edits the same list that was passed to setTranslators, since that setter
                // stores the reference as given.
                translators.remove(translator);
                conversation.kickMembers(translators, new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        if(e == null){
                            LCIMIMTypeMessageEvent.this.translator = translator;
                        }
                    }
                });
            }else if(translators != null && translators.size() > 0){
                LCIMIMTypeMessageEvent.this.translator = translator;
            }
        }
        return isHaveTranslator;
    }

    public LCIMIMTypeMessageEvent setLanguage(String language) {
        this.language = language;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public LCIMIMTypeMessageEvent setTranslators(List<String> translators) {
        this.translators = translators;
        return this;
    }

    public LCIMIMTypeMessageEvent setCountDownView(CountDownTimerView countDownView) {
        this.countDownView = countDownView;
        return this;
    }

    public String getTranslator() {
        return translator;
    }

    public LCIMIMTypeMessageEvent setOrderState(IOrderState orderState) {
        this.orderState = orderState;
        return this;
    }

    public LCIMIMTypeMessageEvent setMessage(AVIMTypedMessage message) {
        this.message = message;
        return this;
    }

    public LCIMIMTypeMessageEvent setConversation(AVIMConversation conversation) {
        this.conversation = conversation;
        return this;
    }

    public CountDownTimerView getCountDownView() {
        return countDownView;
    }

    public IOrderState getOrderState() {
        return orderState;
    }

    public AVIMTypedMessage getMessage() {
        return message;
    }

    public AVIMConversation getConversation() {
        return conversation;
    }

}
