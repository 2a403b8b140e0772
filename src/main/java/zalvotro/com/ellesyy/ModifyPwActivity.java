/*
 * Only inflates the activity_modify_pw layout; no listeners or data are set up here.
 */
package zalvotro.com.ellesyy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ModifyPwActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pw);
    }
}
