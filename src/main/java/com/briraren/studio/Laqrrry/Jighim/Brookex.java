/*
 * Feeds a list of Bakman records into cells inflated from setting_horizontal_image. Each cell's
 * icon address is Bakhtiar.PreviewURL followed by the record's icon value, and its label is the
 * record's app name. A tap on either the icon or the label calls Bakhtiar.getApp with that
 * record's package name. The adapter keeps the caller's list object itself, so the item count is
 * whatever that list holds when the RecyclerView asks.
 */
package com.briraren.studio.Laqrrry.Jighim;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briraren.studio.Laqrrry.Bakjgans.Bakhtiar;
import com.briraren.studio.Laqrrry.Bakjgans.Bakman;
import com.briraren.studio.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter for a grid of Bakman items. Each row shows an icon loaded with Picasso and
 * the app's name.
 */
public class Brookex extends RecyclerView.Adapter<Brookex.MyviewHolder> {
    ArrayList<Bakman> dataList;
    Context context;

    public Brookex(ArrayList<Bakman> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;

    }

    @Override
    public Brookex.MyviewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_horizontal_image, parent, false);
        return new Brookex.MyviewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyviewHolder holder, final int position) {
        // Any exception thrown while binding is only printed, and the rest of this cell's binding
        // is skipped, so the cell stays as far as it got instead of crashing the list.
        try {

            Picasso.with(context).load(Bakhtiar.PreviewURL+dataList.get(position).getIcon()).into(holder.imageView);
            holder.textView.setText(dataList.get(position).getAppName());


            // The icon and the label get the same action, so a tap on either one opens the same
            // package.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bakhtiar.getApp(context, dataList.get(position).getPackageName());
                }
            });

            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bakhtiar.getApp(context, dataList.get(position).getPackageName());
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero cells.
        return dataList.size();
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public MyviewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            textView = (TextView) itemView.findViewById(R.id.text_horizontal_image);
        }
    }


}
