/*
 * Lets the user pick one complaint reason for an order, add optional text and submit it. onCreate
 * reads the order id, binds a ComplainAdapter to choiceList and asks ComplainPresenter for the
 * reasons. loadingListResult wraps each reason in an unchecked ComplainChoiceEntity. Tapping a row
 * makes it the only checked one; the first tap also enables the commit button and reveals the text
 * field. Commit asks for confirmation and then calls saveComplain; a true loadingResult closes the
 * screen.
 */
package com.eldabex.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.eldabex.client.Entity.ComplainChoiceEntity;
import com.eldabex.client.Entity.ComplainEntity;
import com.eldabex.client.adapter.ComplainAdapter;
import com.eldabex.client.interfaces.IComplainView;
import com.eldabex.client.presenter.ComplainPresenter;
import com.eldabex.client.utils.ListViewUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.view.XWEditText;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryComplainActivity extends BaseActivity implements OnClickListener, IComplainView{
	private Button back;
	private Button bt_commit;
	private ListView lv_complain;
	private XWEditText et_view;
	
	/**
	 * Flips to true on the first row tap and is not reset afterwards.
	 */
	private boolean isChoice = false;
	/**
	 * Stays "" only when the intent carries no extras at all.
	 */
	private String ddid = "";
	private List<ComplainChoiceEntity> choiceList;
	private ComplainAdapter adapter;
	private ComplainPresenter presenter;
	/**
	 * -1 means no reason chosen yet; otherwise it is the index in choiceList of the checked row.
	 */
	private int clickPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_complain);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		if(getIntent().getExtras() != null){
			ddid = getIntent().getExtras().getString("ddid");
		}
		
		initView();
		
		choiceList = new ArrayList<ComplainChoiceEntity>();
		presenter = new ComplainPresenter(this, this);
		// The adapter shares choiceList, so the list is changed in place and then
		// notifyDataSetChanged is called.
		adapter = new ComplainAdapter(this, choiceList);
		lv_complain.setAdapter(adapter);
		
		if(presenter != null){
			presenter.getComplainList();
		}
		
		lv_complain.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				setEnable();
				// Unchecks the previous row before checking the new one so that at most one is
				// checked. For example, tapping row 2 and then row 0 unchecks 2, checks 0 and
				// leaves clickPosition at 0.
				if(clickPosition != -1 && position < choiceList.size()){
					choiceList.get(clickPosition).setCheck(false);
				}
				if(position < choiceList.size()){
					choiceList.get(position).setCheck(true);
				}
				adapter.notifyDataSetChanged();
				clickPosition = position;
			}
			
		});
	}
	
	/**
	 * Only the first call changes anything; later taps leave the button and field as they are.
	 */
	private void setEnable(){
		if(!isChoice){
			isChoice = true;
			bt_commit.setEnabled(true);
			bt_commit.setBackgroundResource(R.drawable.get_code_btn_2x);
			et_view.setVisibility(View.VISIBLE);
		}
	}
	
	private void initView(){
		back = (Button)findViewById(R.id.back);
		bt_commit = (Button)findViewById(R.id.bt_commit);
		lv_complain = (ListView)findViewById(R.id.lv_complain);
		et_view = (XWEditText)findViewById(R.id.et_view);
		
		back.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			onBackPressed();
			break;
		case R.id.bt_commit:
			// Commit does nothing until a reason has been picked.
			if(isChoice && presenter != null && clickPosition != -1){
				String complainid = choiceList.get(clickPosition).getEntity().getId();
				showTipsDialog(complainid);
			}
			break;
		}
	}
	
	private void showTipsDialog(final String complainid){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示")
		.setMessage("是否确定投诉？")
		.setNegativeButton("取消", null)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The text is read when the user confirms, so edits made while the dialog is open
				// are included.
				presenter.saveComplain(ddid, complainid, et_view.getText().toString().trim());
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

	/**
	 * Both branches rebuild choiceList in place, and a null result leaves it empty. The list
	 * height is recomputed after the contents change.
	 */
	@Override
	public void loadingListResult(List<ComplainEntity> data) {
		if(data != null){
			choiceList.clear();
			ComplainChoiceEntity entity;
			for(ComplainEntity en : data){
				entity = new ComplainChoiceEntity();
				entity.setCheck(false);
				entity.setEntity(en);
				choiceList.add(entity);
			}
			ListViewUtils.setListViewHeight(lv_complain, this,
					140);
			adapter.notifyDataSetChanged();
		}else{
			choiceList.clear();
			ListViewUtils.setListViewHeight(lv_complain, this,
					140);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only success closes the screen; a false result keeps the user's choice and text in place.
	 */
	@Override
	public void loadingResult(boolean result) {
		if(result){
			finish();
		}
	}
}
