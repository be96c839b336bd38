/*
 * Shows the outcome of a photo delete as a centered, full-width, dialog-style activity. It reads
 * the size passed as mDeleteSize, puts it into the message and plays the success animation. A
 * missing intent, or a size of 0 or less, closes it at once. Cancel returns 8226 to the caller,
 * and the other button finishes without setting a result.
 */
package cn.dorrerel.similar.photo;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dorrerel.similar.photo.util.FormatUtils;
import cn.dorrerel.similar.photo.util.ToastViewSuccess;

public class DeletePhotoDialog extends Activity{
    private TextView mAppContent;
    private TextView mBottomCancel;
    private TextView mBottomSure;

    private ToastViewSuccess mToastViewSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);  // 语句放在setCOntentView（）之前
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // requestWindowFeature must run before setContentView; calling it afterwards throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo_detele);

        Window win = this.getWindow();
        win.setBackgroundDrawableResource(android.R.color.transparent);
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = win.getAttributes();
        // Full screen width and only as tall as its content, centered by the gravity set above.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT ;

        win.setAttributes(lp);

        initSomeComponent();
        initData() ;
    }

    private void initSomeComponent(){
        mToastViewSuccess = (ToastViewSuccess)findViewById(R.id.errorView) ;
        mAppContent = (TextView)findViewById(R.id.tv_content) ;
        mBottomCancel = (TextView)findViewById(R.id.cancle_tv) ;
        mBottomSure = (TextView)findViewById(R.id.clean_tv) ;


        mToastViewSuccess.startAnim();
        mBottomCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this button sets a result; the sure button leaves the default
                // RESULT_CANCELED.
                setResult(8226);
                finish();
            }
        });

        mBottomSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData(){
        if (getIntent() != null){
            // 0 is also the default when the extra is missing, which takes the finish branch.
            long deleteSize = getIntent().getLongExtra("mDeleteSize",0) ;
            if (deleteSize > 0){
                String format = getResources().getString(R.string.photo_delete_remind);
                // The size text is the convertFileSize result followed by the getUnit result. It
                // is inserted into the photo_delete_remind format and parsed as HTML.
                mAppContent.setText(Html.fromHtml(String.format(format,
                        FormatUtils.convertFileSize(deleteSize) + FormatUtils.getUnit(String.valueOf(deleteSize)))));
            }else {
                finish() ;
            }
        }else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

}
