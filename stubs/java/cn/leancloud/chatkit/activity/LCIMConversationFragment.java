// Stand-in for LeanCloud's chat kit (cn.leancloud.chatkit.activity.LCIMConversationFragment): the
// chat view of one conversation (argument LCIMConstants.CONVERSATION_ID): its messages, named
// through the app's profile provider, and a box to send text. The conversation lives on this
// device (LeanCloud IM stand-in), so only this device's messages appear.
package cn.leancloud.chatkit.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.LCChatProfileProvider;
import cn.leancloud.chatkit.LCChatProfilesCallBack;
import cn.leancloud.chatkit.utils.LCIMConstants;

/**
 * Builds its whole layout in code, finds the conversation locally by the id argument, and disables
 * sending when none is found. Otherwise it asks the profile provider for member names, fills the
 * shared names map, and redraws on the UI thread via post; that step is skipped once onDestroyView
 * has cleared the views. Send adds a text message under the open client's id and redraws. Senders
 * without a fetched name show by raw id.
 */
public class LCIMConversationFragment extends Fragment {
    private final Map<String, String> names = new HashMap<>();
    private AVIMConversation conversation;
    private TextView messagesView;
    private EditText inputView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        String conversationId = getArguments() == null ? null : getArguments().getString(LCIMConstants.CONVERSATION_ID);
        conversation = conversationId == null ? null : AVIMConversation.find(conversationId);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        ScrollView scrollView = new ScrollView(context);
        messagesView = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        messagesView.setPadding(padding, padding, padding, padding);
        scrollView.addView(messagesView);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputView = new EditText(context);
        inputView.setHint("Message");
        inputBar.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(context);
        sendButton.setText("Send");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
        inputBar.addView(sendButton);
        root.addView(inputBar);

        if (conversation == null) {
            messagesView.setText("This conversation is not on this device.");
            inputView.setEnabled(false);
            sendButton.setEnabled(false);
        } else {
            loadNames();
        }
        return root;
    }

    private void loadNames() {
        LCChatProfileProvider provider = LCChatKit.getInstance().getProfileProvider();
        if (provider == null) {
            showMessages();
            return;
        }
        provider.fetchProfiles(conversation.getMembers(), new LCChatProfilesCallBack() {
            @Override
            public void done(List<LCChatKitUser> userList, Exception exception) {
                if (userList != null) {
                    for (LCChatKitUser user : userList) {
                        names.put(user.getUserId(), user.getName());
                    }
                }
                if (messagesView != null) {
                    messagesView.post(new Runnable() {
                        @Override
                        public void run() {
                            showMessages();
                        }
                    });
                }
            }
        });
    }

    private void send() {
        String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        AVIMClient client = LCChatKit.getInstance().getClient();
        if (client == null) {
            messagesView.append("\nNot connected to chat; the message was not sent.");
            return;
        }
        conversation.addMessage(new AVIMTypedMessage(client.getClientId(), text));
        inputView.setText("");
        showMessages();
    }

    private void showMessages() {
        StringBuilder text = new StringBuilder();
        for (AVIMTypedMessage message : conversation.getMessages()) {
            String name = names.get(message.getFrom());
            text.append(name == null ? message.getFrom() : name).append(": ").append(message.getText()).append('\n');
        }
        messagesView.setText(text.length() == 0 ? "No messages yet." : text.toString().trim());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        messagesView = null;
        inputView = null;
    }
}
