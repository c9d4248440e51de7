/*
 * Shows one of several lists in a single ListView, chosen by the shared Variable.position when the
 * view is created: sleep-time topics, other apps, stored messages, favourite entries, or dream
 * entries whose title starts with a letter. Each list mode reads its rows once, copies them into
 * arrays or mList, closes the cursor and sets an adapter with its own click handler. Dream-entry
 * modes keep a row-to-id array, IDs, that the shared showTabir listener uses to open ShowTabir. A
 * search box added in every mode can replace the current list with prefix-matched dream entries.
 */
package com.obreno.dreaminterpretation2.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.obreno.dreaminterpretation2.R;
import com.obreno.dreaminterpretation2.Variable;
import com.obreno.dreaminterpretation2.activity.ShowTabir;
import com.obreno.dreaminterpretation2.adapter.MessageListAdapter;
import com.obreno.dreaminterpretation2.adapter.OtherApp_Menu_Adapter;
import com.obreno.dreaminterpretation2.app.MyApplication;
import com.obreno.dreaminterpretation2.helper.SQLiteDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * Created in onCreateView and closed in onDestroy; every mode and the search listener read
     * through this one helper.
     */
    SQLiteDB db;
    ListView listView;
    /**
     * Each row maps the key "title" to the text that SimpleAdapter puts into R.id.Word_title.
     */
    private List<HashMap<String, String>> mList;
    /**
     * Runs parallel to mList, so IDs[n] is the database id of the row shown at list position n;
     * showTabir depends on both being rebuilt together.
     */
    int[] IDs;
    /**
     * Shared by setWord and the search listener; each of them closes it after reading, so a closed
     * cursor here means there are no new results to show.
     */
    Cursor tabir;

    @Override
    public void onDestroy() {
        // Any exception from closing is ignored, including the NullPointerException thrown when no
        // view was created and db is still null.
        super.onDestroy();
        try {
            db.close();
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.home_fragment, container, false);

        //init database
        db = new SQLiteDB(getActivity());
        listView = (ListView) v.findViewById(R.id.LV_alphabet);
        // The values -40, -20 and -30 pick the non-dictionary lists; any other value, including
        // -10 for favourites, goes to setWord. Failures are reported through trackEvent and leave
        // the list empty.
        if (Variable.position == -40) {
            try {
                setTimeSleep();
            } catch (Exception e) {
                MyApplication.getInstance().trackEvent("Exception", "HomeFragment", "set time sleep : " + e.toString());
            }
        } else if (Variable.position == -20) {
            try {
                setOtherApp();
            } catch (Exception e) {
                MyApplication.getInstance().trackEvent("Exception", "HomeFragment", "set other app : " + e.toString());
            }
        } else if (Variable.position == -30) {
            try {
                setMessage();
            } catch (Exception e) {
                MyApplication.getInstance().trackEvent("Exception", "HomeFragment", "set nessage notification : " + e.toString());
            }
        } else {
            try {
                setWord();
            } catch (Exception e) {
                MyApplication.getInstance().trackEvent("Exception", "HomeFragment", "set word " + Variable.position + " : " + e.toString());
            }
        }
        // Runs in every mode, so typing two or more characters can replace even the message or app
        // list with dream entries.
        search(v);
        return v;
    }

    private void setTimeSleep() {
        // The rows come in the same order as this string array, so the click switch below indexes
        // the array by list position.
        final String[] ls = getResources().getStringArray(R.array.timeSleep);
        String[] from = {"title"};
        int[] to = {R.id.Word_title};

        mList = new ArrayList<HashMap<String, String>>();
        for (String l : ls) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("title", l);
            mList.add(hashMap);
        }

        SimpleAdapter adapter = new SimpleAdapter(getActivity(), mList,
                R.layout.word_item, from, to);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // Only the first three positions have text to show; a click on any later row
                    // does nothing.
                    switch (position) {
                        case 0:
                            PopUp(ls[position], getString(R.string.hore));
                            break;

                        case 1:
                            PopUp(ls[position], getString(R.string.dayofshamsi));
                            break;

                        case 2:
                            PopUp(ls[position], getString(R.string.datofghamari));
                            break;

                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Shows an information dialog with the clock icon; the single button only closes it.
     */
    void PopUp(String title, String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setTitle(title);
        bld.setMessage(message);
        bld.setIcon(R.drawable.clock);
        // The listener body is empty because pressing a dialog button already dismisses the
        // dialog.
        bld.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        bld.create().show();
    }

    private void setMessage() {


        Cursor messagesCursor = db.getAllMessage();
        // getAllMessage returns null when its query fails; in that case no adapter is set and the
        // list stays empty.
        if (messagesCursor != null) {

            // Four parallel arrays sized by the row count, filled in cursor order, which is newest
            // message first.
            final String[] message = new String[messagesCursor.getCount()];
            final String[] title = new String[messagesCursor.getCount()];
            final int[] Ids = new int[messagesCursor.getCount()];
            final String[] link = new String[messagesCursor.getCount()];


            int i = 0;
            if (messagesCursor.getCount() > 0) {
                while (messagesCursor.moveToNext()) {

                    message[i] = messagesCursor.getString(messagesCursor
                            .getColumnIndex(SQLiteDB.ME_MESSAGE));

                    title[i] = messagesCursor.getString(messagesCursor
                            .getColumnIndex(SQLiteDB.ME_TITLE));

                    Ids[i] = messagesCursor.getInt(messagesCursor
                            .getColumnIndex("id"));

                    link[i] = messagesCursor.getString(messagesCursor
                            .getColumnIndex(SQLiteDB.ME_LINK));
                    i++;

                }
            }
            // The rows are already copied into the arrays, so the cursor can be closed before the
            // adapter is built.
            messagesCursor.close();
            MessageListAdapter messageListAdapter = new MessageListAdapter(getContext(), title, message);
            listView.setAdapter(messageListAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    // Rows with an empty link do nothing when clicked; otherwise the link opens
                    // through any app that can view it, and a failure to start one is ignored.
                    if (link[position].length() > 0)
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(link[position]));
                            startActivity(i);
                        } catch (Exception e) {


                        }
                }
            });
        }

    }

    public void setOtherApp() {

        final String[] otherContent = getResources().getStringArray(R.array.otherapp);
        final String[] otherTitle = getResources().getStringArray(R.array.otherTitle);
        // The eleven icons pair with otherTitle and otherContent by position, so the two string
        // arrays must stay in this order and length.
        OtherApp_Menu_Adapter mOtherAppAdapter = new OtherApp_Menu_Adapter(getContext()
                , otherTitle, otherContent, new int[]{R.drawable.o1_seventick
                , R.drawable.o2_sms, R.drawable.o3_daro
                , R.drawable.o4_mahi, R.drawable.o5_shahname
                , R.drawable.o6_masnavi, R.drawable.o7_kelile
                , R.drawable.o8_farhangemoin, R.drawable.o9_aval
                , R.drawable.o10_dovom, R.drawable.o11_mizan});

        listView.setAdapter(mOtherAppAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                try {

                    // First tries the store's own details URI for the package at this position; if
                    // no app handles it, startActivity throws and the web page below is opened
                    // instead.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("bazaar://details?id=" + Variable.otherapppakacgename[pos]));
                    startActivity(i);

                } catch (Exception e) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://cafebazaar.ir/app/" + Variable.otherapppakacgename[pos]));
                        startActivity(i);
                    } catch (Exception e1) {
                    }
                }
            }
        });
    }

    private void setWord() {
        // -10 loads the rows marked as favourite; any other value indexes Variable.alphabets, and
        // getByType returns the entries whose title starts with that string.
        if (Variable.position == -10)
            tabir = db.getAllFav();
        else
            tabir = db.getByType(Variable.alphabets[Variable.position]);

        IDs = new int[tabir.getCount()];
        String[] from = {"title"};
        int[] to = {R.id.Word_title};

        mList = new ArrayList<HashMap<String, String>>();
        int i = 0;
        while (tabir.moveToNext()) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("title", tabir.getString(tabir
                    .getColumnIndex(SQLiteDB.TITLE)));
            mList.add(hashMap);

            // Filled in step with mList so that the list position maps back to the database id.
            IDs[i] = tabir.getInt(tabir.getColumnIndex(SQLiteDB.ID));
            i++;
        }
        tabir.close(); // close Cursor


        SimpleAdapter adapter = new SimpleAdapter(getActivity(), mList,
                R.layout.word_item, from, to);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(showTabir);
    }

    private void search(View v) {
        final EditText ET_search = (EditText) v.findViewById(R.id.ET_search);
        ET_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // Queries only when the text has at least two characters; for example, "ab" runs a
                // title prefix search for "ab%", while "a" queries nothing and reuses tabir.
                if (ET_search.getText().toString().length() > 1)
                    tabir = db.Search(ET_search.getText().toString());
                // When no new query ran, tabir is still the closed cursor from the last read, or
                // null in the non-dictionary modes, so the list keeps showing what it had.
                if (tabir != null && !tabir.isClosed()) {
                    mList = new ArrayList<HashMap<String, String>>();

                    IDs = new int[tabir.getCount()];
                    String[] from = {"title"};
                    int[] to = {R.id.Word_title};

                    int i = 0;
                    while (tabir.moveToNext()) {
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("title", tabir.getString(tabir
                                .getColumnIndex(SQLiteDB.TITLE)));
                        mList.add(hashMap);

                        IDs[i] = tabir.getInt(tabir.getColumnIndex(SQLiteDB.ID));
                        i++;
                    }
                    tabir.close(); // close Cursor

                    SimpleAdapter adapter = new SimpleAdapter(getActivity(), mList,
                            R.layout.word_item, from, to);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(showTabir);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    /**
     * Opens ShowTabir with the database id of the clicked row under the extra "id"; it is only set
     * on lists built together with IDs.
     */
    AdapterView.OnItemClickListener showTabir = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int arg2, long arg3) {

            Intent intent = new Intent(getActivity(),
                    ShowTabir.class);
            intent.putExtra("id", IDs[arg2]);
            startActivity(intent);
        }
    };


}
