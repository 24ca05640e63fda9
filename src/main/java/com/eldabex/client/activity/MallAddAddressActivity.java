/*
 * Provides a form to create or edit a shipping address. The extras decide the mode:
 * isModifyAddress 0 adds through presenter.addAddr for the current user, and 1 updates the passed
 * AddressEntity by its id. The confirm button runs CheckInput first, and only valid input reaches
 * the presenter. The presenter reports back through showProgress, dissmissProgress, showToast and
 * loadingResult. A successful result marks the address list screen for refresh and closes this
 * one.
 */
package com.eldabex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldabex.client.Entity.AddressEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IMallAddrView;
import com.eldabex.client.presenter.MallAddrPresenter;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.dorbevex.address.ChangeAddressDialog;
import com.landelio.client.R;

import java.util.List;

public class MallAddAddressActivity extends BaseActivity implements View.OnClickListener,IMallAddrView {
	private Button back;
	private TextView tv_sure;
	private CheckBox cb_default;
	private EditText et_name,et_phone,et_addr,et_addrdetail,et_code;
	private AddressEntity addressEntity=null;
	/**
	 * Stays -1 when the activity is started without extras, and in that case confirm validates the
	 * input but sends nothing. If extras are present without this key, Bundle.getInt returns 0,
	 * which selects add mode.
	 */
	private int isModifyAddress=-1;
	private MallAddrPresenter presenter=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_mall_add_address);
		SystemBarTintManagerUtil.setStatusBar(this,R.color.orange_top,true);
		// initView must run before initData, because initData writes into the fields found there.
		initView();
		if(getIntent()!=null&&getIntent().getExtras()!=null){
			isModifyAddress=getIntent().getExtras().getInt("isModifyAddress");
			addressEntity=(AddressEntity)getIntent().getExtras().  getSerializable("address");
			initData();
		}
	}
	private void initData() {
		if(addressEntity!=null){
			// Null or empty entity fields are shown as "". The default checkbox is both set and
			// restyled so its look matches its state.
			et_name.setText(StringUtils.isEmpty(addressEntity.getName())?"":addressEntity.getName());
			et_phone.setText(StringUtils.isEmpty(addressEntity.getPhone())?"":addressEntity.getPhone());
			et_addr.setText(StringUtils.isEmpty(addressEntity.getAddr())?"":addressEntity.getAddr());
			et_addrdetail.setText(StringUtils.isEmpty(addressEntity.getAddrdetail())?"":addressEntity.getAddrdetail());
			et_code.setText(StringUtils.isEmpty(addressEntity.getCode())?"":addressEntity.getCode());
			cb_default.setChecked(addressEntity.isIsdefault());
			setDefault(addressEntity.isIsdefault());
		}
	}
	private void initView() {
		presenter=new MallAddrPresenter(this, this);
		back=(Button)findViewById(R.id.back);
		tv_sure=(TextView)findViewById(R.id.tv_sure);
		cb_default=(CheckBox)findViewById(R.id.cb_default);
		et_name=(EditText)findViewById(R.id.et_name);
		et_phone=(EditText)findViewById(R.id.et_phone);
		et_addr=(EditText)findViewById(R.id.et_addr);
		et_addrdetail=(EditText)findViewById(R.id.et_addrdetail);
		et_code=(EditText)findViewById(R.id.et_code);
		
		back.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		cb_default.setOnClickListener(this);
		et_addr.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.et_addr:
			showChangeAddressDialog();
			break;
		case R.id.tv_sure:
			if(CheckInput()){
				String name=et_name.getText().toString().trim();
				String phone=et_phone.getText().toString().trim();
				String code=et_code.getText().toString().trim();
				String addr=et_addr.getText().toString().trim();
				String addrdetail=et_addrdetail.getText().toString().trim();
				// The presenter takes the default flag as the string "1" or "0", not as a boolean.
				String isdefault="0";
				if(cb_default.isChecked()){
					isdefault="1";
				}
				switch (isModifyAddress) {
				case 0:
					presenter.addAddr(MyApplication.getInstance().getUserid(),
							name, phone, code, addr, addrdetail, isdefault);
					break;
				// Update mode sends nothing when no address was passed in.
				case 1:if(addressEntity!=null){
					presenter.updateAddr(addressEntity.getAddrid(), name, phone, code, addr, addrdetail, isdefault);
				}

					break;

				default:
					break;
				}
			}
			break;
		case R.id.cb_default:
			// By the time onClick runs, the CheckBox has already toggled itself. This branch only
			// restyles it to match the new state.
			boolean isChecked = cb_default.isChecked();
			cb_default.setChecked(isChecked);
			setDefault(isChecked);
			break;
		default:
			break;
		}
	}
	private void showChangeAddressDialog() {
		ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(
				MallAddAddressActivity.this);
		// The dialog opens on a fixed preset region. The chosen province, city and area are joined
		// into et_addr with their suffix characters.
		mChangeAddressDialog.setAddress("广东", "广州", "海珠区");
		mChangeAddressDialog.show();
		mChangeAddressDialog
				.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
					@Override
					public void onClick(String province, String city,
							String area) {
						et_addr.setText(province + "省" + city + "市" + area);
					}
				});
	}

	private void setDefault(boolean checked) {
		if (checked) {
			cb_default.setBackgroundResource(R.color.theme);
			cb_default.setTextColor(getResources().getColor(R.color.white));
		} else {
			cb_default.setBackgroundResource(R.drawable.shape_line_theme);
			cb_default.setTextColor(getResources().getColor(R.color.theme));
		}
	}
	/**
	 * Checks the fields in order and stops at the first problem, showing one toast for it. The
	 * phone must pass StringUtils.isPhone, and the postal code must be exactly 6 characters after
	 * trimming. For example, "51000" fails the length check. Returns true only when every check
	 * passes.
	 */
	private boolean CheckInput(){
		boolean flag=false;
		if(StringUtils.isEmpty(et_name.getText().toString().trim())){
			showShortToast("请输入收货人姓名");
		}else if(StringUtils.isEmpty(et_phone.getText().toString().trim())){
			showShortToast("请输入收货人电话");
		}else if(!StringUtils.isPhone(et_phone.getText().toString().trim())){
			showShortToast("电话输入有误");
		}else if(StringUtils.isEmpty(et_addr.getText().toString().trim())){
			showShortToast("请输入省市区");
		}else if(StringUtils.isEmpty(et_addrdetail.getText().toString().trim())){
			showShortToast("请输入详细地址");
		}else{
			String code=et_code.getText().toString().trim();
			if (StringUtils.isEmpty(code)) {
				showShortToast("请输入邮政编码");
			}else if(code.length()!=6){
				showShortToast("邮政编码有误");
			}else{
				flag=true;
			}
		}
		return flag;
	}
	@Override
	public void showProgress() {
		showProgressDialog();
	}
	@Override
	public void dissmissProgress() {
		dismissProgressDialog();
	}
	@Override
	public void loadingResult(boolean result) {
		if(result){
			MallMailAdressActivity.isRefresing=true;
			finish();
		}
	}
	@Override
	public void showToast(String tips) {
		showShortToast(tips);
	}
	
	@Override
	public void getAddressEntityResult(List<AddressEntity> list) {
	}
	
}
