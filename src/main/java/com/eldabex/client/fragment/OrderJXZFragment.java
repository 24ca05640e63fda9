/*
 * Shows in-progress orders as five sub-pages in a ViewPager, with a RadioGroup of five buttons as
 * tabs and five indicator views as badges. Tapping a button moves the pager to the matching page
 * and hides that tab's badge. Swiping to a page clicks the matching button, so both paths end in
 * the same radio listener. Callers push status counts through setViewVisiable, which maps a page
 * fragment's simple class name to a tab index and updates the badges of the other tabs. initView,
 * run from onCreateView, must finish before setViewVisiable is called, because it assigns every
 * field that method reads.
 */
package com.eldabex.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eldabex.client.Entity.OrderStatusNumEntity;
import com.eldabex.client.adapter.MyFragmentPagerAdapter;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 进行中
 */

public class OrderJXZFragment extends BaseFragment {
    public static final String TAG = OrderJXZFragment.class.getSimpleName();
    private RadioGroup radioGroup;
    //订单状态
    private RadioButton rb_yjd,rb_yqs,rb_ytg,rb_yzx,rb_yhg;
    /**
     * Badge views indexed 0 to 4, in the same order as the radio buttons and the pager pages.
     */
    private View view_0,view_1,view_2,view_3,view_4;
    /**
     * Page fragments in tab order: index i here is page i of the pager and type i in setVisible
     * and getTypeByName.
     */
    private List<Fragment> fList;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the layout root is returned unattached so the framework can add
        // it to container itself.
        View view=inflater.inflate(R.layout.fragment_order_jinxingzhong, container,false);
        initView(view);
        return view;
    }
    private void initView(View view){
        view_0=view.findViewById(R.id.view_0);
        view_1=view.findViewById(R.id.view_1);
        view_2=view.findViewById(R.id.view_2);
        view_3=view.findViewById(R.id.view_3);
        view_4=view.findViewById(R.id.view_4);
        rb_yjd=(RadioButton)view.findViewById(R.id.rb_yjd);
        rb_yqs=(RadioButton)view.findViewById(R.id.rb_yqs);
        rb_ytg=(RadioButton)view.findViewById(R.id.rb_ytg);
        rb_yzx=(RadioButton)view.findViewById(R.id.rb_yzx);
        rb_yhg=(RadioButton)view.findViewById(R.id.rb_yhg);
        //初始化Fragment的集合
        fList = new ArrayList<Fragment>();
        //在集合中添加fragment
        fList.add(new JxzJDFragment());
        // The order of these adds fixes the page indices (JD 0, QS 1, TG 2, ZX 3, HG 4), and this
        // must match the button switch below and getTypeByName.
        fList.add(new JxzQSFragment());
        fList.add(new JxzTGFragment());
        fList.add(new JxzZXFragment());
        fList.add(new JxzHGFragment());
        //设置adapter
        viewPager = (ViewPager) view.findViewById(R.id.vp_con);
        // The adapter gets the activity's fragment manager rather than this fragment's child
        // manager, so the five pages are held at activity level.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fList));
        // With five pages, a limit of 4 keeps every created page alive, because from any page the
        // other four are within four positions.
        viewPager.setOffscreenPageLimit(4);
        //配置RadioGroup控件
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_jxz);
        // Each button id maps to its page index and hides that tab's badge; any id not listed,
        // such as -1, does nothing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_yjd:
                        viewPager.setCurrentItem(0);
                        setVisible(0,false);
                        break;
                    case R.id.rb_yqs:
                        viewPager.setCurrentItem(1);
                        setVisible(1,false);
                        break;
                    case R.id.rb_ytg:
                        viewPager.setCurrentItem(2);
                        setVisible(2,false);
                        break;
                    case R.id.rb_yzx:
                        viewPager.setCurrentItem(3);
                        setVisible(3,false);
                        break;
                    case R.id.rb_yhg:
                        viewPager.setCurrentItem(4);
                        setVisible(4,false);
                        break;
                }
            }
        });
        // Keeps the tabs in step with swipes: selecting a page clicks its button, which checks it
        // and runs the radio listener above. For example, swiping to page 2 clicks rb_ytg, whose
        // case then calls setCurrentItem(2) and hides view_2.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 4 are ignored.
                switch (position) {
                    case 0:
                        rb_yjd.performClick();
                        break;
                    case 1:
                        rb_yqs.performClick();
                        break;
                    case 2:
                        rb_ytg.performClick();
                        break;
                    case 3:
                        rb_yzx.performClick();
                        break;
                    case 4:
                        rb_yhg.performClick();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }
    /**
     * Tag is expected to be a page fragment's simple class name. An unknown name gives type -1, so
     * no tab is skipped and all five badges are checked against entity.
     */
    public void setViewVisiable(String Tag,OrderStatusNumEntity entity){
        int type=getTypeByName(Tag);
        setFourVisible(type,entity);
    }

    /**
     * Counts map to tabs in order: ddzt23 to 0, ddzt4 to 1, ddzt5 to 2, ddzt6 to 3, ddzt7 to 4.
     * The tab equal to type is left untouched, and a null entity changes nothing.
     */
    private void setFourVisible(int type,OrderStatusNumEntity entity){
        if(entity!=null){
            int ddzt23=entity.getDdzt23();
            int ddzt4=entity.getDdzt4();
            int ddzt5=entity.getDdzt5();
            int ddzt6=entity.getDdzt6();
            int ddzt7=entity.getDdzt7();
            // Example: with type 1, ddzt23 = 3 and rb_yjd unchecked, view_0 is shown; with ddzt23
            // = 0 it is hidden.
            if(type!=0){
                if(ddzt23>0&&!rb_yjd.isChecked()){
                    view_0.setVisibility(View.VISIBLE);
                }else{
                    view_0.setVisibility(View.GONE);
                }
            }
            if(type!=1){
                if(ddzt4>0&&!rb_yqs.isChecked()){
                    view_1.setVisibility(View.VISIBLE);
                }else{
                    view_1.setVisibility(View.GONE);
                }
            }
            // For tabs 2 to 4, a checked button leaves the badge as it is, while for tabs 0 and 1
            // above, a checked button hides it.
            if(type!=2){
                if(!rb_ytg.isChecked()){
                    if(ddzt5>0){
                        view_2.setVisibility(View.VISIBLE);
                    }else{
                        view_2.setVisibility(View.GONE);
                    }
                }

            }
            if(type!=3){
                if(!rb_yzx.isChecked()){
                    if(ddzt6>0){
                        view_3.setVisibility(View.VISIBLE);
                    }else{
                        view_3.setVisibility(View.GONE);
                    }
                }

            }
            if(type!=4){
                if(!rb_yhg.isChecked()){
                    if(ddzt7>0){
                        view_4.setVisibility(View.VISIBLE);
                    }else{
                        view_4.setVisibility(View.GONE);
                    }
                }

            }

        }
    }
    /**
     * Shows or hides one badge by index; indices outside 0 to 4 do nothing. Every call shown
     * passes false.
     */
    private void setVisible(int type,boolean isVisible){
        int Visible;
        if(isVisible){
            Visible=View.VISIBLE;
        }else{
            Visible=View.GONE;
        }
        switch (type) {
            case 0:
                view_0.setVisibility(Visible);
                break;
            case 1:
                view_1.setVisibility(Visible);
                break;
            case 2:
                view_2.setVisibility(Visible);
                break;
            case 3:
                view_3.setVisibility(Visible);
                break;
            case 4:
                view_4.setVisibility(Visible);
                break;
        }
    }
    /**
     * Returns -1 for any other name, including null, since equals is called on the literal.
     */
    private int getTypeByName(String name){
        int type=-1;
        if("JxzJDFragment".equals(name)){
            type=0;
        }else if("JxzQSFragment".equals(name)){
            type=1;
        }else if("JxzTGFragment".equals(name)){
            type=2;
        }else if("JxzZXFragment".equals(name)){
            type=3;
        }else if("JxzHGFragment".equals(name)){
            type=4;
        }
        return type;
    }
}
