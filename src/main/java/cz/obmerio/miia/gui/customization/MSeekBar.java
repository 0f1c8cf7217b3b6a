/*
 * Shows a distance picker built from an inflated seek bar and three labels for the two ends and
 * the current value. The constructor inflates the layout, looks up the views and attaches the
 * listener before it calls setValues, and this order matters because setValues writes to those
 * views. The int field value is written by both setValues and the listener and read by getValue,
 * so getValue returns whatever was set or dragged last. Distances are in metres, and labels show
 * whole kilometres from 1000 up.
 */
package cz.obmerio.miia.gui.customization;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cz.obmerio.miia.R;

/**
 * Trida implementujici widget pro vyber rozsahu dojezdu
 *
 */
public class MSeekBar extends LinearLayout {
	
	

    public static final int MIN_DISTANCE = 1000;
    public static final int DEFAULT_DISTANCE = 10000;
    public static final int MAX_DISTANCE = 21000;

    public static final int KM_IN_M = 1000;

    private SeekBar mSeekBar;
    private TextView mMinText;
    private TextView mMaxText;
    private TextView mValueText;

    int value = 1000;

    public MSeekBar(Context context, AttributeSet attrs ) {
        super(context, attrs);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.customsekkbarlayout, this);

        initializeLayout();

        setValues(MAX_DISTANCE, MIN_DISTANCE, DEFAULT_DISTANCE);
    }
    public int getValue(){
        return value;
    }

    /**
     * The bar runs from 0 to max - min, and its progress is read directly as metres; with the
     * defaults that is 0 to 20000, starting at 10000, shown as "10km". value is assigned after
     * setProgress, so it holds actual even when the listener has already stored its own adjusted
     * figure.
     */
    public void setValues(int max, int min, int actual) {
        mSeekBar.setMax(max - min);
        setTextView(max - MIN_DISTANCE, mMaxText);
        setTextView(min , mMinText);
        setTextView(actual , mValueText);
        mSeekBar.setProgress(actual);
        
        value = actual;
        
    }

    /**
     * Values of 1000 and up are cut to whole kilometres by integer division, so 20500 shows
     * "20km"; smaller values show metres, as "500m". The local String shadows the int field, which
     * this method leaves unchanged.
     */
    private void setTextView(int distance, TextView t) {
        String value = "";
        if(distance >= KM_IN_M){
            value = String.valueOf(distance / KM_IN_M) + "km";
        } else {
            value = String.valueOf(distance) + "m";
        }
        t.setText(value);
    }

    private void initializeLayout() {
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mMinText = (TextView) findViewById(R.id.leftText);
        mMaxText = (TextView) findViewById(R.id.rightText);
        mValueText = (TextView) findViewById(R.id.centerText);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {                    
                    //pokud va seekBaru vybereme hodnotu vetsi nez 20500m, ze vybranou hodnotu rovnou nastavime na hodnotu maximalni
                    progress = progress<20500?progress:MAX_DISTANCE;
                    // Progress under 1000 is raised to MIN_DISTANCE, so 300 is stored as 1000 and
                    // shown as "1km"; progress 20600 has already become 21000 here.
                    int distance = progress>MIN_DISTANCE?progress:MIN_DISTANCE;
                     value = distance;
                    setTextView(distance, mValueText);
            }
        });
    }
}
