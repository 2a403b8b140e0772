/*
 * Settings menu whose four entries each open a screen, except logout. Logout clears the stored
 * token and flag and restarts at MainLoginActivity.
 */
package zalvotro.com.ellesyy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import zalvotro.com.ellesyy.ui.BaseActivity;
import zalvotro.com.ellesyy.utils.SharedPre;

/**
 * Settings: change password, blacklist, contact us and logout.
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        topbar("设置");
        findViewById(R.id.tv_modifypw).setOnClickListener(this);
        findViewById(R.id.tv_blacklist).setOnClickListener(this);
        findViewById(R.id.tv_contactus).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_modifypw:
                startActivity(new Intent(this, ModifyPwActivity.class));
                break;
            case R.id.tv_blacklist:
                startActivity(new Intent(this, BlackListActivity.class));
                break;
            case R.id.tv_contactus:
                startActivity(new Intent(this, ContactUSActivity.class));
                break;
            case R.id.tv_logout:
                SharedPre sharedPre = new SharedPre(this);
                // Token null and Flag false together mark the stored state as logged out;
                // CustomerId and appId are left in place.
                sharedPre.setToken(null);
                sharedPre.setFlag(false);
                Intent intent = new Intent(this, MainLoginActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the task, so Back cannot return
                // to screens of the ended session.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }
}
