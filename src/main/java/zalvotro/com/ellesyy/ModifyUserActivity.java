/*
 * Edits a single numeric height or weight value, chosen by the integer "type" extra, and returns
 * it as an activity result. onCreate reads "heiht" for type 81 or "weiht" for type 82 into the
 * EditText. The confirm handler in topbar echoes the same type back as the result code.
 */
package zalvotro.com.ellesyy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ModifyUserActivity extends Activity {

    private ModifyUserActivity mContext;
    private TextView tv_back, tv_title, tv_search;
    private ImageView iv_search;
    private String value;
    private EditText et_nickname;
    /**
     * 81 means height and 82 means weight; 0 is the default when no "type" extra is sent.
     */
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user);
        type = getIntent().getIntExtra("type", 0);
      if(type==0)
          finish();
        else if(81==type)
      {
         // A missing extra shows as "0". For example, type 81 with heiht 175 fills the field with
         // "175".
         value=""+getIntent().getIntExtra("heiht", 0);
      }
        else if(82==type)
      {
          value=""+getIntent().getIntExtra("weiht", 0);
      }
        mContext = this;
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_nickname.setText(value);
        topbar();

    }

    private void topbar() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_back.setText("返回");
        tv_title.setText("编辑");
        tv_search.setText("确定");
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setVisibility(View.GONE);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = et_nickname.getText().toString().trim();
                if (text.length() > 0) {
                    Intent intent = new Intent();
                    // The edited text goes back under the "nickname" key for both types, so only
                    // the result code 81 or 82 tells them apart. Any other type leaves the screen
                    // open on confirm.
                    intent.putExtra("nickname", text);
                    if (81 == type) {
                        setResult(81, intent);
                        finish();
                    } else if (82 == type) {
                        setResult(82, intent);
                        finish();
                    }
                } else {
                    // Empty or blank input keeps the screen open and refocuses the field.
                    Toast.makeText(mContext, "请填入正确的数据", Toast.LENGTH_LONG).show();
                    et_nickname.setFocusable(true);
                    et_nickname.requestFocus();
                }
            }

        });
    }

}
