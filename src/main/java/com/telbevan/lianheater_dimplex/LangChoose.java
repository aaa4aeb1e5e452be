/*
 * Shows twenty languages and applies the one the user picks. Three parallel arrays, indexed by
 * list position, give each row's flag image, display name and locale code. A tap or long press
 * marks the row, switches the language through SwitchLang, then refresh saves the code in
 * preferences and restarts MainActivity. processExtraData highlights the saved language when the
 * screen is created and each time it receives a new intent, and tapping the background closes it.
 */
package com.telbevan.lianheater_dimplex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telbevan.lian.adapter.MyAdapter;
import com.telbevan.lian.constant.Constant;
import com.telbevan.lian.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LangChoose extends Activity {
    private static final String TAG = LangChoose.class.getSimpleName();
    private ArrayList<HashMap<String, Object>> listItem;
    private MyAdapter adapter;

    /**
     * langImage, langText and langSet must keep the same length and order, since every lookup uses
     * one shared position; both Chinese rows share the zh flag.
     */
    int[] langImage = {R.drawable.lang_en, R.drawable.lang_zh, R.drawable.lang_zh,
            R.drawable.lang_ko, R.drawable.lang_ja, R.drawable.lang_de, R.drawable.lang_fr,
            R.drawable.lang_it, R.drawable.lang_es, R.drawable.lang_nl, R.drawable.lang_pt,
            R.drawable.lang_ar, R.drawable.lang_iw, R.drawable.lang_tr, R.drawable.lang_no,
            R.drawable.lang_fi, R.drawable.lang_sv, R.drawable.lang_da, R.drawable.lang_cs,
            R.drawable.lang_pl};
    String[] langText = {"English", "中文简体", "中文繁体", "한국어", "日本語", "Deutsch", "Français",
            "Italiano", "Español", "Nederlands", "Português", "عربي", "עברית", "Türkçe", "Norsk",
            "Suomi", "Svenska", "Dansk", "Čeština", "Polski"};
    /**
     * Position 2 maps to "zh_TW", so the two Chinese rows save different codes.
     */
    String[] langSet = {"en", "zh", "zh_TW", "ko", "ja", "de", "fr", "it", "es", "nl", "pt", "ar",
            "iw", "tr", "no", "fi", "sv", "da", "cs", "pl"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.langchoose);
        ListView list = (ListView) findViewById(R.id.LangList);
        RelativeLayout LangChooseBg = (RelativeLayout) findViewById(R.id.LangChooseBg);

        listItem = new ArrayList<HashMap<String, Object>>();
        // The loop runs over langImage.length and indexes langText by the same position, so a
        // shorter langText would throw.
        for (int i = 0; i < langImage.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", langImage[i]);
            map.put("ItemText", langText[i]);
            listItem.add(map);
        }
        // The adapter is given the image and text arrays directly.
        adapter = new MyAdapter(this, langImage, langText);
        list.setAdapter(adapter);
        list.setDividerHeight(1);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                // The language is switched before refresh saves it and restarts MainActivity.
                SwitchLang.switchLanguage(LangChoose.this, langSet[position], true);
                refresh(langSet[position], position);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                SwitchLang.switchLanguage(LangChoose.this, langSet[position], true);
                refresh(langSet[position], position);
                // Consumed, so no click follows the long press.
                return true;
            }
        });
        // Must run after the adapter is created, since it calls adapter.setSelectedPosition.
        processExtraData();
        LangChooseBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LangChoose.this.finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the new one; the highlight itself is
        // re-read from preferences.
        setIntent(intent);
        Log.e(Constant.TAG, "LangChoose--->onNewIntent");
        processExtraData();
    }

    private void processExtraData() {
        // Falls back to "en" when nothing is saved; a saved "zh_TW" selects position 2, and a code
        // missing from langSet leaves the selection unchanged.
        String set = SharePreferenceUtils.getStringValue(this, "LANGUAGe", "language", "en");
        for (int i = 0; i < langSet.length; i++) {
            if (TextUtils.equals(set, langSet[i])) {
                adapter.setSelectedPosition(i);
                break;
            }
        }
    }

    public void refresh(String lang, int pos) {
        // Saves the code under "language" in the "LANGUAGe" preferences, the same store
        // processExtraData reads.
        SharePreferenceUtils.putString(LangChoose.this, "LANGUAGe", "language",
                lang);
        Intent intent = new Intent(LangChoose.this, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity; the extras are literal
        // "null" strings plus "from" set to this class's simple name.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("DID", "null");
        intent.putExtra("NAME", "null");
        intent.putExtra("CODE", "null");
        intent.putExtra("from", TAG);
        startActivity(intent);
        // Closes this screen so it is not left behind MainActivity.
        finish();
    }

    public void go_back(View v) {
        finish();
    }
}
