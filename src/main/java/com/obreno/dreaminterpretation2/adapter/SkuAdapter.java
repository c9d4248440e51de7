/*
 * Binds an array of SkuItem purchase options to sku_item rows showing title, description and price
 * in the fa.ttf font. Unlike the other adapters, it reuses convertView and inflates only when none
 * is passed in. Any error while binding is printed and reported through MyApplication.trackEvent,
 * and the row is returned filled as far as binding got.
 */
package com.obreno.dreaminterpretation2.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obreno.dreaminterpretation2.R;
import com.obreno.dreaminterpretation2.app.MyApplication;

public class SkuAdapter extends BaseAdapter {
    private static final String TAG = "SkuAdapter";
    /**
     * Event category string sent with tracked errors.
     */
    private static final String Exception = "Exception";
    SkuItem[] skuItems;
    LayoutInflater inflater;
    Typeface font;


    Context context;

    public SkuAdapter(Context context, SkuItem[] skuItems) {
        this.context = context;
        this.skuItems = skuItems;
        // The inflater and font are fetched once, in the constructor, and shared by all rows.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        font = Typeface.createFromAsset(context.getAssets(), "fa.ttf");
    }

    @Override
    public int getCount() {
        return skuItems.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole SkuItem, which Fragment_Shop casts back to read the store id.
        return skuItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        try {
            // Inflation happens only for a new row, with a null parent, so the layout's root
            // parameters are not resolved against the list.
            if (convertView == null)
                vi = inflater.inflate(R.layout.sku_item, null);
            TextView title = (TextView) vi.findViewById(R.id.sku_title);
            TextView content = (TextView) vi.findViewById(R.id.sku_content);
            TextView price = (TextView) vi.findViewById(R.id.sku_price);
            title.setTypeface(font);
            content.setTypeface(font);
            price.setTypeface(font);

            title.setText(skuItems[position].title);
            content.setText(skuItems[position].content);
            // The price can be an empty string when the store details could not be read.
            price.setText(skuItems[position].price);
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackEvent(Exception, TAG, e.toString());
        }
        return vi;
    }
}
