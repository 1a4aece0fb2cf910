// Stand-in for LeanCloud's chat kit (cn.leancloud.chatkit.view.LCIMPlayButton): a button that plays
// and stops the voice file set with setPath, through LCIMAudioHelper.
package cn.leancloud.chatkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.leancloud.chatkit.utils.LCIMAudioHelper;

public class LCIMPlayButton extends TextView implements View.OnClickListener {
    private String path;

    public LCIMPlayButton(Context context) {
        this(context, null);
    }

    public LCIMPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setOnClickListener(this);
        showPlaying(false);
    }

    public void setPath(String path) {
        this.path = path;
        showPlaying(path != null && path.equals(LCIMAudioHelper.getInstance().getAudioPath())
                && LCIMAudioHelper.getInstance().isPlaying());
    }

    /** Plays the file, or stops it when it is the one playing. */
    @Override
    public void onClick(View view) {
        if (path == null) {
            return;
        }
        LCIMAudioHelper helper = LCIMAudioHelper.getInstance();
        if (helper.isPlaying() && path.equals(helper.getAudioPath())) {
            helper.pausePlayer();
            showPlaying(false);
        } else {
            helper.playAudio(path);
            showPlaying(helper.isPlaying());
            helper.addFinishCallback(new LCIMAudioHelper.AudioFinishCallback() {
                @Override
                public void onFinish() {
                    showPlaying(false);
                }
            });
        }
    }

    private void showPlaying(boolean playing) {
        // This stub shows the playing state as a text label, while the chat kit's button shows an
        // animated voice icon.
        setText(playing ? "\u25A0 Stop" : "\u25B6 Play");
    }
}
