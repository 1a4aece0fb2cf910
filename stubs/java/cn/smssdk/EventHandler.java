// Stand-in for MobTech's SMSSDK (cn.smssdk.EventHandler): told the outcome of an SMSSDK request,
// on a background thread.
package cn.smssdk;

public class EventHandler {
    /** event: SMSSDK.EVENT_*; result: SMSSDK.RESULT_COMPLETE or RESULT_ERROR (data a Throwable). */
    public void afterEvent(int event, int result, Object data) {
    }
}
