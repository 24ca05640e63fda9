/*
 * Shows the pickup point of a self-pickup item from the GoodsDetailsEntity passed in extra
 * "GoodsDetailsEntity": shop name, address and shop image. Confirming hands the same entity back
 * through ActivityUtil.goBackWithResult with RESULT_OK; the back button only calls onBackPressed
 * and adds no bundle.
 */
package com.eldabex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.client.Entity.GoodsDetailsEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

/**
 * 自提商品的提货地点：显示商家名称、地址和图片，确定后带回该商品（GoodsDetailsEntity）。
 */
public class MallSelfAdressActivity extends BaseActivity implements View.OnClickListener {

	private Button back, bt_sure;
	private TextView tv_shop_name, tv_shop_addr;
	private ImageView iv_shop;
	private GoodsDetailsEntity goodsDetailsEntity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mall_selfaddress);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		back = (Button) findViewById(R.id.back);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_shop_addr = (TextView) findViewById(R.id.tv_shop_addr);
		iv_shop = (ImageView) findViewById(R.id.iv_shop);
		back.setOnClickListener(this);
		bt_sure.setOnClickListener(this);

		if (getIntent() != null && getIntent().getExtras() != null) {
			// Without the extra the entity stays null, the views keep their layout text, and
			// confirming hands back a null entity.
			goodsDetailsEntity = (GoodsDetailsEntity) getIntent().getExtras().getSerializable("GoodsDetailsEntity");
		}
		if (goodsDetailsEntity != null) {
			tv_shop_name.setText(StringUtils.isEmpty(goodsDetailsEntity.getShopname()) ? "" : goodsDetailsEntity.getShopname());
			tv_shop_addr.setText(StringUtils.isEmpty(goodsDetailsEntity.getAddr()) ? "" : goodsDetailsEntity.getAddr());
			try {
				// An empty shop URL shows the loading drawable; any exception while setting the
				// image is ignored, so the screen still opens.
				if (StringUtils.isEmpty(goodsDetailsEntity.getShopurl())) {
					iv_shop.setImageResource(R.drawable.loading);
				} else {
					// Glide is given the application context, so the request is not bound to this
					// screen's lifecycle.
					Glide.with(MyApplication.getInstance()).load(goodsDetailsEntity.getShopurl()).into(iv_shop);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.bt_sure:
			Bundle bundle = new Bundle();
			bundle.putSerializable("GoodsDetailsEntity", goodsDetailsEntity);
			ActivityUtil.goBackWithResult(this, RESULT_OK, bundle);
			break;
		default:
			break;
		}
	}
}
