package com.eldabex.client.activity;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 装卸地址搜索
 * <p>
 * Started for result (request code 2005) by SendOrderFragment and SendOrderActivity. The keyboard's
 * search key looks the typed place up with the platform Geocoder (off the main thread) and lists
 * the addresses found; a pick hands back "code" = 2005, "addressName" (the address line) and its
 * "Latitude" and "Longitude". When nothing is found a toast says so: the order form's address field
 * can still be typed in directly, then without coordinates. Back returns no data, which the callers
 * ignore.
 */
public class PoiKeywordSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/** The value the callers route the result by, as extra "code". */
	public static final int CODE_PLACE = 2005;
	private static final int MAX_RESULTS = 10;

	private Button btn_back;
	private EditText et_keyword;
	private ListView lv_result;
	private Geocoder geocoder;
	private final List<Address> found = new ArrayList<Address>();
	private final List<String> results = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_poi_keyword_search);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		geocoder = new Geocoder(this);
		initView();
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		lv_result = (ListView) findViewById(R.id.lv_result);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, results);
		lv_result.setAdapter(adapter);
		lv_result.setOnItemClickListener(this);
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					String place = et_keyword.getText().toString().trim();
					if (StringUtils.isEmpty(place)) {
						showShortToast("请输入装卸地址！");
					} else {
						search(place);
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

	/** Looks the place up on a worker thread (Android 13+: the Geocoder's own callback). */
	private void search(final String place) {
		if (!Geocoder.isPresent()) {
			show(null);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= 33) {
					geocoder.getFromLocationName(place, MAX_RESULTS, new Geocoder.GeocodeListener() {
						@Override
						public void onGeocode(List<Address> addresses) {
							show(addresses);
						}

						@Override
						public void onError(String errorMessage) {
							show(null);
						}
					});
				} else {
					List<Address> addresses = null;
					try {
						addresses = geocoder.getFromLocationName(place, MAX_RESULTS);
					} catch (IOException e) {
						// no service or no network: nothing found
					}
					show(addresses);
				}
			}
		}).start();
	}

	/** Lists the addresses found (their first address line) on the main thread. */
	private void show(final List<Address> addresses) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				found.clear();
				results.clear();
				if (addresses != null) {
					for (Address a : addresses) {
						if (a.getMaxAddressLineIndex() >= 0) {
							found.add(a);
							results.add(a.getAddressLine(0));
						}
					}
				}
				adapter.notifyDataSetChanged();
				if (found.isEmpty()) {
					showShortToast("没有找到该地址");
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 0 && position < found.size()) {
			Address a = found.get(position);
			Bundle bundle = new Bundle();
			bundle.putInt("code", CODE_PLACE);
			bundle.putString("addressName", results.get(position));
			bundle.putDouble("Latitude", a.getLatitude());
			bundle.putDouble("Longitude", a.getLongitude());
			ActivityUtil.goBackWithResult(this, CODE_PLACE, bundle);
		}
	}
}
