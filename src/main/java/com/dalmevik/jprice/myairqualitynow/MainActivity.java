/*
 * Shows the air quality at the device's last known location. The Google Play Services location
 * client connects in onStart. The first fix in onConnected stores the coordinates and calls
 * setupdata. setupdata checks the network, resets the views to placeholders and starts a GetData
 * task. GetData downloads and parses the JSON reply on a worker thread into the shared fields
 * data, dominantPol, domdesc and domPolText, and then hands them to getuptext. Refreshes from the
 * menu or on restart reuse the stored coordinates, and goDetails sends domPolText's texts to
 * DetailsActivity.
 */
package com.dalmevik.jprice.myairqualitynow;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.dalmevik.jprice.myairqualitynow.Model.ABQAIR;
import com.dalmevik.jprice.myairqualitynow.Model.DomDesc;
import com.dalmevik.jprice.myairqualitynow.Model.DomPolText;
import com.dalmevik.jprice.myairqualitynow.Model.DominantPol;
import com.dalmevik.jprice.myairqualitynow.Model.HttpHandler;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    //Layout views
    TextView mDate;
    TextView mColor;
    TextView mPol;
    Button mBeezColor;
    TextView mQuality;
    TextView mDomdesc;
    TextView mAQI;
    TextView mAbv;
    TextView mKpol;
    private CoordinatorLayout coordinatorLayout;

    //hold the gps location
    Location mLastLocation;
    //hold the gps long and lat
    public double mLong, mLat;
    DomDesc domdesc;
    DominantPol dominantPol;
    /**
     * It starts as an empty object so goDetails can run before any fetch, though its getters then
     * return null.
     */
    DomPolText domPolText = new DomPolText();

    /**
     * Holds the result of the latest GetData run. It is cleared at the start of each run, so
     * onPostExecute never shows values left over from an earlier run.
     */
    ABQAIR data;
    ArrayList<ABQAIR> abqdata = new ArrayList<ABQAIR>();
    public ProgressDialog mDialog;

    /**
     * Becomes true on the first location fix and is never reset. It stops onConnected from
     * fetching again on reconnects and gates the refreshes in onRestart and the menu.
     */
    public boolean hasconnected = false;

    GoogleApiClient mGoogleApiClient;
    @Override
    protected void onStart() {
        // onCreate always builds the client before onStart runs, so it is set here; a successful
        // connection leads to onConnected.
        mGoogleApiClient.connect();
        super.onStart();
    }
    @Override
    protected void onStop() {
        // Because the client disconnects here and reconnects in onStart, onConnected runs again
        // after each return to the foreground, and hasconnected keeps that from fetching twice.
        mGoogleApiClient.disconnect();
        super.onStop();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches again with the saved coordinates; before the first fix onConnected fetches instead.
        if (hasconnected) {
            setupdata(mLat,mLong);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
       //style the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.sair);
        toolbar.setTitle("AQN");
        setSupportActionBar(toolbar);
        //mapping each vie from the layout
        mColor =(TextView)findViewById(R.id.txtPol);
        mQuality = (TextView)findViewById(R.id.txtMod);
        mDate=(TextView)findViewById(R.id.txtDate);
        mPol = (TextView)findViewById(R.id.txtTpol);
        // mDomdesc uses the same view as mColor (txtPol), and mAQI on the next line uses the same
        // view as mPol (txtTpol), so for each pair the value set last is the one shown.
        mDomdesc = (TextView)findViewById(R.id.txtPol);
        mAQI = (TextView)findViewById(R.id.txtTpol);
        mAbv = (TextView)findViewById(R.id.txtNote);
        mKpol = (TextView)findViewById(R.id.txtppol);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);


        //client for the Google Play Services location API

        if (mGoogleApiClient == null) {
            // Built once, with this activity as both the connection callback and the failure
            // listener, and with only the location API added.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "AirQuality Details", Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
                // The details screen gets whatever pollutant text domPolText holds at the moment
                // of the tap.
                goDetails();
            }
        });
    }

    /**
     * Starts one fetch for the given coordinates when a network is up; otherwise it shows a
     * snackbar that stays until its RETRY action is tapped. The placeholders replace the previous
     * values so they are not on screen while the new request runs.
     */
    private void setupdata(Double _lat,Double _long) {

        if(isNetworkAvailable())
        {
            mPol.setText("00");
            mQuality.setText("--");
            mAQI.setText("00");
            mAbv.setText("--");
            mDomdesc.setText("--");
            mKpol.setText("--");
            GetData getData = new GetData();
            getData.execute(_lat,_long);

        }
        else {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "No Internet connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener(){
                @Override
                        public void onClick(View view){
                    // Retry uses the current mLat and mLong fields rather than this call's
                    // arguments, and it checks the network again, showing a new snackbar if still
                    // offline.
                    setupdata(mLat, mLong);
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            View sbview = snackbar.getView();
            // Reaches the snackbar's message TextView through the design library's id so its text
            // can be recoloured.
            TextView textView = (TextView)sbview.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }
    //check whether a network connection is available
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which this method counts as
        // offline.
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item works as a refresh. Before the first fix it does nothing, since there
        // are no coordinates yet, but it still consumes the click.
        if ( id == R.id.action_settings) {
            if (hasconnected) {
                setupdata(mLat,mLong);
            }
            return true;
        }
        // After opening the details screen, the method returns the superclass result rather than
        // true.
        if (id == R.id.details){
            goDetails();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Either the fine or the coarse grant is enough; with neither, the method returns without
        // fetching or showing a message.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // getLastLocation returns a cached fix and can return null, for example when location
            // is off or no fix exists yet.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            // Only the first non-null fix is stored and fetched, so later connections keep the old
            // coordinates.
            if (mLastLocation != null && hasconnected == false) {
                mLat = mLastLocation.getLatitude();
                mLong =  mLastLocation.getLongitude();
                hasconnected = true;
                setupdata(mLat, mLong);
            } else if (mLastLocation == null) {
                Snackbar.make(coordinatorLayout, "Location Services not Enabled!", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Runs one fetch. onPreExecute shows a blocking dialog on the UI thread, doInBackground
     * downloads and parses on a worker thread, and onPostExecute dismisses the dialog and updates
     * the views. The parameters are latitude then longitude, and results come back through the
     * activity's fields rather than the Void result.
     */
    public class GetData extends AsyncTask<Double, Void, Void> {
        @Override
        protected Void doInBackground(Double... double_locs) {
            //http request start here .
            // Android requires you run the http call on a background thread (ASYNC TASK)

            HttpHandler sh = new HttpHandler();
            // a failed fetch must not show the previous fetch's values
            data = null;
            //get data back in a json serialized object
            String url = System.getProperty("breezometer.url", "https://api.breezometer.com/baqi/") + "?lat=" + double_locs[0] + "&lon=" + double_locs[1] + "&key=YOUR_API_KEY";
            // The coordinates are appended as Java double strings, so 51.5 and -0.12 give
            // ?lat=51.5&lon=-0.12. A null reply skips parsing, which leaves data null and leads
            // onPostExecute to show the unavailable message.
            String jsonStr = sh.makeServiceCall(url);

            //just a check to be sure the server sent any data
            if (jsonStr != null) {
                try {
                    //parse the response string
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    //the same top-level values are read once for every key in the object
                    for (int i = 0; i < jsonObj.length(); i++) {
                        // A fresh object is made on each pass, but every pass reads the same keys,
                        // so data ends as a single read. A missing key throws JSONException.
                        data = new ABQAIR();
                        //get values by name from the node pair
                        data.setMbreezometer_aqi(jsonObj.getInt("breezometer_aqi"));
                        data.setMbreezometer_color(jsonObj.getString("breezometer_color"));
                        data.setMbreezometer_description(jsonObj.getString("breezometer_description"));
                        data.setmAbv(jsonObj.getString("dominant_pollutant_canonical_name"));

                    }

                    //read the dominant pollutant values, including the nested text object
                    dominantPol = new DominantPol();
                    // These reads run after the loop, so a missing key here jumps to the catch
                    // block, which clears data even though the loop already filled it.
                    dominantPol.setmDomPol(jsonObj.getString("dominant_pollutant_canonical_name"));
                    domdesc = new DomDesc();
                    domdesc.setmDomDesc(jsonObj.getString("dominant_pollutant_description"));
                    // domPolText is replaced before the nested object is read, so if that read
                    // fails, goDetails sends this new object's null texts.
                    domPolText = new DomPolText();
                    JSONObject domText = jsonObj.getJSONObject("dominant_pollutant_text");
                    domPolText.setmMain(domText.getString("main"));
                    domPolText.setmCauses(domText.getString("causes"));
                    domPolText.setmEffects(domText.getString("effects"));


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Clearing data makes onPostExecute show the unavailable message instead of a
                    // partly parsed result.
                    data = null;
                }
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //show a progress dialog while the data loads
            mDialog = new ProgressDialog(MainActivity.this);
            mDialog.setMessage("Compiling AirQuality Data");
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            mDialog.setCancelable(false);
            mDialog.show();
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            //call the updating method in mainActivity after all processing is done
            if (data != null && dominantPol != null && domdesc != null) {
                // data decides this branch: it can only be non-null after a run that also assigned
                // dominantPol and domdesc.
                getuptext(data,dominantPol,domdesc,domPolText);
            } else {
                Snackbar.make(coordinatorLayout, "AirQuality Data not available", Snackbar.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Copies one parsed result to the screen, stamped with the device's current date and time
     * rather than a time from the reply. Because of the shared views, txtTpol ends up showing the
     * AQI and txtPol the dominant pollutant name from abqair.
     */
    private void getuptext(ABQAIR abqair,DominantPol dominant,DomDesc desc, DomPolText text){
        //get the Real Time Breakdown of PollutioN
        //get device date and Time
        String currentDateTimeString = DateFormat.getDateTimeInstance()
                .format(new Date());
        //show the current date and time
        mDate.setText(currentDateTimeString);
        mPol.setText(dominant.getmDomPol());
        mAbv.setText(desc.getmDomDesc());
        mKpol.setText("N/A");
        mDomdesc.setText(abqair.getmAbv());
        // String.valueOf turns an AQI of 57 into the text "57".
        mAQI.setText(String.valueOf(abqair.getMbreezometer_aqi()));
        mQuality.setText(abqair.getMbreezometer_description());
    }


    //shows the pollutant text in a dialog
    public void showDesc(DomPolText desc){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(true);
        // Inflated with a null parent because the dialog hosts the view.
        View dialogView = getLayoutInflater().inflate(R.layout.detailslayout, null);
        dialogBuilder.setView(dialogView);
        TextView mMain = (TextView)dialogView.findViewById(R.id.txtMain);
        mMain.setText(desc.getmMain());
        TextView mEffects = (TextView)dialogView.findViewById(R.id.txtEffects);
        mEffects.setText(desc.getmEffects());
        TextView mCauses = (TextView)dialogView.findViewById(R.id.txtCauses);
        mCauses.setText(desc.getmCauses());
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The extra keys main, effects and causes must match the ones DetailsActivity reads.
     */
    public void goDetails(){
        //pass the pollutant text to the details screen
        Intent intent = new Intent(MainActivity.this,DetailsActivity.class);
        intent.putExtra("main", domPolText.getmMain());
        intent.putExtra("effects", domPolText.getmEffects());
        intent.putExtra("causes", domPolText.getmCauses());
        startActivity(intent);
    }

}
