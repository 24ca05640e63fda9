/*
 * Backs a swipeable order list. Each row shows an OrderDJDEntity's start and end places, company,
 * order id, time, a pin/set badge and an optional distance, plus an upload button and a swipe
 * menu. generateView inflates listview_item_orderdjd and caches a ViewHolder in the view's tag.
 * fillValues fills the row from mlists at the given position. The upload button opens
 * SendSoActivity with the order's fields, and the menu passes the order id to the IDeleteOrderView
 * given at construction. Paging state sits beside the data: addRecord appends a batch and advances
 * currentPage, and clearData empties the list and resets it to 1.
 */
package com.eldabex.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.activity.SendSoActivity;
import com.eldabex.client.interfaces.IDeleteOrderView;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.widget.BaseSwipeAdapter;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class OrderDJDAdapter extends BaseSwipeAdapter {
    /**
     * Backing rows for getCount, getItem and both click listeners. Replacing it through setmLists
     * changes what every later lookup sees.
     */
    private List<OrderDJDEntity> mlists = new ArrayList<OrderDJDEntity>();
    /**
     * Starts at 1 and rises by one for each non-empty addRecord batch, and clearData puts it back
     * to 1. Example: after two batches are loaded it is 3.
     */
    private int currentPage = 1;
    /**
     * Fixed at 10 and only read through getPageSize; this adapter never compares batch sizes with
     * it.
     */
    private int pageSize = 10;
    /**
     * Overwritten by every fillValues call with the row being bound, so it holds only the last row
     * filled. The click listeners re-read mlists instead of relying on it.
     */
    private OrderDJDEntity entity;
    /**
     * Shared across calls: generateView and fillValues each assign it from a new holder or from
     * the view tag before using it.
     */
    ViewHolder holder = null;
	private Context 				context;
	/**
	 * Receives the order id when a row's menu is clicked.
	 */
	private IDeleteOrderView        IView;

    public OrderDJDAdapter(Context context, IDeleteOrderView IView) {
        this.context = context;
		this.IView = IView;
    }

    @Override
    public int getCount() {
        return mlists.size();
    }

    @Override
    public Object getItem(int position) {
        return mlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so a row's id changes when rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id.
        return R.id.swipe;
    }


    /**
     * Binds the row at position to convertView. When convertView is null it inflates the row and
     * caches a holder, as generateView does; otherwise the holder comes from the tag. itemPosition
     * is final so the listeners can read mlists again at click time.
     */
    @Override
    public void fillValues(int position, View convertView) {
        entity = mlists.get(position);
        final int itemPosition = position;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_orderdjd, null);
            holder.tv_starplace = (TextView) convertView.findViewById(R.id.tv_starplace);
            holder.tv_endplace = (TextView) convertView.findViewById(R.id.tv_endplace);

            holder.tv_order_ddid = (TextView) convertView.findViewById(R.id.tv_order_ddid);
            holder.tv_order_ddsj = (TextView) convertView.findViewById(R.id.tv_order_ddsj);
            holder.tv_order_company = (TextView) convertView.findViewById(R.id.tv_order_company);

            holder.tv_evaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);//待评价按钮
            holder.ll_evaluate = (LinearLayout) convertView.findViewById(R.id.ll_evaluate);//待评价布局
            holder.iv_evaluate = (ImageView) convertView.findViewById(R.id.iv_evaluate);

            holder.ll_upload_so = (LinearLayout) convertView.findViewById(R.id.ll_upload_so);
            holder.ll_details = (LinearLayout) convertView.findViewById(R.id.ll_details);

            holder.rl_pin = (RelativeLayout) convertView.findViewById(R.id.rl_pin);
            holder.tv_pin = (TextView) convertView.findViewById(R.id.tv_pin);

            holder.ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each text field is blanked both for null and for the literal string "null", so "null" is
        // never displayed. Setting the blank also clears text left on a reused view.
        if (entity.getQyg() != null && !"null".equals(entity.getQyg())) {
            holder.tv_starplace.setText(entity.getQyg());
        }else{
            holder.tv_starplace.setText("");
        }
        if (entity.getMdg() != null && !"null".equals(entity.getMdg())) {
            holder.tv_endplace.setText(entity.getMdg());
        }else{
            holder.tv_endplace.setText("");
        }

        if (entity.getFieldname() != null && !"null".equals(entity.getFieldname())) {
            holder.tv_order_company.setText(entity.getFieldname());
        }else{
            holder.tv_order_company.setText("");
        }
        if (entity.getDdid() != null && !"null".equals(entity.getDdid())) {
            holder.tv_order_ddid.setText(entity.getDdid());
        }else{
            holder.tv_order_ddid.setText("");
        }
        if (entity.getDdsj() != null && !"null".equals(entity.getDdsj())) {
            holder.tv_order_ddsj.setText(entity.getDdsj());
        }else{
            holder.tv_order_ddsj.setText("");
        }

        // zt must be empty or a decimal integer, because parseInt throws NumberFormatException
        // otherwise. Example: "2" shows the upload button, while "3" or an empty status hides it.
        String zt = entity.getDdzt();
        if(!StringUtils.isEmpty(zt) && Integer.parseInt(zt) <= 2){
            holder.ll_upload_so.setVisibility(View.VISIBLE);
        }else{
            holder.ll_upload_so.setVisibility(View.GONE);
        }

        // A flag counts as set only when it is exactly "1": both flags give "拼/套", sfst alone
        // gives "套", sfpg alone gives "拼", and neither hides the badge.
        if("1".equals(entity.getSfst()) && "1".equals(entity.getSfpg())){
            holder.rl_pin.setVisibility(View.VISIBLE);
            holder.tv_pin.setText("拼/套");
        }else if("1".equals(entity.getSfst())){
            holder.rl_pin.setVisibility(View.VISIBLE);
            holder.tv_pin.setText("套");
        }else if("1".equals(entity.getSfpg())){
            holder.rl_pin.setVisibility(View.VISIBLE);
            holder.tv_pin.setText("拼");
        }else{
            holder.rl_pin.setVisibility(View.GONE);
        }

        // An empty distance hides the whole distance row; otherwise "约" is put in front, so "3km"
        // is shown as "约3km".
        if(StringUtils.isEmpty(entity.getDistance())){
            holder.ll_distance.setVisibility(View.GONE);
        }else{
            holder.ll_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setText("约"+ entity.getDistance());
        }

        // The cast needs context to be an Activity. At click time the listener fetches the entity
        // at itemPosition and passes ddid, billofladingno, qyg and mdg under those same keys,
        // without the "null"-string blanking used for display.
        holder.ll_upload_so.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDJDEntity entity = mlists.get(itemPosition);
                Bundle bundle = new Bundle();
                bundle.putString("ddid",entity.getDdid());
                bundle.putString("billofladingno",entity.getBillofladingno());
                bundle.putString("qyg",entity.getQyg());
                bundle.putString("mdg",entity.getMdg());
                ActivityUtil.next((Activity) context, SendSoActivity.class, bundle, 0);
            }
        });

        // A menu click only hands the order id to IView; the adapter itself removes nothing from
        // mlists.
        holder.ll_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDJDEntity entity = mlists.get(itemPosition);
				IView.deleteOrder(entity.getDdid());
            }
        });


    }

    /**
     * Builds or reuses the row view and sets no text or visibility; fillValues does that.
     */
    @Override
    public View generateView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_orderdjd, null);
            holder.tv_starplace = (TextView) convertView.findViewById(R.id.tv_starplace);
            holder.tv_endplace = (TextView) convertView.findViewById(R.id.tv_endplace);
            holder.tv_order_ddid = (TextView) convertView.findViewById(R.id.tv_order_ddid);
            holder.tv_order_ddsj = (TextView) convertView.findViewById(R.id.tv_order_ddsj);
            holder.tv_order_company = (TextView) convertView.findViewById(R.id.tv_order_company);
            holder.tv_evaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);//待评价按钮
            holder.ll_evaluate = (LinearLayout) convertView.findViewById(R.id.ll_evaluate);//待评价布局
            holder.iv_evaluate = (ImageView) convertView.findViewById(R.id.iv_evaluate);
            holder.ll_upload_so = (LinearLayout) convertView.findViewById(R.id.ll_upload_so);
            holder.ll_details = (LinearLayout) convertView.findViewById(R.id.ll_details);
            holder.rl_pin = (RelativeLayout) convertView.findViewById(R.id.rl_pin);
            holder.tv_pin = (TextView) convertView.findViewById(R.id.tv_pin);
            holder.ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
            // This branch also looks up ll_distance and tv_distance, which the inflation branch in
            // fillValues does not; fillValues sets their visibility and text.
            holder.ll_distance = (LinearLayout) convertView.findViewById(R.id.ll_distance);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * A null or empty batch is ignored and currentPage stays unchanged. Otherwise the page counter
     * advances once per batch whatever its size, the rows are appended and the view is notified.
     */
    public void addRecord(List<OrderDJDEntity> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        currentPage++;
        mlists.addAll(data);
        notifyDataSetChanged();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Resets paging without calling notifyDataSetChanged, so the list view is told of the change
     * only by a later notify, such as the one in addRecord.
     */
    public void clearData() {
        mlists.clear();
        currentPage = 1;
    }

    /**
     * Returns the live field, not a copy, so edits the caller makes change the adapter's rows
     * directly.
     */
    public List<OrderDJDEntity> getmLists() {
        return mlists;
    }

    /**
     * Swaps the backing list by reference without notifying the view or touching currentPage.
     */
    public void setmLists(List<OrderDJDEntity> mlists) {
        this.mlists = mlists;
    }

    /**
     * Holds a row's child views in its tag so reused rows skip the findViewById lookups.
     */
    private class ViewHolder {
        private TextView tv_endplace;
        private TextView tv_starplace;
        private TextView tv_order_ddid; //订单编号
        private TextView tv_order_ddsj; //订单时间
        private TextView tv_order_company;
        private TextView tv_evaluate;
        private LinearLayout ll_evaluate;
        private LinearLayout ll_upload_so;
        private LinearLayout ll_details;
        private ImageView iv_evaluate;
        private LinearLayout ll_menu;
        private RelativeLayout rl_pin;
        private TextView tv_pin;
        private TextView tv_distance;
        private LinearLayout ll_distance;
    }
}
