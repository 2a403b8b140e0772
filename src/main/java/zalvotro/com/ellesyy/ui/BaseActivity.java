/*
 * Common activity base: a top-bar helper for screens whose layout includes the title and back
 * views, a progress-dialog helper, and a callback class so network callers need only write
 * onSuccess.
 */
package zalvotro.com.ellesyy.ui;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import zalvotro.com.ellesyy.R;

import org.xutils.common.Callback;

/**
 * Base of the app's screens: an AppCompat activity, so that the support AlertDialogs they build get
 * an AppCompat theme.
 */
public class BaseActivity extends AppCompatActivity {
    /** The top_bar include: title, tv_back finishes. */
    protected void topbar(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        // Call only after setContentView with a layout holding tv_title and tv_back; otherwise
        // findViewById returns null here.
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Shows the non-cancelable "Loading" dialog the app's screens use. */
    public static SweetAlertDialog loading(Activity a) {
        SweetAlertDialog dialog = new SweetAlertDialog(a, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(a.getResources().getColor(R.color.colorPrimary));
        dialog.setTitleText("Loading");
        dialog.setCancelable(false);
        // Shown before returning. The caller keeps the dialog and must dismiss it, since the back
        // key cannot cancel it.
        dialog.show();
        return dialog;
    }

    /** A request callback that ignores errors and cancels. */
    public static abstract class Cb implements Callback.CommonCallback<String> {
        /**
         * Subclasses override this when a failure must be shown to the user, as ActivitySystem
         * does.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        /**
         * Override this for work that must run after both success and failure.
         */
        @Override
        public void onFinished() {
        }
    }
}
