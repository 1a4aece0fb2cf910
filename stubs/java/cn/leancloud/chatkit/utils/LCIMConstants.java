// Stand-in for LeanCloud's chat kit (cn.leancloud.chatkit.utils.LCIMConstants): the extra keys the
// chat kit's screens read.
package cn.leancloud.chatkit.utils;

public class LCIMConstants {
    /** The id of the conversation LCIMConversationActivity opens. */
    public static final String CONVERSATION_ID = "cn.leancloud.chatkit.conversation_id";
    /** The local file LCIMImageActivity shows. */
    public static final String IMAGE_LOCAL_PATH = "cn.leancloud.chatkit.image_local_path";
}
