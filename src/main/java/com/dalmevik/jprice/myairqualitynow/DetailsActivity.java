/*
 * Shows the main, effects and causes text for the dominant pollutant. The text arrives as Intent
 * string extras under the keys main, effects and causes, which goDetails in MainActivity puts
 * there. onCreate reads the extras and finds the three TextViews first, because setupTxt writes
 * into those views and needs them to exist.
 */
package com.dalmevik.jprice.myairqualitynow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class DetailsActivity extends AppCompatActivity {
public String causes,main,effect;
    TextView mDet,mEffect,mCause;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        setTitle("");
        // If a key is missing, or was put with a null value, getStringExtra returns null.
        Intent intent = getIntent();
        //getting string for the intent bundle
        main = intent.getStringExtra("main");
        effect = intent.getStringExtra("effects");
        causes = intent.getStringExtra("causes");

        mDet = (TextView)findViewById(R.id.txtmDet);
        mEffect = (TextView)findViewById(R.id.txtmEffects);
        mCause=(TextView)findViewById(R.id.textView15);
        setupTxt();

    }
    /**
     * Writes the three strings into their views.
     */
    public void setupTxt(){
        //adding data to the on screen TextView's
        mDet.setText(main);
        mEffect.setText(effect);
        mCause.setText(causes);
    }
}
