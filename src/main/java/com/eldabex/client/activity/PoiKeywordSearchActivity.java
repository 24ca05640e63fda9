package com.eldabex.client.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 装卸地址输入
 * <p>
 * Started for result (request code 2005) by SendOrderFragment and SendOrderActivity. There is no
 * map search service, so the text the user types is offered as the only choice. A pick (or the
 * keyboard's done key) hands back the extras "code" = 2005 and "addressName"; "Latitude" and
 * "Longitude" are not put, so the callers read 0 and send an empty addrlocation. Back returns no
 * data, which the callers ignore.
 */
public class PoiKeywordSearchActivity extends BaseActivity implements TextWatcher,
		AdapterView.OnItemClickListener {

	/** The value the callers route the result by, as extra "code". */
	public static final int CODE_PLACE = 2005;

	private Button btn_back;
	private EditText et_keyword;
	private ListView lv_result;
	private List<String> results = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_poi_keyword_search);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		initView();
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		lv_result = (ListView) findViewById(R.id.lv_result);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, results);
		lv_result.setAdapter(adapter);
		lv_result.setOnItemClickListener(this);
		et_keyword.addTextChangedListener(this);
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The done key picks the typed address, as a tap on the only row would.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					String address = et_keyword.getText().toString().trim();
					if (StringUtils.isEmpty(address)) {
						showShortToast("请输入装卸地址！");
					} else {
						backWithAddress(address);
					}
					return true;
				}
				return false;
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Returns the address under the keys the order form reads, with resultCode 2005 like the other
	 * pickers of that form.
	 */
	private void backWithAddress(String address) {
		Bundle bundle = new Bundle();
		bundle.putInt("code", CODE_PLACE);
		bundle.putString("addressName", address);
		ActivityUtil.goBackWithResult(this, CODE_PLACE, bundle);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 0 && position < results.size()) {
			backWithAddress(results.get(position));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * The list always holds the trimmed input as its one row, or nothing while the input is blank.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		results.clear();
		String address = s.toString().trim();
		if (!StringUtils.isEmpty(address)) {
			results.add(address);
		}
		adapter.notifyDataSetChanged();
	}
}
