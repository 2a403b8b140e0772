/*
 * Shows three entry rows with count badges (visitors, likes, contacts) and defines a click
 * listener that opens the screen for each row. setview1Andlike stores the counts as strings, and
 * onCreateView, run later by the framework, writes them into the badges. A badge is left untouched
 * when its count is null, "0" or empty, or when the matching EllesApp flag is set.
 * EntryClickListener sets those flags, so once a section has been opened its badge is skipped on
 * the next view build. Each click also writes a log entry and a per-section timestamp through
 * LogDao and SharedPre.
 */
package zalvotro.com.ellesyy.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalvotro.com.ellesyy.EllesApp;
import zalvotro.com.ellesyy.MyyuehuiLtActivity1;
import zalvotro.com.ellesyy.R;
import zalvotro.com.ellesyy.ui.ActivityLike;
import zalvotro.com.ellesyy.ui.ActivitySystem;
import zalvotro.com.ellesyy.ui.ActivityVisitor;
import zalvotro.com.ellesyy.utils.LogDao;
import zalvotro.com.ellesyy.utils.SharedPre;

public class FragmentDynamic extends Fragment {
    private RelativeLayout rl_visitor;
    private RelativeLayout rl_contarts;
    private RelativeLayout rl_like;
    private RelativeLayout rl_system;
    private TextView tv_visitor;
    private TextView tv_like;
    private TextView tv_contarts;
    private SharedPre sharedPre;
    private LogDao logDao;
    /**
     * Counts are held as strings set by setview1Andlike. They stay null until that method runs,
     * and in that case onCreateView leaves every badge untouched.
     */
    private String view1;
    private String msg;
    private String date;
    private String like;

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic, container, false);
        rl_like = (RelativeLayout) view.findViewById(R.id.rl_like);
        rl_contarts = (RelativeLayout) view.findViewById(R.id.rl_contarts);
        rl_system = (RelativeLayout) view.findViewById(R.id.rl_system);
        rl_visitor = (RelativeLayout) view.findViewById(R.id.rl_visitor);
        tv_visitor = (TextView) view.findViewById(R.id.tv_visitor);
        tv_like = (TextView) view.findViewById(R.id.tv_like1);
        tv_contarts = (TextView) view.findViewById(R.id.tv_contarts);
        logDao = new LogDao(getActivity());
        sharedPre = new SharedPre(getActivity());
        // A single digit is padded with spaces, so 5 shows " 5 ". Two digits show as they are.
        // Three or more characters are capped, so 150 shows "99".
        if (view1 != null) {
            if (!view1.equals("0") && !view1.equals("") && !EllesApp.view1b) {
                tv_visitor.setText(view1 + "");
                tv_visitor.setVisibility(View.VISIBLE);
                if (view1.length() == 1) {
                    tv_visitor.setText(" " + view1 + " ");
                }
                if (view1.length() > 2) {
                    tv_visitor.setText("99");
                }
            }
        }

        // For the contact badge, the count written first is always replaced by " New ", unless the
        // count has more than two characters, in which case it reads "99". A one-character count
        // also turns the text red.
        if (date != null) {
            if (!date.equals("0") && !date.equals("") && !EllesApp.dateb) {
                tv_contarts.setText(date + "");
                tv_contarts.setVisibility(View.VISIBLE);
                if (date.length() == 1) {
                    tv_contarts.setTextColor(Color.RED);
                }
                tv_contarts.setText(" New ");

                if (date.length() > 2) {
                    tv_contarts.setText("99");
                }
            }
        }
        // Likes follow the visitor rules: a single digit is padded, two digits show as they are,
        // and three or more characters show "99".
        if (like != null) {
            if (!like.equals("0") && !like.equals("") && !EllesApp.likeb) {
                tv_like.setText(like + "");
                tv_like.setVisibility(View.VISIBLE);
                if (like.length() == 1) {
                    tv_like.setText(" " + like + " ");
                }

                if (like.length() > 2) {
                    tv_like.setText("99");
                }
            }
        }
        return view;
    }

    /**
     * Converts each int to a string so onCreateView can compare it with "0" and measure its
     * length. It must be called before the view is created, because the badges read these values
     * only there. A negative count such as -5 becomes "-5", two characters, and is shown as is.
     */
    public void setview1Andlike(int view1, int like, int msg, int date) {
        this.view1 = view1 + "";
        this.like = like + "";
        this.msg = msg + "";
        this.date = date + "";
    }

    /**
     * Dispatches on the clicked view's id. Because it is an inner class, each instance holds its
     * enclosing fragment. It builds its own LogDao and SharedPre from the given context rather
     * than sharing the fragment's.
     */
    public class EntryClickListener implements View.OnClickListener {
        TextView textView;
        private Context mContext;
        SharedPre sharedPre;
        LogDao logDao;

        public EntryClickListener(Context context, TextView textView) {
            mContext = context;
            this.textView = textView;
            logDao = new LogDao(context);
            sharedPre = new SharedPre(context);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.ll_visitor:
                    intent.setClass(mContext, ActivityVisitor.class);
                    // The log entry and the saved read time both use seconds since the epoch, from
                    // currentTimeMillis divided by 1000.
                    logDao.add(sharedPre.getToken(), "click_news_recently", System.currentTimeMillis() / 1000 + "");
                    sharedPre.setvisitormsgtime(System.currentTimeMillis() / 1000);
                    // Once this flag is set, onCreateView skips the visitor badge from then on.
                    EllesApp.view1b=true;
                    break;
                case R.id.ll_like:
                    intent.setClass(mContext, ActivityLike.class);
                    logDao.add(sharedPre.getToken(), "click_news_like", System.currentTimeMillis() / 1000 + "");
                    sharedPre.setlikemsgtime(System.currentTimeMillis() / 1000);
                    EllesApp.likeb=true;

                    break;
                case R.id.ll_contarts:
                    // This branch calls check() here and again after the switch, so it runs twice
                    // for a contacts click.
                    logDao.add(sharedPre.getToken(), "click_mine_myappoiment", System.currentTimeMillis() / 1000 + "");
                    logDao.check();
                    intent.setClass(mContext, MyyuehuiLtActivity1.class);
                    sharedPre.setcontactmsgtime(System.currentTimeMillis() / 1000);
                    EllesApp.dateb=true;

                    break;
                // The system row sets no EllesApp flag, since this class shows no badge for it.
                case R.id.ll_system:
                    intent.setClass(mContext, ActivitySystem.class);
                    logDao.add(sharedPre.getToken(), "click_news_systemnews", System.currentTimeMillis() / 1000 + "");
                    sharedPre.setsystemmsgtime(System.currentTimeMillis() / 1000);

                    break;
                default:
                    break;
            }
            // check() runs after every click, following the log add made in the matched branch.
            logDao.check();
            mContext.startActivity(intent);
        }
    }
}
