/*
 * Shows a GPS-driven speedometer that estimates fuel economy and remaining driving range, and
 * stores each estimate. onCreate loads the user name, fuel card value and saved totals from the
 * launching intent, and the settings from MyData. It then sizes the views from the screen and
 * starts GPS updates or asks for permission. Each location update sets yourspeed, which can
 * auto-start MyThread. That thread ticks every 100 ms and posts work to the UI thread, which
 * derives current economy, subtracts distance from carrange, updates the running average,
 * refreshes a notification and saves a row. The shared ticking and myThread fields end the loop,
 * and a run can start only while carrange is at least 1 km.
 */
package com.quadadex.eidad_alsireat_wahisab_albinzin;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Speed extends Activity {
    /**
     * Built in the field initializer with this activity as context, so it exists before onCreate;
     * every database read and write here goes through it (count, readsettings, addgas,
     * updatespeed, add_inf).
     */
    MyData helper=new MyData(this);
    private CircleProgressBar dash;
    private TextView cf,showceco,gf,showgeco,range,speed,speed2,speedL;
    ImageView back,gas;
    private Button start,incspeed,decspeed,save;
    /**
     * numofcard is the km-per-litre figure from the intent's Card extra, yourspeed is the last
     * speed in km/h including speedinc, and currenteco and generaleco are the current and averaged
     * km/L shown on screen.
     */
    private float numofcard,yourspeed,litresperkm,currenteco,generaleco;
    /**
     * carrange is the remaining range in km: fuel entries raise it and each tick lowers it; it is
     * saved and compared only after truncation to int.
     */
    private float carrange=0,newgas=0;
    /**
     * Offset in km/h that the plus and minus buttons add to the GPS speed; it has no bound, so it
     * can go negative, and it takes effect only at the next location update.
     */
    private long speedinc=0;
    TextView name;
    int cou=1;//عدد القراءات المسجلة
    float generalf=0;//مجموع قراءات الكيلومتر لكل لتر
    EditText newinput;
    NotificationManager mNotificationManager;
    private Switch auto,speeda;
    /**
     * Hold the strings "on" or "off" for auto start and the speed alarm; they are compared with
     * equals, so they must be loaded before the first location update or tick.
     */
    String Auto,Aspeed;
    LocationManager locationManager;
    LocationListener locationListener;
    private boolean ticking=true;
    /**
     * Speed limit in km/h; the alarm sounds when the truncated speed reaches it.
     */
    int SpeedL;
    private InterstitialAd mInterstitialAd;
    MediaPlayer ring;


    @Override
    public void onBackPressed() {//للرجوع إلى الصفحة الرئيسية
        // Clearing both myThread and ticking makes the tick loop exit after its current sleep;
        // then MainActivity is opened and this screen finishes.
        myThread=null;
        ticking=false;//لإيقاف الثريد
        Speed.this.finish();
        Intent intent=new Intent(Speed.this,MainActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speed);
        dash=findViewById(R.id.custom_progressBar);
        cf=findViewById(R.id.cf);
        gf=findViewById(R.id.gc);
        showceco=findViewById(R.id.fulC) ;
        showgeco=findViewById(R.id.fulG) ;
        speed=findViewById(R.id.speedn);
        speed2=findViewById(R.id.speedn2);
        gas=findViewById(R.id.imageView7);
        range=findViewById(R.id.R);
        // Sound played by the tick when the speed alarm is on and the limit is reached.
        ring= MediaPlayer.create(Speed.this,R.raw.u);

        {//لإظهار الإعلان
            AdView mAdView;
            mAdView=findViewById(R.id.adView4);
            AdRequest adRequest=new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        //إعداد حجم النصوص تبعاً لحجم الشاشة
        DisplayMetrics metrics=new DisplayMetrics();
        // Text and view sizes are derived from the longer screen side, so portrait and landscape
        // use the same base length with different divisors.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels;
        // Example: a portrait screen 1920 px tall gives cf and gf 1920/90 = 21 and showceco and
        // showgeco 1920/80 = 24; integer division drops the fraction.
        if (metrics.heightPixels>=metrics.widthPixels) {
            heightPixels=metrics.heightPixels;
            cf.setTextSize(heightPixels/90);
            gf.setTextSize(heightPixels/90);
            showceco.setTextSize(heightPixels/80);
            showgeco.setTextSize(heightPixels/80);
        } else {
            heightPixels=metrics.widthPixels;
            cf.setTextSize(heightPixels/105);
            gf.setTextSize(heightPixels/105);
            showceco.setTextSize(heightPixels/100);
            showgeco.setTextSize(heightPixels/100);
        }

        View speedView=getLayoutInflater().inflate(R.layout.speed,null);
        ViewGroup.LayoutParams params=dash.getLayoutParams();
        LinearLayout.LayoutParams params12=(LinearLayout.LayoutParams) gas.getLayoutParams();
        params12.height=heightPixels/17;
        gas.setLayoutParams(params12);

        // The dial is kept square at the longer side divided by 2.7, for example 1920/2.7 → 711
        // px.
        params.width=params.height= (int) (heightPixels/2.7);

        range.setTextSize(heightPixels/75);

        speed.setTextSize(heightPixels/38);

        speed2.setTextSize(heightPixels/42);

        dash.setLayoutParams(params);

        name=findViewById(R.id.username);
        back=findViewById(R.id.back);
        incspeed=findViewById(R.id.inc);
        decspeed=findViewById(R.id.dec);
        start=findViewById(R.id.start);
        Intent intent=getIntent();
        // No stored rows for this name means there is no history: both economy figures start from
        // the card value, and the litres dialog opens because carrange is still 0.
        Cursor records=helper.count(intent.getStringExtra("Name"));
        name.setText(""+intent.getStringExtra("Name"));
        // Card must hold a float string, or parseFloat throws and onCreate fails.
        numofcard=Float.parseFloat(intent.getStringExtra("Card"));
        if (records.getCount()==0) {
            showgeco.setText(numofcard + " km/L");
            generaleco=generalf=numofcard;
            openBottomSheet(speedView);
        }
        else {
            // With history, the intent carries the reading count C, the economy sum FullG, the
            // last economy FullC and Range; for example FullG 120 and C 10 give generaleco 12
            // km/L.
            cou=Integer.parseInt(intent.getStringExtra("C"));
            showceco.setText(new BigDecimal(intent.getStringExtra("FullC")).setScale(1, RoundingMode.HALF_UP)+" km/L");
            generalf=Float.parseFloat(intent.getStringExtra("FullG"));
            generaleco=Float.parseFloat(intent.getStringExtra("FullG"))/cou;
            range.setText(intent.getStringExtra("Range")+" km");
            // Range goes through Integer.parseInt, so it must be a whole-number string such as the
            // ones addgas and add_inf store.
            carrange=Integer.parseInt(intent.getStringExtra("Range"));
            showgeco.setText(new BigDecimal(generalf/cou).setScale(1, RoundingMode.HALF_UP)+" km/L");
        }
        records.close();

        // Columns 0, 1 and 2 hold auto start, speed alarm and speed limit; moveToFirst is not
        // checked, so a settings row for the trimmed name must exist.
        Cursor settings=helper.readsettings(name.getText().toString().trim());
        settings.moveToFirst();
        Auto=settings.getString(0);
        Aspeed=settings.getString(1);
        SpeedL=Integer.parseInt(settings.getString(2));
        settings.close();


        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button text shows whether a run is active: the start text means stopped,
                // anything else means running.
                if (start.getText().equals(getApplicationContext().getText(R.string.start))){
                    // A run starts only when the truncated range is positive, so 0.6 km counts as
                    // 0 and shows the refuel toast instead.
                    if ((int) carrange>0){
                        ticking=true;
                        myThread=new MyThread();
                        myThread.start();
                        start.setBackgroundResource(R.drawable.bg_redr);
                        start.setText(getApplicationContext().getText(R.string.Stop));
                    }else Toast.makeText(Speed.this, "قم بتعبئة الوقود اولاً", Toast.LENGTH_LONG).show();
                }else{
                    // Stopping clears the same two fields the loop checks, so the thread ends
                    // after at most one more tick and then removes the notification.
                    myThread=null;
                    ticking=false;//لإيقاف الثريد
                    start.setBackgroundResource(R.drawable.seq);
                    start.setText(getApplicationContext().getText(R.string.start));
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Speed.this.back(view);
            }
        });


        incspeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press shifts the displayed speed by 1 km/h from the next GPS fix on.
                speedinc=speedinc+1;
            }
        });

        decspeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speedinc=speedinc-1;
            }
        });
        locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);//للبحث عن موقع الجهاز
        locationListener=new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                updateLocationInfo(location);
            }

            @Override
            public void onProviderDisabled(String provider) {}

            @Override
            public void onProviderEnabled(String provider) {}

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {}
        };

        // Without fine location permission, request code 1 is sent and onRequestPermissionsResult
        // later calls startListening; otherwise GPS updates start with no minimum time or
        // distance, and the last known fix, if any, fills the speed at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1);// 1 رقم الطلب
        }else{
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastKnownLocation!=null){
                updateLocationInfo(lastKnownLocation);
            }
        }

    }

    @Override
    protected void onDestroy() {// لإيقاف تحديثات الموقع والثريد عند إغلاق الشاشة
        super.onDestroy();
        // Stops GPS callbacks and signals the tick loop to end, so neither updates this activity
        // after it is destroyed.
        locationManager.removeUpdates(locationListener);
        myThread=null;
        ticking=false;
    }

    public void createNotification(String range, String eco,String speed) {//دالة لإظهار حالة تطبيق السرعة والمدى (إشعار)
        // Notifications are built only on API 26 and newer, where a channel is required; older
        // devices get none.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
            // Called on every tick with the same channel id and notification id 1, so a single
            // notification is replaced in place instead of stacking.
            NotificationChannel notificationChannel=new NotificationChannel("_channel_01","notification", NotificationManager.IMPORTANCE_DEFAULT);//قناة الإشعار
            notificationChannel.enableLights(true);//للسماح بإظهار الضوء
            Intent intentalarm=new Intent(this,MainActivity.class);
            intentalarm.setAction(Intent.ACTION_MAIN);//لفتح التطبيق الرئيسي MainActivity
            intentalarm.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_UPDATE_CURRENT reuses one pending intent that opens the app's launcher entry,
            // MainActivity.
            PendingIntent pendingIntent= PendingIntent.getActivity(this,0,intentalarm, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification =new Notification.Builder(getApplicationContext(),"_channel_01")
                    .setSmallIcon(R.drawable.ic_stat_name)//أيقونة الإشعار
                    .setContentTitle("السرعة - الوقود العام - المدى")//عنوان الإشعار
                    .setOngoing(true)
                    .setContentText(range+" - "+eco+" - "+speed)
                    .setAutoCancel(true)//الإختفاء التلقائي عند نقرة المستخدم
                    .setOnlyAlertOnce(true)//التنبيه مرة واحدة فقط
                    .setContentIntent(pendingIntent)//لفتح التطبيق عند الضغط على الإشعار
                    .build();
            mNotificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (mNotificationManager!=null){
                mNotificationManager.createNotificationChannel(notificationChannel);//إنشاء القناة
                mNotificationManager.notify(1,notification);//إظهار الإشعار
            }
        }
    }


    /**
     * Same shutdown as onBackPressed (thread stopped, MainActivity opened) but driven by the back
     * image instead of the system back key.
     */
    public void back(View view) {
        myThread=null;
        ticking=false;//لإيقاف الثريد
        Speed.this.finish();
        Intent intent=new Intent(Speed.this, MainActivity.class);
        startActivity(intent);
    }

    private void showInterstitial() {//إظهار الإعلان كامل الشاشة
        // Called only from onAdLoaded listeners attached after mInterstitialAd is assigned, so it
        // is never reached before an ad object exists.
        if (mInterstitialAd.isLoaded()) {//عند تحميل الإعلان
            mInterstitialAd.show();//لإظهار الإعلان
        }
    }

    /**
     * Converts litres entered by the user into kilometres of range; the view argument is not read.
     */
    public void openBottomSheet(View view) {//حوار إدخال عدد لترات الوقود
        View viewdialog=getLayoutInflater().inflate(R.layout.bottom_sheet_emp_cov,null);//تحديد العنصر
        Button btnuse=viewdialog.findViewById(R.id.btnDone);//تحديد العنصر
        newinput = viewdialog.findViewById(R.id.Speedl);//تحديد العنصر

        Dialog mBottomSheetDialog = new Dialog(Speed.this, R.style.MaterialDialogSheet);//شكل الإطار
        mBottomSheetDialog.setContentView(viewdialog);//لتحديد محتوى الحوار
        mBottomSheetDialog.setCancelable(true);//إمكانية إغلاق الحوار
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);//لتحديد حجم الحوار
        mBottomSheetDialog.getWindow().setGravity(Gravity.NO_GRAVITY);//مكان الحوار
        mBottomSheetDialog.show();//لإظهار الحوار

        btnuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Example: 20 litres with generaleco 12 km/L adds 240 km to carrange;
                    // non-numeric input goes to the catch, changes nothing and leaves the dialog
                    // open.
                    newgas = Float.parseFloat(newinput.getText().toString());// لإدراج الأعداد فقط وعدا ذلك يظهر خطأ
                    newgas = newgas * generaleco;
                    carrange = carrange + newgas;
                    // The stored range is truncated to whole km, matching how Range is read back
                    // with parseInt.
                    helper.addgas(name.getText().toString(), "" + (int) carrange);
                    range.setText((int) carrange + " km");
                    mBottomSheetDialog.dismiss();//لغلق الحوار ذاته
                    // A new interstitial is requested after each successful entry and shown only
                    // once it has loaded.
                    mInterstitialAd = new InterstitialAd(getApplicationContext());
                    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");//الرقم التعريفي الخاص بالإعلان
                    AdRequest adRequest = new AdRequest.Builder().build();//لطلب الإعلان
                    mInterstitialAd.loadAd(adRequest);//لتحميل بيانات الإعلان
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {//عند تحميل الإعلان
                            showInterstitial();//لإظهار الإعلان
                        }
                    });
                } catch (NumberFormatException e) {//الخطأ في إدخال الأعداد
                    Toast.makeText(Speed.this, "خطأ في إدخال عدد اللترات", Toast.LENGTH_LONG).show();//لإظهار رسالة الخطأ
                }
            }
        });
    }


    /**
     * Edits the three per-user settings; the switches and field are filled from the stored row
     * before the user changes them.
     */
    public void openSet(View view) {//حوار الإعدادات
        View viewdialog=getLayoutInflater().inflate(R.layout.set,null);//تحديد العنصر
        auto=viewdialog.findViewById(R.id.switch1);//تحديد العنصر
        speeda=viewdialog.findViewById(R.id.switch2);//تحديد العنصر
        speedL=viewdialog.findViewById(R.id.SpeedL);//تحديد العنصر
        save=viewdialog.findViewById(R.id.Save);//تحديد العنصر
        Dialog mBottomSheetDialog = new Dialog(Speed.this, R.style.MaterialDialogSheet);//شكل الإطار
        mBottomSheetDialog.setContentView(viewdialog);//لتحديد محتوى الحوار
        mBottomSheetDialog.setCancelable(true);//إمكانية إغلاق الحوار
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);//لتحديد حجم الحوار
        mBottomSheetDialog.getWindow().setGravity(Gravity.NO_GRAVITY);//مكان الحوار
        mBottomSheetDialog.show();//لإظهار الحوار

        Cursor settings=helper.readsettings(name.getText().toString().trim());
        boolean check;
        settings.moveToFirst();
        // Only the exact string "on" turns a switch on; any other stored value shows it off.
        check=settings.getString(0).equals("on");
        auto.setChecked(check);
        check=settings.getString(1).equals("on");
        speeda.setChecked(check);
        speedL.setText(settings.getString(2));
        settings.close();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Validates the limit before anything is stored, so a bad value leaves both
                    // the database and the in-memory settings unchanged.
                    Integer.parseInt(speedL.getText().toString());//للتحقق من أن حد السرعة عدد
                    String s1,s2;
                    if (auto.isChecked()) s1="on"; else s1="off";
                    if (speeda.isChecked()) s2="on" ;else s2="off";
                    helper.updatespeed(s1,s2,speedL.getText().toString(),name.getText().toString());
                    // The in-memory copies are updated too, so a running tick loop uses the new
                    // alarm setting and limit on its next tick without reloading.
                    Auto=s1;Aspeed=s2;SpeedL=Integer.parseInt(speedL.getText().toString());
                    mBottomSheetDialog.dismiss();//لغلق الحوار ذاته
                    mInterstitialAd = new InterstitialAd(getApplicationContext());
                    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");//الرقم التعريفي الخاص بالإعلان
                    AdRequest adRequest = new AdRequest.Builder().build();//لطلب الإعلان
                    mInterstitialAd.loadAd(adRequest);//لتحميل بيانات الإعلان
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {//عند تحميل الإعلان
                            showInterstitial();//لإظهار الإعلان
                        }
                    });
                } catch (NumberFormatException e) {//الخطأ في إدخال الأعداد
                    Toast.makeText(Speed.this, "خطأ في إدخال حد السرعة", Toast.LENGTH_LONG).show();//لإظهار رسالة الخطأ
                }
            }
        });
    }

    /**
     * Reached after permission is granted; it repeats the permission check before asking for GPS
     * updates.
     */
    public void startListening() {//لبدء تحديد الموقع بعد موافقة المستخدم
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);//للبحث عن موقع الجهاز
            if (locationManager!=null){
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);//لطلب تحديثات الموقع من GPS
            }
        }
    }

    public void updateLocationInfo(Location lastKnownLocation) {//تحديث السرعة عند تغير الموقع
        // getSpeed is in m/s, and ×3600/1000 converts it to km/h; for example 25 m/s gives 90,
        // plus any speedinc offset.
        yourspeed=lastKnownLocation.getSpeed()*3600/1000+speedinc;
        speed.setText(""+(int)yourspeed);
        // The dial animates only when the whole-number speed changes, so repeated fixes at the
        // same speed do not restart the animation.
        if ((int)dash.getProgress()!=(int)yourspeed) dash.setProgressWithAnimation((int)yourspeed);
        // Auto start needs a positive range, a positive speed, auto start set to on, and a stopped
        // run (button showing start), so a running thread is never started twice.
        if ((int) carrange>0&&(int) yourspeed>0&&Auto.equals("on")&&start.getText().equals(getApplicationContext().getText(R.string.start))){
            ticking=true;
            myThread=new MyThread();
            myThread.start();
            start.setBackgroundResource(R.drawable.bg_redr);
            start.setText(getApplicationContext().getText(R.string.Stop));
        }
    }

    //نتيجة طلب الإذن
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request sent in onCreate; a denial leaves GPS off and the speed
        // unchanged.
        if (requestCode==1){
            if (grantResults.length>0&&grantResults[0] == PackageManager.PERMISSION_GRANTED){//عند الموافقة على الإذن
                startListening();//لتحديد الموقع
            }
        }
    }
    /**
     * The thread the loop treats as current; each tick checks this reference, so a thread that is
     * no longer referenced here stops.
     */
    MyThread myThread;
    /**
     * Background timer only: all calculations and view updates are posted to the UI thread, where
     * they share fields with the listeners.
     */
    public class MyThread extends Thread {//ثريد حساب الاستهلاك والمدى
        @Override
        public void run() {
            // An interruption during sleep ends the loop through the empty catch and skips the
            // notification removal below.
            try {
                // The loop checks ticking and myThread between sleeps. Clearing ticking, or pointing
                // myThread at another thread, stops it after at most one more tick.
                while (ticking&&myThread==this){//لتشغيل الثريد
                    // 100 ms per tick equals 1/36000 hour, which is why distance per tick is speed
                    // divided by 36000.
                    Thread.sleep(100);
                    Speed.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            litresperkm=1/numofcard;
                            // This reduces to yourspeed × numofcard / 100; for example 90 km/h and
                            // a card value of 12 give 90/36000 = 0.0025, ÷ (1/12) = 0.03, × 360 =
                            // 10.8 km/L.
                            currenteco=yourspeed/36000/litresperkm*360;
                            //تعديل الاستهلاك تبعاً للسرعة
                            if (yourspeed<=40) currenteco=currenteco*1.25f;
                            else if (yourspeed>40&&yourspeed<=80) currenteco=currenteco*1.15f;
                            else if (yourspeed>80&&yourspeed<=120) currenteco=currenteco*1f;
                            else if (yourspeed>120&&yourspeed<=140) currenteco=currenteco-1.5f;
                            else if (yourspeed>140&&yourspeed<=160) currenteco=currenteco*0.7f;
                            else if (yourspeed>160) currenteco=currenteco*0.63f;

                            // The alarm is restarted on every tick while the truncated speed is at
                            // or above the limit, not once per crossing.
                            if (Aspeed.equals("on")) if (SpeedL<=(int)yourspeed) ring.start();

                            showceco.setText(new BigDecimal(currenteco).setScale(1, RoundingMode.HALF_UP)+" km/L");
                            // Distance covered in one tick; at 90 km/h that is 90/36000 = 0.0025
                            // km.
                            carrange=carrange-yourspeed/36000;
                            range.setText((int)carrange+" km");
                            // Each stored row is stamped with the current day, formatted as
                            // year/month/day.
                            String currentDate = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                            // generalf is a running sum of readings and generaleco is that sum
                            // divided by cou, which counts this reading first. At zero speed
                            // currenteco is 0 and cou does not advance, so standing still leaves
                            // the average unchanged.
                            generalf=generalf+currenteco;
                            if ((int)yourspeed!=0)cou++;
                            generaleco=generalf/cou;
                            showgeco.setText(new BigDecimal(generaleco).setScale(1, RoundingMode.HALF_UP)+" km/L");
                            // Refreshes the single notification each tick with range, average
                            // economy and speed.
                            createNotification(range.getText().toString(),showgeco.getText().toString(),speed.getText().toString()+" km/h");
                            // Stores one row per tick, ten per second while running, with cou
                            // counting the readings summed in generalf.
                            helper.add_inf(name.getText().toString(),currentDate,""+generalf,""+currenteco,""+(int)carrange,cou);
                            // The run ends as soon as the truncated range reaches 0; the button
                            // returns to start, so a refuel is needed before the next run.
                            if ((int) carrange<=0){
                                myThread=null;
                                ticking=false;//لإيقاف الثريد
                                start.setBackgroundResource(R.drawable.seq);
                                start.setText(getApplicationContext().getText(R.string.start));
                            }
                        }
                    });
                }
                // Runs after the last tick posted, so that tick cannot show the notification again.
                Speed.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);//لإزالة الإشعار عند توقف الثريد
                    }
                });
            }catch (InterruptedException e){}
        }
    }//نهاية الثريد
}
