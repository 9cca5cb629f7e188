/*
 * Builds the rows of the options list in code, each a RelativeLayout with an icon on the left and
 * a label to its right, sized from MainActivity.heightInPixels. A row is built only when
 * convertView is null. Its ImageView and TextView are then kept in a ViewHolder stored as the
 * row's tag, so a recycled row skips the build and only gets new text and a new image. getView
 * fills the held views from the Item at the given position.
 */
package com.dravoria.voicechanger;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ListArrayAdapter extends ArrayAdapter<MoreListActivity.Item> {
    private final Activity context;
    private final List<MoreListActivity.Item> list;

    /**
     * Caches the two child views of a built row, so a recycled row needs no view lookup.
     */
    static class ViewHolder {
        protected ImageView image;
        protected TextView name;
    }

    public ListArrayAdapter(Activity context, List<MoreListActivity.Item> list) {
        super(context, R.layout.listrowlayout,list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // The cast assumes any convertView handed back is a row this method built.
        RelativeLayout rowView = (RelativeLayout)convertView;

        if (convertView == null) {
            rowView = new RelativeLayout(context);

            // Row height is one eighth of the screen height. For example, 1920 px gives 240 px
            // rows, 120 px icons, 61 px text (8*240/31 by integer division) and 16 px margins.
            int size = (MainActivity.heightInPixels)/8;
            int imageSize = size/2;
            int textSize = 8*size/31;
            int margin = size/15;

            ImageView itemImage = new ImageView(context);
            itemImage.setId(201);
            itemImage.setImageResource(R.drawable.save);

            TextView itemName = new TextView(context);
            itemName.setId(202);
            itemName.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            itemName.setTypeface(MainActivity.tf);
            itemName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            RelativeLayout.LayoutParams itemNameLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, size);
            itemNameLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            RelativeLayout.LayoutParams itemImageLayout = new RelativeLayout.LayoutParams(imageSize, imageSize);
            itemImageLayout.setMargins(margin,margin,margin,margin);
            itemImageLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            itemImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            RelativeLayout.LayoutParams itemTextLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            itemTextLayout.setMargins(margin,0,0,0);
            itemTextLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            // Places the label to the right of the icon by the icon's id, so that id must be set
            // before this rule is added.
            itemTextLayout.addRule(RelativeLayout.RIGHT_OF, itemImage.getId());

            itemImage.setLayoutParams(itemImageLayout);
            itemName.setLayoutParams(itemTextLayout);

            rowView.addView(itemImage);
            rowView.addView(itemName);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.image = itemImage;
            viewHolder.name = itemName;
            rowView.setTag(viewHolder);
        }

        // Works for new and recycled rows alike, because every row built above gets the holder as
        // its tag.
        ViewHolder holder = (ViewHolder)rowView.getTag();
        holder.name.setText(list.get(position).getName());
        holder.image.setImageDrawable(list.get(position).getImage());
        return rowView;
    }
}
