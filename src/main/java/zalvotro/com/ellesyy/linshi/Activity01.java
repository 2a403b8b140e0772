/*
 * Single-screen city list: the string array feeds a plain ArrayAdapter, and a tap hands the chosen
 * name back to the caller and closes.
 */
package zalvotro.com.ellesyy.linshi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import zalvotro.com.ellesyy.R;
import zalvotro.com.ellesyy.ui.BaseActivity;

/**
 * City picker over R.array.city ("不限" first); answers result 8 with extra "city".
 */
public class Activity01 extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        topbar("选择城市");
        // Final so the click listener can index it; list positions equal array indices because the
        // adapter wraps this same array.
        final String[] citys = getResources().getStringArray(R.array.city);
        ListView lv_city = (ListView) findViewById(R.id.lv_city);
        lv_city.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, citys));
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Result code 8 with the chosen name. For example, the first row gives "不限", the
                // same text SharedPre's filter getters return by default.
                setResult(8, new Intent().putExtra("city", citys[position]));
                finish();
            }
        });
    }
}
