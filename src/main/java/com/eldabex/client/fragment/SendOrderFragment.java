/*
 * Runs the screen where a user fills in a container transport order and then submits it or saves
 * it as a draft. Picker activities opened from onClick report back through onActivityResult, which
 * stores the chosen port, area, company or address; port and area changes also ask
 * LocationPresenter for a distance. LocationPresenter also returns freight, terminal fee and the
 * best coupon discount through the ILocationView callbacks. Submitting runs checkInfo, then a
 * confirm dialog, then an account status check through StatusPresenter; its callback
 * loadingStatusResult chooses between commitOrder and saveOrder, and both send the RequestParams
 * built by getParams. The isOrder flag set by the pressed button must hold its value across that
 * asynchronous round trip.
 */
package com.eldabex.client.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.eldabex.client.activity.MainActivity;
import com.eldabex.client.activity.PersonalInformationActivity;
import com.eldabex.client.activity.PersonalToShareActivity;
import com.eldabex.client.activity.PoiKeywordSearchActivity;
import com.eldabex.client.activity.PortAreaActivity;
import com.eldabex.client.activity.PortsActivity;
import com.eldabex.client.activity.SendorderPerfectActivity;
import com.eldabex.client.activity.XiangShuInfoActivity;
import com.eldabex.client.interfaces.ILocationView;
import com.eldabex.client.interfaces.IStatusView;
import com.eldabex.client.presenter.LocationPresenter;
import com.eldabex.client.presenter.StatusPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.view.TimeSelector;
import com.landelio.client.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the IStatusView for account status, submit and draft callbacks, and as the ILocationView
 * for distance, freight, terminal fee and coupon callbacks. Both presenters call back into this
 * fragment.
 */
public class SendOrderFragment extends BaseFragment implements View.OnClickListener,IStatusView,ILocationView {
	private LinearLayout ll_location,ll_distance;
	private LinearLayout ll_query_mtf;
	private LinearLayout ll_query_yf;
	private Button btn_back_sendorder;// 返回 按钮
	private Button btnSendorderperfect;// 完善资料按钮
	private Button btn_sendorder_sure;// 确定按钮
	private Button btn_save_planorder;// 保存草稿按钮
	private EditText edt_sendorder_port;// 启运港
	private EditText edt_sendorder_place;// 装卸地区
	private EditText edt_sendorder_money;// 货代运费
	private EditText edt_sendorder_bdf;// 报档费
	private EditText edt_sendorder_mtf;// 码头费
	private EditText edt_sendorder_goods;// 货物名称
	private EditText edt_sendorder_guixing,edt_sendorder_xiangshu;// 柜型、箱属公司（用对话框实现选择功能）
	private EditText edt_sendorder_guiliang;
	private EditText edt_sendorder_zhongliang;// 重量
	private EditText edt_sendorder_zhuangxieplace;// 装卸地点
	private EditText edt_sendorder_person;// 联系人
	private EditText edt_sendorder_personnumber;// 电话号码
	private EditText edt_sendorder_discount;//折扣价
	private EditText edt_sendorder_distance;//距离
	private EditText edt_sendorder_zhuangxietype;//装卸类型
	private TextView tv_sendorder_time;// 装箱日期
	
	private TextView tv_coupon;
	
	/**
	 * These codes are passed to ActivityUtil.next. onActivityResult does not compare them with the
	 * request code. It compares them with the "code" extra that the picker puts in its result
	 * bundle.
	 */
	public static final int REQUESTCODE_PORT= 2001;
	public static final int REQUESTCODE_AREA= 2002;
	public static final int REQUESTCODE_INFO= 2003;
	public static final int REQUESTCODE_CIMPANY= 2004;
	public static final int REQUESTCODE_PLACE= 2005;
	/**
	 * Holds the extra order details returned by SendorderPerfectActivity. It stays null until that
	 * screen returns. getParams adds company, email, counts and flags only when it is set.
	 */
	private DaiJieDanEntity orderInfo = null;
	HttpUtils http = MyApplication.getHttpUtilsInstance();
	/**
	 * One listener instance is shared by every opening of the cabinet type dialog. Its starting
	 * index of -1 means nothing has been tapped yet.
	 */
	private ButtonOnClick buttonOnClick = new ButtonOnClick(-1);
	private CompanyEntity xiangshustr = null;
	private String[] GXItems;
	/**
	 * Position in GXItems that was confirmed in the cabinet type dialog. While it is -1,
	 * showGlSingleChiceDialog refuses to open.
	 */
	private int guiXingIndex=-1;
	private StatusPresenter presenter = null;
	private LocationPresenter locationPresenter =null;
	private TimeSelector timeSelector;
	@Override
	public void onResume() {
		if (MainActivity.SendOrderIsRefring) {
			MainActivity.SendOrderIsRefring = false;
			if (presenter == null) {
				presenter = new StatusPresenter(getActivity(),this);
			}
			presenter.getStatus(MyApplication.getInstance().getUserid(), false);
		}
		super.onResume();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sendorder_main,
				container, false);
		init(view);
		return view;
	}

	/**
	 * Binds every view and routes clicks to onClick. The string arrays loaded last are what the
	 * type dialogs and the id lookups in getParams read; until they are loaded, those lookups
	 * return 0.
	 */
	private void init(View view) {
		btn_back_sendorder = (Button) view
				.findViewById(R.id.btn_back_sendorder);
		btn_back_sendorder.setVisibility(View.GONE);
		btnSendorderperfect = (Button) view
				.findViewById(R.id.btn_sendorder_perfect);
		btn_sendorder_sure = (Button) view
				.findViewById(R.id.btn_sendorder_sure);
		btn_save_planorder = (Button) view
				.findViewById(R.id.btn_save_planorder);
		ll_location = (LinearLayout) view.findViewById(R.id.ll_location);//查询目的地位置
		ll_distance = (LinearLayout) view.findViewById(R.id.ll_distance);
		ll_query_mtf = (LinearLayout) view.findViewById(R.id.ll_query_mtf);
		ll_query_yf = (LinearLayout) view.findViewById(R.id.ll_query_yf);

		edt_sendorder_port = (EditText) view
				.findViewById(R.id.edt_sendorder_port);
		edt_sendorder_place = (EditText) view
				.findViewById(R.id.edt_sendorder_place);
		edt_sendorder_money = (EditText) view
				.findViewById(R.id.edt_sendorder_money);
		edt_sendorder_bdf = (EditText) view
				.findViewById(R.id.edt_sendorder_bdf);
		edt_sendorder_mtf = (EditText) view
				.findViewById(R.id.edt_sendorder_mtf);
		edt_sendorder_goods = (EditText) view
				.findViewById(R.id.edt_sendorder_goods);
		edt_sendorder_guiliang = (EditText) view.findViewById(R.id.edt_sendorder_guiliang);
		edt_sendorder_zhongliang = (EditText) view
				.findViewById(R.id.edt_sendorder_zhongliang);
		edt_sendorder_zhuangxieplace = (EditText) view
				.findViewById(R.id.edt_sendorder_zhuangxieplace);
		edt_sendorder_zhuangxietype = (EditText) view
				.findViewById(R.id.edt_sendorder_zhuangxietype);
		edt_sendorder_person = (EditText) view
				.findViewById(R.id.edt_sendorder_person);
		edt_sendorder_personnumber = (EditText) view
				.findViewById(R.id.edt_sendorder_personnumber);
		edt_sendorder_guixing = (EditText) view
				.findViewById(R.id.edt_sendorder_guixing);
		edt_sendorder_xiangshu = (EditText)view.findViewById(R.id.edt_sendorder_xiangshu);
		edt_sendorder_distance = (EditText) view.findViewById(R.id.edt_sendorder_distance);
		edt_sendorder_discount = (EditText) view.findViewById(R.id.edt_sendorder_discount);
		tv_sendorder_time = (TextView) view
				.findViewById(R.id.tv_sendorder_time);
		tv_coupon = (TextView) view
				.findViewById(R.id.tv_coupon);
		btnSendorderperfect.setOnClickListener(this);
		btn_sendorder_sure.setOnClickListener(this);
		btn_save_planorder.setOnClickListener(this);
		ll_location.setOnClickListener(this);
		ll_query_mtf.setOnClickListener(this);
		ll_query_yf.setOnClickListener(this);
		edt_sendorder_port.setOnClickListener(this);
		edt_sendorder_place.setOnClickListener(this);
		
		edt_sendorder_guixing.setOnClickListener(this);
		edt_sendorder_guiliang.setOnClickListener(this);
		edt_sendorder_xiangshu.setOnClickListener(this);
		edt_sendorder_zhuangxietype.setOnClickListener(this);
		tv_sendorder_time.setOnClickListener(this);
		// The presenter is created before the watchers are attached because the freight watcher
		// reaches it through queryBestCouponForFee without a null check.
		locationPresenter = new LocationPresenter(getActivity(), this);
        addTextChangeListener();
        tv_coupon.setText("优惠券折扣后");
        ZXItems = getResources().getStringArray(
				R.array.zhuangxietype);
        GXItems =getResources().getStringArray(
				R.array.containertypemore);
	}
	/**
	 * Asks for the best coupon only when a freight amount has been typed, passing an empty string
	 * as the second argument. The answer arrives in queryCouponFreeResult.
	 */
	private void queryBestCouponForFee() {
		String m = edt_sendorder_money.getText().toString().trim();
		if (!StringUtils.isEmpty(m)) {
			locationPresenter.queryBestCouponForFee(m, "");
		}
	}
	/**
	 * Restricts the freight, document fee, terminal fee and weight fields to a decimal with at
	 * most two digits after the point. The port, cabinet type and quantity fields get
	 * MyTextWatcher instead.
	 */
	private void addTextChangeListener(){
		edt_sendorder_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any change to the freight clears the shown discount and the stored coupon before
				// a fresh query is made. This way a discount that was computed for an older amount
				// can never be submitted.
				edt_sendorder_discount.setText("");
				couponFreeEntity = null;
				queryBestCouponForFee();
				String temp = s.toString();
				// Each delete edits the Editable again, so afterTextChanged runs once more on the
				// shortened text. Examples: ".5" loses its leading dot and becomes "5"; "1.2." has
				// two dots, so its last character is removed, giving "1.2"; "12.345" has three
				// decimals, so the character at posDot + 3 is removed, giving "12.34".
				int posDot = temp.indexOf(".");        
	    		if (posDot >= 0) {        
	    			if (posDot == 0) {
	    				s.delete(0, 1);
	    			}else if (StringUtils.countStr(temp, ".") > 1) {
						s.delete(temp.length() - 1,temp.length());
					} else if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);        
	                }    
	            }    					
			}
		});
		
		// Applies the same two-decimal rule as the freight field but does not query a coupon.
		edt_sendorder_bdf.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				int posDot = temp.indexOf(".");        
	    		if (posDot >= 0) {        
	    			if (posDot == 0) {
	    				s.delete(0, 1);
	    			}else if (StringUtils.countStr(temp, ".") > 1) {
						s.delete(temp.length() - 1,temp.length());
					} else if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);        
	                }    
	            }    					
			}
		});
		
		edt_sendorder_mtf.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				int posDot = temp.indexOf(".");        
	    		if (posDot >= 0) {        
	    			if (posDot == 0) {
	    				s.delete(0, 1);
	    			}else if (StringUtils.countStr(temp, ".") > 1) {
						s.delete(temp.length() - 1,temp.length());
					} else if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);        
	                }    
	            }    					
			}
		});
		
		// Weight also limits the whole number to three digits. For example "1000" has no dot and
		// is longer than 3, so it is cut back to "100". checkInfo then rejects any value above
		// 100.
		edt_sendorder_zhongliang.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				int posDot = temp.indexOf(".");        
	    		if (posDot < 0) {    
	    			if(temp.length()>3){
	    				s.delete(temp.length() - 1,temp.length());
	    			}
				} else if (posDot == 0) {
					s.delete(0, 1);
				} else if (StringUtils.countStr(temp, ".") > 1) {
					s.delete(temp.length() - 1, temp.length());
				} else if (temp.length() - posDot - 1 > 2) {
					s.delete(posDot + 3, posDot + 4);
				}
			}
		});
		// These three fields feed the terminal fee query in CheckMtfInput, so editing any of them
		// clears the fee that was fetched earlier.
		edt_sendorder_port.addTextChangedListener(new MyTextWatcher());
		edt_sendorder_guixing.addTextChangedListener(new MyTextWatcher());
		edt_sendorder_guiliang.addTextChangedListener(new MyTextWatcher());
        
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no Intent or no extras, such as a picker left with back, changes nothing.
		if (data == null || data.getExtras() == null) {
			return;
		}
		Bundle bundle = data.getExtras();
		// The branch is chosen by the "code" extra inside the result, not by requestCode.
		int t = bundle.getInt("code");
		switch (t) {
		case REQUESTCODE_PORT:
			bdp_port = (BaseDatePlace) data.getExtras().getSerializable("BaseDataPort");
			if (bdp_port != null && edt_sendorder_port != null) {
				edt_sendorder_port.setText(StringUtils.isEmpty(bdp_port.getText())?"":bdp_port.getText());
				queryLocation();
			}
			break;
		case REQUESTCODE_AREA:
			bdp_area = (BaseDatePlace) data.getExtras().getSerializable("BaseDataPlace");
			if (bdp_area != null && edt_sendorder_place != null) {
				edt_sendorder_place.setText(StringUtils.isEmpty(bdp_area.getText())?"":bdp_area.getText());
				queryLocation();
			}
			break;
		case REQUESTCODE_INFO:
			orderInfo = (DaiJieDanEntity) data.getExtras().getSerializable("Order");
			break;
		case REQUESTCODE_CIMPANY:
			xiangshustr = (CompanyEntity) data.getExtras().getSerializable("BaseDataXiangShu");
			if (xiangshustr != null) {
				edt_sendorder_xiangshu.setText(!StringUtils.isEmpty(xiangshustr.getCodedesc())?xiangshustr.getCodedesc():"");
			}
			break;
		case REQUESTCODE_PLACE:
			// The coordinates are kept next to addressName. getParams sends them only while the
			// address field still holds that exact text.
			latitude = data.getExtras().getDouble("Latitude");
			longitude = data.getExtras().getDouble("Longitude");
			addressName = data.getExtras().getString("addressName");
			edt_sendorder_zhuangxieplace.setText(addressName);
			break;
		default:
			break;
		}
	}
	
	/**
	 * A distance is requested only when the port and the area both exist and both have a latitude
	 * and a longitude. In every other case the distance row is hidden and emptied.
	 */
	private void queryLocation(){
		if (bdp_area == null || bdp_port== null) {
			clearDistance();
		}else if (StringUtils.isEmpty(bdp_area.getLat())) {
			clearDistance();
		}
		else if (StringUtils.isEmpty(bdp_area.getLng())) {
			clearDistance();
		}else if (StringUtils.isEmpty(bdp_port.getLat())) {
			clearDistance();
		}else if (StringUtils.isEmpty(bdp_port.getLng())) {
			clearDistance();
		}else{
			if (locationPresenter == null) {
				locationPresenter = new LocationPresenter(getActivity(),this);
			}
			// The distance in metres comes back through loadingStringResult.
			locationPresenter.getLocation(bdp_port, bdp_area);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Text fields that open pickers or dialogs are wired here instead of being typed into.
		// Each picker's result returns through onActivityResult.
		switch (v.getId()) {
		case R.id.tv_sendorder_time:
			showTimeDialog(v);
			break;
		case R.id.edt_sendorder_port:
			ActivityUtil.next(getActivity(), PortsActivity.class, null, REQUESTCODE_PORT);
			break;
		case R.id.edt_sendorder_place:
			ActivityUtil.next(getActivity(), PortAreaActivity.class, null, REQUESTCODE_AREA);
			break;
		case R.id.ll_location:
			ActivityUtil.next(getActivity(), PoiKeywordSearchActivity.class, null, REQUESTCODE_PLACE);
			break;
		case R.id.edt_sendorder_zhuangxietype:
			showZXTypeSingleChoiceDialog();
			break;
		case R.id.edt_sendorder_guixing:
			showGXSingleChoiceDialog();
			 break;
		case R.id.edt_sendorder_guiliang:
			// Passes the confirmed cabinet type position, which decides how many quantities the
			// dialog offers.
			showGlSingleChiceDialog(guiXingIndex);
			break;
		case R.id.ll_query_yf:
			CheckYfInput();
			break;
			
		case R.id.ll_query_mtf:
			CheckMtfInput();
			break;
		case R.id.edt_sendorder_xiangshu:
			ActivityUtil.next(getActivity(), XiangShuInfoActivity.class, null, REQUESTCODE_CIMPANY);
			break;
		// Passes the current orderInfo so the details screen can show what was entered before,
		// along with status 1. The edited entity returns under REQUESTCODE_INFO.
		case R.id.btn_sendorder_perfect:
			Bundle bundle = new Bundle();
			bundle.putSerializable("Entity",orderInfo);
			bundle.putInt("SendOrderStatus",1);
			ActivityUtil.next(getActivity(), SendorderPerfectActivity.class, bundle, REQUESTCODE_INFO);
			break;
		case R.id.btn_sendorder_sure:
			// isOrder must be set before checkInfo runs, because the confirm text and the final
			// choice between commit and save both read it later, after the asynchronous status
			// check.
			isOrder = true;
			if (checkInfo()) {
				showSureDialg();
			}
			break;
		case R.id.btn_save_planorder:
			isOrder = false;
			if (checkInfo()) {
				showSureDialg();
			}
			break;
		}
	}
	/**
	 * Cabinet type positions 0 and 2 allow a quantity of 1 or 2. Positions 1, 3, 4 and 5 allow
	 * only 1. Any position outside 0 to 5, including -1, shows a toast instead of the dialog.
	 */
	private void showGlSingleChiceDialog(int GXIndex){
		if (GXIndex < 0 || GXIndex > 5) {
			showShortToast("请先选择柜型！");
			return;
		}
		String[] item = null;
		if (GXIndex == 0 || GXIndex == 2) {
			item = new String[]{"1","2"};
		}else{
			item = new String[]{"1"};
		}
		new AlertDialog.Builder(getActivity())
		.setTitle("柜量")
		.setSingleChoiceItems(item, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The list position maps straight to the quantity text: position 0 gives "1" and
				// position 1 gives "2".
				switch (which) {
				case 0:
					edt_sendorder_guiliang.setText("1");
					break;
				case 1:
					edt_sendorder_guiliang.setText("2");
					break;

				default:
					break;
				}
				dialog.dismiss();
			}
		}).show();
	}
	private String[] ZXItems;
	/**
	 * ZXItems is loaded in init. Tapping an entry writes it into the field and closes the dialog.
	 * getzhuangxietypeId later turns that text back into a code.
	 */
	private void showZXTypeSingleChoiceDialog() {
		if (ZXItems != null) {
			new AlertDialog.Builder(getActivity()).setTitle("装卸类型")
					.setSingleChoiceItems(ZXItems, -1,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which >= 0 && which < ZXItems.length) {
								edt_sendorder_zhuangxietype.setText(ZXItems[which]);
							}
							dialog.dismiss();
						}
					}).show();
		}
	}
	/**
	 * Unlike the other lists, this dialog waits for the confirm button. Taps are handled by
	 * buttonOnClick.
	 */
	private void showGXSingleChoiceDialog() {
		if (GXItems != null) {
			new AlertDialog.Builder(getActivity()).setTitle("柜型")
					.setSingleChoiceItems(GXItems, -1, buttonOnClick)
					.setPositiveButton("确定", buttonOnClick)
					.setNegativeButton("取消", buttonOnClick)
					.show();
					
		}
	}
	/**
	 * Keeps the last tapped position between calls. A non-negative which is a list tap; negative
	 * values are the dialog buttons.
	 */
	private class ButtonOnClick implements DialogInterface.OnClickListener {
		private int index;

		public ButtonOnClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A tap is applied to guiXingIndex only when the positive button confirms it.
			if(which >= 0) {
				index = which;
			}
			// BUTTON1 has the same value as the positive button. A valid index writes the type and
			// guiXingIndex; an invalid one empties the field. Both branches reset index to -1.
			if(which == DialogInterface.BUTTON1) {//确定
				System.out.println("index  "+index);
				if (GXItems != null && index<GXItems.length && index >= 0) {
					edt_sendorder_guixing.setText(GXItems[index]);
					guiXingIndex = index;
					
					// These positions allow only one cabinet, so the quantity is filled in at
					// once. This matches the single-option list in showGlSingleChiceDialog.
					if (index == 1 || index == 3 || index == 4) {
						edt_sendorder_guiliang.setText("1");
					}
					index = -1;
				} else {
					edt_sendorder_guixing.setText("");
					index = -1;
				}				
			}
			if(which == DialogInterface.BUTTON2) {//取消
				dialog.dismiss();
			}
		}
	}

	/**
	 * The selectable range runs from the current minute up to EndTime. The picked string is
	 * written straight into the time field, and TimeJudge later parses it back.
	 */
	private void showTimeDialog(View v) {
		timeSelector = new TimeSelector(getActivity(),new TimeSelector.ResultHandler() {
			@Override
			public void handle(String time) {
				tv_sendorder_time.setText(time);
			}
		},getCurrentTime(),EndTime);
			timeSelector.show();
	}
	/**
	 * Uses the same "yyyy-MM-dd HH:mm" pattern that TimeJudge parses and that getParams splits on
	 * its space.
	 */
	private String getCurrentTime() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		// 定义现在时间
		Date date = new Date(System.currentTimeMillis());
		String time = dateFormat.format(date);
		return time;
	}

	private String EndTime = "2050-12-31 00:00";

	/**
	 * The freight query uses the port and area text shown in the fields, not the stored place
	 * objects. A price that comes back fills the freight field, and the freight watcher then asks
	 * for a coupon.
	 */
	private void CheckYfInput(){
		String port = edt_sendorder_port.getText().toString().trim();
		if(StringUtils.isEmpty(port)){
			showToast("请先选择起运港");
			return;
		}
		String area = edt_sendorder_place.getText().toString().trim();
		if(StringUtils.isEmpty(area)){
			showToast("请先选择装卸地区");
			return;
		}
		if (locationPresenter == null) {
			locationPresenter = new LocationPresenter(getActivity(),this);
		}
		locationPresenter.queryHistoryOrder(port, area,MyApplication.getInstance().getUserid());
	}
	
	/**
	 * The terminal fee query needs the port id from bdp_port, the cabinet type code and the
	 * quantity. A type text that is not in GXItems maps to 0 and is rejected here.
	 */
	private void CheckMtfInput(){
		if (bdp_port == null) {
			showToast("请先选择起运港");
			return;
		}
		String str_port = bdp_port.getId();
		if(StringUtils.isEmpty(str_port)){
			showToast("请先选择起运港");
			return;
		}
		String str_type = edt_sendorder_guixing.getText().toString().trim();
		if(StringUtils.isEmpty(str_type)){
			showToast("请先选择柜型");
			return;
		}
		
		String str_gl = edt_sendorder_guiliang.getText().toString().trim();
		if(StringUtils.isEmpty(str_gl)){
			showToast("请先选择柜量");
			return;
		}
		
		// getGuiXingId gives 1-based codes, so a result of 0 means the field was empty or GXItems
		// was never loaded.
		int guixingid = getGuiXingId(str_type);
		if(guixingid == 0){
			showToast("柜型错误，请重新选择");
			return;
		}
		if (locationPresenter == null) {
			locationPresenter = new LocationPresenter(getActivity(),this);
		}
		locationPresenter.queryPortPriceByOrder(str_port, guixingid+"", str_gl);
	}

	/**
	 * true means submit the order and false means save it as a draft. It is set by the button that
	 * was pressed.
	 */
	private boolean isOrder = true;
	/**
	 * Confirming does not submit anything directly. It fetches the account status with isSendOrder
	 * true, and loadingStatusResult then commits or saves according to isOrder.
	 */
	private void showSureDialg() {
		String str = "";
		if (isOrder) {
			str = "是否确定发单？";
		}else{
			str = "是否确定保存计划订单？";
		}
		new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(str)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (presenter == null) {
							presenter = new StatusPresenter(getActivity(),SendOrderFragment.this);
						}
						presenter.getStatus(MyApplication.getInstance().getUserid(), true);
					}
				}).show();
	}

	/**
	 * Type 0 warns that the loading time has already passed, and type 1 warns that it is less than
	 * an hour away. Confirming goes on to the normal submit confirmation, so the user can keep the
	 * time.
	 */
	private void showTipsDialog(int type) {
		String[] str = new String[]{"装卸货时间已过期，请确认时间是否正确？","装卸货时间离当前时间很近，请确认时间是否正确？"};
		if (type > str.length) {
			return;
		}
		new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(str[type])
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showSureDialg();
					}
				}).show();
	}

	private void showTipsDialog_upload() {
		new AlertDialog.Builder(getActivity()).setTitle("提示")
				.setMessage("您未上传资料,请完善资料！")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 转到完善资料
						Intent intent_usermessage = new Intent(getActivity(),
								PersonalInformationActivity.class);
						startActivity(intent_usermessage);
					}
				}).show();
	}

	/**
	 * An empty message shows no dialog. The single button only closes the dialog.
	 */
	private void showTipsDialog_check(String str) {
		if (StringUtils.isEmpty(str)) {
			return;
		}
		new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(str)
				.setNegativeButton("确定", null)
				.show();
	}

	BaseDatePlace bdp_port = null;
	BaseDatePlace bdp_area  = null;
	/**
	 * Builds the form fields sent by both commit and save. Every call sends the two headers; body
	 * fields depend on what has been picked. Where a code or a location is missing, several fields
	 * are sent as empty strings rather than left out.
	 */
	private RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.addHeader("app-requested-with", "isApp");
		params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
		if (bdp_port != null) {
			params.addBodyParameter("portid", bdp_port.getId());
		}
		if (bdp_area != null) {
			params.addBodyParameter("nationalid", bdp_area.getId());
		}
		params.addBodyParameter("qdwz", edt_sendorder_port.getText().toString().trim());//起运港
		params.addBodyParameter("zdwz", edt_sendorder_place.getText().toString().trim());//目的地
		params.addBodyParameter("yfje", edt_sendorder_money.getText().toString().trim());//货代运费
		params.addBodyParameter("bdf", edt_sendorder_bdf.getText().toString().trim());//报档费
		params.addBodyParameter("mtf", edt_sendorder_mtf.getText().toString().trim());//码头费
		params.addBodyParameter("hwmc", edt_sendorder_goods.getText().toString().trim());//货物名称
		// The cabinet type text becomes its 1-based position in GXItems. 0, meaning empty or not
		// loaded, is sent as an empty string.
		int id = getGuiXingId(edt_sendorder_guixing.getText().toString().trim());
		if (id != 0) {
			params.addBodyParameter("gxbh", id+"");
		}else{
			params.addBodyParameter("gxbh", "");
		}
		
		params.addBodyParameter("sl", edt_sendorder_guiliang.getText().toString().trim());//柜量
		
		params.addBodyParameter("zl", edt_sendorder_zhongliang.getText().toString().trim());//重量
		params.addBodyParameter("orderaddress", edt_sendorder_zhuangxieplace.getText().toString().trim());//装卸地址
		params.addBodyParameter("lxr", edt_sendorder_person.getText().toString().trim());//联系人
		params.addBodyParameter("dhhm", edt_sendorder_personnumber.getText().toString().trim());//电话号码
		if (xiangshustr != null) {
			params.addBodyParameter("containerowner", xiangshustr.getCode());//箱属公司
		}
		// 1 or 2 for the first two loading types. Anything else, including an empty field, is sent
		// as 1.
		int s = getzhuangxietypeId(edt_sendorder_zhuangxietype.getText().toString().trim());
		if (s != 0) {
			params.addBodyParameter("loadingtype", s+"");//装卸类型
		}else{
			params.addBodyParameter("loadingtype", "1");//装卸类型
		}
		params.addBodyParameter("distance", edt_sendorder_distance.getText().toString().trim());//距离
		if (bdp_port != null && !StringUtils.isEmpty(bdp_port.getLat()) && !StringUtils.isEmpty(bdp_port.getLng())) {
			params.addBodyParameter("qdlocation", bdp_port.getLat()+","+bdp_port.getLng());
		}else{
			params.addBodyParameter("qdlocation", "");
		}
		if (bdp_area != null && !StringUtils.isEmpty(bdp_area.getLat()) && !StringUtils.isEmpty(bdp_area.getLng())) {
			params.addBodyParameter("zdlocation", bdp_area.getLat()+","+bdp_area.getLng());
		}else{
			params.addBodyParameter("zdlocation", "");
		}
		// If the user edits the address text after picking it on the map, the text no longer
		// equals addressName and the map coordinates are not sent. Coordinates that are not both
		// above zero are also not sent.
		String str_details = edt_sendorder_zhuangxieplace.getText().toString().trim();
		if (addressName!= null && addressName.equals(str_details)) {
			if (latitude > 0&& longitude > 0) {
				params.addBodyParameter("addrlocation", latitude+","+longitude);
			}else{
				params.addBodyParameter("addrlocation", "");
			}
		}else{
			params.addBodyParameter("addrlocation", "");
		}
		
		// The dangerous, mixed-load and door-pickup flags are sent as "no" for 0 and "on" for 1.
		// Any other value leaves that parameter out. The driver phone is sent only when door
		// pickup is "on".
		if (orderInfo != null) {
			String str = orderInfo.getCompanyname();
			if (str != null && !str.equals("null")) {
				params.addBodyParameter("companyname", str);//公司名
			}
			str = orderInfo.getEmail();
			if (str != null && !str.equals("null")) {
				params.addBodyParameter("email", str);//电邮
			}
			
			params.addBodyParameter("number", orderInfo.getNumber()+"");//件数
			params.addBodyParameter("volume", orderInfo.getVolume()+"");//体积
			int num = orderInfo.getDangerous();//危险品
			if (num == 0) {
				params.addBodyParameter("dangerous", "no");
			}
			else if (num == 1) {
				params.addBodyParameter("dangerous", "on");
			}
			params.addBodyParameter("sfst","no");//上提箱
			params.addBodyParameter("sfpg","no");//超出平柜长度
			num = orderInfo.getSffp();//是否拼货
			if (num == 0) {
				params.addBodyParameter("sffp", "no");
			}
			else if (num == 1) {
				params.addBodyParameter("sffp", "on");
			}
			str = orderInfo.getInvoicetype();//发票种类
			if (str != null && !str.equals("null")) {
				params.addBodyParameter("invoicetype", str);
			}
			num = orderInfo.getSfsj();//是否上门提货
			if (num == 0) {
				params.addBodyParameter("sfsj", "no");
				params.addBodyParameter("sjhm","");//司机电话号码
			}
			else if (num == 1) {
				params.addBodyParameter("sfsj", "on");
				params.addBodyParameter("sjhm",orderInfo.getSjhm());//司机电话号码
			}
			str = orderInfo.getRemark();//备注
			if (str != null && !str.equals("null")) {
				params.addBodyParameter("remark",str);
			}
		}else{
			params.addBodyParameter("sfst", "no");
			params.addBodyParameter("sfpg", "no");
		}
		// The time text is expected to look like "yyyy-MM-dd HH:mm". Splitting on the space gives
		// the date part at index 0 and the hour and minute part at index 1. checkInfo has already
		// required a non-empty time on this path.
		String[] spit = tv_sendorder_time.getText().toString().trim().split(" ");
		params.addBodyParameter("arrivedate", spit[0]);
		params.addBodyParameter("arrivetime", spit[1]);
		// Without a coupon result, the discounted amount and the coupon id are sent as empty
		// strings.
		if (couponFreeEntity== null) {
			params.addBodyParameter("actualamt", "");
			params.addBodyParameter("ccid", "");
		}else{
			params.addBodyParameter("actualamt", couponFreeEntity.getAmount());
			params.addBodyParameter("ccid", couponFreeEntity.getCcid());
		}
		return params;
	}

	/**
	 * Gives 1-based positions. With GXItems of four entries, the third entry gives 3. A text that
	 * matches no entry falls through the loop and gives 5.
	 */
	private int getGuiXingId(String trim) {
		int s = 0;
		if (GXItems == null || trim.isEmpty()) {
			return s;
		}
		
		// 未匹配时返回 GXItems.length + 1
		s = 1;
		for (String str : GXItems) {
			if (str.equals(trim)) {
				return s;
			}
			s++;
		}
		return s;
	}

	/**
	 * The array is read again on each call. The first entry maps to 1, the second to 2, and any
	 * other text, including empty text, maps to 0.
	 */
	private int getzhuangxietypeId(String type) {
		int s = 0;
		String[] items = getResources().getStringArray(R.array.zhuangxietype);
		if(type.isEmpty()){
			return s;
		}
		
		if(items[0].equals(type)){
			s = 1;
		}else if (items[1].equals(type)) {
			s = 2;
		}
		return s;
	}
	
	/**
	 * Checks the fields in a fixed order. It stops at the first failure with a toast and returns
	 * false. It returns true only when all fields pass and TimeJudge reports a time at least an
	 * hour ahead.
	 */
	private boolean checkInfo(){
		boolean r = false;
		String text = tv_sendorder_time.getText().toString().trim();
		if(TextUtils.isEmpty(text)||text.equals("null")){
		 showShortToast("请输入订单时间！");
		}
		else{
			text = edt_sendorder_port.getText().toString().trim();
			if(TextUtils.isEmpty(text)||text.equals("null")){
				 showShortToast("请选择起运港！");
				}else{
					text = edt_sendorder_place.getText().toString().trim();
					if(TextUtils.isEmpty(text)||text.equals("null")){
						 showShortToast("请选择装卸地区！");
						}else{	
							text = edt_sendorder_zhuangxieplace.getText().toString().trim();
							if(TextUtils.isEmpty(text)||text.equals("null")){
								 showShortToast("请输入装卸地址！");
								}
							else{
								text = edt_sendorder_zhuangxietype.getText().toString().trim();//装卸类型
								if(TextUtils.isEmpty(text)||text.equals("null")){
									 showShortToast("请选择装卸类型！");
								}else{
									
									text = edt_sendorder_goods.getText().toString().trim(); //货物名称
									if(TextUtils.isEmpty(text)||text.equals("null")){
										 showShortToast("请输入货物名！");
										}else{
											text = edt_sendorder_guixing.getText().toString().trim(); //柜型
											if(TextUtils.isEmpty(text)||text.equals("null")){
												 showShortToast("请选择柜型 ！");
											}
											else
											{
												text = edt_sendorder_guiliang.getText().toString().trim(); //柜量
												// Only "1" and "2" pass this test, so the branch
												// after it is never reached with any other text.
												if(TextUtils.isEmpty(text)||text.equals("null")||!(text.equals("1")||text.equals("2"))){
													 showShortToast("请选择柜量！");
												}else if (!text.equals("1") && !text.equals("2")) {
													showShortToast("柜量为 1或2");
												}else
												{
													text = edt_sendorder_zhongliang.getText().toString().trim();
													if(TextUtils.isEmpty(text)||text.equals("null")){
														 showShortToast("请输入重量！");
													}else if (Double.parseDouble(text) > 100) {
														 showShortToast("重量不能超过100吨！");
													}else
													{
														text = edt_sendorder_money.getText().toString().trim();//运费
														if(TextUtils.isEmpty(text)||text.equals("null")){
															 showShortToast("请输入运费！");
														}else if (Double.parseDouble(text) <= 0) {
															 showShortToast("运费输入错误！");
														}else
														{
															// The discount is filled only by
															// queryCouponFreeResult. If the coupon query gave
															// nothing back, the order cannot go on until the
															// freight is edited again, which starts a new query.
															text = edt_sendorder_discount.getText().toString().trim();
															if(TextUtils.isEmpty(text)||text.equals("null")){
																showShortToast("请修改运费，重新获取折扣价！");
															}else if (Double.parseDouble(text) < 0) {
																showShortToast("折扣价不正确！");
															}else{
																text = edt_sendorder_xiangshu.getText().toString().trim();
																if(TextUtils.isEmpty(text)||text.equals("null")){
																	showShortToast("请选择箱属公司！");//箱属公司
																}else{
																	text = edt_sendorder_person.getText().toString().trim();//联系人
																	if(TextUtils.isEmpty(text)||text.equals("null")){
																		 showShortToast("请输入联系人！");
																		}else{
																			text = edt_sendorder_personnumber.getText().toString().trim();//联系人电话号码
																			if(TextUtils.isEmpty(text)||text.equals("null")){
																				 showShortToast("请输入联系人电话号码 ！");
																				}else
																				{
																					text = tv_sendorder_time.getText().toString().trim();
																					// A past time or a time that is too close opens a
																					// warning dialog and still returns false. Confirming
																					// that warning calls showSureDialg directly, so the
																					// time check is skipped.
																					int timeType = TimeJudge(text);
																					if (timeType < 1) {
																						
																						if (timeType == -1) {
																							showTipsDialog(0);
																						}else{
																							showTipsDialog(1);
																						}
																						r = false;
																					}else{
																						r = true;
																					}
																				}
																			}
																	}

																}
															}
														}
													}
												}	
											}
										}
								}
							}
					}
		}
		return r;
	}
	
	/**
	 * Example: a time 30 minutes ahead is 1,800,000 ms away, which is below 3,600,000, so the
	 * result is 0.
	 */
	private int TimeJudge(String text){//-1  ——过期     0——小于1小时   1——正常
		try {
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
			Date date = dateFormat.parse(text);
			Long time_zxh = date.getTime();
			Long time_current = System.currentTimeMillis();
			if (time_zxh < time_current) {
				return -1;
			}else if ((time_zxh - time_current) < (60*60*1000)) {
				return 0;
			}
		
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If the text cannot be parsed, the result is also 1, so a malformed time passes as
		// normal.
		return 1;
	}
	
	/**
	 * Clearing the freight text fires its watcher, which also empties the discount and sets
	 * couponFreeEntity to null. Clearing the port, type and quantity fires MyTextWatcher, which
	 * empties the terminal fee. The stored port, area, company, coordinates and guiXingIndex keep
	 * their values.
	 */
	private void clearData(){
		orderInfo = null;
		edt_sendorder_port.setText("");//启运港
		edt_sendorder_place.setText("");//装卸地区
		edt_sendorder_money.setText("");//货代运费
		edt_sendorder_bdf.setText("");//报档费
		edt_sendorder_mtf.setText("");//码头费
		edt_sendorder_goods.setText("");//货物名称
		edt_sendorder_guiliang.setText("");//柜量
		edt_sendorder_zhongliang.setText("");//重量
		edt_sendorder_zhuangxieplace.setText("");//装卸地点
		edt_sendorder_person.setText("");//联系人
		edt_sendorder_personnumber.setText("");//电话号码
		edt_sendorder_guixing.setText("");
		edt_sendorder_xiangshu.setText("");//箱属公司
		edt_sendorder_zhuangxietype.setText("");//装卸类型
		tv_sendorder_time.setText("");//装箱日期
		edt_sendorder_discount.setText("");
		edt_sendorder_distance.setText("");
	}
	
	
	/**
	 * Both buttons send the same broadcast and switch MainActivity to tab c by clicking it. The
	 * confirm button also opens the share screen with the new order id and status "1".
	 */
	private void showShareDialog(final String ddid) {
		if (StringUtils.isEmpty(ddid)) {
			return;
		}
		new AlertDialog.Builder(getActivity()).setTitle("是否分享").setMessage("发单成功，是否分享？分享成功可得优惠券！")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent mIntent = new Intent("com.eldabex.client.fragment.OrderDJDFragment");
						getActivity().sendBroadcast(mIntent);
						MainActivity.tab_rb_c.performClick();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(), PersonalToShareActivity.class);
						intent.putExtra("ddid", ddid);
						intent.putExtra("status", "1");
						startActivity(intent);
						Intent mIntent = new Intent("com.eldabex.client.fragment.OrderDJDFragment");
						getActivity().sendBroadcast(mIntent);
						MainActivity.tab_rb_c.performClick();
					}
				}).show();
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

	@Override
	public void loadingStatusResult(boolean result, int status,boolean isSendOrder) {
		if (result) {
			if (status < 0) {
				return;
			}
			switch (status) {
			case 0:
				showTipsDialog_check("您的资料正在审核，请等待审核通过！");
				break;
			case 1://已认证
				if (isOrder) {
					commitOrder(isSendOrder);
				}else if (isSendOrder) {
					saveOrder();
				}
				break;
			case 2://注册未回传资料
				showTipsDialog_upload();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Submitting needs isSendOrder true. The server's answer comes back through commitResult.
	 */
	private void commitOrder(boolean isSendOrder){
		if (isSendOrder) {
			if (presenter == null) {
				presenter = new StatusPresenter(getActivity(),this);
			}
			presenter.OrderCommit(getParams());
			}
	}
	/**
	 * The answer comes back through saveResult.
	 */
	private void saveOrder(){
		if (presenter == null) {
			presenter = new StatusPresenter(getActivity(),this);
		}
		presenter.saveDraft(getParams());
	}

	@Override
	public void loadingQueryYfResult(boolean result, String price) {
		if (result) {
			edt_sendorder_money.setText(StringUtils.isEmpty(price)?"":price);
		}else{
			showShortToast(price);
			edt_sendorder_money.setText("");
			edt_sendorder_discount.setText("");
		}
	}

	private CouponFreeEntity couponFreeEntity = null;
	@Override
	public void queryCouponFreeResult(CouponFreeEntity entity) {
		if (entity != null) {
			couponFreeEntity = entity;
			edt_sendorder_discount.setText(StringUtils.isEmpty(entity.getAmount())?"":entity.getAmount());
		}
	}

	@Override
	public void commitResult(boolean result,String ddid) {
		if (result) {
			clearData();
			showShareDialog(ddid);
		}
	}

	@Override
	public void modifyResult(boolean result) {
		
	}

	@Override
	public void saveResult(boolean result) {
		if (result) {
			clearData();
		}
	}
	
	String addressName = "";
	double latitude;
	double longitude;

	@Override
	public void loadingStringResult(String result) {
		if (StringUtils.isEmpty(result)) {
			clearDistance();
		}else{
			try {
				String s = meterChange(result);
				edt_sendorder_distance.setText(s);
				ll_distance.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
				clearDistance();
			}
		}
		
	}

	/**
	 * Input is whole metres. Above 1000 the value is converted to kilometres: 2500 becomes 2.5
	 * before formatting. Exactly 1000 stays in metres.
	 */
	private String meterChange(String distance) throws Exception{
		Long Ld = Long.parseLong(distance);
		String dis = "";
		if (Ld > 1000) {
			dis = StringUtils.get2Double(Ld/1000.0+"");
			dis = dis + "公里";
		}else{
			dis = distance + "米";
		}
		return dis;
	}
	
	private void clearDistance(){
		ll_distance.setVisibility(View.GONE);
		edt_sendorder_distance.setText("");
	}

	/**
	 * Used on the port, cabinet type and quantity fields, which are the inputs of the terminal fee
	 * query.
	 */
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
	 * On failure, price holds the message for the toast, and the fee field is emptied.
	 */
	@Override
	public void loadingQueryMtfResult(boolean result, String price) {
		if (result) {
			edt_sendorder_mtf.setText(StringUtils.isEmpty(price)?"":price);
		}else{
			showShortToast(price);
			edt_sendorder_mtf.setText("");
		}
	}
}
