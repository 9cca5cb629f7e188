/*
 * Shows a list of options for one sound without a title bar and hands the pick back through static
 * fields of FileArrayAdapter. onCreate reads the sound path from the EXTRA_SONGNAME extra and
 * stores it in FileArrayAdapter.song. It then builds Items from the item_texts and item_images
 * resource arrays, paired by index, and shows them with ListArrayAdapter. A tap sets
 * FileArrayAdapter.state from the row id and finishes the activity, and FileArrayAdapter's polling
 * of state picks the choice up.
 */
package com.dravoria.voicechanger;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that generates a list with more options for a sound in the sound manager.
 */

public class MoreListActivity extends ListActivity {
    public static String EXTRA_SONGNAME = "songname";
    private String songName = "";
    public String[] itemtexts;

    private TypedArray itemimages;
    private List<Item> itemList;

    /**
     * Generates list adapter and fills it with options from the strings.
     * @param savedInstanceState Current save state of the activity, if any.
     */
    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toast is made up front so the click listener can still show it after finish(); only
        // the first row shows it.
        final Toast toast = Toast.makeText(this, getResources().getString(R.string.successful), Toast.LENGTH_SHORT);
        // Must come before any content is set, and setListAdapter below sets the content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent i = getIntent();
        songName = i.getStringExtra(EXTRA_SONGNAME);
        // The path is set before any choice can be made, so the polling side reads this sound's
        // path once state turns non-zero.
        FileArrayAdapter.song = songName;
        getWindow().getDecorView().setBackgroundResource(R.drawable.color2);
        populateItemList();
        ListArrayAdapter adapter = new ListArrayAdapter(this, itemList);
        setListAdapter(adapter);
        ListView listView = getListView();
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // For an ArrayAdapter the id equals the position. The first four rows map to 1 to
                // 4, and every row from the fifth on maps to 5.
                if( id==0 ){
                    FileArrayAdapter.state = 1;
                }
                else if( id==1 ){
                    FileArrayAdapter.state = 2;
                }
                else if( id==2 ){
                    FileArrayAdapter.state = 3;
                }
                else if( id==3 ){
                    FileArrayAdapter.state = 4;
                }
                else {
                    FileArrayAdapter.state = 5;
                }
                Log.i("songName", songName);
                Log.i("id", id+"");
                // state is already set here, so the non-zero value is in place by the time this
                // screen closes.
                finish();
                if( id==0 )
                    toast.show();
            }
        });
    }

    /**
     * Fills the list with items contained in the given strings.
     */
    private void populateItemList() {
        itemList = new ArrayList<Item>();
        // Texts and images are paired by index, and the loop runs over itemtexts, so item_images
        // needs at least as many entries.
        itemtexts = getResources().getStringArray(R.array.item_texts);
        itemimages = getResources().obtainTypedArray(R.array.item_images);
        for (int i=0; i< itemtexts.length;i++ ) {
            itemList.add(new Item(itemtexts[i], itemimages.getDrawable(i) ));
        }
        // Recycled only after the last getDrawable call, since a TypedArray must not be read once
        // it has been recycled.
        itemimages.recycle();
    }

    /**
     * Pairs one option's label with its icon, both read by ListArrayAdapter.
     */
    public class Item {
        private String name;
        private Drawable image;

        public Item(String name, Drawable image) {
            this.name = name;
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public Drawable getImage() {
            return image;
        }
    }
}
