/*
 * Validates and sends a second-hand goods post through the publishing flow of
 * CommunityPublishActivity. The sell and buy tabs set style and the price hint, and the tag row
 * fills tvTag from a category list. check reads the trimmed name, phone and price text into fields
 * and parses the price. publish sends those fields rather than reading the views again, so it
 * depends on check having run first.
 */
package com.raldalor.campus.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.raldalor.campus.R;
import com.raldalor.campus.services.BaseService;

/**
 * 发布二手交易帖子：卖闲置（style 1，价格）或淘二手（style 2，价格区间），物品名称、分类（producttype.json）、
 * 联系电话，由 SecondHandGoodsDetailActivity 读回。
 */
@ContentView(R.layout.activity_secondhand_publish)
public class SaleSecondHandGoodsPublishActivity extends CommunityPublishActivity {
    @ViewInject(R.id.tv_sell)
    private TextView tvSell;
    @ViewInject(R.id.tv_buy)
    private TextView tvBuy;
    @ViewInject(R.id.et_name)
    private EditText etName;
    @ViewInject(R.id.et_price)
    private EditText etPrice;
    @ViewInject(R.id.et_phone)
    private EditText etPhone;
    @ViewInject(R.id.tv_tag)
    private TextView tvTag;

    /**
     * Starts as 1, so the sell side is the default until a tab is tapped.
     */
    private int style = 1;
    private String name, phone, priceText;
    private double price;

    @OnClick({R.id.tv_sell, R.id.tv_buy})
    public void chooseStyle(View v) {
        // Any view other than tvSell counts as the buy side, style 2.
        style = v == tvSell ? 1 : 2;
        // The first argument is the tab for the chosen style and the second is the other tab.
        highlight(style == 1 ? tvSell : tvBuy, style == 1 ? tvBuy : tvSell);
        etPrice.setHint(style == 1 ? "价格（元）" : "价格区间（元），如 50-100");
    }

    @OnClick(R.id.ll_tag)
    public void chooseTag(View v) {
        choose("producttype.json", null, true, tvTag);
    }

    @Override
    protected boolean check(String text) {
        name = etName.getText().toString().trim();
        phone = etPhone.getText().toString().trim();
        priceText = etPrice.getText().toString().trim();
        try {
            // Only style 1 parses a number; style 2 sets 0 and keeps the range as text. For
            // example, "abc" under style 1 gives -1, which the price check below rejects, while
            // "50-100" under style 2 passes as long as it is not empty.
            price = style == 1 ? Double.parseDouble(priceText) : 0;
        } catch (NumberFormatException e) {
            price = -1;
        }
        if (TextUtils.isEmpty(text)) {
            toast("请填写文字信息");
        } else if (TextUtils.isEmpty(name)) {
            toast("请填写物品名称");
        } else if (price < 0 || TextUtils.isEmpty(priceText)) {
            toast("请填写价格");
        } else if (TextUtils.isEmpty(phone)) {
            toast("请填写联系电话");
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void publish(int userId, String text, String photos, double lat, double lon) {
        // Style 1 sends its parsed price with an empty range, and style 2 sends price 0 with the
        // raw range text.
        BaseService.getCommunityPublishService().publishGoods(userId, 6, style, name, text, photos, phone, code(tvTag), price,
                style == 1 ? "" : priceText, lat, lon);
    }
}
