package zalvotro.com.ellesyy.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompat activity, so that the support AlertDialogs they build get
 * an AppCompat theme.
 */
public class BaseActivity extends AppCompatActivity {
}
