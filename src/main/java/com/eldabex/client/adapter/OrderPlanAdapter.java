/*
 * Feeds DaiJieDanEntity orders into swipeable rows built from listview_item_orderdjd. Each row has
 * a menu area that asks the IDeleteOrderView passed in to delete that row's order by ddid. As a
 * BaseSwipeAdapter it splits binding in two: generateView creates or recycles the row view and
 * attaches a ViewHolder as its tag, getSwipeLayoutResourceId names R.id.swipe as the swipe
 * container, and fillValues writes one entity's data into that holder. Paging uses addRecord and
 * clearData, which append batches, count pages from 1 and reset.
 */
package com.eldabex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.interfaces.IDeleteOrderView;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.widget.BaseSwipeAdapter;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class OrderPlanAdapter extends BaseSwipeAdapter {
    private Context context;
    private List<DaiJieDanEntity> mlists = new ArrayList<>();
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Shared across calls rather than local. Each generateView or fillValues call reassigns it
     * before using it, so it holds only the holder of the row handled last.
     */
    ViewHolder holder = null;
    /**
     * Receives the delete request from each row's menu tap.
     */
    private IDeleteOrderView IView;

    public OrderPlanAdapter(Context context, IDeleteOrderView IView) {
        this.context = context;
        this.IView = IView;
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
        // Ids equal positions, so an id identifies a row only until the list changes.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The same swipe container id is used for every position.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, View v, ViewGroup parent) {
        // A null view means a new row: inflate it, look up its children once and store them as its
        // tag. Otherwise the tag already holds them.
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.listview_item_orderdjd, null);
            holder.tv_starplace = (TextView) v.findViewById(R.id.tv_starplace);
            holder.tv_endplace = (TextView) v.findViewById(R.id.tv_endplace);
            holder.tv_order_ddid = (TextView) v.findViewById(R.id.tv_order_ddid);
            holder.tv_order_ddsj = (TextView) v.findViewById(R.id.tv_order_ddsj);
            holder.tv_order_company = (TextView) v.findViewById(R.id.tv_order_company);
            holder.tv_evaluate = (TextView) v.findViewById(R.id.tv_evaluate);
            holder.ll_evaluate = (LinearLayout) v.findViewById(R.id.ll_evaluate);
            holder.iv_evaluate = (ImageView) v.findViewById(R.id.iv_evaluate);
            holder.ll_upload_so = (LinearLayout) v.findViewById(R.id.ll_upload_so);
            holder.ll_details = (LinearLayout) v.findViewById(R.id.ll_details);
            holder.rl_pin = (RelativeLayout) v.findViewById(R.id.rl_pin);
            holder.tv_pin = (TextView) v.findViewById(R.id.tv_pin);
            holder.ll_distance = (LinearLayout) v.findViewById(R.id.ll_distance);
            holder.tv_distance = (TextView) v.findViewById(R.id.tv_distance);
            holder.ll_menu = (LinearLayout) v.findViewById(R.id.ll_menu);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        return v;
    }

    @Override
    public void fillValues(int position, View convertView) {
        final DaiJieDanEntity entity = mlists.get(position);

        // When convertView is null, this branch inflates a row of its own and the bind below fills
        // that one; otherwise the holder comes from the tag that generateView set.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_orderdjd, null);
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
            holder.ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Missing values and the literal text "null" become empty text, which also clears a
        // recycled row. The next four fields follow the same rule.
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
        // The evaluation area is hidden on every bind in this adapter.
        holder.ll_evaluate.setVisibility(View.GONE);

        // Shown only when StringUtils.isEmpty rejects the distance, prefixed with "约".
        if (StringUtils.isEmpty(entity.getDistance())) {
            holder.ll_distance.setVisibility(View.GONE);
        } else {
            holder.ll_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setText("约" + entity.getDistance());
        }
        // Both 1 gives "拼/套", sfst alone gives "套", sfpg alone gives "拼", and anything else hides
        // the badge. The order of the two single checks cannot change the result, since they run
        // only when the two values are not both 1.
        if (1 == entity.getSfst() && 1 == entity.getSfpg()) {
            holder.rl_pin.setVisibility(View.VISIBLE);
            holder.tv_pin.setText("拼/套");
        } else if (1 == entity.getSfst()) {
            holder.rl_pin.setVisibility(View.VISIBLE);
            holder.tv_pin.setText("套");
        } else if (1 == entity.getSfpg()) {
            holder.rl_pin.setVisibility(View.VISIBLE);
            holder.tv_pin.setText("拼");
        } else {
            holder.rl_pin.setVisibility(View.GONE);
        }
        // The listener is set anew on each bind and captures this entity, so tapping the menu of a
        // recycled row asks to delete the order the row now shows, passing that order's ddid.
        holder.ll_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IView.deleteOrder(entity.getDdid());
            }
        });

    }

    /**
     * Null or empty batches are ignored without a refresh. A batch of 10 added to an empty adapter
     * raises currentPage from 1 to 2, grows the list to 10, then notifies.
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
     * Does not notify, so drawn rows stay until a later refresh, such as a non-empty addRecord.
     */
    public void clearData() {
        mlists.clear();
        currentPage = 1;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<DaiJieDanEntity> getmLists() {
        return mlists;
    }

    /**
     * Replaces the list reference without resetting currentPage or refreshing.
     */
    public void setmLists(List<DaiJieDanEntity> mlists) {
        this.mlists = mlists;
    }

    private class ViewHolder {
        private TextView tv_starplace, tv_endplace, tv_order_ddid, tv_order_ddsj, tv_order_company, tv_evaluate, tv_pin, tv_distance;
        private LinearLayout ll_evaluate, ll_upload_so, ll_details, ll_distance, ll_menu;
        private ImageView iv_evaluate;
        private RelativeLayout rl_pin;
    }
}
