/*
 * Shows every title from AppConfig.songs as a plain list and, on a tap, starts ActivityPlayLirik
 * with the tapped row's index as the "position" extra; rows follow the order of the songs list, so
 * that index picks the same Song.
 */
package com.torrevik.peterpan;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> titles = new ArrayList<>();
        for (Song song : AppConfig.songs) {
            titles.add(song.title);
        }
        // The titles are copied once here, so songs added to AppConfig.songs later appear only
        // when this screen is created again.
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, ActivityPlayLirik.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
