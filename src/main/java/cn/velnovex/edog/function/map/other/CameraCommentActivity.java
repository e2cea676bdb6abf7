/*
 * Comment entry screen for one camera point: it reads the "pid" extra into poiId, binds the
 * comment box, and sets a cancel button and a send button whose listeners receive this activity.
 * The back key runs the exit animation before passing the key to the superclass.
 */
package cn.velnovex.edog.function.map.other;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.BaseActivity;

public class CameraCommentActivity extends BaseActivity {

    EditText commentInput;
    /**
     * Stays -1 when the launching intent has no "pid" extra.
     */
    int poiId = -1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.other_camera_info_comment);
        poiId = getIntent().getIntExtra("pid", -1);
        initViews();
    }

    private void initViews() {
        commentInput = (EditText) findViewById(R.id.comment_input);

        this.showLeftButton();
        this.setLeftButtonText(R.string.cancel);
        this.setTitleRes(R.string.other_add_comment_title);
        this.showRightButton();
        this.getRightButton().setText(R.string.other_send_comment);
        this.setLeftButtonListener(new CameraCommentBackListener(this));
        this.setRightButtonListener(new SubmitListener(this));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitWithAnimation();
                break;

        }
        return super.onKeyDown(keyCode, event);
    }
}
