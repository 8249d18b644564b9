/*
 * Shows each saved vehicle as a row with its name and fuel economy value. The values come from two
 * parallel lists that the adapter holds by reference from its creator, so both lists must stay the
 * same length and aligned by index. A tap reads the vehicle's records through MyData and opens the
 * Speed screen with the last returned record plus the name and value. A long press deletes the
 * vehicle from the database and from both lists, then redraws.
 */
package com.quadadex.eidad_alsireat_wahisab_albinzin;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class Customad extends RecyclerView.Adapter<Customad.Myview> {
    Context context;
    protected ArrayList<String> names,cards;
    /**
     * Keeps the given list objects themselves, so later additions by the caller appear once it
     * notifies the adapter.
     */
    Customad(Context ct, ArrayList<String> a, ArrayList<String> i){
        context=ct;
        names=a;
        cards=i;
    }

    @NonNull
    @Override
    public Myview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.my_row,parent,false);
        return new Myview(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Myview holder, final int position) {
        holder.name_txt.setText(String.valueOf(names.get(position)));
        holder.card_txt.setText(String.valueOf(cards.get(position)));
    }

    @Override
    public int getItemCount() {
        // Counts only names, relying on cards having the same length.
        return names.size();
    }
    public class Myview extends RecyclerView.ViewHolder{
        TextView name_txt;
        TextView card_txt;
        ConstraintLayout row;
        public Myview(@NonNull View itemView) {
            super(itemView);

            row=itemView.findViewById(R.id.b);
            // Overwrites the adapter's shared context field with the row's context, which both
            // click handlers then use to open the database and start activities.
            context=itemView.getContext();

            name_txt=itemView.findViewById(R.id.name_txt);
            card_txt=itemView.findViewById(R.id.card_txt);


            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyData myData =new MyData(context);
                    Intent intent = new Intent(context,Speed.class);
                    Cursor cursor=myData.readinf(names.get(getAdapterPosition()));

                    // With no stored records only Name and Card are sent, so Speed receives no
                    // FullG, FullC, Range or C extras.
                    if (cursor.getCount()>0){
                        // Takes the last row the query returns; indexes 0 to 3 follow the FullG,
                        // FullC, Range, C column order of readinf.
                        cursor.moveToLast();
                        intent.putExtra("FullG",cursor.getString(0));
                        intent.putExtra("FullC",cursor.getString(1));
                        intent.putExtra("Range",cursor.getString(2));
                        intent.putExtra("C",cursor.getString(3));
                    }

                    intent.putExtra("Name",names.get(getAdapterPosition()));
                    intent.putExtra("Card",cards.get(getAdapterPosition()));
                    context.startActivity(intent);
                    cursor.close();
                    myData.helper.close();

                }
            });

            // Long press deletes the vehicle and its records
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    MyData myData =new MyData(context);
                    myData.delete(names.get(getAdapterPosition()));
                    myData.helper.close();
                    // Both lists are removed at the same index before notifying;
                    // getAdapterPosition keeps returning the old index until the adapter is
                    // notified.
                    names.remove(getAdapterPosition());
                    cards.remove(getAdapterPosition());
                    notifyDataSetChanged();
                    // Consumed, so the release does not also tap the row and open a vehicle.
                    return true;
                }
            });


        }
    }

}
