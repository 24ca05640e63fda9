/*
 * Binds a list of OrderDJDEntity orders to rows of the listview_item_orderjxz layout in an Android
 * list, and keeps a page counter for loading more. A caller loads a batch and hands it to
 * addRecord, which appends it, advances the counter and refreshes the list; clearData empties the
 * list and rewinds the counter before a reload. getView inflates or recycles a row, caches its
 * child views in a ViewHolder, then fills every field from the entity. When built with isHistory
 * true, each row also shows an evaluation state and opens one of two evaluation screens on tap.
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
import com.eldabex.client.activity.OrderHistoryEvaluateCannotActivity;
import com.eldabex.client.activity.OrderHistoryEvaluateHasActivity;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class OrderJXZAdapter extends BaseAdapter {
    private Context context;
    private List<OrderDJDEntity> mlists = new ArrayList<>();
    /**
     * Fixed at construction; decides whether getView shows and wires the evaluation area.
     */
    private boolean isHistory = false;
    /**
     * Page counter for the caller's next request: it starts at 1 and rises by one for each
     * non-empty batch passed to addRecord, so after two such batches it reads 3.
     */
    private int currentPage = 1;
    /**
     * Batch size reported to callers through getPageSize; nothing in this class reads it or limits
     * a batch to it.
     */
    private int pageSize=10;

    public OrderJXZAdapter(Context context, boolean isHistory) {
        this.context = context;
        this.isHistory = isHistory;
    }

    @Override
    public int getCount() {
        // A list set to null through setmLists counts as zero rows here.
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
        final OrderDJDEntity entity = mlists.get(position);
        ViewHolder holder = null;
        // Rows are recycled. A new row is inflated, its children are looked up once and the holder
        // is stored as the view's tag, and a reused row fetches that holder back. So every bind
        // below must set each field again rather than rely on the layout's defaults.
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

        // A missing value or the literal text "null" blanks the field. Setting empty text
        // explicitly also clears whatever a recycled row showed for an earlier order, and the four
        // fields below follow the same rule.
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
        // Outside history mode the evaluation area is hidden, so a recycled history row never
        // carries its label or click into this list.
        if (isHistory) {
            holder.ll_evaluate.setVisibility(View.VISIBLE);
            final String isjudge = entity.getIsjudge();//是否已经评论：0未评论
            if ("0".equals(isjudge)) {
                holder.tv_evaluate.setText("未评价");
                holder.iv_evaluate.setVisibility(View.VISIBLE);
            } else {
                holder.tv_evaluate.setText("已评价");
                holder.iv_evaluate.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind and captures this row's entity and isjudge,
            // so a recycled row opens the screen for the order it now shows. Only an isjudge of
            // exactly "0" counts as not yet evaluated; null or any other value takes the evaluated
            // branch.
            holder.ll_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("0".equals(isjudge)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("OrderDJDEntity", entity);
                        // The entity travels as a Serializable under the key "OrderDJDEntity", and
                        // the cast requires the adapter to have been built with an Activity as its
                        // context.
                        ActivityUtil.next((Activity) context, OrderHistoryEvaluateCannotActivity.class, bundle, 0);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("OrderDJDEntity", entity);
                        ActivityUtil.next((Activity) context, OrderHistoryEvaluateHasActivity.class, bundle, 0);
                    }
                }
            });
        } else {
            holder.ll_evaluate.setVisibility(View.GONE);
        }
        // The distance row appears only when StringUtils.isEmpty rejects the value, and its text
        // gets the prefix "约"; a distance of "3km" shows as "约3km".
        if(StringUtils.isEmpty(entity.getDistance())){
            holder.ll_distance.setVisibility(View.GONE);
        }else{
            holder.ll_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setText("约"+entity.getDistance());
        }
        // sfst and sfpg are compared as the string "1". Both "1" gives "拼/套", sfpg alone gives
        // "拼", sfst alone gives "套", and any other pair, null included, hides the badge.
        if ("1".equals(entity.getSfst()) && "1".equals(entity.getSfpg())) {
            holder.rl_pin.setVisibility(View.VISIBLE);
            holder.tv_pin.setText("拼/套");
        } else if ("1".equals(entity.getSfpg())) {
            holder.rl_pin.setVisibility(View.VISIBLE);
            holder.tv_pin.setText("拼");
        } else if ("1".equals(entity.getSfst())) {
            holder.rl_pin.setVisibility(View.VISIBLE);
            holder.tv_pin.setText("套");
        } else {
            holder.rl_pin.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * A null or empty batch changes nothing and triggers no refresh. Otherwise, from a fresh or
     * cleared adapter, adding 10 items moves currentPage from 1 to 2 and grows the list to 10
     * before the list view is notified.
     */
    public void addRecord(List<OrderDJDEntity> data) {
        if (data !=null&& data.size() != 0)
        {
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
     * Does not call notifyDataSetChanged, so rows already drawn stay until a later refresh, such
     * as a non-empty addRecord.
     */
    public void clearData() {
        mlists.clear();
        currentPage=1;
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it show on screen only
     * after the adapter is notified.
     */
    public List<OrderDJDEntity> getmLists() {
        return mlists;
    }

    /**
     * Replaces the backing list reference without resetting currentPage or refreshing; later
     * addRecord calls append to the list passed in here.
     */
    public void setmLists(List<OrderDJDEntity> mlists) {
        this.mlists = mlists;
    }

    private class ViewHolder {
        private TextView tv_starplace, tv_endplace, tv_order_ddid, tv_order_ddsj, tv_order_company, tv_evaluate, tv_pin,tv_distance;
        private LinearLayout ll_evaluate, ll_upload_so, ll_details,ll_distance;
        private ImageView iv_evaluate;
        private RelativeLayout rl_pin;
    }

}
