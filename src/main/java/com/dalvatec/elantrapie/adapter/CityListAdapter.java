/*
 * Shows cities in a list with alphabetic section headers. getView fills in the city name and shows
 * an arrow only for cities whose flag is set. It shows a letter header only on the first row of
 * each run of cities sharing an initial, so an unordered list gets a header each time the letter
 * changes.
 */
package com.dalvatec.elantrapie.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.SecondLevelCityBean;

import java.util.ArrayList;

public class CityListAdapter extends BaseListAdapter<SecondLevelCityBean.Body.NormalCity> {

    public CityListAdapter(ArrayList<SecondLevelCityBean.Body.NormalCity> items) {
        super(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SecondLevelCityBean.Body.NormalCity city = items.get(position);
        if (convertView == null) {
            convertView = View.inflate(PieApplication.getContext(), R.layout.item_normalcity, null);
        }

        CityViewHolder holder = CityViewHolder.bind(convertView);
        holder.nameView.setText(city.name);
        // The color is set on every bind so a recycled row always shows it.
        holder.nameView.setTextColor(Color.parseColor("#191919"));
        holder.arrowView.setVisibility(city.flag ? View.VISIBLE : View.INVISIBLE);
        String letter = city.character.toUpperCase();
        // The letter is compared in upper case with the previous row's. Characters a, A, b give
        // the headers A, none, B, and section is null when the row continues the previous letter.
        String section = position == 0 ? letter : TextUtils.equals(items.get(position - 1).character.toUpperCase(), letter) ? null : letter;
        holder.letterView.setText(letter);
        holder.titleLayout.setVisibility(section == null ? View.GONE : View.VISIBLE);
        // This replaces the letter set above. When section is null the header layout is hidden
        // anyway.
        holder.letterView.setText(section);

        return convertView;
    }

    static class CityViewHolder {
        private TextView nameView;
        private TextView letterView;
        private LinearLayout titleLayout;
        private TextView hideView;
        private ImageView arrowView;

        public CityViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.address_item_content);
            letterView = (TextView) view.findViewById(R.id.address_item_letter);
            titleLayout = (LinearLayout) view.findViewById(R.id.address_item_layout_title);
            hideView = (TextView) view.findViewById(R.id.address_item_hide);
            arrowView = (ImageView) view.findViewById(R.id.city_item_arrow);
        }

        /**
         * Caches the holder in the row's tag, so lookups run once per inflated view.
         */
        public static CityViewHolder bind(View view) {
            CityViewHolder holder = (CityViewHolder) view.getTag();
            if (holder == null) {
                holder = new CityViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
