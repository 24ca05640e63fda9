/*
 * Lists DaiJieDanEntity orders, inflating activity_ding_dan_xiang_qing for each row. Each row is
 * filled with the order's start and end points, publish and order times, cargo, container,
 * contact, quantity, weight, company and address. The list is given once at construction and the
 * adapter never changes it. getView binds each row and wires its button to open
 * OrderJXZItemActivity for that order.
 */
package com.eldabex.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.activity.OrderJXZItemActivity;
import com.landelio.client.R;

import java.util.List;

public class OrderDJDDetailsAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to start OrderJXZItemActivity.
     */
    private Context context;

    /**
     * Stores the list reference passed to the constructor. It must be non-null once the list is
     * shown, since getCount calls size() on it.
     */
    private List<DaiJieDanEntity> mlists = null;

    public OrderDJDDetailsAdapter(Context context, List<DaiJieDanEntity> mlists) {
        this.context = context;
        this.mlists = mlists;
    }

    public int getCount() {
        return mlists.size();
    }

    public Object getItem(int position) {
        return mlists.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    /**
     * Reuses convertView when it is given and takes its ViewHolder from the tag; otherwise it
     * inflates the layout and caches the looked-up views. Values are set exactly as the entity
     * returns them, without the blanking of null or "null" strings that the other order adapters
     * apply.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DaiJieDanEntity entity = mlists.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_ding_dan_xiang_qing, null);
            holder.qdwz = (TextView) convertView.findViewById(R.id.qdwz);
            holder.zdwz = (TextView) convertView.findViewById(R.id.zdwz);
            holder.fbsj = (TextView) convertView.findViewById(R.id.fbsj);
            holder.ddsj = (TextView) convertView.findViewById(R.id.ddsj);
            holder.hwmc = (TextView) convertView.findViewById(R.id.hw);
            holder.gxbh = (TextView) convertView.findViewById(R.id.gx);
            holder.dhhm = (TextView) convertView.findViewById(R.id.tv_dhhm);
            holder.lxr = (TextView) convertView.findViewById(R.id.tv_lxr);
            holder.sl = (TextView) convertView.findViewById(R.id.sl);
            holder.zl = (TextView) convertView.findViewById(R.id.zl);
            holder.companyname = (TextView) convertView.findViewById(R.id.gc);
            holder.orderaddress = (TextView) convertView.findViewById(R.id.dz);
            holder.jxz_map = (Button) convertView.findViewById(R.id.btn_tz);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.qdwz.setText(entity.getQdwz());//起点
        holder.zdwz.setText(entity.getZdwz());//终点
        holder.fbsj.setText(entity.getFbsj());//发布时间
        holder.ddsj.setText(entity.getDdsj());//订单时间
        holder.hwmc.setText(entity.getHwmc());//货物信息
        holder.gxbh.setText(entity.getGxbh());//柜型箱号
        holder.dhhm.setText(entity.getDhhm());//电话号码
        holder.lxr.setText(entity.getLxr());//联系人
        // Appending "" turns the value into a String, so a number is shown as text instead of
        // being read by setText(int) as a resource id. A null object would show as the text
        // "null".
        holder.sl.setText(entity.getSl() + "");//数量
        holder.zl.setText(entity.getZl() + "");//重量
        holder.companyname.setText(entity.getCompanyname());
        holder.orderaddress.setText(entity.getOrderaddress());
        // The entity is captured as final, so a click sends this row's ddid under the extra key
        // "ddid" that OrderJXZItemActivity reads.
        holder.jxz_map.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderJXZItemActivity.class);
                intent.putExtra("ddid", entity.getDdid());
                context.startActivity(intent);
            }
        });

        return convertView;
    }


    /**
     * Caches a row's child views in its tag so reused rows skip the findViewById lookups.
     */
    private class ViewHolder {
        private TextView qdwz; //起点位置
        private TextView zdwz; //终点位置
        private TextView fbsj; //发布时间
        private TextView ddsj; //订单时间
        private TextView hwmc; //货物名称
        private TextView gxbh; //箱型编号
        private TextView dhhm; //电话号码
        private TextView lxr; //联系人
        private TextView sl;
        private TextView zl;
        private TextView companyname;
        private TextView orderaddress;
        private Button jxz_map;
    }
}
