/*
 * Hosts three order list fragments in a pager and keeps the pager and a row of radio buttons in
 * step. A radio check moves the pager to the matching index. A page selection clicks the matching
 * radio button. Public static flags let other code ask OrderDJDFragment or OrderFinishFragment to
 * reload on their next onResume. A separate text button opens HistoryOrderActivity.
 */
package com.eldabex.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldabex.client.activity.HistoryOrderActivity;
import com.eldabex.client.adapter.MyFragmentPagerAdapter;
import com.eldabex.client.view.MyViewPager;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment {
    private RadioGroup radioGroup;
    private RadioButton rb_order_djd;
    private RadioButton rb_order_jxz;
    private RadioButton rb_order_finish;
    private MyViewPager viewPager;
    private List<Fragment> fList;
    private TextView order_history;
    /**
     * Read and reset to false in the onResume of OrderDJDFragment and OrderFinishFragment
     * respectively; setting one true requests a single reload of that list.
     */
    public static boolean isDJDFragment = false;
    public static boolean isYWCFragment = false;
    public static boolean  isJXZ_YJD=false;
    public final String jxzFragmentTag="OrderJXZFragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_main, container, false);
        initView(view);
        return view;
    }
    private void initView(View view) {
        rb_order_djd = (RadioButton) view.findViewById(R.id.rb_order_djd);
        rb_order_jxz = (RadioButton) view.findViewById(R.id.rb_order_jxz);
        rb_order_finish = (RadioButton) view.findViewById(R.id.rb_order_finish);
        // List order fixes the page indexes used below: 0 is OrderDJDFragment, 1 is
        // OrderJXZFragment, 2 is OrderFinishFragment.
        fList = new ArrayList<>();
        fList.add(new OrderDJDFragment());
        fList.add(new OrderJXZFragment());
        fList.add(new OrderFinishFragment());
        viewPager = (MyViewPager) view.findViewById(R.id.vp_contianer);
        // Pages are added through the activity's support FragmentManager, which child lists also
        // query when they look up a sibling by tag.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fList));
        // With three pages, a limit of 2 keeps the other two pages created from any position, so
        // all three lists stay loaded.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setScanScroll(false);//设置不能滑动
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        order_history = (TextView) view.findViewById(R.id.order_history);
        order_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HistoryOrderActivity.class);
                startActivity(intent);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button maps to the page index of its fragment in fList; other ids leave the
                // pager unchanged.
                switch (checkedId) {
                    case R.id.rb_order_djd:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_order_jxz:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_order_finish:
                        viewPager.setCurrentItem(2);
                        break;
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }
            @Override
            public void onPageSelected(int i) {
                // Clicks the button matching the selected page, so the checked button follows the
                // pager as well as driving it.
                switch (i) {
                    case 0:
                        rb_order_djd.performClick();
                        break;
                    case 1:
                        rb_order_jxz.performClick();
                        break;
                    case 2:
                        rb_order_finish.performClick();
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }
}
