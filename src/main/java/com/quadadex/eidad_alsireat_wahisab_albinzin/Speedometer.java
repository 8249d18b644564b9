/*
 * Shows the live GPS speed in km/h and mi/h on a circular gauge, and adds up trip distance while a
 * timer runs. Location fixes go through updateLocationInfo, which stores the speed in yourspeed
 * and yourspeedmile and may start the timer. MyThread reads those fields every 100 ms on the UI
 * thread to add distance, refresh an ongoing notification and sound the over-limit alert. The
 * timer depends on both the ticking flag and the myThread reference, and the start/stop button,
 * back navigation and onDestroy all clear them to stop it. Settings chosen in the openSet dialog
 * live only in fields of this activity instance.
 */
package com.quadadex.eidad_alsireat_wahisab_albinzin;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.math.BigDecimal;

public class Speedometer extends AppCompatActivity {

    private CircleProgressBar dash;
    private TextView speed;
    private TextView speedmile;
    private TextView speed2;
    private TextView diskm;
    private TextView dismi;
    private Button start;
    private Button incspeed;
    private Button decspeed;
    private Button save;
    private TextView speedL;
    private  Switch auto;
    private  Switch speeda;
    ImageView back;
    EditText newinput;
    MediaPlayer ring;
    private ImageView reset;
    ImageView meter;
    ImageView dis1;
    ImageView dis2;
    /**
     * Current speed in km/h from the last fix plus speedinc; each timer tick reads it for distance
     * and for the limit alert.
     */
    private float yourspeed;
    private float yourspeedmile;
    /**
     * Trip distances in kilometres and miles; each tick adds to them and the reset image sets them
     * to zero.
     */
    float disKM = 0;
    float disMI = 0;
    /**
     * Manual offset in whole km/h, moved one step per tap on the plus and minus buttons and added
     * to every later GPS reading.
     */
    private long speedinc = 0;
    TextView name;
    /**
     * Shared between the UI thread and MyThread; the loop runs only while this is true.
     */
    private boolean ticking =true;
    LocationManager locationManager;
    LocationListener locationListener;
    MyThread myThread;
    private InterstitialAd mInterstitialAd;
    /**
     * Aspeed and Auto hold "on" or "off": Aspeed enables the over-limit sound and Auto lets a
     * moving fix start the timer.
     */
    String Aspeed;
    String Auto;
    /**
     * Speed limit in km/h, compared with the integer part of yourspeed.
     */
    int SpeedL;
    NotificationManager mNotificationManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedometer);

        dash  = findViewById(R.id.custom_progressBar);
        speed  = findViewById(R.id.speedn);
        speed2  = findViewById(R.id.speedn2);
        reset  = findViewById(R.id.rest);
        meter  = findViewById(R.id.imageView74);
        dis1= findViewById(R.id.imageView7);
        dis2 = findViewById(R.id.imageView8);
        diskm=findViewById(R.id.diskm);
        dismi=findViewById(R.id.dismi);
        speedmile =findViewById(R.id.speedmile);
        ring= MediaPlayer.create(this,R.raw.u);
        Aspeed="on";
        Auto="on";
        // Defaults for each new screen are alert on, auto-start on and a limit of 110 km/h;
        // nothing here reads earlier settings.
        SpeedL=110;
//loads ad
        AdView mAdView = findViewById(R.id.adView4);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

//get device Dimensionn
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Uses the longer screen side as the base, so sizes stay the same in portrait and
        // landscape.
        if( height<width){
            height=width;
        }
        //set dim for views
        ViewGroup.LayoutParams dashP = dash.getLayoutParams();
        LinearLayout.LayoutParams linearP1 = (LinearLayout.LayoutParams) dis1.getLayoutParams();
        LinearLayout.LayoutParams linearP2 = (LinearLayout.LayoutParams) dis2.getLayoutParams();
        LinearLayout.LayoutParams linearP3 = (LinearLayout.LayoutParams) meter.getLayoutParams();
        // Sizes scale with that side; on a 1080 by 2160 display the base is 2160, giving distance
        // icons 127 px high, a meter image 216 px high and a square gauge 800 px wide.
        linearP2.height=linearP1.height=height/17;
        linearP3.height=height/10;
        dis1.setLayoutParams(linearP1);
        dis2.setLayoutParams(linearP2);
        meter.setLayoutParams(linearP3);
        dashP.width=dashP.height=(int) (height/2.7);
        dash.setLayoutParams(dashP);
        //set tExt size for views
        speedmile.setTextSize(height/50);
        speed.setTextSize(height/38);
        speed2.setTextSize(height/42);
        dismi.setTextSize(height/80);
        diskm.setTextSize(height/80);

        //buttons
        name = findViewById(R.id.username);
        back = findViewById(R.id.back);
        incspeed=findViewById(R.id.inc);
        decspeed=findViewById(R.id.dec);
        start =findViewById(R.id.start);
        name.setText("");

        //push to rst
        reset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                disKM = 0;
                disMI = 0;
                // yourspeed is left as it is, so km distance keeps growing from the current speed
                // on the next tick, while miles count from zero until the next fix recomputes
                // yourspeedmile.
                yourspeedmile=0;
            }
        });
        //push to star
        start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The button's own label serves as the running state: the start text means
                // stopped, so a tap creates a fresh MyThread and relabels the button Stop.
                if(start.getText().equals(getApplicationContext().getText(R.string.start))){
                    ticking=true;
                    myThread = new MyThread();
                    myThread.start();
                    start.setBackgroundResource(R.drawable.bg_redr);
                    start.setText(getApplicationContext().getText(R.string.Stop));
                }
                else {
                    // Dropping the reference also ends the loop, because MyThread checks that it
                    // is still the current myThread.
                    myThread = null;
                    // Clearing ticking ends the loop; the thread may still post one more tick after
                    // its current sleep.
                    ticking=false;
                    start.setBackgroundResource(R.drawable.seq);
                    start.setText(getApplicationContext().getText(R.string.start));

                }
            }
        });
        //push to back
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                back(v);
            }
        });

        //inc speed
        incspeed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Takes effect only when the next location fix arrives, since updateLocationInfo
                // is where the offset is applied.
                speedinc++;
            }
        });

        //dec speed
        decspeed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                speedinc--;
            }
        });


//GPS code
        locationManager = (LocationManager) Speedometer.this.getSystemService(Context.LOCATION_SERVICE);

        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

                updateLocationInfo(location);

            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };
        // Without permission, the listener is registered later by onRequestPermissionsResult
        // through startListening, matched by request code 1.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){

            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1);

        }else {

            // A minimum time and distance of zero ask for every GPS update; the last known fix,
            // when present, fills the display at once instead of waiting for the first update.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0,0,locationListener);

            Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastKnownLocation != null) {

                updateLocationInfo(lastKnownLocation);

            }
        }


    }

    /**
     * Posts or replaces notification id 1 with the mi/h and km/h texts on channel "_channel_01".
     * Each tick calls this, so one notification is replaced rather than stacked, and
     * setOnlyAlertOnce keeps updates after the first one silent. Tapping it opens MainActivity as
     * a launcher intent. Before Android O nothing is posted.
     */
    public void createNotification(final String milespeed,final String kmspeed) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("_channel_01", "notification", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights( true );
            Intent intent = new Intent(this,MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Notification noti = new Notification.Builder(getApplicationContext(), "_channel_01")
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setContentTitle("السرعة km/h - | - السرعة mi/h")
                    .setOngoing(true)
                    .setContentText( milespeed + " - | - " + kmspeed)
                    .setAutoCancel(true).setOnlyAlertOnce(true).setContentIntent(pendingIntent)
                    .build();

            mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
                mNotificationManager.notify(1, noti);
            }


    }}

    /**
     * Ticks every 100 ms on the UI thread until ticking is false or myThread is another thread,
     * then clears the notification.
     */
    public class MyThread extends Thread{
        @Override
        public void run(){
            try{
                while(ticking && myThread == this) {
                    Thread.sleep(100);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Plays the alert on every tick once the truncated speed reaches the
                            // limit; with the limit at 110, a speed of 110.4 km/h truncates to 110
                            // and triggers it.
                            if(Aspeed.equals("on"))if (SpeedL<=(int)yourspeed) {
                                ring.start();
                            }
                            // The mile label already ends in mi/h while the km label holds only
                            // the number, so the unit is appended here.
                            createNotification(speedmile.getText().toString(),speed.getText().toString() + " km/h");

                            // Each tick is counted as 100 ms, one 36000th of an hour, so km/h
                            // divided by 36000 is the distance for that tick; at 72 km/h each tick
                            // adds 0.002 km, which is 0.02 km per second.
                            disKM += yourspeed / 36000;
                            // round off
                            diskm.setText(new BigDecimal(disKM).setScale(1, BigDecimal.ROUND_HALF_UP)+ " km");
                            disMI += yourspeedmile / 36000;
                            // round off
                            dismi.setText(new BigDecimal(disMI).setScale(1, BigDecimal.ROUND_HALF_UP)+ " mi");

                        }
                    });
                }
                // Posted after the last tick, so that tick cannot show the notification again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
                    }
                });

            }catch(InterruptedException e){}
        }

    }



    //back to main
    public void back(View view){
        // Clears ticking so the timer loop exits before this screen closes.
        myThread = null;
        ticking=false;
        finish();
        // Finishes this screen and opens the start screen, the same route onBackPressed takes.
        startActivity(new Intent(Speedometer.this, start.class));
    }


    private void showInterstitial() {
        // Called only from the ad listener set in the save handler, which assigns mInterstitialAd
        // first.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
//setting
    public void openSet(View view) {

//call throw layout
        View view1 = getLayoutInflater().inflate(R.layout.set, null);
        //link switch and text with xml
        auto =view1.findViewById(R.id.switch1);
        speeda =view1.findViewById(R.id.switch2);
        speedL =view1.findViewById(R.id.SpeedL);
        save =view1.findViewById(R.id.Save);
       //open layout in dialog
        final Dialog mBottomSheetDialog = new Dialog(this,R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view1);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.NO_GRAVITY);
        mBottomSheetDialog.show();
        //show the current values in the switches and text
        if(Auto.equals("on")){auto.setChecked(true);}else{auto.setChecked(false);}
        if(Aspeed.equals("on")){speeda.setChecked(true);}else{speeda.setChecked(false);}
        speedL.setText(SpeedL+"");

//save data and close dialoge

            save.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A non-numeric or empty limit throws before any field changes, so the toast
                    // shows, the dialog stays open and the old settings remain.
                    try {
                        // validates the speed limit before anything is saved
                        Integer.parseInt(speedL.getText().toString());
                        String c;
                        String b;
                        if(auto.isChecked())c="on";else c="off";
                        if(speeda.isChecked())b="on";else b="off";
                        Auto=c;
                        Aspeed=b;
                        SpeedL =Integer.parseInt(speedL.getText().toString()) ;
                        mBottomSheetDialog.dismiss();
                        // A new interstitial is requested after each successful save and shown
                        // from onAdLoaded once it arrives.
                        mInterstitialAd = new InterstitialAd(getApplicationContext());
                        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

                        AdRequest adRequest = new AdRequest.Builder().build();
                        mInterstitialAd.loadAd(adRequest);
                        mInterstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdLoaded() {
                                showInterstitial();
                            }
                        });
                    } catch (NumberFormatException e) {
                        Toast.makeText(Speedometer.this, "خطأ في إدخال حد السرعة", Toast.LENGTH_LONG).show();
                    }

                }
            });


    }

    //GPS
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the request code used in onCreate; only the first result is checked because only
        // one permission was requested.
        if (requestCode==1){
            if (grantResults.length> 0){
                if (grantResults [0]== PackageManager.PERMISSION_GRANTED){
                    startListening();
                }
            }
        }

    }
    public void startListening(){

        // Checks the permission again, as requestLocationUpdates needs it, and fetches the
        // location service again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED){

            locationManager= (LocationManager) Speedometer.this.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {

                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0,0,locationListener);
            }

        }
    }
    public void updateLocationInfo(Location location){

        // getSpeed is in metres per second, and multiplying by 3.6 gives km/h before the offset is
        // added; 25 m/s with speedinc 2 gives 92 km/h, which is 57.17 mi/h and shows as 57 mi/h
        // after truncation.
        yourspeed = (location.getSpeed() * 3600 / 1000) + speedinc;
        yourspeedmile = yourspeed * 0.62137f;
        speed.setText((int) yourspeed+"");
        speedmile.setText((int)yourspeedmile + " mi/h");
        // Animates the gauge only when the whole-number speed changes, so repeated fixes at the
        // same speed do not restart the animation.
        if((int)dash .getProgress()!=(int) yourspeed) {
            dash.setProgressWithAnimation((int) yourspeed);
        }
        // With Auto on, the first fix whose speed truncates above zero starts the timer just as
        // the start button would; if the timer is already running, the Stop label skips this step.
        if((int)yourspeed > 0) {
            if(Auto.equals("on"))
                if(start.getText().equals(getApplicationContext().getText(R.string.start))) {
                    ticking = true;
                    myThread = new MyThread();
                    myThread.start();
                    start.setBackgroundResource(R.drawable.bg_redr);
                    start.setText(getApplicationContext().getText(R.string.Stop));
                }
        }
    }

    //stop GPS and the timer when the screen goes
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops GPS callbacks to this listener; clearing both stop conditions ends the timer loop,
        // which then cancels the notification.
        locationManager.removeUpdates(locationListener);
        myThread = null;
        ticking=false;
    }

    @Override
    public void onBackPressed() {
        // Does not call the superclass, so back opens the start screen in the same way as the back
        // image instead of only closing.
        myThread = null;
        ticking=false;
        finish();
        startActivity(new Intent(Speedometer.this, start.class));
    }
}
