/*
 * Edits one text value, either a nickname or an introduction, chosen by which Intent extra is
 * present, and hands it back to the caller as an activity result. onCreate fills the single
 * EditText and sets mode. The confirm handler in topbar reads mode to pick the result code and the
 * extra name.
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

public class ModifyNicknameActivity extends Activity {
    private ModifyNicknameActivity mContext;
    private TextView tv_back, tv_title, tv_search;
    private ImageView iv_search;
    private String nickname, introduction;
    private EditText et_nickname;
    /**
     * 0 when neither extra was passed; confirm then finishes with no result set.
     */
    private int mode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        // The mode is 0 for neither extra, 1 for nickname, 2 for introduction. When both
        // extras are given, the nickname wins.
        mode = 0;
        nickname = getIntent().getStringExtra("nickname");
        introduction = getIntent().getStringExtra("introduction");
        mContext = this;
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        if (nickname != null) {
            et_nickname.setText(nickname);
            mode = 1;
        } else if (introduction != null) {
            et_nickname.setText(introduction);
            mode = 2;
        }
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
                // The limit applies to the trimmed text. A 30-character name padded with spaces
                // passes, while 31 characters shows the toast and keeps the screen open.
                if(et_nickname.getText().toString().trim().length()>30){
                    Toast.makeText(mContext, "长度不能大于30", Toast.LENGTH_SHORT).show();
                }
                else  if (text.length() > 0) {
                    Intent intent = new Intent();
                    if (mode == 1) {
                        intent.putExtra("nickname", text);
                        // Result code 80 comes with the extra "nickname" and 79 with
                        // "introduction", so callers tell the edited field apart by the code.
                        setResult(80, intent);
                    } else if (mode == 2) {
                        intent.putExtra("introduction", text);
                        setResult(79, intent);
                    }
                    finish();
                } else {
                    Toast.makeText(mContext, "请填入正确的信息", Toast.LENGTH_LONG).show();
                    et_nickname.setFocusable(true);
                    et_nickname.requestFocus();
                }
            }

        });
    }

}
