/*
 * Shows the red bag rules as a numbered ListView of four fixed sections, each a title with a few
 * text lines. initViews builds the sections in memory and wraps them in a CommonAdapter whose
 * items come from createRuleItem. Each item numbers itself from its position and inflates one text
 * view per line. Nothing is loaded from the network.
 */
package com.valsadex.homepage.wangouFragment.qiangBag;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallenix.item.BaseAdapterItem;
import com.valsadex.R;
import com.valsadex.base.MyFragment;

import java.util.ArrayList;

import kale.adapter.CommonAdapter;
import kale.adapter.item.AdapterItem;

/**
 * 红包规则
 */
public class RedBagRegularFragment extends MyFragment implements View.OnClickListener {
    private ListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_red_bag_regular;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated here directly with no parent; getLayoutId names the same layout.
        return inflater.inflate(R.layout.fragment_red_bag_regular, null, true);
    }

    @Override
    public String getPageName() {
        return "红包规则";
    }

    @Override
    public void initViews() {
        listView = findView(R.id.mListView);
        // The order in which sections are added is both the display order and the numbering: the
        // first section added shows as 1.
        ArrayList<RuleSection> data = buildSections();
        CommonAdapter commonAdapter = new CommonAdapter<RuleSection>(data, 1) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return createRuleItem(type);
            }
        };
        listView.setAdapter(commonAdapter);
    }

    private ArrayList<RuleSection> buildSections() {
        ArrayList<RuleSection> data = new ArrayList<>();
        RuleSection r1 = new RuleSection();
        r1.title = "如何获取抢红包资格";
        r1.contents = new String[]{
                "成功确认收货一笔订单（一元购等活动订单除外），奖励一次抢红包资格",
                "签到抽奖所中抢红包资格项，你获得一次抢红包资格"
        };
        data.add(r1);
        RuleSection r2 = new RuleSection();
        r2.title = "发放形式和时间";
        r2.contents = new String[]{
                "现金红包以现金的形式发放到你的示例商城账户",
                "成功抢到现金红包后立即发放到账户，你可以进行提现或其他方式使用"
        };
        data.add(r2);
        RuleSection r3 = new RuleSection();
        r3.title = "发抢红包资格说明";
        r3.contents = new String[]{
                "每成功抢到一个红包消耗一次抢红包资格，抢红包失败不消耗抢红包资格",
                "示例商城将每天不定时定量发送金额不等的红包，大家随时关注红包动态",
                "没有抢红包资格的用户无法进行抢红包"
        };
        data.add(r3);
        RuleSection r4 = new RuleSection();
        r4.title = "其他说明";
        r4.contents = new String[]{
                "示例商城防作弊系统发现通过非正常手段进行抢红包的用户，将立即拉黑示例商城账户，冻结资产，扣除红包获得奖励，情节严重者将直接取消示例商城账号，清空账号所得以前资产",
                "抢红包资格有效期：60天",
                "活动规则生效日期：2016年8月15日",
                "抢红包最终解释权归示例商城所有"
        };
        data.add(r4);
        return data;
    }


    /**
     * One numbered rule block: a title and its lines, each line rendered as its own view.
     */
    static class RuleSection {
        String title;
        String[] contents;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * 创建红包规则
     */
    public AdapterItem createRuleItem(Object type) {
        return new BaseAdapterItem() {
            private TextView tvNum;
            private TextView tvTitle;
            private LinearLayout linearText;

            @Override
            public void handleData(Object item, int position) {
                bind((RuleSection) item, position);
            }

            @Override
            protected void onBindViews() {
                tvNum = (TextView) findView(R.id.tv_num);
                tvTitle = (TextView) findView(R.id.tv_title);
                linearText = (LinearLayout) findView(R.id.linear_text);
            }

            public void bind(RuleSection section, int position) {
                // Numbering is 1-based from the adapter position. The fourth section, at position
                // 3, shows 4.
                tvNum.setText(String.valueOf(position + 1));
                tvTitle.setText(section.title);
                String[] lines = section.contents;
                // The ListView reuses item views, so old lines are removed first. Otherwise a
                // recycled row showing section 2 would keep section 1's two lines and add its own
                // two.
                linearText.removeAllViews();
                // contents must not be null. Every section built in buildSections sets it.
                for (int i = 0; i < lines.length; i++) {
                    // Each line gets its own inflated row, so section 4, with four lines, adds
                    // four views to linearText.
                    View view = View.inflate(myActivity, R.layout.inclue_regular_text, null);
                    TextView textView = (TextView) view.findViewById(R.id.tv_text);
                    textView.setText(lines[i]);
                    linearText.addView(view);
                }
            }

            @Override
            public int getLayoutResId() {
                return R.layout.item_bag_regular;
            }
        };
    }
}
