/*
 * Turns three parallel arrays (titles, contents and drawable resource ids) into other_app_item
 * rows, each with an icon and two texts in the fa.ttf font. The title array sets the count, so the
 * content and icon arrays each need at least that many entries or getView throws
 * ArrayIndexOutOfBoundsException.
 */
package com.obreno.dreaminterpretation2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obreno.dreaminterpretation2.R;

public class OtherApp_Menu_Adapter extends BaseAdapter {
    private String[] mTitle;
    private String[] mContent;
    private Context context;
    private int[] mIcon;
    private Typeface font;

    /**
     * The arrays are kept by reference, so later changes to them appear the next time getView
     * runs.
     */
    public OtherApp_Menu_Adapter(Context context, String[] title, String[] content, int[] icons) {
        this.context = context;
        this.mTitle = title;
        this.mIcon = icons;
        this.mContent = content;
        // The font is created once here and shared by every row.
        font = Typeface.createFromAsset(context.getAssets(), "fa.ttf");
    }

    public int getCount() {
        // Returns total number of items.
        return mTitle.length;
    }

    public Object getItem(int position) {
        // The item for a position is only its title string.
        return mTitle[position];
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on each call without reusing convertView. attachToRoot is false
        // so that the list itself adds the row.
        View view = inflater.inflate(R.layout.other_app_item, parent, false);
        TextView TVTitle = (TextView) view.findViewById(R.id.O_title);
        TextView TVContent = (TextView) view.findViewById(R.id.O_content);
        TVTitle.setTypeface(font);
        TVContent.setTypeface(font);
        ImageView imageView = (ImageView) view.findViewById(R.id.O_icon);
        TVTitle.setText(mTitle[position]);
        TVContent.setText(mContent[position]);
        // Icon entries are drawable resource ids passed to setImageResource.
        imageView.setImageResource(mIcon[position]);

        return view;
    }

}
