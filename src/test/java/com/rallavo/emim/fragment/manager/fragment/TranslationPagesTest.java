package com.rallavo.emim.fragment.manager.fragment;

import android.widget.EditText;
import android.widget.TextView;

import com.rallavo.emim.OldStart;
import com.rallavo.emim.activity.MainActivity;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.utils.NetworkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;

/** Issue 9 job 2: the older version's translation pages, from its start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TranslationPagesTest extends OldStart {

    /** The old start on first use (the seeded pair: Chinese and Khmer), its intro ended. */
    private static MainActivity start() {
        com.rallavo.emim.activity.Launcher launcher = startLauncher();
        EventBus.getDefault().post("launcher");
        return startNext(launcher, MainActivity.class);
    }

    private static void logIn(MainActivity main) throws Exception {
        server.getStore().insert("users", new JSONObject().put("token", "old-translate-token").put("username", "tester"));
        NetworkUtils.saveLoginInfo(main, "1", "tester", "tester@example.com", "", "old-translate-token");
    }

    @Test
    public void typedChineseIsTranslatedByMachineIntoKhmer() throws Exception {
        MainActivity main = start();
        logIn(main);
        main.findViewById(R.id.tab_translate).performClick();
        idle();
        ((EditText) main.findViewById(R.id.input_require)).setText("你好朋友");
        main.findViewById(R.id.txt_automatic_translation).performClick();
        final TextView result = main.findViewById(R.id.txt_translation_result);
        waitUntil(() -> result.getText().length() > 0);
        assertEquals("សួស្តី មិត្ត", result.getText().toString());
    }
}
