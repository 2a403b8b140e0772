/*
 * Shows FragmentLike in the fl_like container and switches its mode with a two-button radio group.
 * rb_likeme shows the fragment built with setType(true), and rb_melike shows a new one built with
 * setType(false). The top bar gets a fixed title, and its back text closes the screen.
 */
package zalvotro.com.ellesyy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import zalvotro.com.ellesyy.R;
import zalvotro.com.ellesyy.fragment.FragmentLike;

public class ActivityLike extends BaseActivity{

	private TextView tv_back;
	private TextView tv_title;
	private TextView tv_search;
	private ImageView iv_search;
	private RadioGroup rg_like;
	private RadioButton rb_likeme;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_like);
		topbar();
		rg_like=(RadioGroup)findViewById(R.id.rg_like);
		rb_likeme=(RadioButton)findViewById(R.id.rb_likeme);
		// Checked before the listener is attached, so no change callback fires here; the first
		// fragment is committed on the next line.
		rb_likeme.setChecked(true);
		final FragmentLike fragmentLike=new FragmentLike();
		// setType returns the fragment itself, so it can be passed straight to replace.
		getFragmentManager().beginTransaction().replace(R.id.fl_like,fragmentLike.setType(true)).commit();
		rg_like.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				switch (checkedId){
					case R.id.rb_likeme:
						// The true-mode view reuses the one fragmentLike instance, while each
						// switch to rb_melike builds a fresh fragment.
						getFragmentManager().beginTransaction().replace(R.id.fl_like,fragmentLike.setType(true)).commit();
						break;
					case R.id.rb_melike:
						FragmentLike fragmentLike1=new FragmentLike();
						getFragmentManager().beginTransaction().replace(R.id.fl_like,fragmentLike1.setType(false)).commit();
						break;
				}
			}
		});
	}

	private void topbar() {
		tv_back=(TextView)findViewById(R.id.tv_back);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_search=(TextView)findViewById(R.id.tv_search);
		iv_search=(ImageView)findViewById(R.id.iv_search);
		tv_title.setText("中意的人");
		iv_search.setVisibility(View.GONE);
		tv_search.setVisibility(View.GONE);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
