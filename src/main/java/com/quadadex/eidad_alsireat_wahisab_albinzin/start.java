/*
 * Launch screen with two buttons: one closes it and opens the speedometer, the other closes it and
 * opens MainActivity.
 */
package com.quadadex.eidad_alsireat_wahisab_albinzin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class start extends AppCompatActivity {

    Button start1,start2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        start1=findViewById(R.id.save);
        start2=findViewById(R.id.save2);

        // Each button finishes this screen before starting the next one, so coming back needs a
        // new start activity, which Speedometer launches.
        start1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                Intent i =new Intent(start.this, Speedometer.class);
                startActivity(i);
            }
        });
        start2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                Intent i =new Intent(start.this, MainActivity.class);
                startActivity(i);
            }
        });
    }
}
