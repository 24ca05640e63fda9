/*
 * Binds DaiJieDanEntity orders to rows of the listview_item_orderjxz layout for display only: no
 * click handlers are set and the evaluation area is left as the layout defines it. addRecord
 * appends a loaded batch, advances currentPage and refreshes; clearData empties the list and
 * resets the counter to 1 for a reload. getView recycles rows through a ViewHolder tag and
 * rewrites the qdwz, zdwz, ownername, ddid, ddsj, distance and badge fields on each bind.
 */
package com.eldabex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class OrderOutTimeAdapter extends BaseAdapter {
    private Context context;
    private List<DaiJieDanEntity> mlists = new ArrayList<>();
    /**
     * Page for the caller to request next: 1 after construction or clearData, plus one for each
     * non-empty addRecord batch.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    public OrderOutTimeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A list set to null through setmLists counts as zero rows.
        return mlists == null ? 0 : mlists.size();
    }

    @Override
    public Object getItem(int position) {
        return mlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DaiJieDanEntity entity = mlists.get(position);
        ViewHolder holder = null;
        // Inflates a row and looks up its children only when no view is offered for reuse; a
        // recycled row already carries its ViewHolder as its tag.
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
            holder.ll_distance = (LinearLayout) convertView.findViewById(R.id.ll_distance);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null value or the literal text "null" shows as empty text, which also overwrites what
        // a recycled row held. The four fields below follow the same rule.
        if (entity.getQdwz() != null && !"null".equals(entity.getQdwz())) {
            holder.tv_starplace.setText(entity.getQdwz());
        } else {
            holder.tv_starplace.setText("");
        }

        if (entity.getZdwz() != null && !"null".equals(entity.getZdwz())) {
            holder.tv_endplace.setText(entity.getZdwz());
        } else {
            holder.tv_endplace.setText("");
        }
        if (entity.getOwnername() != null && !"null".equals(entity.getOwnername())) {
            holder.tv_order_company.setText(entity.getOwnername());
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
        // Shown only when StringUtils.isEmpty rejects the distance, with "约" prefixed to the
        // value.
        if (StringUtils.isEmpty(entity.getDistance())) {
            holder.ll_distance.setVisibility(View.GONE);
        } else {
            holder.ll_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setText("约" + entity.getDistance());
        }
        // sfst and sfpg are ints here, so only the value 1 counts. Both 1 gives "拼/套", sfpg alone
        // gives "拼", sfst alone gives "套", and anything else hides the badge; for example, sfst 1
        // with sfpg 0 shows "套".
        if (1 == entity.getSfst() && 1 == entity.getSfpg()) {
            holder.rl_pin.setVisibility(View.VISIBLE);
            holder.tv_pin.setText("拼/套");
        } else if (1 == entity.getSfpg()) {
            holder.rl_pin.setVisibility(View.VISIBLE);
            holder.tv_pin.setText("拼");
        } else if (1 == entity.getSfst()) {
            holder.rl_pin.setVisibility(View.VISIBLE);
            holder.tv_pin.setText("套");
        } else {
            holder.rl_pin.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Ignores null or empty batches without refreshing. A batch of 10 added to an empty adapter
     * moves currentPage from 1 to 2 and then notifies the list.
     */
    public void addRecord(List<DaiJieDanEntity> data) {
        if (data != null && data.size() != 0) {
            currentPage++;
            mlists.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Leaves the list view unrefreshed; a following non-empty addRecord is what notifies it.
     */
    public void clearData() {
        mlists.clear();
        currentPage = 1;
    }

    /**
     * Hands out the live list, not a copy.
     */
    public List<DaiJieDanEntity> getmLists() {
        return mlists;
    }

    /**
     * Swaps the list reference without touching currentPage or notifying; getCount then treats
     * null as zero rows.
     */
    public void setmLists(List<DaiJieDanEntity> mlists) {
        this.mlists = mlists;
    }

    private class ViewHolder {
        private TextView tv_starplace, tv_endplace, tv_order_ddid, tv_order_ddsj, tv_order_company, tv_evaluate, tv_pin, tv_distance;
        private LinearLayout ll_evaluate, ll_upload_so, ll_details, ll_distance;
        private ImageView iv_evaluate;
        private RelativeLayout rl_pin;
    }
}
