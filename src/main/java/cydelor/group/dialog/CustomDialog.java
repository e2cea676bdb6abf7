/*
 * Dialog that loads a layout and places its window centred, or by a given gravity, with a width
 * given in dp and converted to pixels by Utils.dip2px. Constructors without a width use the 300 dp
 * default, and most chain to the (context, width, height, layout) constructor, which applies the
 * CustomDialog style. One constructor takes its own style instead.
 */
package cydelor.group.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cydelor.group.R;
import cydelor.group.utils.Utils;

public class CustomDialog extends Dialog{

    /**
     * The value is in dp, not pixels; Utils.dip2px converts it for each device before it reaches
     * the window attributes.
     */
    private static int default_width = 300;        //默认宽度
    private static int default_height = 150;    //默认高度   

    private UserInfoListener listener;

    public void setListener(UserInfoListener listener) {
        this.listener = listener;
    }

    public CustomDialog(Context context, int layout) {
        this(context, default_width, default_height, layout);        
    }

    public CustomDialog(int layout, int style, Context context) {
        super(context, style); 
        this.setContentView(layout);
        Window window = this.getWindow();
        // Window attributes are read, changed and written back with setAttributes, which applies
        // the new gravity and width to the window.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = Utils.dip2px(context, default_width);
        window.setAttributes(lp);
    }

    public CustomDialog(Context context, int layout, boolean b) {
        this(context, default_width, default_height, layout);  
    }

    public CustomDialog(Context context, int layout, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        this(context, default_width, default_height, layout,cancelable,cancelListener);  
    }

    /**
     * Builds the sized dialog first, then applies cancelability and the cancel listener on top.
     */
    public CustomDialog(Context context, int width, int height, int layout, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        this(context,width,height,layout);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    public CustomDialog(Context context, int width, int height, int layout) {
        super(context, R.style.CustomDialog);   
        this.setContentView(layout);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = Utils.dip2px(context, width);
        window.setAttributes(lp);   
    }
    
    /**
     * 自定义显示位置
     * @param context
     * @param layout
     * @param gravity 如 Gravity.BOTTOM
     */
    public CustomDialog(Context context, int layout,int gravity) {
        super(context, R.style.CustomDialog);
        this.setContentView(layout);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A caller-chosen gravity, for example Gravity.BOTTOM, replaces the centring the other
        // constructors apply; the width stays at the 300 dp default.
        lp.gravity = gravity;
        lp.width = Utils.dip2px(context, default_width);
        window.setAttributes(lp);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Callback carrying a friend id and a chat name; this class only stores the listener set
     * through setListener.
     */
    public interface UserInfoListener{
        void isFriend(int friend_id, String chat_name);
    }
}
