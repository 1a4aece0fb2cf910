// Stand-in for LeanCloud's chat kit (cn.leancloud.chatkit.activity.LCIMImageActivity): shows the
// picture file named by the extra LCIMConstants.IMAGE_LOCAL_PATH full screen; a tap closes it.
package cn.leancloud.chatkit.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.leancloud.chatkit.utils.LCIMConstants;

/**
 * Decodes the whole file into one unscaled bitmap; a missing extra or an unreadable file leaves a
 * plain black screen.
 */
public class LCIMImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = getIntent().getStringExtra(LCIMConstants.IMAGE_LOCAL_PATH);
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setContentView(imageView);
    }
}
