/*
 * Feeds a list from two parallel string arrays, pairing title[i] with message[i] in a message_item
 * row with both texts in the fa.ttf font. The count comes from the title array, so the message
 * array needs at least as many entries or getView throws ArrayIndexOutOfBoundsException.
 */
package com.obreno.dreaminterpretation2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obreno.dreaminterpretation2.R;

public class MessageListAdapter extends BaseAdapter {

    private String[] mTitle;
    private String[] mMessage;
    private Context context;
    private Typeface font;

    public MessageListAdapter(Context context, String[] title, String[] message) {
        this.context = context;
        this.mTitle = title;
        this.mMessage = message;
        // The font is loaded once per adapter instead of once per row.
        font = Typeface.createFromAsset(context.getAssets(), "fa.ttf");
    }

    public int getCount() {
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
        // A new row is inflated on every call and convertView is ignored, so rows are never
        // recycled.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.message_item, parent, false);
        TextView TVTitle = (TextView) view.findViewById(R.id.messageTitle);
        TVTitle.setTypeface(font);
        TextView TVContent = (TextView) view.findViewById(R.id.messageContent);
        TVContent.setTypeface(font);
        TVTitle.setText(mTitle[position]);
        TVContent.setText(mMessage[position]);
        return view;
    }
}
