/*
 * Shows a plain, non-swipe list of OrderDJDEntity orders with the listview_item_orderjxz row
 * layout. Each row has start and end places, company, order id, time, a pin/set badge and an
 * upload button. getView both builds or reuses the row, caching its holder in the tag, and binds
 * it from mlists. The upload button opens SendSoActivity with the order's fields. Paging is
 * tracked beside the data: addRecord appends a non-empty batch and increments currentPage from its
 * start of 1, and clearData empties the list and resets the page to 1.
 */
package com.eldabex.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.activity.SendSoActivity;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class OrderJDAdapter extends BaseAdapter {
    /**
     * Backing rows read by getCount, getItem, getView and the upload listener; setmLists swaps it
     * out.
     */
    private List<OrderDJDEntity> mlists = new ArrayList<OrderDJDEntity>();
    /**
     * One more than the number of non-empty batches added. Example: after one addRecord of 10 rows
     * it is 2.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Shared between getView and the upload listener. getView reassigns it at the start of every
     * call, so binding never uses a value left by a click.
     */
    private OrderDJDEntity entity;
    private Context context;

    public OrderJDAdapter(Context context) {
        this.context = context;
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
        // Ids equal positions, so they shift when rows before them change.
        return position;
    }

    /**
     * Inflates and caches a holder only when convertView is null, then rebinds every field so a
     * recycled row shows nothing of its previous order. itemPosition is final so the listener can
     * read mlists at click time.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        entity = mlists.get(position);
        final int itemPosition = position;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_orderjxz, null);
            holder.tv_starplace = (TextView) convertView.findViewById(R.id.tv_starplace);
            holder.tv_endplace = (TextView) convertView.findViewById(R.id.tv_endplace);

            holder.tv_order_ddid = (TextView) convertView.findViewById(R.id.tv_order_ddid);
            holder.tv_order_ddsj = (TextView) convertView.findViewById(R.id.tv_order_ddsj);
            holder.tv_order_company = (TextView) convertView.findViewById(R.id.tv_order_company);

            holder.tv_evaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);
            holder.ll_evaluate = (LinearLayout) convertView.findViewById(R.id.ll_evaluate);
            holder.iv_evaluate = (ImageView) convertView.findViewById(R.id.iv_evaluate);
            holder.ll_upload_so = (LinearLayout) convertView.findViewById(R.id.ll_upload_so);
            holder.ll_details = (LinearLayout) convertView.findViewById(R.id.ll_details);
            holder.rl_pin = (RelativeLayout) convertView.findViewById(R.id.rl_pin);
            holder.tv_pin = (TextView) convertView.findViewById(R.id.tv_pin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Null and the literal string "null" both show as blank, which also clears text left on a
        // recycled view.
        if (entity.getQyg() != null && !"null".equals(entity.getQyg())) {
            holder.tv_starplace.setText(entity.getQyg());
        } else {
            holder.tv_starplace.setText("");
        }
        if (entity.getMdg() != null && !"null".equals(entity.getMdg())) {
            holder.tv_endplace.setText(entity.getMdg());
        } else {
            holder.tv_endplace.setText("");
        }

        if (entity.getFieldname() != null && !"null".equals(entity.getFieldname())) {
            holder.tv_order_company.setText(entity.getFieldname());
        } else {
            holder.tv_order_company.setText("");
        }
        if (entity.getDdid() != null && !"null".equals(entity.getDdid())) {
            holder.tv_order_ddid.setText(entity.getDdid());
        } else {
            holder.tv_order_ddid.setText("");
        }
        if (entity.getDdsj() != null && !"null".equals(entity.getDdsj())) {
            holder.tv_order_ddsj.setText(entity.getDdsj());
        } else {
            holder.tv_order_ddsj.setText("");
        }

        // parseInt throws NumberFormatException for a non-numeric status. Example: "1" or "2"
        // shows the upload button, while "3" or an empty status hides it.
        String zt = entity.getDdzt();
        if (!StringUtils.isEmpty(zt) && Integer.parseInt(zt) <= 2) {
            holder.ll_upload_so.setVisibility(View.VISIBLE);
        } else {
            holder.ll_upload_so.setVisibility(View.GONE);
        }

        // Only the exact string "1" counts as set: both flags give "拼/套", sfst alone gives "套",
        // sfpg alone gives "拼", and neither hides the badge.
        if ("1".equals(entity.getSfst()) && "1".equals(entity.getSfpg())) {
            holder.rl_pin.setVisibility(View.VISIBLE);
            holder.tv_pin.setText("拼/套");
        } else if ("1".equals(entity.getSfst())) {
            holder.rl_pin.setVisibility(View.VISIBLE);
            holder.tv_pin.setText("套");
        } else if ("1".equals(entity.getSfpg())) {
            holder.rl_pin.setVisibility(View.VISIBLE);
            holder.tv_pin.setText("拼");
        } else {
            holder.rl_pin.setVisibility(View.GONE);
        }
        // On click the listener re-reads mlists at itemPosition into the shared entity field
        // rather than a local. It needs context to be an Activity for the cast, and passes ddid,
        // billofladingno, qyg and mdg under those same keys.
        holder.ll_upload_so.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entity = mlists.get(itemPosition);
                Bundle bundle = new Bundle();
                bundle.putString("ddid", entity.getDdid());
                bundle.putString("billofladingno", entity.getBillofladingno());
                bundle.putString("qyg", entity.getQyg());
                bundle.putString("mdg", entity.getMdg());
                ActivityUtil.next((Activity) context, SendSoActivity.class, bundle, 0);
            }
        });
        return convertView;
    }

    /**
     * Ignores a null or empty batch. Otherwise currentPage rises by one whatever the batch size,
     * then the rows are appended and the view is notified.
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
     * Does not call notifyDataSetChanged, so the view learns of the empty list only on a later
     * notify, such as the one in addRecord.
     */
    public void clearData() {
        mlists.clear();
        currentPage = 1;
    }

    /**
     * Returns the live field, so edits the caller makes change the adapter's rows directly.
     */
    public List<OrderDJDEntity> getmLists() {
        return mlists;
    }

    /**
     * Replaces the list by reference without notifying the view or resetting currentPage.
     */
    public void setmLists(List<OrderDJDEntity> mlists) {
        this.mlists = mlists;
    }

    /**
     * Caches a row's child views in its tag; unlike the holder in OrderDJDAdapter, it has no menu
     * or distance fields.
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
        private RelativeLayout rl_pin;
        private TextView tv_pin;
    }
}
