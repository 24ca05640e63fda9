/*
 * Drives one form screen that creates, edits or saves as a draft a DaiJieDanEntity-based order,
 * with the mode taken from Intent extras in onCreate. setShow adjusts labels for that mode and
 * initData copies the passed entity into the fields and into the shared bdp_port, bdp_area,
 * xiangshustr, orderInfo and coordinate state. Pickers report back through onActivityResult, and
 * LocationPresenter callbacks fill in distance, mtf, money and coupon values. A submit runs
 * checkInfo, then a confirm dialog, then sendorder's status query. When loadingStatusResult
 * reports status 1, handle posts getParams through StatusPresenter, and the commit, modify or save
 * callback closes the screen.
 */
package com.eldabex.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.eldabex.client.Entity.BaseDatePlace;
import com.eldabex.client.Entity.CompanyEntity;
import com.eldabex.client.Entity.CouponFreeEntity;
import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.fragment.OrderFragment;
import com.eldabex.client.interfaces.ILocationView;
import com.eldabex.client.interfaces.IStatusView;
import com.eldabex.client.presenter.LocationPresenter;
import com.eldabex.client.presenter.StatusPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.ExitActivityUtil;
import com.eldabex.client.utils.MathExtend;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.view.TimeSelector;
import com.landelio.client.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The class is its own click listener and the view for both StatusPresenter and LocationPresenter,
 * so every network result comes back through the interface methods at the end of the class.
 */
public class SendOrderActivity extends BaseActivity implements View.OnClickListener,IStatusView,ILocationView {
	private Button btnSendorderperfect, btn_sendorder_sure,btn_back_sendorder,btn_save_planorder;
	private EditText edt_sendorder_port, edt_sendorder_place, edt_sendorder_money,edt_sendorder_mtf,
			edt_sendorder_bdf, edt_sendorder_goods, edt_sendorder_guiliang,
			edt_sendorder_zhongliang, edt_sendorder_zhuangxieplace,
			edt_sendorder_person,  edt_sendorder_personnumber,
			edt_sendorder_guixing,edt_sendorder_xiangshu,edt_sendorder_zhuangxietype,
			edt_sendorder_discount,edt_sendorder_distance;
	private TextView tv_sendorder_time,tv_sendorder_back,tv_coupon;
	private LinearLayout ll_distance,ll_location,ll_query_mtf,ll_query_yf;
	
	/**
	 * Holds the extra details sent by getParams (companyname, email, flags, remark and so on).
	 * initData copies them from entity, and result code 2003 replaces the whole object. When it is
	 * null, getParams falls back to flags derived from SendOrderStatus alone.
	 */
	private DaiJieDanEntity orderInfo = null;	
	HttpUtils http=MyApplication.getHttpUtilsInstance();

	private TimeSelector timeSelector;
	/**
	 * A single listener instance is reused by every showGuiXingSingleChoiceDialog call, so its
	 * index survives between clicks inside one dialog.
	 */
	private ButtonOnClick buttonOnClick =new ButtonOnClick(-1);
	/**
	 * Multiplier for every mode except 1 and 5: setDiscount shows money times dc, and getParams
	 * sends that product as yfje. For example 1000 × 0.8 gives 800.00, and setBackYfje divides by
	 * the same value to recover the money field.
	 */
	public static String dc="0.8";
	/**
	 * Comes only from the Intent extras and stays null without them. The mode 1 and 5 money
	 * watcher, queryCouponFreeResult, the coupon part of getParams and handle cases 1 and 2 all
	 * read it without a null check, so those paths need an entity to be passed in.
	 */
	private DaiJieDanEntity entity=null;
	/**
	 * The chosen xiangshu company. getParams sends its code as containerowner, and it is filled
	 * either from the entity or from result code 2004.
	 */
	private CompanyEntity xiangshustr=null;
	
	/**
	 * Values 5 to 8 are the edit versions of 1 to 4 in the same order, and every check of "greater
	 * than 4" treats the screen as editing an existing order.
	 */
	private int SendOrderStatus=0;//用于判断起始操作。1：普通发单；2：拼车发单；3：套柜发单；4：套柜和拼车
	
	private String[] ZXItems;
	private String[] GXItems;
	/**
	 * Zero-based position of the chosen entry in GXItems, or -1 when none is chosen.
	 * showGlSingleChiceDialog uses it to decide which quantities it offers.
	 */
	private int guiXingIndex=-1;
	
	private StatusPresenter presenter=null;
	private LocationPresenter locationPresenter=null;
	/**
	 * onClick sets it just before checkInfo, and showSureDialg and handle read it after the
	 * asynchronous status query returns.
	 */
	private int HandleStatus=0;//1:表示发单，2：表示修改发单，3:表示保存计划订单
	/**
	 * Besides 1, the value 2 is also used: it hides the save-plan button, makes a new submit reuse
	 * the entity's ddid, and enables sending ddzt.
	 */
	private int ActivityType=0;//1表示从计划订单进入
	/**
	 * getParams sends it only when it is non-empty and ActivityType is 2.
	 */
	private String ddzt="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_sendorder_main);
        SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top,true);
		// The extras must be read before initView, because initView uses SendOrderStatus and
		// ActivityType to decide whether the save-plan button is visible.
		if(getIntent().getExtras()!=null){
			entity = (DaiJieDanEntity) getIntent().getExtras().getSerializable("Entity");
			SendOrderStatus=getIntent().getExtras().getInt("SendOrderStatus");
			ActivityType=getIntent().getExtras().getInt("ActivityType");
			ddzt=getIntent().getExtras().getString("ddzt");
		}
		initView();
		// setShow runs before initData, so in modes 2, 6 and 8 the locked guiliang value of "1" is
		// overwritten by entity.getSl() whenever an entity was passed.
		setShow();
		initData(entity);
	}
	
	/**
	 * The selected port and area. queryLocation asks for a distance only when both exist and both
	 * carry lat and lng. getParams sends their ids and their coordinates as "lat,lng".
	 */
	BaseDatePlace bdp_port=null,bdp_area=null;
	/**
	 * Coordinates and label of the address chosen via result 2005 or restored from addrlocation.
	 * getParams sends them only while the address field still equals addressName and both
	 * coordinates are positive.
	 */
	double latitude;
	double longitude;
	String addressName="";
	/**
	 * Only modes 2, 6 and 8 lock guiliang to 1, and an unknown mode leaves the layout's default
	 * texts.
	 */
	private void setShow() {
		switch(SendOrderStatus){
		case 1:
			btn_sendorder_sure.setText("普通发单");
			tv_sendorder_back.setText("普通发单");
			tv_coupon.setText("优惠券折扣后");
			break;
		case 2:
			edt_sendorder_guiliang.setClickable(false);
			edt_sendorder_guiliang.setEnabled(false);
			edt_sendorder_guiliang.setText("1");
			btn_sendorder_sure.setText("拼车发单");
			tv_sendorder_back.setText("拼车发单");
			break;
		case 3:
			btn_sendorder_sure.setText("套柜发单");
			tv_sendorder_back.setText("套柜发单");
			break;
		case 4:
			btn_sendorder_sure.setText("拼车和套柜发单");
			tv_sendorder_back.setText("拼车和套柜发单");
			break;
		case 5:
			btn_sendorder_sure.setText("普通订单修改");
			tv_sendorder_back.setText("普通订单修改");
			tv_coupon.setText("优惠券折扣后");
			break;
		case 6:
			edt_sendorder_guiliang.setClickable(false);
			edt_sendorder_guiliang.setEnabled(false);
			edt_sendorder_guiliang.setText("1");
			btn_sendorder_sure.setText("拼车订单修改");
			tv_sendorder_back.setText("拼车订单修改");
			break;
		case 7:
			btn_sendorder_sure.setText("套柜订单修改");
			tv_sendorder_back.setText("套柜订单修改");
			break;
		case 8:
			edt_sendorder_guiliang.setClickable(false);
			edt_sendorder_guiliang.setEnabled(false);
			edt_sendorder_guiliang.setText("1");
			btn_sendorder_sure.setText("拼车和套柜订单修改");
			tv_sendorder_back.setText("拼车和套柜订单修改");
			break;
		}
	}
	
	

	/**
	 * A null entity leaves every field at its layout default. Each text field is set explicitly,
	 * to "" when its source is empty, so no stale text remains.
	 */
	private void initData(DaiJieDanEntity entity) {
		if(entity!=null){
			
			// A new order (mode 4 or below) always starts with a blank time, even if the entity
			// carries one, so the user must pick a fresh time.
			if(SendOrderStatus<=4){
				tv_sendorder_time.setText("");
			}else if(!StringUtils.isEmpty(entity.getDdsj())){
				tv_sendorder_time.setText(entity.getDdsj());
			}else{
				tv_sendorder_time.setText("");
			}
			
			bdp_port=new BaseDatePlace();
			if(!StringUtils.isEmpty(entity.getQdwz())){
				edt_sendorder_port.setText(entity.getQdwz());
				bdp_port.setText(entity.getQdwz());
			}else{
				edt_sendorder_port.setText("");
				bdp_port.setText("");
			}
			
			if(!StringUtils.isEmpty(entity.getPortid())){
				bdp_port.setId(entity.getPortid());
			}else{
				bdp_port.setId("");
			}
			
			if(!StringUtils.isEmpty(entity.getZdwz())){
				edt_sendorder_place.setText(entity.getZdwz());
			}else{
				edt_sendorder_place.setText("");
			}

			if(SendOrderStatus==1||SendOrderStatus==5){
				if(SendOrderStatus==5){
					// In mode 5 the discount field shows the entity's coupon amount, and the money
					// field shows yfje unchanged.
					edt_sendorder_money.setText(entity.getYfje()+"");
					edt_sendorder_discount.setText(StringUtils.isEmpty(entity.getAmount()) ? "" : entity.getAmount());
				}else if(SendOrderStatus==1){
					edt_sendorder_money.setText("");
				}
			}else{
				
				// Other modes stored yfje after the dc multiplication, so the money field shows it
				// divided back. For example, a stored 800 with dc 0.8 puts 1000 in money and
				// "800.0" in discount.
				edt_sendorder_money.setText(setBackYfje(entity.getYfje()));
				String yfje = entity.getYfje()+"";
				edt_sendorder_discount.setText(StringUtils.isEmpty(yfje)?"":yfje);
			}
			
			edt_sendorder_bdf.setText(entity.getBdf()+"");
			if(!StringUtils.isEmpty(entity.getHwmc())){
				edt_sendorder_goods.setText(entity.getHwmc());
			}else{
				edt_sendorder_goods.setText("");
			}
			
			edt_sendorder_guiliang.setText(entity.getSl()+"");
			edt_sendorder_zhongliang.setText(entity.getZl()+"");
			
			if(!StringUtils.isEmpty(entity.getOrderaddress())){
				edt_sendorder_zhuangxieplace.setText(entity.getOrderaddress());
			}else{
				edt_sendorder_zhuangxieplace.setText("");
			}
			
			if(!StringUtils.isEmpty(entity.getLxr())){
				edt_sendorder_person.setText(entity.getLxr());
			}else{
				edt_sendorder_person.setText("");
			}
			
			if(!StringUtils.isEmpty(entity.getDhhm())){
				edt_sendorder_personnumber.setText(entity.getDhhm());
			}else{
				edt_sendorder_personnumber.setText("");
			}
			
			if(!StringUtils.isEmpty(entity.getGxbh())){
				edt_sendorder_guixing.setText(entity.getGxbh());
				// getGuiXingId is one-based, so subtracting 1 gives the GXItems position. A text
				// that is not in the list yields GXItems.length, which falls outside the range
				// showGlSingleChiceDialog accepts when the list has five or fewer entries.
				guiXingIndex=getGuiXingId(entity.getGxbh())-1;
			}else{
				edt_sendorder_guixing.setText("");
			}
			
			if(!StringUtils.isEmpty(entity.getLoadingtype())){
				// this.entity is the same object onCreate passed in. Loading types "1" and "2" map
				// to the first and second fixed labels, and any other non-empty value leaves the
				// field unchanged.
				if("1".equals(this.entity.getLoadingtype())){
					edt_sendorder_zhuangxietype.setText("装货");
				}else if("2".equals(this.entity.getLoadingtype())){
					edt_sendorder_zhuangxietype.setText("卸货");
				}
			}else{
				edt_sendorder_zhuangxietype.setText("");
			}
			
			// The company is restored only when both the code and the display name are present,
			// because getParams needs the code and the field shows the name.
			if(!StringUtils.isEmpty(entity.getContainerowner())&&!StringUtils.isEmpty(entity.getOwnername())){
				xiangshustr=new CompanyEntity();
				xiangshustr.setCode(entity.getContainerowner());
				xiangshustr.setFieldname(entity.getOwnername());
				edt_sendorder_xiangshu.setText(entity.getOwnername());
			}else{
				edt_sendorder_xiangshu.setText("");
			}
			
			if(orderInfo==null){
				orderInfo=new DaiJieDanEntity();
			}
			//实体类数据填入并保存
			orderInfo.setCompanyname(entity.getCompanyname());
			orderInfo.setEmail(entity.getEmail());
			orderInfo.setNumber(entity.getNumber());
			orderInfo.setVolume(entity.getVolume());
			orderInfo.setDangerous(entity.getDangerous());
			orderInfo.setSfst(entity.getSfst());
			orderInfo.setSfsj(entity.getSfsj());
			orderInfo.setSffp(entity.getSffp());
			orderInfo.setInvoicetype(entity.getInvoicetype());
			orderInfo.setRemark(entity.getRemark());
			orderInfo.setSjhm(entity.getSjhm());		
			
			// A stored distance string is shown as is; otherwise the row is hidden until
			// queryLocation gets a new result.
			if(StringUtils.isEmpty(entity.getDistance())){
				clearDistance();
			}else{
				ll_distance.setVisibility(View.VISIBLE);
				edt_sendorder_distance.setText(entity.getDistance());
			}
			
			// Coordinates are stored as "lat,lng", so "31.2,121.5" sets lat "31.2" and lng
			// "121.5". Any value that does not split into exactly two parts is ignored.
			String qdlocation=entity.getQdlocation();
			if(!StringUtils.isEmpty(qdlocation)){
				String[] ql=qdlocation.split(",");
				if(ql.length==2){
					bdp_port.setLat(ql[0]);
					bdp_port.setLng(ql[1]);
				}
			}
			
			String zdlocation=entity.getZdlocation();
			if(!StringUtils.isEmpty(zdlocation)){
				String[] zl=zdlocation.split(",");
				if(zl.length==2){
					// bdp_area is created here only from coordinates and gets no id, so a later
					// getParams sends nationalid from this id-less object unless the area is
					// picked again.
					bdp_area=new BaseDatePlace();
					bdp_area.setLat(zl[0]);
					bdp_area.setLng(zl[1]);
				}
			}
			
			// Unlike the other two locations, these parts go through Double.parseDouble, so a
			// non-numeric part throws NumberFormatException out of initData.
			String addrlocation=entity.getAddrlocation();
			if(!StringUtils.isEmpty(addrlocation)){
				String[] al=addrlocation.split(",");
				if(al.length==2){
					if(!StringUtils.isEmpty(al[0]+"")){
						latitude=Double.parseDouble(al[0]);
					}
					if(!StringUtils.isEmpty(al[1]+"")){
						longitude=Double.parseDouble(al[1]);
					}
				}
			}
			
			
			if(!StringUtils.isEmpty(entity.getOrderaddress())){
				addressName=entity.getOrderaddress();
			}
			
			// mtf has to be set last. MyTextWatcher, attached earlier in initView, blanks mtf each
			// time port, guixing or guiliang is set above, so an earlier value would be lost.
			edt_sendorder_mtf.setText(entity.getMtf()+"");
			
			
		}
		
	}
	/**
	 * The port, place, guixing, guiliang, xiangshu and zhuangxietype EditTexts get click
	 * listeners, and each click opens a picker or a choice dialog instead of relying on typed
	 * text.
	 */
	private void initView() {
		btnSendorderperfect = (Button) findViewById(R.id.btn_sendorder_perfect);
		btn_sendorder_sure=(Button)findViewById(R.id.btn_sendorder_sure);
		btn_save_planorder=(Button)findViewById(R.id.btn_save_planorder);
		btn_back_sendorder=(Button)findViewById(R.id.btn_back_sendorder);
		
		edt_sendorder_port = (EditText) findViewById(R.id.edt_sendorder_port);
		edt_sendorder_place = (EditText) findViewById(R.id.edt_sendorder_place);
		edt_sendorder_money = (EditText) findViewById(R.id.edt_sendorder_money);
		edt_sendorder_bdf=(EditText)findViewById(R.id.edt_sendorder_bdf);
		edt_sendorder_mtf=(EditText)findViewById(R.id.edt_sendorder_mtf);
		edt_sendorder_goods = (EditText) findViewById(R.id.edt_sendorder_goods);
		edt_sendorder_guiliang=(EditText)findViewById(R.id.edt_sendorder_guiliang);
		edt_sendorder_zhongliang=(EditText)findViewById(R.id.edt_sendorder_zhongliang);
		edt_sendorder_zhuangxieplace=(EditText)findViewById(R.id.edt_sendorder_zhuangxieplace);
		edt_sendorder_person=(EditText)findViewById(R.id.edt_sendorder_person);
		edt_sendorder_personnumber=(EditText)findViewById(R.id.edt_sendorder_personnumber);
		edt_sendorder_guixing=(EditText)findViewById(R.id.edt_sendorder_guixing);
		edt_sendorder_xiangshu=(EditText)findViewById(R.id.edt_sendorder_xiangshu);
		edt_sendorder_zhuangxietype=(EditText)findViewById(R.id.edt_sendorder_zhuangxietype);
		edt_sendorder_discount=(EditText)findViewById(R.id.edt_sendorder_discount);
		edt_sendorder_distance=(EditText)findViewById(R.id.edt_sendorder_distance);
		
		tv_sendorder_time=(TextView)findViewById(R.id.tv_sendorder_time);
		tv_sendorder_back=(TextView)findViewById(R.id.tv_sendorder_back);
		tv_coupon=(TextView)findViewById(R.id.tv_coupon);
		ll_location=(LinearLayout)findViewById(R.id.ll_location);
		ll_distance=(LinearLayout)findViewById(R.id.ll_distance);
		ll_query_mtf=(LinearLayout)findViewById(R.id.ll_query_mtf);
		ll_query_yf=(LinearLayout)findViewById(R.id.ll_query_yf);

		btnSendorderperfect.setOnClickListener(this);
		btn_sendorder_sure.setOnClickListener(this);
		btn_save_planorder.setOnClickListener(this);
		btn_back_sendorder.setOnClickListener(this);
		
		edt_sendorder_port.setOnClickListener(this);
		edt_sendorder_place.setOnClickListener(this);
		edt_sendorder_guixing.setOnClickListener(this);
		edt_sendorder_guiliang.setOnClickListener(this);
		edt_sendorder_xiangshu.setOnClickListener(this);
		edt_sendorder_zhuangxietype.setOnClickListener(this);
		
		ll_location.setOnClickListener(this);
		ll_query_mtf.setOnClickListener(this);
		ll_query_yf.setOnClickListener(this);
		tv_sendorder_time.setOnClickListener(this);
		
		locationPresenter=new LocationPresenter(this, this);
		ZXItems=getResources().getStringArray(R.array.zhuangxietype);
		GXItems=getResources().getStringArray(R.array.containertypemore);
		
		// The save-plan button appears only for new orders that were not opened with ActivityType
		// 2.
		if(SendOrderStatus<=4&&ActivityType!=2){
			btn_save_planorder.setVisibility(View.VISIBLE);
		}else{
			btn_save_planorder.setVisibility(View.GONE);
		}
		
		if(ActivityType==1){
			btn_save_planorder.setText("修改计划订单");
		}
		
		addTextChangeListener();		
	}
	
	private void addTextChangeListener(){
		
		// In modes 1 and 5, text typed while the field has focus clears the coupon result and asks
		// for a new best coupon. A programmatic setText while the field is unfocused leaves the
		// coupon untouched. Every other mode recomputes the discount field from the new amount.
		edt_sendorder_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				
				if(SendOrderStatus==1||SendOrderStatus==5){
					if(edt_sendorder_money.hasFocus()){
						edt_sendorder_discount.setText("");
						entity.setAmount("");
						entity.setCcid("");
						queryBestCouponForFee();
					}
				}else{
					setDiscount(temp);
				}
				
				// Keeps at most two decimals. For "12.345", posDot is 2 and three digits follow,
				// so the character at index 5 is removed, giving "12.34". The edit fires this
				// watcher again, which reruns the code above with the shortened text. A leading
				// dot (posDot 0) is not limited.
				int posDot = temp.indexOf(".");
				
				if(posDot > 0){
					if(temp.length() - posDot -1 >2){
						s.delete(posDot + 3, posDot + 4);
					}
				}
				
			}
		});
		
		edt_sendorder_bdf.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				
				int posDot = temp.indexOf(".");
				
				if(posDot > 0){
					if(temp.length() - posDot -1 >2){
						s.delete(posDot + 3, posDot + 4);
					}
				}
				
			}
		});
		
		edt_sendorder_mtf.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				
				int posDot = temp.indexOf(".");
				
				if(posDot > 0){
					if(temp.length() - posDot -1 >2){
						s.delete(posDot + 3, posDot + 4);
					}
				}
				
			}
		});
		
		
		// Weight text is kept to at most three digits before a dot and two after it. "1234" drops
		// its last character to become "123", a leading "." is removed, and a second dot is
		// removed by dropping the last character.
		edt_sendorder_zhongliang.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				
				int posDot = temp.indexOf(".");
				
				if(posDot < 0){
					if(temp.length() > 3){
						s.delete(temp.length() - 1, temp.length());
					}
				}else if(posDot == 0){
					s.delete(0, 1);
				}else{
					if(StringUtils.countStr(temp, ".") > 1){
						s.delete(temp.length() - 1, temp.length());
					}else if(temp.length() - posDot -1 >2){
						s.delete(posDot + 3, posDot + 4);
					}
				}
				
			}
		});
		
		// The value filled in by queryPortPriceByOrder depends on port id, guixing and guiliang,
		// so changing any of these three blanks mtf until it is queried again.
		edt_sendorder_port.addTextChangedListener(new MyTextWatcher());
		edt_sendorder_guixing.addTextChangedListener(new MyTextWatcher());
		edt_sendorder_guiliang.addTextChangedListener(new MyTextWatcher());
	}
	
	class MyTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			edt_sendorder_mtf.setText("");
		}
		
	}
	
	/**
	 * Empty, zero or negative input clears the discount. A parse failure is swallowed and leaves
	 * the previous discount text in place. With dc 0.8, an input of "250" shows 200.00.
	 */
	private void setDiscount(String temp) {
		if(StringUtils.isEmpty(temp)){
			edt_sendorder_discount.setText("");
		}else{
			try{
				Double discount=Double.parseDouble(temp);
				if(discount>0){
					String max=MathExtend.multiply(""+discount, dc);
					edt_sendorder_discount.setText(StringUtils.get2Double(max+""));
				}else{
					edt_sendorder_discount.setText("");
				}

		    }catch (Exception e) {

		    }
		}
	}
	
	/**
	 * Reverses setDiscount's multiplication for restored orders, so 800 / 0.8 gives 1000,
	 * formatted by MathExtend with the arguments 2 and 0 exactly as passed.
	 */
	private String setBackYfje(double yfje){
		return MathExtend.divide(yfje+"", dc, 2, 0);
	}
	
	/**
	 * Branches on the "code" extra rather than requestCode, and ignores any result without extras.
	 * A new port or area reruns queryLocation. Code 2003 replaces orderInfo wholesale, including
	 * when the returned value is null.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(data!=null&&data.getExtras()!=null){
			int code = data.getExtras().getInt("code");
			switch(code){
				case 2001:
					// The picked object replaces the one built in initData, so its id and
					// coordinates are the ones getParams and queryLocation use from now on.
					bdp_port=(BaseDatePlace) data.getExtras().getSerializable("BaseDataPort");
					edt_sendorder_port.setText(bdp_port.getText().toString().trim());
					queryLocation();
					break;
				case 2002:
					bdp_area=(BaseDatePlace) data.getExtras().getSerializable("BaseDataPlace");
					edt_sendorder_place.setText(bdp_area.getText().toString().trim());
					queryLocation();
					break;
				case 2003:
					orderInfo = (DaiJieDanEntity) data.getExtras().getSerializable("Order");
					break;
				case 2004:
					xiangshustr=(CompanyEntity) data.getExtras().getSerializable("BaseDataXiangShu");
					if(xiangshustr!=null){
						edt_sendorder_xiangshu.setText(xiangshustr.getCodedesc());
					}
					break;
				case 2005:
					latitude = data.getExtras().getDouble("Latitude");
					longitude = data.getExtras().getDouble("Longitude");
					// addressName records the picked label, and getParams later sends these
					// coordinates only if the address field still holds exactly this text.
					addressName=data.getExtras().getString("addressName");					
					edt_sendorder_zhuangxieplace.setText(addressName);
					break;
			}
		}		
	}
	
	/**
	 * Sends the current money text with the entity's ddid. The answer arrives in
	 * queryCouponFreeResult, which stores the amount and ccid on entity.
	 */
	private void queryBestCouponForFee(){
		if(SendOrderStatus==1||SendOrderStatus==5){
			String m=edt_sendorder_money.getText().toString().trim();
			if(!StringUtils.isEmpty(m)){
				locationPresenter.queryBestCouponForFee(m, entity.getDdid());
			}
		}
	}
	
	/**
	 * Missing places or coordinates hide the distance instead of querying. A valid pair is
	 * answered asynchronously in loadingStringResult.
	 */
	private void queryLocation(){
		if(bdp_area==null||bdp_port==null){
			clearDistance();
		}else{
			if(StringUtils.isEmpty(bdp_area.getLat())){
				clearDistance();
			}else if(StringUtils.isEmpty(bdp_area.getLng())){
				clearDistance();
			}else if(StringUtils.isEmpty(bdp_port.getLat())){
				clearDistance();
			}else if(StringUtils.isEmpty(bdp_port.getLng())){
				clearDistance();
			}else{
				if(locationPresenter==null){
					locationPresenter=new LocationPresenter(this, this);
				}
				locationPresenter.getLocation(bdp_port, bdp_area);
			}
		}
	}

	private void clearDistance() {
		ll_distance.setVisibility(View.GONE);
		edt_sendorder_distance.setText("");
	}

	/**
	 * The request codes passed to ActivityUtil.next differ from the "code" values onActivityResult
	 * branches on, which come from the returned extras.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back_sendorder:
				onBackPressed();
				break;
			case R.id.tv_sendorder_time:
				showTimeDialog(v);
				break;
			case R.id.edt_sendorder_port:
				ActivityUtil.next(SendOrderActivity.this,
						PortsActivity.class, null, 0);
				break;
			case R.id.edt_sendorder_place:
				ActivityUtil.next(SendOrderActivity.this,
						PortAreaActivity.class, null, 1);
				break;
			case R.id.ll_location:
				ActivityUtil.next(SendOrderActivity.this,
						PoiKeywordSearchActivity.class, null, 2005);
				break;
			case R.id.edt_sendorder_zhuangxietype:
				showZXTypeSingleChoiceDialog();
				break;
			case R.id.edt_sendorder_guixing:
				showGuiXingSingleChoiceDialog(SendOrderStatus);
				break;
			case R.id.edt_sendorder_guiliang:
				showGlSingleChiceDialog(guiXingIndex);
				break;
			case R.id.ll_query_yf:
				CheckYfInput();
				break;
			case R.id.ll_query_mtf:
				CheckMtfInput();
				break;
			case R.id.edt_sendorder_xiangshu:
				ActivityUtil.next(SendOrderActivity.this,
						XiangShuInfoActivity.class, null, 3);
				break;
			case R.id.btn_sendorder_perfect:
				Bundle bundle=new Bundle();
				bundle.putSerializable("Entity", orderInfo);
				bundle.putInt("SendOrderStatus", SendOrderStatus);
				ActivityUtil.next(this, SendorderPerfectActivity.class,bundle,2);
				break;
			// Modes above 4 are edits, so HandleStatus 2 later routes to OrderModify, while 1
			// routes to OrderCommit.
			case R.id.btn_sendorder_sure:
				if(SendOrderStatus>4){
					HandleStatus=2;
				}else{
					HandleStatus=1;
				}
				// On failure, checkInfo has already shown its own toast or tips dialog, so nothing
				// else happens here.
				if(checkInfo()){
					showSureDialg();
				}
				break;
			case R.id.btn_save_planorder:
				HandleStatus=3;
				if(checkInfo()){
					showSureDialg();
				}
				break;
		
		}
	}
	
	/**
	 * GXItems positions 0 and 2 offer quantities 1 or 2, and positions 1 to 5 offer only 1. Any
	 * other index, including -1 when nothing is chosen, only shows a toast.
	 */
	private void showGlSingleChiceDialog(int GXIndex){
		String[] item;
		if(GXIndex>=0&&GXIndex<=5){
			if(GXIndex==0||GXIndex==2){
				item=new String[]{"1","2"};
			}else{
				item=new String[]{"1"};
			}
			new AlertDialog.Builder(this)
	         .setTitle("柜量")
	         .setSingleChoiceItems(item, -1, new DialogInterface.OnClickListener() {
	        	 @Override
	             public void onClick(DialogInterface dialog, int which) {
	        		 switch(which){
	        		 	case 0:
	        		 		edt_sendorder_guiliang.setText("1");
	        		 		break;
	        		 	case 1:
	        		 		edt_sendorder_guiliang.setText("2");
	        		 		break;
	        		 }        		 
	        		 dialog.dismiss();
	             }
	         })
	         .show();
		}else{
			showShortToast("请先选择柜型！");
		}		
	}

	private void showZXTypeSingleChoiceDialog() {
		if(ZXItems!=null){
			new AlertDialog.Builder(this)
	         .setTitle("装卸类型")
	         .setSingleChoiceItems(ZXItems, -1, new DialogInterface.OnClickListener() {
	        	 @Override
	             public void onClick(DialogInterface dialog, int which) {
	        		 if(which>=0&&which<ZXItems.length){
	        			 edt_sendorder_zhuangxietype.setText(ZXItems[which]);
	        		 }
	        		 dialog.dismiss();
	             }
	         })
	         .show();		
		}
	}
	
	/**
	 * In modes 2 and 6 a shorter resource list is displayed, but ButtonOnClick always resolves the
	 * pick against GXItems, so position n of the displayed list sets GXItems[n].
	 */
	private void showGuiXingSingleChoiceDialog(int status) {
		if(GXItems!=null){
			String[] items;
			 if(status==2||status==6){
			  items=getResources().getStringArray(R.array.containertypeless);
			 }else{
			  items=GXItems;
			 }

			new AlertDialog.Builder(this)
	         .setTitle("柜型")
	         .setSingleChoiceItems(items,-1,buttonOnClick)
	         .setPositiveButton("确定",buttonOnClick)
	         .setNegativeButton("取消",buttonOnClick)
	         .show();		
		}
	}
	
	/**
	 * The selector runs from the current minute to EndTime and writes its result straight into the
	 * time view that checkInfo and getParams read.
	 */
	private void showTimeDialog(View v) {
		timeSelector=new TimeSelector(SendOrderActivity.this, new TimeSelector.ResultHandler() {
			
			@Override
			public void handle(String time) {
				tv_sendorder_time.setText(time);
			}
		}, getCurrentTime(), EndTime);

		timeSelector.show();
	}
	private String EndTime="2050-12-31 00:00";
	/**
	 * Uses the same "yyyy-MM-dd HH:mm" pattern that TimeJudge parses and that getParams splits on
	 * the space.
	 */
	private String getCurrentTime(){
		DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.US);
		Date date=new Date(System.currentTimeMillis());
		String time=dateFormat.format(date);
		return time;
	}
	
	/**
	 * Needs only the port and place texts, not their ids. loadingQueryYfResult then puts the
	 * answer into the money field, whose watcher updates the discount.
	 */
	private void CheckYfInput() {
		String port=edt_sendorder_port.getText().toString().trim();
		if(StringUtils.isEmpty(port)){
			showShortToast("请先选择起运港");
			return;
		}
		
		String area=edt_sendorder_place.getText().toString().trim();
		
		if(StringUtils.isEmpty(area)){
			showShortToast("请先选择装卸地区");
			return;
		}
		
		if(locationPresenter==null){
			locationPresenter=new LocationPresenter(this, this);
		}
		
		locationPresenter.queryHistoryOrder(port, area, MyApplication.getInstance().getUserid());
	}
	
	/**
	 * Requires a port id, not just the port text, plus guixing and guiliang. A guixing id of 0
	 * comes only from empty text or a null GXItems, so a text that is not in the list still passes
	 * with GXItems.length + 1.
	 */
	private void CheckMtfInput(){
		if(bdp_port==null){
			showShortToast("请先选择起运港");
			return;
		}else{
			String str_port=bdp_port.getId();
			if(StringUtils.isEmpty(str_port)){
				showShortToast("请先选择起运港");
				return;
			}else{
				String str_type=edt_sendorder_guixing.getText().toString().trim();
				if(StringUtils.isEmpty(str_type)){
					showShortToast("请先选择柜型");
					return;
				}else{
					String str_gl=edt_sendorder_guiliang.getText().toString().trim();
					
					if(StringUtils.isEmpty(str_gl)){
						showShortToast("请先选择柜量");
						return;
					}else {
						int guixingid=getGuiXingId(str_type);
						if(guixingid==0){
							showShortToast("柜型错误，请重新选择");
							return;
						}else{
							if(locationPresenter==null){
								locationPresenter=new LocationPresenter(this, this);
							}
							
							locationPresenter.queryPortPriceByOrder(str_port, guixingid+"", str_gl);
						}
					
					}
				}
			}			
			
		}		
	}

	

	

	/**
	 * One instance serves every type dialog. which >= 0 is a list pick; it is recorded in
	 * guiXingIndex only when -1, the positive button, applies the pick. -2 is the negative button.
	 */
	private class ButtonOnClick implements DialogInterface.OnClickListener {   
        /**
         * Holds the latest list pick between clicks and is reset to -1 after the positive button,
         * so the next dialog starts with no pick.
         */
        private int index;   
        public ButtonOnClick(int index) {    
            this.index = index;    
        }    
       
        public void onClick(DialogInterface dialog, int which) {    
            if(which>=0)   
             {   
                index=which;
            }  
            if(which==-1) {
            	System.out.println("index  " +  index);
            	// Pressing the positive button with no pick clears guixing and leaves guiXingIndex
            	// unchanged.
            	if(GXItems==null||index>=GXItems.length||index<0){
            		edt_sendorder_guixing.setText("");
            		index=-1;
            		return;
            	}
            	edt_sendorder_guixing.setText(GXItems[index]);
            	guiXingIndex=index;
            	// These positions allow only one unit, so guiliang is forced to "1". MyTextWatcher
            	// reacts to that change and also blanks mtf.
            	if(index==1||index==3||index==4)
            	{
            		edt_sendorder_guiliang.setText("1");
            	}
            	index=-1;
            }
            if(which==-2)
            	dialog.dismiss();
           
        }   
    }   
	

	
	/**
	 * Every submit path begins with a status query on the user id. The request itself is sent only
	 * when loadingStatusResult reports status 1 and calls handle.
	 */
	private void sendorder(){
		if(presenter==null){
			presenter=new StatusPresenter(this, this);
		}
		presenter.getStatus(MyApplication.getInstance().getUserid(), true);		
	}
	
	private void OrderCommit(String ddid){
		if(presenter==null){
			presenter=new StatusPresenter(this, this);
		}
		presenter.OrderCommit(getParams(ddid));
	}

	private void saveOrder(String ddid){
		if(presenter==null){
			presenter=new StatusPresenter(this, this);
		}
		presenter.saveDraft(getParams(ddid));
	}
	
	/**
	 * An empty ddid sends nothing, so editing requires an entity with a ddid.
	 */
	private void OrderModify(String ddid){
		if(!StringUtils.isEmpty(ddid)){
			if(presenter==null){
				presenter=new StatusPresenter(this, this);
			}
			presenter.OrderModify(getParams(ddid));
		}
	}
	

	/**
	 * Sets OrderFragment's flag, closes the activities tracked by ExitActivityUtil, switches
	 * MainActivity's tab by simulating a click, and then finishes.
	 */
	private void ExitActivity(){
		OrderFragment.isDJDFragment=true;
		ExitActivityUtil.getInstance().exit();
		MainActivity.tab_rb_c.performClick();
		finish();
	}
	
	/**
	 * Collects every field as form body parameters, with the two headers attached. ddid is
	 * included only when it is non-empty, which is how OrderCommit(null) posts a new order.
	 */
	private RequestParams getParams(String ddid){

		RequestParams params = new RequestParams();
	    params.addHeader("app-requested-with","isApp");
	    params.addHeader("tokenId", MyApplication.getInstance().getTokenId());	    
	    if(!StringUtils.isEmpty(ddid)){
	    	params.addBodyParameter("ddid", ddid);
	    }
	    if(!StringUtils.isEmpty(ddzt)&&ActivityType==2){
	    	params.addBodyParameter("ddzt", ddzt);
	    }
	    params.addBodyParameter("ddsj", tv_sendorder_time.getText()
					.toString().trim());
	    params.addBodyParameter("qdwz", edt_sendorder_port.getText().toString().trim());
	    if(bdp_port!=null){
	    	params.addBodyParameter("portid", bdp_port.getId());
	    }
	    if(bdp_area!=null){
	    	params.addBodyParameter("nationalid", bdp_area.getId());	    	
	    }
	    params.addBodyParameter("zdwz", edt_sendorder_place.getText().toString().trim());
	    String yf=edt_sendorder_money.getText().toString().trim();
	    
	    // Modes 1 and 5 send the typed money, and their coupon fields are added at the end. Every
	    // other mode sends money × dc, so 1000 becomes 800.00. checkInfo has already required a
	    // positive number, which keeps parseDouble and the non-negative branch satisfied.
	    if(SendOrderStatus==1||SendOrderStatus==5){
	    	params.addBodyParameter("yfje",yf);
	    }else{
	    	Double discount=Double.parseDouble(yf);
			if(discount>=0){
				String max=MathExtend.multiply(""+discount, dc);
				params.addBodyParameter("yfje",StringUtils.get2Double(max+""));
			}
	    }
	    
	    params.addBodyParameter("bdf",edt_sendorder_bdf.getText().toString().trim());
	    params.addBodyParameter("mtf",edt_sendorder_mtf.getText().toString().trim());
	    params.addBodyParameter("hwmc",edt_sendorder_goods.getText().toString().trim());
	    // gxbh is sent as the one-based position from getGuiXingId.
	    int id =getGuiXingId(edt_sendorder_guixing.getText().toString().trim());
	    params.addBodyParameter("gxbh", id+"");
	    params.addBodyParameter("sl",edt_sendorder_guiliang.getText().toString().trim());
	    params.addBodyParameter("zl",edt_sendorder_zhongliang.getText().toString().trim());
	    params.addBodyParameter("orderaddress",edt_sendorder_zhuangxieplace.getText().toString().trim());
	    params.addBodyParameter("lxr",edt_sendorder_person.getText().toString().trim());
	    params.addBodyParameter("dhhm",edt_sendorder_personnumber.getText().toString().trim());
	    if(xiangshustr!=null)
	     params.addBodyParameter("containerowner", xiangshustr.getCode());
	    // An unmatched zhuangxietype text falls back to "1".
	    int s=getzhuangxietypeId(edt_sendorder_zhuangxietype.getText().toString().trim());
	    if(s!=0){
	    	params.addBodyParameter("loadingtype", s+"");
	    }else{
	    	params.addBodyParameter("loadingtype", "1");
	    }
	    
	    params.addBodyParameter("distance", edt_sendorder_distance.getText().toString().trim());
	    
	    if(bdp_port!=null&&!StringUtils.isEmpty(bdp_port.getLat())&&!StringUtils.isEmpty(bdp_port.getLng())){
	    	params.addBodyParameter("qdlocation", bdp_port.getLat()+","+bdp_port.getLng());
	    }else{
	    	params.addBodyParameter("qdlocation", "");
	    }
	    
	    if(bdp_area!=null&&!StringUtils.isEmpty(bdp_area.getLat())&&!StringUtils.isEmpty(bdp_area.getLng())){
	    	params.addBodyParameter("zdlocation", bdp_area.getLat()+","+bdp_area.getLng());
	    }else{
	    	params.addBodyParameter("zdlocation", "");
	    }
	    
	    // The address coordinates go out only if the address text was not edited after being
	    // chosen or restored and both values are positive; otherwise an empty addrlocation is
	    // sent.
	    String str_details=edt_sendorder_zhuangxieplace.getText().toString().trim();
	    if(addressName!=null&&addressName.equals(str_details)){
	    	if(latitude>0&&longitude>0){
	    		params.addBodyParameter("addrlocation", latitude+","+longitude);
	    	}else{
	    		params.addBodyParameter("addrlocation", "");
	    	}	    	
	    }else{
	    	params.addBodyParameter("addrlocation", "");
	    }
	    

	    
	    // Integer flags 0 and 1 become "no" and "on", and any other value omits the parameter.
	    // Text values equal to "null" or null are also omitted. Modes 3, 4, 7 and 8 force sfst to
	    // "on", and modes 2, 4, 6 and 8 force sfpg to "on", whatever orderInfo holds.
	    String str=null;
	    if(orderInfo!=null){
	    	str=orderInfo.getCompanyname();
		    if(str!=null&&!str.equals("null")){
		    	params.addBodyParameter("companyname", str);
		    }
		    str=orderInfo.getEmail();
		    if(str!=null&&!str.equals("null")){
		    	params.addBodyParameter("email", str);
		    }
		    params.addBodyParameter("number", orderInfo.getNumber()+"");
		    params.addBodyParameter("volume", orderInfo.getVolume()+"");
		    int num=orderInfo.getDangerous();
		    if(num==0){
		    	params.addBodyParameter("dangerous", "no");
		    }else if(num==1){
		    	params.addBodyParameter("dangerous", "on");
		    }
		    
		    if(SendOrderStatus==3||SendOrderStatus==4||SendOrderStatus==7||SendOrderStatus==8){
	        	params.addBodyParameter("sfst", "on");
	        }else{
	        	num=orderInfo.getSfst();
			    if(num==0){
			    	params.addBodyParameter("sfst", "no");
			    }else if(num==1){
			    	params.addBodyParameter("sfst", "on");
			    }
	        }
		    
		    if(SendOrderStatus==2||SendOrderStatus==4||SendOrderStatus==6||SendOrderStatus==8){
	        	params.addBodyParameter("sfpg", "on");
	        }else{
	        	num=orderInfo.getSfpg();
			    if(num==0){
			    	params.addBodyParameter("sfpg", "no");
			    }else if(num==1){
			    	params.addBodyParameter("sfpg", "on");
			    }
	        }
		    
		    num=orderInfo.getSffp();
		    if(num==0){
		    	params.addBodyParameter("sffp", "no");
		    }else if(num==1){
		    	params.addBodyParameter("sffp", "on");
		    }
		    
		    str=orderInfo.getInvoicetype();
		    if(str!=null&&!str.equals("null")){
		    	params.addBodyParameter("invoicetype", str);
		    }
		    num=orderInfo.getSfsj();
		    if(num==0){
		    	params.addBodyParameter("sfsj", "no");
		    	params.addBodyParameter("sjhm", "");
		    }else if(num==1){
		    	params.addBodyParameter("sfsj", "on");
		    	params.addBodyParameter("sjhm", orderInfo.getSjhm());
		    }
		    str=orderInfo.getRemark();
		    if(str!=null&&!str.equals("null")){
		    	params.addBodyParameter("remark", str);
		    }
	    }else{
	       // Without orderInfo, sfst and sfpg follow the mode alone, and the other detail
	       // parameters are not sent.
	       switch(SendOrderStatus){
	        case 1:
	        	params.addBodyParameter("sfst", "no");
	        	params.addBodyParameter("sfpg", "no");
	        	break;
	        case 2:
	        	params.addBodyParameter("sfst", "no");
	        	params.addBodyParameter("sfpg", "on");
	        	break;
	        case 3:
	        	params.addBodyParameter("sfst", "on");
	        	params.addBodyParameter("sfpg", "no");
	        	break;
	        case 4:
	        	params.addBodyParameter("sfst", "on");
	        	params.addBodyParameter("sfpg", "on");
	        	break;
	        case 5:
	        	params.addBodyParameter("sfst", "no");
	        	params.addBodyParameter("sfpg", "no");
	        	break;
	        case 6:
	        	params.addBodyParameter("sfst", "no");
	        	params.addBodyParameter("sfpg", "on");
	        	break;
	        case 7:
	        	params.addBodyParameter("sfst", "on");
	        	params.addBodyParameter("sfpg", "no");
	        	break;
	        case 8:
	        	params.addBodyParameter("sfst", "on");
	        	params.addBodyParameter("sfpg", "on");
	        	break;
	        }
	    }
	    
	    // The selected time must contain a space. Text without one leaves spit with a single
	    // element, and spit[1] throws ArrayIndexOutOfBoundsException.
	    String[] spit=tv_sendorder_time.getText().toString().trim().split(" ");//yyyy-MM-dd HH:mm
	    params.addBodyParameter("arrivedate", spit[0]);
	    params.addBodyParameter("arrivetime", spit[1]);
	    
	    //优惠券相关参数
	    if(SendOrderStatus==1||SendOrderStatus==5){
	    	params.addBodyParameter("actualamt", entity.getAmount());
	    	params.addBodyParameter("ccid", entity.getCcid());
	    }
	   
	    
     return params;
		
	}

	/**
	 * Returns the one-based position of trim in GXItems, so the third entry gives 3. It returns 0
	 * for empty text or a null list, and GXItems.length + 1 when the text is not found.
	 */
	private int getGuiXingId(String trim) {
		int id=0;
		if(GXItems!=null&&!trim.isEmpty()){
		id=1;
		for(String item:GXItems){
			if(item.equals(trim)){
				return id;
			}
			id++;
		}}
		return id;
	}

	/**
	 * Compares only the first two resource entries, returning 1 or 2, or 0 otherwise. This relies
	 * on the zhuangxietype array having at least two entries.
	 */
	private int getzhuangxietypeId(String type) {

		int i = 0;
		String[] items = getResources().getStringArray(R.array.zhuangxietype);
		if (!type.isEmpty()) {
			if (items[0].equals(type)) {
				i = 1;
			} else if (items[1].equals(type)) {
				i = 2;
			}
		}
		return i;
	}

	/**
	 * Checks run in a fixed order, and the first failure shows its message and returns false. Only
	 * when everything passes does the time check run last.
	 */
	@SuppressWarnings("null")
	private boolean checkInfo(){
		boolean check=false;
		String text=null;
		
		text = tv_sendorder_time.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			showShortToast("请输入订单时间！");
			return check;
		}		
		
		text = edt_sendorder_port.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			showShortToast("请选择起运港！");
			return check;
		}	
		
		text = edt_sendorder_place.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			showShortToast("请选择装卸地区！");
			return check;
		}	
		
		text=edt_sendorder_zhuangxieplace.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			showShortToast("请输入装卸地址！");
			return check;
		}	
		
		text=edt_sendorder_zhuangxietype.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			showShortToast("请选择装卸类型！");
			return check;
		}
		
	
		
		text=edt_sendorder_goods.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			showShortToast("请输入货物名！");
			return check;
		}	
		
		text=edt_sendorder_guixing.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			showShortToast("请选择柜型 ！");
			return check;
		}	
		
		text=edt_sendorder_guiliang.getText().toString().trim();
		// Quantity must be exactly "1" or "2", matching the only choices showGlSingleChiceDialog
		// offers.
		if (TextUtils.isEmpty(text) || text.equals("null") || !(text.equals("1")||text.equals("2"))) {
			showShortToast("请选择柜量！");
			return check;
		}
		
		if(!(text.equals("1")||text.equals("2"))){
			showShortToast("柜量为 1或2");
			return check;
		}
		
		text=edt_sendorder_zhongliang.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			showShortToast("请输入重量！");
			return check;
		}	
		
		// Weight above 100 is rejected. The weight watcher keeps the text to three integer digits
		// and two decimals before it gets here.
		if(Double.parseDouble(text)>100){
			showShortToast("重量不能超过100吨！");
			return check;
		}
		
		text=edt_sendorder_money.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			showShortToast("请输入运费！");
			return check;
		}
		
		if(Double.parseDouble(text)<=0){
			showShortToast("运费输入错误！");
			return check;
		}
		
		// The discount must be present. In modes 1 and 5 it comes from the coupon query, and in
		// the other modes from setDiscount, so a money value set without triggering either leaves
		// it empty.
		text=edt_sendorder_discount.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			showShortToast("请修改运费，重新获取折扣价！");
			return check;
		}
		
		if(Double.parseDouble(text)<0){
			showShortToast("折扣价不正确！");
			return check;
		}
		
		text=edt_sendorder_xiangshu.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			showShortToast("请选择箱属公司！");
			return check;
		}
		
		
		text=edt_sendorder_person.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			showShortToast("请输入联系人！");
			return check;
		}
		

		text=edt_sendorder_personnumber.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			showShortToast("请输入联系人电话号码 ！");
			return check;
		}
		
		//下单时间限制
		text=tv_sendorder_time.getText().toString().trim();
		// A past time (-1) or one within an hour (0) returns false but opens a tips dialog. That
		// dialog's confirm button goes straight to showSureDialg, so the user can still proceed.
		int timeType=TimeJudge(text);
		if(timeType<1){
			if(timeType==-1){
				showTipsDialog(0);
			}else{
				showTipsDialog(1);
			}
			return check;
		}
		
		
		return true;	
	}
	
	
	/**
	 * Returns -1 for a time before now, 0 for one less than 3,600,000 ms ahead, and 1 otherwise.
	 * For example, with now at 10:00, 10:30 is 1,800,000 ms ahead and gives 0. Unparseable text
	 * also returns 1, so it passes.
	 */
	private int  TimeJudge(String text){
		DateFormat dateFormat;
		try {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.US);
			Date date = dateFormat.parse (text);
			Long time_zxh=date.getTime();
			Long time_current=System.currentTimeMillis();
			if(time_zxh<time_current){
				return -1;
			}else if(time_zxh-time_current<1000*60*60){
				return 0;
			}else{
				return 1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 1;
		
	}



	/**
	 * The result is a metre count as text. Empty or non-numeric text hides the distance row
	 * instead of showing it.
	 */
	@Override
	public void loadingStringResult(String result) {
		if(StringUtils.isEmpty(result)){
			clearDistance();
		}else{
			try{
				String distance=meterChange(result);
				edt_sendorder_distance.setText(distance);
				ll_distance.setVisibility(View.VISIBLE);
			}catch (Exception e) {
				e.printStackTrace();
				clearDistance();
			}		
		}
	}
	
	/**
	 * Above 1000 m the metres are converted to kilometres and rounded to two places, so 12345
	 * shows as 12.35 km. Exactly 1000 shows as "1000米". Non-numeric text throws, and the caller
	 * then hides the distance.
	 */
	private String meterChange(String distance) throws Exception{
		Long Ld=Long.parseLong(distance);
		String dis;
		if(Ld>1000) {
			dis=StringUtils.get2Double((Ld/1000.0)+"");
			dis=dis+"公里";
		}else{
			dis=distance+"米";
		}
		return dis;
	}

	
	/**
	 * Shown for status 2, and its confirm button opens PersonalInformationActivity.
	 */
	private void showUploadDialog(){
		new AlertDialog.Builder(this).setTitle("提示").setMessage("您的资料未审核,请完善资料！")
		.setNegativeButton("取消", null)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityUtil.next(SendOrderActivity.this, PersonalInformationActivity.class);
				}
			}).show();
	}
	
	/**
	 * HandleStatus picks the message, and any other value shows nothing. Confirming starts
	 * sendorder, so the actual request always waits for the status check.
	 */
	private void showSureDialg() {
		String str=null;
		switch(HandleStatus){
			case 1:
				str="是否确定发单？";
				break;
			case 2:
				str="是否确定修改订单？";
				break;
			case 3:
				str="是否保存计划订单？";
				break;
			default:
				return;
		}
		
		new AlertDialog.Builder(this).setTitle("提示").setMessage(str)
		.setNegativeButton("取消", null)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendorder();
				}
			}).show();
	}
	
	/**
	 * type 0 is the expired-time warning and type 1 the too-soon warning, matching TimeJudge's -1
	 * and 0.
	 */
	private void showTipsDialog(int type){
		String[] str={"装卸货时间已过期，请确认时间是否正确？","装卸货时间离当前时间很近，请确认时间是否正确？"};
		
		if(type<=str.length){			
			new AlertDialog.Builder(this).setTitle("提示").setMessage(str[type])
			.setNegativeButton("取消", null)
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showSureDialg();
					}
				}).show();
		}		
	}
	
	private void showTipsDialog_check(String str){
		if(!StringUtils.isEmpty(str)){
			new AlertDialog.Builder(this).setTitle("提示").setMessage(str)
			.setNegativeButton("确定", null).show();
		}		
	}
	
	/**
	 * Shown after a successful commit. Both buttons end in ExitActivity, and the positive one
	 * first starts PersonalToShareActivity with the ddid and status "1". An empty ddid shows
	 * nothing, and the screen stays open.
	 */
	private void showShareDialog(final String ddid){
		if(!StringUtils.isEmpty(ddid)){
			new AlertDialog.Builder(this).setTitle("是否分享").setMessage("发单成功，是否分享？分享成功可得优惠券！")
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ExitActivity();
				}
			})
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent(SendOrderActivity.this, PersonalToShareActivity.class);
						intent.putExtra("ddid", ddid);
						intent.putExtra("status", "1");
						startActivity(intent);
						ExitActivity();
					}
				}).show();
		}
	}


	/**
	 * On failure, price carries the message text and is shown as a toast.
	 */
	@Override
	public void loadingQueryMtfResult(boolean result,String price) {
		if(result){
			edt_sendorder_mtf.setText(StringUtils.isEmpty(price)?"":price);
		}else{
			showShortToast(price);
		}		
	}


	/**
	 * Setting the money text fires its watcher. Outside modes 1 and 5 that recomputes the
	 * discount, and in modes 1 and 5 the coupon is refreshed only if the field has focus.
	 */
	@Override
	public void loadingQueryYfResult(boolean result,String price) {
		if(result){
			edt_sendorder_money.setText(StringUtils.isEmpty(price)?"":price);
		}		
	}


	/**
	 * Stores the coupon result on entity so getParams can send actualamt and ccid, and shows the
	 * amount as the discount.
	 */
	@Override
	public void queryCouponFreeResult(CouponFreeEntity FreeEntity) {

		if(FreeEntity!=null){
			entity.setAmount(FreeEntity.getAmount());
			entity.setCcid(FreeEntity.getCcid());
			edt_sendorder_discount.setText(StringUtils.isEmpty(FreeEntity.getAmount()) ? "" : FreeEntity.getAmount());
		}
	}


	/**
	 * Status 0 means waiting for review, 1 continues to handle, and 2 asks to complete the
	 * profile. A failed result or any other status does nothing.
	 */
	@Override
	public void loadingStatusResult(boolean result, int status,
			boolean isSendOrder) {
		if(result){
			if(status>=0){
				switch(status){
					case 0:
						showTipsDialog_check("您的资料正在审核，请等待审核通过！");
						break;
					case 1:
						handle();
						break;
					case 2:
						showUploadDialog();
						break;
				}
			}
		}		
	}
	
	/**
	 * Case 1 reuses the entity's ddid only when ActivityType is 2. Case 3 tolerates a null entity
	 * and then saves with an empty ddid, which getParams leaves out of the body.
	 */
	private void handle(){
		switch(HandleStatus){
		case 1:
			if(ActivityType==2){
				OrderCommit(entity.getDdid());
			}else{
				OrderCommit(null);
			}
			break;
		case 2:
			OrderModify(entity.getDdid());
			break;
		case 3:
			String ddid="";
			if(entity!=null){
				ddid=entity.getDdid();
			}
			saveOrder(ddid);
			break;
		default:
			break;
		}
	}
	

	@Override
	public void commitResult(boolean result,String ddid) {
		if(result){
			showShareDialog(ddid);
		}		
	}



	/**
	 * Mirrors ExitActivity but also sets OrderFragment.isJXZ_YJD before leaving.
	 */
	@Override
	public void modifyResult(boolean result) {
		if(result){
			OrderFragment.isDJDFragment=true;
			OrderFragment.isJXZ_YJD=true;
			ExitActivityUtil.getInstance().exit();
			MainActivity.tab_rb_c.performClick();
			finish();
		}		
	}

	/**
	 * Marks PlanOrderActivity's history for refresh before closing.
	 */
	@Override
	public void saveResult(boolean result) {
		if(result){
			PlanOrderActivity.isRefreshing_history=true;
			finish();
		}		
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
	public void showToast(String tips) {
		showShortToast(tips);		
	}
}
