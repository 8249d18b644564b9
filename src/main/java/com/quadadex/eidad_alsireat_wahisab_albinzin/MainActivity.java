/*
 * Lists the saved vehicles and lets the user add one by name and fuel economy. onCreate reads
 * every vehicle row through dis() into two lists, then hands those same lists to Customad, so
 * additions here and deletions there act on the same objects. The add button appends to the lists
 * only after the database insert succeeds, which keeps the screen and the table in step. The
 * screen also loads a banner ad, has a back button that opens the start screen, and has openinf,
 * which shows an info sheet.
 */
package com.quadadex.eidad_alsireat_wahisab_albinzin;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    ConstraintLayout row;
    ArrayList<String> names,cards;
    Customad customad;
    ImageView back;
    RecyclerView recyclerView;
    MyData helper;
    TextView carname;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
         back=findViewById(R.id.back);
         carname=findViewById(R.id.username);
        carname.setText("");
        final TextView name =findViewById(R.id.name);
        final TextView card =findViewById(R.id.card);
        helper=new MyData(this);


        Button add=findViewById(R.id.add);
        row=findViewById(R.id.b);
        names=new ArrayList<>();
        cards=new ArrayList<>();
        // Filled before the adapter is attached, so the first layout already shows stored vehicles
        // without a notify call.
        dis();

        recyclerView = findViewById(R.id.re);
        customad=new Customad(this,names,cards);
        recyclerView.setAdapter(customad);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        AdRequest adRequest=new AdRequest.Builder().build();
        AdView adView=findViewById(R.id.adView);
        adView.loadAd(adRequest);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The name is checked and stored trimmed.
                if (!name.getText().toString().trim().isEmpty()){
                    try {
                        // Validates the fuel economy input
                        Float.parseFloat(card.getText().toString().trim());
                        // add_vec returns false when the insert fails, as when the trimmed name
                        // already exists under vec's unique key; the lists then stay untouched and
                        // the other toast is shown.
                        if (helper.add_vec(name.getText().toString().trim(),card.getText().toString().trim()))
                        {
                            names.add(name.getText().toString().trim());
                            cards.add(card.getText().toString().trim());
                            customad.notifyDataSetChanged();

                        }
                        else Toast.makeText(MainActivity.this,"اسم المركبة موجود مسبقاً",Toast.LENGTH_LONG).show();

                    }catch (NumberFormatException e){
                        Toast.makeText(MainActivity.this,"خطأ في إدخال إقتصاد الوقود",Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Toast.makeText(MainActivity.this,"قم بأدخال اسم المركبة",Toast.LENGTH_LONG).show();
                }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this,start.class);
                startActivity(intent);
            }
        });


    }
    public void openinf(View v){
        View view=   getLayoutInflater().inflate(R.layout.inf,null);

        Dialog dialog=new Dialog(this,R.style.MaterialDialogSheet);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.NO_GRAVITY);
        dialog.show();
    }
    void dis(){
        Cursor cursor = helper.readvec();
        if (cursor.getCount()>0){
            // moveToNext starts before the first row, so each row is read once; columns 0 and 1
            // are Name and Card because SELECT * follows vec's column order.
            while (cursor.moveToNext()){
                names.add(cursor.getString(0));
                cards.add(cursor.getString(1));
            }
        }
        cursor.close();
    }


}
