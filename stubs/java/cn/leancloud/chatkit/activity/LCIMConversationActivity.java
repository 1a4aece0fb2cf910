// Stand-in for LeanCloud's chat kit (cn.leancloud.chatkit.activity.LCIMConversationActivity): the
// chat screen; shows LCIMConversationFragment for the conversation named by the extra
// LCIMConstants.CONVERSATION_ID (the other extras go to the fragment too).
package cn.leancloud.chatkit.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

public class LCIMConversationActivity extends AppCompatActivity {
    private static final int CONTAINER_ID = 0x7f7f0001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        setTitle("Chat");
        if (savedInstanceState == null) {
            LCIMConversationFragment fragment = new LCIMConversationFragment();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras()));
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, fragment).commit();
        }
    }
}
