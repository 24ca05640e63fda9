/*
 * Shows the mall's goods grid and, on a tap, that item's details in the same screen, swapping two
 * panels instead of opening another screen. Three presenters answer through the view callbacks:
 * MallGoodsPresenter fills list_goods and goodsDetailsEntity, RedBagPresenter supplies the guibi
 * balance unless extra "guibi" carried it, and MallAddrPresenter finds the default address for
 * delivered items. Quantity and typed guibi drive showNeedPay, which caps guibi by balance,
 * per-item coin limit and price at 10 guibi per yuan. buy checks the same cap and hands everything
 * to MallSureOrderActivity; the static isRefresing flag makes onResume reload goods and balance.
 */
package com.eldabex.client.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.client.Entity.AddressEntity;
import com.eldabex.client.Entity.GoodsDetailsEntity;
import com.eldabex.client.Entity.GoodsEntity;
import com.eldabex.client.Entity.GuibiEntity;
import com.eldabex.client.Entity.ParameterEntity;
import com.eldabex.client.Entity.goodsStandardEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.adapter.MallParentSpecAdapter;
import com.eldabex.client.interfaces.IMallAddrView;
import com.eldabex.client.interfaces.IMallGoodsView;
import com.eldabex.client.interfaces.IRedBagView;
import com.eldabex.client.presenter.MallAddrPresenter;
import com.eldabex.client.presenter.MallGoodsPresenter;
import com.eldabex.client.presenter.RedBagPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.ListViewUtils;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 硅币商城：商品列表页和商品详情页（规格、数量、使用硅币）在同一个界面里切换，
 * 购买时转到确认订单界面。10 个硅币抵 1 元。
 * 来源：个人中心（type=1），我的硅币（type=2，附带 guibi 硅币余额）。
 */
public class MallActivity extends BaseActivity implements View.OnClickListener, IMallGoodsView,
		IMallAddrView, IRedBagView {

	/** 确认订单界面下单成功后置为 true，回到本界面时重新加载商品和硅币 */
	public static boolean isRefresing = false;

	private Button back, bt_num_minus, bt_num_plus, bt_buy;
	private TextView tv_title, tv_my_guibi, tv_buy_record, tv_goods_empty;
	private GridView gv_goods;
	private LinearLayout ll_goods_list;
	private ScrollView sv_goods_details;
	private ImageView iv_goods_logo;
	private TextView tv_goods_title, tv_goods_price, tv_goods_coin, tv_goods_shop,
			tv_goods_transport, tv_goods_des, tv_goods_parameter, tv_goods_num, tv_need_pay;
	private ListView lv_goods_spec;
	private EditText et_use_guibi;

	private MallGoodsPresenter goodsPresenter;
	private RedBagPresenter guibiPresenter;
	private MallAddrPresenter addrPresenter;

	/**
	 * The one list the grid adapter reads; getResult clears and refills it in place, so the
	 * adapter keeps the same reference.
	 */
	private List<GoodsEntity> list_goods = new ArrayList<GoodsEntity>();
	private GoodsAdapter adapter;
	/**
	 * Null until the first detail reply arrives; while it is null, getMaxGuibi returns 0 and
	 * showNeedPay, buy and the parameter link do nothing.
	 */
	private GoodsDetailsEntity goodsDetailsEntity = null;
	/**
	 * Reset to null for each delivered item just before the address query and set by
	 * getAddressEntityResult; buy passes it on only for delivered items.
	 */
	private AddressEntity defaultAddress = null;
	/** 1 个人中心进入，2 我的硅币进入 */
	private int type = 1;
	/** 硅币余额 */
	private int myGuibi = 0;
	/** 购买数量 */
	private int num = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mall);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		// 两个入口都用 startActivityForResult 打开商城，离开商城不是“取消”
		setResult(RESULT_OK);
		initView();
		goodsPresenter = new MallGoodsPresenter(this, this);
		guibiPresenter = new RedBagPresenter(this, this);
		addrPresenter = new MallAddrPresenter(this, this);
		String guibi = null;
		if (getIntent() != null && getIntent().getExtras() != null) {
			type = getIntent().getExtras().getInt("type", 1);
			guibi = getIntent().getExtras().getString("guibi");
		}
		// When StringUtils.isEmpty rejects the extra, the balance is fetched from the server;
		// otherwise the passed text is used, and text that does not parse becomes 0 in setMyGuibi.
		if (StringUtils.isEmpty(guibi)) {
			guibiPresenter.getGuiBi(MyApplication.getInstance().getUserid());
		} else {
			setMyGuibi(guibi);
		}
		goodsPresenter.queryGoodsList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is static, so it outlives this instance; it is cleared first so later resumes
		// do not query again, and showList returns to the grid before goods and balance reload.
		if (isRefresing) {
			isRefresing = false;
			showList();
			goodsPresenter.queryGoodsList();
			guibiPresenter.getGuiBi(MyApplication.getInstance().getUserid());
		}
	}

	private void initView() {
		back = (Button) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_goods_list = (LinearLayout) findViewById(R.id.ll_goods_list);
		tv_my_guibi = (TextView) findViewById(R.id.tv_my_guibi);
		tv_buy_record = (TextView) findViewById(R.id.tv_buy_record);
		gv_goods = (GridView) findViewById(R.id.gv_goods);
		tv_goods_empty = (TextView) findViewById(R.id.tv_goods_empty);

		sv_goods_details = (ScrollView) findViewById(R.id.sv_goods_details);
		iv_goods_logo = (ImageView) findViewById(R.id.iv_goods_logo);
		tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
		tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
		tv_goods_coin = (TextView) findViewById(R.id.tv_goods_coin);
		tv_goods_shop = (TextView) findViewById(R.id.tv_goods_shop);
		tv_goods_transport = (TextView) findViewById(R.id.tv_goods_transport);
		tv_goods_des = (TextView) findViewById(R.id.tv_goods_des);
		tv_goods_parameter = (TextView) findViewById(R.id.tv_goods_parameter);
		lv_goods_spec = (ListView) findViewById(R.id.lv_goods_spec);
		bt_num_minus = (Button) findViewById(R.id.bt_num_minus);
		bt_num_plus = (Button) findViewById(R.id.bt_num_plus);
		tv_goods_num = (TextView) findViewById(R.id.tv_goods_num);
		et_use_guibi = (EditText) findViewById(R.id.et_use_guibi);
		tv_need_pay = (TextView) findViewById(R.id.tv_need_pay);
		bt_buy = (Button) findViewById(R.id.bt_buy);

		back.setOnClickListener(this);
		tv_my_guibi.setOnClickListener(this);
		tv_buy_record.setOnClickListener(this);
		tv_goods_parameter.setOnClickListener(this);
		bt_num_minus.setOnClickListener(this);
		bt_num_plus.setOnClickListener(this);
		bt_buy.setOnClickListener(this);

		adapter = new GoodsAdapter();
		gv_goods.setAdapter(adapter);
		gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The range check skips any position outside list_goods instead of throwing.
				if (position >= 0 && position < list_goods.size()) {
					goodsPresenter.queryGoodsDetail(list_goods.get(position).getGoodsid());
				}
			}
		});

		et_use_guibi.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit recalculates the hint and the amount due, including the clear that
				// getGoodsDetailsResult does when a new item opens.
				showNeedPay();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.tv_my_guibi:
			if (type == 2) {
				// 从我的硅币进来的，返回即可
				finish();
			} else {
				// From the personal center the balance link opens MyGuiBiActivity with type 2 in
				// the bundle.
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				ActivityUtil.next(this, MyGuiBiActivity.class, bundle, 0);
			}
			break;
		case R.id.tv_buy_record:
			ActivityUtil.next(this, MallBuyRecordActivity.class);
			break;
		case R.id.tv_goods_parameter:
			if (goodsDetailsEntity != null) {
				Bundle bundle = new Bundle();
				bundle.putString("goodsid", goodsDetailsEntity.getGoodsid());
				ActivityUtil.next(this, MallParameterActivity.class, bundle, 0);
			}
			break;
		case R.id.bt_num_minus:
			// num stays at least 1; each change rewrites the count and reruns showNeedPay, since
			// the cap and amount due both scale with num.
			if (num > 1) {
				num--;
				tv_goods_num.setText(num + "");
				showNeedPay();
			}
			break;
		case R.id.bt_num_plus:
			// No upper limit is set on num here; getMaxGuibi multiplies the per-item coin and
			// price limits by it.
			num++;
			tv_goods_num.setText(num + "");
			showNeedPay();
			break;
		case R.id.bt_buy:
			buy();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 详情页先回到列表页
		if (sv_goods_details.getVisibility() == View.VISIBLE) {
			showList();
		} else {
			super.onBackPressed();
		}
	}

	private void showList() {
		sv_goods_details.setVisibility(View.GONE);
		ll_goods_list.setVisibility(View.VISIBLE);
		tv_title.setText("硅币商城");
	}

	private void showDetails() {
		ll_goods_list.setVisibility(View.GONE);
		sv_goods_details.setVisibility(View.VISIBLE);
		// The detail panel is reused for every item, so it is scrolled back to the top before a
		// new item is shown.
		sv_goods_details.scrollTo(0, 0);
		tv_title.setText("商品详情");
	}

	private void setMyGuibi(String guibi) {
		try {
			// The balance can arrive as decimal text and the cast truncates it, e.g. "25.9"
			// becomes 25; null or non-numeric text becomes 0.
			myGuibi = (int) Double.parseDouble(guibi);
		} catch (Exception e) {
			myGuibi = 0;
		}
		tv_my_guibi.setText("我的硅币：" + myGuibi);
		// With an item open, the cap and amount due are redone against the new balance.
		if (goodsDetailsEntity != null) {
			showNeedPay();
		}
	}

	/**
	 * Returns 0 for null or non-numeric text, so a bad price counts as free in getDifPrice.
	 */
	private static double parseDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private static int multiplyToInt(String s, int factor) {
		try {
			// BigDecimal keeps decimal prices exact before intValue drops the fraction, e.g.
			// "12.5" times 30 gives 375; null or bad text gives 0 through the catch.
			return new BigDecimal(s.trim()).multiply(BigDecimal.valueOf(factor)).intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 本次最多可用的硅币：不超过余额、商品每件可抵硅币×数量、商品总价（10 硅币 = 1 元）
	 */
	private int getMaxGuibi() {
		if (goodsDetailsEntity == null) {
			return 0;
		}
		// Example: coin "20", price "3.5", num 2 and balance 25 give 40 by coin, 3.5 × 20 = 70 by
		// price, then min(40, 70, 25) = 25.
		int max = multiplyToInt(goodsDetailsEntity.getCoin(), num);
		int byPrice = multiplyToInt(goodsDetailsEntity.getPrice(), num * 10);
		max = Math.min(max, byPrice);
		max = Math.min(max, myGuibi);
		// A negative result, e.g. from a negative coin value, is raised to 0.
		return max < 0 ? 0 : max;
	}

	/** 输入的硅币数，不是整数时为 -1 */
	private int getUseGuibi() {
		String s = et_use_guibi.getText().toString().trim();
		if (StringUtils.isEmpty(s)) {
			return 0;
		}
		try {
			// Anything that is not an int, e.g. "1.5" or a number beyond int range, gives -1,
			// which callers treat as invalid.
			return Integer.parseInt(s);
		} catch (Exception e) {
			return -1;
		}
	}

	/** 商品总价减去硅币抵扣 */
	private String getDifPrice(int guibi) {
		// Total minus guibi at 10 per yuan, floored at 0; e.g. price 3.5, num 2 and 25 guibi give
		// 7.0 − 2.5 = 4.5. Callers only reach this with goodsDetailsEntity set.
		double total = parseDouble(goodsDetailsEntity.getPrice()) * num;
		double dif = total - guibi / 10.0;
		// The value goes through StringUtils.get2Double, and an empty result is shown as "0".
		String s = StringUtils.get2Double((dif < 0 ? 0 : dif) + "");
		return StringUtils.isEmpty(s) ? "0" : s;
	}

	private void showNeedPay() {
		if (goodsDetailsEntity == null) {
			return;
		}
		et_use_guibi.setHint("最多可用" + getMaxGuibi() + "硅币");
		int guibi = getUseGuibi();
		// Invalid or over-cap input is priced as 0 guibi here rather than rejected; buy rejects it
		// with a toast.
		if (guibi < 0 || guibi > getMaxGuibi()) {
			guibi = 0;
		}
		tv_need_pay.setText("应付：￥ " + getDifPrice(guibi));
	}

	private void buy() {
		if (goodsDetailsEntity == null) {
			return;
		}
		int guibi = getUseGuibi();
		if (guibi < 0) {
			showToast("请输入正确的硅币数量");
			return;
		}
		if (guibi > getMaxGuibi()) {
			showToast("最多可使用" + getMaxGuibi() + "硅币");
			return;
		}
		// isself "1" marks a pickup item, the same test that shows the pickup label in the
		// details.
		boolean isSelfAddress = "1".equals(goodsDetailsEntity.getIsself());
		Bundle bundle = new Bundle();
		bundle.putSerializable("GoodsDetailsEntity", goodsDetailsEntity);
		bundle.putString("Num", num + "");
		bundle.putString("Guibi", guibi + "");
		// Uses the checked guibi, so the order screen gets the amount this screen shows.
		bundle.putString("difPrice", getDifPrice(guibi));
		bundle.putBoolean("isSelfAddress", isSelfAddress);
		// For delivery the address is added only if a default one was found; otherwise the order
		// screen gets none.
		if (!isSelfAddress && defaultAddress != null) {
			bundle.putSerializable("AddressEntity", defaultAddress);
		}
		ActivityUtil.next(this, MallSureOrderActivity.class, bundle, 0);
	}

	private void loadImage(String url, ImageView iv) {
		try {
			// An empty URL shows the loading drawable; Glide uses the application context, and any
			// exception from loading is ignored.
			if (StringUtils.isEmpty(url)) {
				iv.setImageResource(R.drawable.loading);
			} else {
				Glide.with(MyApplication.getInstance()).load(url).into(iv);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void getResult(List<GoodsEntity> goodsEntityList) {
		// A null reply leaves the list empty, which shows the empty-goods text.
		list_goods.clear();
		if (goodsEntityList != null) {
			list_goods.addAll(goodsEntityList);
		}
		adapter.notifyDataSetChanged();
		tv_goods_empty.setVisibility(list_goods.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void getGoodsDetailsResult(GoodsDetailsEntity entity) {
		// A null reply keeps whichever panel is showing.
		if (entity == null) {
			return;
		}
		goodsDetailsEntity = entity;
		// Quantity and typed guibi start over for each item; the setText("") also fires the guibi
		// watcher.
		num = 1;
		tv_goods_num.setText("1");
		et_use_guibi.setText("");

		// The first gallery image is used when it has a URL; otherwise the item's logo URL.
		String url = entity.getLogourl();
		if (entity.getGoodsList() != null && entity.getGoodsList().size() > 0
				&& !StringUtils.isEmpty(entity.getGoodsList().get(0).getImgurl())) {
			url = entity.getGoodsList().get(0).getImgurl();
		}
		loadImage(url, iv_goods_logo);
		tv_goods_title.setText(StringUtils.isEmpty(entity.getTitle()) ? "" : entity.getTitle());
		tv_goods_price.setText("￥ " + (StringUtils.isEmpty(entity.getPrice()) ? "0" : entity.getPrice()));
		tv_goods_coin.setText("每件可用硅币：" + (StringUtils.isEmpty(entity.getCoin()) ? "0" : entity.getCoin()));
		tv_goods_shop.setText("商家：" + (StringUtils.isEmpty(entity.getShopname()) ? "" : entity.getShopname())
				+ (StringUtils.isEmpty(entity.getAddr()) ? "" : "（" + entity.getAddr() + "）"));
		if ("1".equals(entity.getIsself())) {
			tv_goods_transport.setText("到店自提");
		} else {
			tv_goods_transport.setText("快递配送，运费：￥ "
					+ (StringUtils.isEmpty(entity.getTransportprice()) ? "0" : entity.getTransportprice()));
			// 配送的商品带上默认收货地址
			defaultAddress = null;
			// The address query runs only for delivered items; pickup items never need an address.
			addrPresenter.queryAddrList(MyApplication.getInstance().getUserid());
		}
		tv_goods_des.setText(StringUtils.isEmpty(entity.getDes()) ? "" : entity.getDes());

		// A null spec list is replaced by an empty one, so the adapter always gets a list.
		if (entity.getStandardList() == null) {
			entity.setStandardList(new ArrayList<goodsStandardEntity>());
		}
		lv_goods_spec.setAdapter(new MallParentSpecAdapter(this, entity.getStandardList()));

		// The hint and amount due are filled before the detail panel becomes visible.
		showNeedPay();
		showDetails();
		// 规格列表在 ScrollView 里，等详情页显示、有了宽度后再按行数定高
		lv_goods_spec.post(new Runnable() {
			@Override
			public void run() {
				ListViewUtils.setListViewHeight(lv_goods_spec, MallActivity.this, 0);
			}
		});
	}

	@Override
	public void getAddressEntityResult(List<AddressEntity> list) {
		if (list == null) {
			return;
		}
		// The first address flagged default wins; with none, defaultAddress stays null from the
		// reset.
		for (AddressEntity en : list) {
			if (en.isIsdefault()) {
				defaultAddress = en;
				return;
			}
		}
	}

	@Override
	public void loadingGuibiResult(List<GuibiEntity> guibiEntityList, String num) {
		// Only the balance text is used; the list of entries is ignored.
		setMyGuibi(num);
	}

	/**
	 * Empty because this screen needs no reply to these interface callbacks.
	 */
	@Override
	public void loadingResult(boolean bln, String num, String msg) {
	}

	@Override
	public void loadingResult(boolean bln) {
	}

	@Override
	public void getConfListResult(List<ParameterEntity> parameterEntityList) {
	}

	@Override
	public void showToast(String content) {
		showShortToast(content);
	}

	@Override
	public void showProgress() {
		showProgressDialog();
	}

	@Override
	public void dissmissProgress() {
		dismissProgressDialog();
	}

	/**
	 * 商品列表：图片、名称、价格、可用硅币
	 */
	private class GoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_goods.size();
		}

		@Override
		public Object getItem(int position) {
			return list_goods.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position; clicks look items up by position in list_goods.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their views kept in a ViewHolder tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(MallActivity.this).inflate(R.layout.item_mall_goods, null);
				holder = new ViewHolder();
				holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
				holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
				holder.tv_goods_money = (TextView) convertView.findViewById(R.id.tv_goods_money);
				holder.tv_goods_guibi = (TextView) convertView.findViewById(R.id.tv_goods_guibi);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GoodsEntity en = list_goods.get(position);
			loadImage(en.getLogourl(), holder.iv_goods);
			holder.tv_goods_name.setText(StringUtils.isEmpty(en.getTitle()) ? "" : en.getTitle());
			holder.tv_goods_money.setText("￥ " + (StringUtils.isEmpty(en.getPrice()) ? "0" : en.getPrice()));
			holder.tv_goods_guibi.setText("可用硅币 " + (StringUtils.isEmpty(en.getCoin()) ? "0" : en.getCoin()));
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView iv_goods;
		TextView tv_goods_name, tv_goods_money, tv_goods_guibi;
	}
}
