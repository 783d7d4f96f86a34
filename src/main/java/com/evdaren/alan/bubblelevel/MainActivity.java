/*
 * Reads the accelerometer, rotates the axes on devices whose natural orientation is landscape,
 * subtracts stored calibration offsets, and turns the result into a ball position inside a
 * circular level, ball positions on two bars, and tilt angles in degrees. onSensorChanged writes
 * the coordinate and inclination fields, and the inner AnimatedView reads them on every frame,
 * calling invalidate after each draw so it keeps redrawing. onCreate must set the sizes and screen
 * centre before building the view, because the view copies them. Calibration and the rate-prompt
 * flag live in the "PREF_DEMO" preferences, and colours come from the default shared preferences.
 */
package com.evdaren.alan.bubblelevel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;

public class MainActivity extends AppCompatActivity implements SensorEventListener  {

	/**
	 * Loaded from NEVER_RATE_THIS_APP in onCreate; onBackPressed uses it to choose between the
	 * rate prompt and the plain exit dialog.
	 */
	boolean isNeverClick = false;

	private Sensor accelerometer;
	private SensorManager sensorManager;
	private long lastUpdate;
	/**
	 * lastTime stays 0 until the first accelerometer event, so no interval is added to updateTime
	 * on that first event.
	 */
	private long lastTime;
	private long currentTime;

	private static final String FONT_LCD = "fonts/lcd.ttf";
	private int width, height;
	private int lcdHeight, lcdWidth;
	private int backgroundColor, infoHeight;
	/**
	 * Screen centre in pixels, set in onCreate to half the display size. It is the circle centre
	 * for the sensor math and for drawing.
	 */
	public static int x;
	public static int y;

	AnimatedView animatedView = null;
	ShapeDrawable mDrawable = new ShapeDrawable();
	ShapeDrawable mDrawableOutCircle = new ShapeDrawable();
	ShapeDrawable mDrawableInnerCircle = new ShapeDrawable();
	ShapeDrawable mDrawableInnerCircleGreen = new ShapeDrawable();
	Paint paint = new Paint();
	Paint paintLine = new Paint();
	Paint paintBg = new Paint();
	Paint paintGreen = new Paint();
	Paint paintBlack = new Paint();
	ShapeDrawable mDrawableX = new ShapeDrawable();
	ShapeDrawable mDrawableY = new ShapeDrawable();

	/**
	 * Top-left corner of the main ball's bounds. onSensorChanged writes it and onDraw reads it.
	 */
	private int coordinateX = 0;
	private int coordinateY = 0;
	/**
	 * Bar ball positions, copied before the circle clamp. The bars therefore keep the unclamped
	 * per-axis offset even when the main ball is pulled back onto the circle.
	 */
	private int coordinateX2 = 0;
	private int coordinateY2 = 0;
	/**
	 * Pixels of ball offset per unit of sensor reading. For example, 1.2 × 50 gives a 60 px
	 * offset.
	 */
	private int step = 50;

	private int screenWidth = 0;
	private int screenHeight = 0;

	private int circleR = 0;
	private int smallCircleR=0;
	/**
	 * Largest distance, in pixels, from the screen centre to the ball's centre.
	 */
	private int loop_max=0;

	double zRatio = 0;
	/**
	 * Degrees rounded to steps of 0.2, refreshed only after at least half a second has built up in
	 * updateTime.
	 */
	double inclinationY = 0;
	double inclinationX = 0;

	private String bgColor = "#000000";
    private String txtColor = "";
    private String greenColor = "#D0FA58";
	public String ballColor="";
	public String ballColorString="";

	private String displayBackgroundText;
	private String infoText;

	private Paint lockForegroundPaint;
	private Paint lockBackgroundPaint;
	private Paint lcdForegroundPaint;
	private Paint lcdBackgroundPaint;

	private Rect displayRect;

	private Paint infoPaint;

	private double timeDiff;
	/**
	 * Seconds accumulated since the inclination values were last refreshed.
	 */
	private double updateTime = 0;

	private DecimalFormat displayFormat;


	public	Shader	shaderGreen;
	public	Shader	shaderOrange;
	public Shader	shaderBlue;
	public Shader	shaderPurple;
	public Shader	shaderRed;

	private int deviceDefaultOrientation = 0;

	/**
	 * Readings, after the landscape remap, saved by calibrateOnClick. They are subtracted from
	 * every later reading so that the saved pose reads as level.
	 */
	float calibrateX = 0;
	float calibrateY = 0;
	float oldG1X= 0;
	float oldG1Y= 0;
	float newG1X= 0;
	float newG1Y= 0;
	float G1X= 0;
	float G1Y= 0;

	/**
	 * g1 is the latest reading after remap and calibration. g3 is the same reading before the
	 * calibration subtraction. g3 stays null until the first accelerometer event, so
	 * calibrateOnClick needs at least one event first.
	 */
	float[]	g1;
	float[] g3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Below Jelly Bean, fullscreen is requested through a window flag, otherwise through the
		// decor view's system UI flags. Any exception is swallowed, so the layout still loads.
		try
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
			{
			    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
			    View decorView = getWindow().getDecorView();
			    int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
			    decorView.setSystemUiVisibility(uiOptions);
			}
		}
		catch(Exception e){}
		setContentView(R.layout.activity_main);
		
		// Get calibration values from persistent memory
		SharedPreferences settings = getSharedPreferences("PREF_DEMO", MODE_PRIVATE);
		// The offsets are stored as strings written by Float.toString, so they parse back exactly.
		// The "0" defaults give no offset.
		this.calibrateX = Float.parseFloat(settings.getString("CALIBRATE_X", "0"));
		this.calibrateY = Float.parseFloat(settings.getString("CALIBRATE_Y", "0"));
		this.isNeverClick = settings.getBoolean("NEVER_RATE_THIS_APP", false);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth= size.x;
        screenHeight = size.y;

		// For a 720×1280 display these give a centre of (360, 640).
		width = size.x / 2;
		height = size.y / 2;

		x = width;
		y = height;

		// Only two sizes exist, with circleR of 200 or 300. onDraw's circleR<250 tests select the
		// matching layout offsets, so they must change together with these values.
		if(screenWidth<800){
			smallCircleR = 75;
			circleR = 200;
		}else{
			smallCircleR = 100;
			circleR = 300;
		}

		// The results are 200 − 37 = 163 or 300 − 50 = 250. A ball of radius smallCircleR/2 whose
		// centre sits this far from the middle just touches the drawn circle of radius circleR.
		loop_max = circleR - smallCircleR/2;


		Log.d("THL", "size.x: " + size.x);
		Log.d("THL", "size.y: " + size.y);

		// Only looks up the sensor here; listening starts in onResume.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		lastUpdate = System.currentTimeMillis();

		// Built after the sizes and centre are set, because the view's final fields and initial
		// bounds copy them. paintBg is parsed from bgColor while it still holds its "#000000"
		// initializer. Moving this line below the preference reads would hand Color.parseColor a
		// bare preference code.
		animatedView = new AnimatedView(this);

		setContentView(R.layout.activity_main);

		// Decides whether onSensorChanged swaps the x and y axes.
		deviceDefaultOrientation = getDeviceDefaultOrientation();
		Log.d("THL", "deviceDefaultOrientation: " + deviceDefaultOrientation);

        // bgColor and txtColor hold preference codes ("1" to "7" and "1" to "4"). Any other value
        // falls back to a blue background or green text.
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        bgColor = SP.getString("bgColor", "1");
		txtColor = SP.getString("txtColor", "1");

        // Both LCD paints share the same font, size and centre alignment. This lets the foreground
        // digits sit exactly on the background glyphs drawn at the same anchor.
        Typeface lcd = Typeface.createFromAsset(getAssets(), FONT_LCD);
		lcdForegroundPaint = new Paint();

        if (txtColor.equals("1")){
            //green
            lcdForegroundPaint.setColor(getResources().getColor(R.color.lcd_front_green));
        } else if (txtColor.equals("2")){
            //blue
            lcdForegroundPaint.setColor(getResources().getColor(R.color.lcd_front_blue));
        }else if (txtColor.equals("3")){
            //orange
            lcdForegroundPaint.setColor(getResources().getColor(R.color.lcd_front_orange));
        } else if (txtColor.equals("4")){
            //purple
            lcdForegroundPaint.setColor(getResources().getColor(R.color.lcd_front_purple));
        }else{
            //green
            lcdForegroundPaint.setColor(getResources().getColor(R.color.lcd_front_green));
        }

		lcdForegroundPaint.setAntiAlias(true);
		lcdForegroundPaint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.lcd_text));
		lcdForegroundPaint.setTypeface(lcd);
		lcdForegroundPaint.setTextAlign(Paint.Align.CENTER);

		lcdBackgroundPaint = new Paint();
		lcdBackgroundPaint.setColor(getResources().getColor(R.color.lcd_back));
		lcdBackgroundPaint.setAntiAlias(true);
		lcdBackgroundPaint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.lcd_text));
		lcdBackgroundPaint.setTypeface(lcd);
		lcdBackgroundPaint.setTextAlign(Paint.Align.CENTER);
		
		// Drawn in the dim lcd_back colour behind each readout, so the unlit digit segments show
		// through.
		displayBackgroundText = "88.8";
		Rect rect = new Rect();
		lcdBackgroundPaint.getTextBounds(displayBackgroundText, 0,
				displayBackgroundText.length(), rect);

		lcdHeight = rect.height();
		lcdWidth = rect.width();

		displayRect = new Rect( 200, 155, 100, 100);

		RelativeLayout layout = findViewById(R.id.relative_layout);
		if (bgColor.equals("1")){
			layout.setBackgroundResource(R.drawable.blue);
		} else if (bgColor.equals("2")){
			layout.setBackgroundResource(R.drawable.green);
		}else if (bgColor.equals("3")){
			layout.setBackgroundResource(R.drawable.purple);
		} else if (bgColor.equals("4")){
			layout.setBackgroundResource(R.drawable.orange);
		}else if (bgColor.equals("5")){
			layout.setBackgroundResource(R.drawable.silver);
		}else if (bgColor.equals("6")){
			layout.setBackgroundResource(R.drawable.white);
		}else if (bgColor.equals("7")){
			layout.setBackgroundResource(R.drawable.black);
		}else{
			layout.setBackgroundResource(R.drawable.blue);
		}

		ViewGroup mainView = findViewById(R.id.frame_layout);
		mainView.addView(animatedView);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// SENSOR_DELAY_GAME sets the event rate. The matching unregister in onPause stops events
		// while the activity is not in front.
		sensorManager.registerListener(this, accelerometer , SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause(){
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	static final float ALPHA = 0.25f; // if ALPHA = 1 OR 0, no filter applies.
	
	/**
	 * Exponential smoothing: each call moves output a quarter of the way toward input. For
	 * example, output 0 and input 8 give 2, then 3.5 on the next call with the same input. If
	 * output is null, the input array itself is returned.
	 */
	protected float[] lowPass( float[] input, float[] output ) {
	    if ( output == null ) return input;

	    for ( int i=0; i<input.length; i++ ) {
	        output[i] = output[i] + ALPHA * (input[i] - output[i]);
	    }
	    
	    return output;
	}
	
	 @Override
	  public void onSensorChanged(SensorEvent event) {
		  
	      Sensor mySensor = event.sensor;

	      if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
	    	  
			  // Adds the seconds since the previous event to updateTime. This is what throttles
			  // the inclination refresh further down.
			  currentTime = System.currentTimeMillis();
			  if(lastTime > 0){
				timeDiff = (currentTime - lastTime)/1000d;
				updateTime += timeDiff;				
			  }

			  // An untouched copy of the reading. The remap reads from it, because g1 is
			  // overwritten in place and g1[1] = -g1[0] would otherwise read the already swapped
			  // value.
			  float[] g = event.values.clone();
	    	  
			  g1 = new float[3];
	    	  g1 = event.values.clone();
			  
			  //pass Normalize
			  float[] g2 = event.values.clone();

			  g3 = new float[3];

			  // On landscape-natural devices the axes are turned 90°: x takes the sensor's y, and
			  // y takes the negated x, matching the portrait frame the rest of the math assumes.
			  if (this.deviceDefaultOrientation == Configuration.ORIENTATION_LANDSCAPE || this.deviceDefaultOrientation == Configuration.ORIENTATION_UNDEFINED){
				  //if landscape mode, g1 convert to portrait mode
				  g1[0] = g[1];
				  g1[1] = -g[0];
			  }


			  //pass calibrate
			  g3[0] = g1[0];
			  g3[1] = g1[1];
			  // g3 keeps the pre-calibration values first, so calibrateOnClick can save them as
			  // the new zero. Only x and y are offset; z is left as measured.
			  g1[0] = g1[0]-calibrateX;
			  g1[1] = g1[1]-calibrateY;

			  // The norm includes z, so g2 is a unit vector. If all three components are 0, the
			  // divisions give NaN, and Math.round(NaN) is 0, so the inclination becomes 0.
			  double norm_Of_g = Math.sqrt(g1[0] * g1[0] + g1[1] * g1[1] + g1[2] * g1[2]);

			  // Normalize the accelerometer vector
			  g2[0] = g1[0] / (float) norm_Of_g;
			  g2[1] = g1[1] / (float) norm_Of_g;
			  g2[2] = g1[2] / (float) norm_Of_g;

			  // Tilt from horizontal is 90° minus the angle between the axis and gravity. For
			  // example, g2[0] = 0.5 gives acos = 60°, so 30°. Multiplying by 5, rounding and
			  // dividing by 5 snaps to 0.2 steps: 12.345 becomes 61.725, then 62, then 12.4.
			  if (updateTime > 0.5){
				  inclinationX = (Math.round((90d - Math.toDegrees(Math.acos(g2[0])))*5))/5d;
				  inclinationY = (Math.round((90d - Math.toDegrees(Math.acos(g2[1])))*5))/5d;
				  updateTime = 0;
			  }
			  
			  //**
			  //**///pass to move X
			  //**
			  G1X = g1[0];
			  G1Y = g1[1];
			  // These loops set coordinateX to x + clamp((int)(G1X*step), -loop_max, loop_max) -
			  // smallCircleR/2, the left edge of the ball's bounds. Example: loop_max 250 and G1X
			  // 1.2 give 60, so coordinateX = x + 10. A reading of 0 matches in both loops with
			  // the same result.
			  for(int i=0;i<loop_max;i++){
				  if( (int)(G1X*step) == i)
					  coordinateX = x+i-smallCircleR/2;
			  }
			  if((int)(G1X*step) >= loop_max)
				  coordinateX = x+loop_max-smallCircleR/2;
			  for(int i=0;i>-loop_max;i--){
				  if( (int)(G1X*step) == i)
					  coordinateX = x+i-smallCircleR/2;
			  }
			  if((int)(G1X*step) <= -loop_max)
				  coordinateX = x-loop_max-smallCircleR/2;
			  //**
			  //**///pass to move Y
			  //**
			  for(int i=0;i<loop_max;i++){
				  if( (int)(G1Y*step) == i)
					  coordinateY = y-i-smallCircleR/2;
			  }
			  if((int)(G1Y*step) >= loop_max)
				  coordinateY = y-loop_max-smallCircleR/2;
			  for(int i=0;i>-loop_max;i--){
				  if( (int)(G1Y*step) == i)
					  coordinateY = y-i-smallCircleR/2;
			  }
			  if((int)(G1Y*step) <= -loop_max)
				  coordinateY = y+loop_max-smallCircleR/2;
			  //**
			  //**///limit sideX
			  //**
			  coordinateX2 = coordinateX;
			  //**
			  //**///limit sideY
			  //**
			  coordinateY2 = coordinateY;
			  //**
			  //**///limit circle+
			  //**

			  double degree = Math.abs(Math.toDegrees(Math.atan((coordinateY - y + smallCircleR/2) / (double)(coordinateX - x + smallCircleR/2))));

			  // Adding smallCircleR/2 turns the bounds' corner back into the ball's offset from
			  // the centre, and z is its distance. degree is that direction folded into 0–90°, and
			  // its signs are restored from g1 below. A zero x offset divides to infinity, and
			  // atan gives 90°.
			  int z = (int) Math.sqrt(((coordinateX - x + smallCircleR/2) * (coordinateX - x + smallCircleR/2))
					  +((coordinateY - y + smallCircleR/2) * (coordinateY - y + smallCircleR/2)));

			  // Pulls the ball back onto the circle of radius loop_max along the same direction.
			  // For example, with loop_max 163 and offsets (163, −163), z is 230 and degree is 45,
			  // so rx = ry = (int)115.26 = 115, placing the centre at (x + 115, y − 115).
			  if(z > loop_max){
				  int rx, ry;

				  rx = (int) (loop_max * Math.cos(Math.toRadians(degree)));
				  ry = (int) (loop_max * Math.sin(Math.toRadians(degree)));

				  // When a component is exactly 0, two branches match and the later one wins. That
				  // axis's pixel offset is then 0, so rx or ry is 0 and both branches give the
				  // same position.
				  if(g1[0] <= 0 && g1[1] <= 0){
					  coordinateX = x - rx - smallCircleR/2;
					  coordinateY = y + ry - smallCircleR/2;
				  }
				  if(g1[0] <= 0 && g1[1] >= 0){
					  coordinateX = x - rx - smallCircleR/2;
					  coordinateY = y - ry - smallCircleR/2;
				  }
				  if(g1[0] >= 0 && g1[1] >= 0){
					  coordinateX = x + rx - smallCircleR/2;
					  coordinateY = y - ry - smallCircleR/2;
				  }
				  if(g1[0] >= 0 && g1[1] <= 0){
					  coordinateX = x + rx - smallCircleR/2;
					  coordinateY = y + ry - smallCircleR/2;
				  }
			  }

			  // Saved last, so the next event measures its interval from this one.
			  lastTime = currentTime;
	      }
    
	  }

    /**
     * Colour preferences are read only in onCreate and the view's constructor. This instance is
     * therefore finished, and a later start builds a fresh one that picks up changes.
     */
    public void SettingOnClick (View v) {
		finish();
		Intent intent = new Intent(MainActivity.this, AppPreferences.class);
		startActivity(intent);
    }

    /**
     * displayRotation must be a Surface.ROTATION_* value, 0–3, or indexing axisSwap throws.
     * Example: for ROTATION_90, x = -values[1] and y = -values[0]. Z always passes through
     * unchanged.
     */
    public static float[] adjustAccelOrientation(int displayRotation, float[] eventValues) {
        float[] adjustedValues = new float[3];
        final int[][] axisSwap = {
                // {sign-x, sign-y, x-source, y-source} for each possible orientation
                {1, -1, 0, 1}, // ROTATION_0
                {-1, -1, 1, 0}, // ROTATION_90
                {-1, 1, 0, 1}, // ROTATION_180
                {1, 1, 1, 0} // ROTATION_270
        };

        final int[] as = axisSwap[displayRotation];
        adjustedValues[0] = as[0] * eventValues[as[2]];
        adjustedValues[1] = as[1] * eventValues[as[3]];
        adjustedValues[2] = eventValues[2];

        return adjustedValues;
    }

    /**
     * Draws the level. Its width and height are the ball diameter and circle_width/height are
     * circleR, both captured once when the view is built.
     */
    public class AnimatedView extends ImageView {

	    /**
	     * These shadow the activity's width and height, which are half the screen. Inside this
	     * class, width and height mean the ball's diameter.
	     */
	    final int width = smallCircleR;
	    final int height = smallCircleR;
		final int circle_width = circleR;
		final int circle_height = circleR;
	 
	    public AnimatedView(Context context) {
	        super(context);

				//For ball
				shaderGreen = new RadialGradient(width/2, height/2, width/2,
						new int[] { Color.parseColor("#64FE2E"), Color.parseColor("#00EC4F"), Color.parseColor("#00b33c") },
						null, Shader.TileMode.REPEAT);

				// Each gradient is centred on (width/2, width/2) with radius width/2.
				// ShapeDrawable translates the canvas to its bounds before drawing, so the
				// gradient follows the ball.
				shaderOrange = new RadialGradient(width/2, width/2, width/2,
						new int[] { Color.parseColor("#F5ECCE"), Color.parseColor("#FFBF00"), Color.parseColor("#FF8000") },
						null, Shader.TileMode.REPEAT);
				shaderBlue = new RadialGradient(width/2, width/2, width/2,
						new int[] { Color.parseColor("#A9D0F5"), Color.parseColor("#58ACFA"), Color.parseColor("#0080FF") },
						null, Shader.TileMode.REPEAT);
				shaderPurple = new RadialGradient(width/2, width/2, width/2,
						new int[] { Color.parseColor("#D0A9F5"), Color.parseColor("#D358F7"), Color.parseColor("#8000FF") },
						null, Shader.TileMode.REPEAT);
				shaderRed = new RadialGradient(width/2, width/2, width/2,
						new int[] { Color.parseColor("#F6CECE"), Color.parseColor("#FA5858"), Color.parseColor("#FF0000") },
						null, Shader.TileMode.REPEAT);

				shaderGreen = new RadialGradient(width/2, height/2, width/2,
						new int[]{Color.parseColor("#64FE2E"), Color.parseColor("#00EC4F"), Color.parseColor("#00b33c")},
						null, Shader.TileMode.REPEAT);

				mDrawable = new ShapeDrawable(new OvalShape());
				// Placeholder bounds at the centre; onDraw resets them on every frame from the
				// sensor-driven coordinates.
				mDrawable.setBounds(x, y, x + width, y + height);

				mDrawableX = new ShapeDrawable(new OvalShape());
				// The horizontal bar's ball sits at a fixed 20% of the screen height and moves
				// only in x.
				mDrawableX.setBounds(x, (int)(screenHeight*0.2), x + width, (int)(screenHeight*0.2) + height);

				mDrawableY = new ShapeDrawable(new OvalShape());
				mDrawableY.setBounds(x, y, x + width, y + height);

				// Codes "1" to "5" pick blue, green, orange, red or purple. Any other value uses
				// green. The same shader goes to the main ball and both bar balls.
				ballColor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).	getString("ballColor", "1");

				if (ballColor.equals("1")){
					//blue
					mDrawable.getPaint().setShader(shaderBlue);
					mDrawableX.getPaint().setShader(shaderBlue);
					mDrawableY.getPaint().setShader(shaderBlue);
				} else if (ballColor.equals("2")){
					//green
					mDrawable.getPaint().setShader(shaderGreen);
					mDrawableX.getPaint().setShader(shaderGreen);
					mDrawableY.getPaint().setShader(shaderGreen);
				}else if (ballColor.equals("3")){
					//orange
					mDrawable.getPaint().setShader(shaderOrange);
					mDrawableX.getPaint().setShader(shaderOrange);
					mDrawableY.getPaint().setShader(shaderOrange);
				}else if (ballColor.equals("4")){
					//red
					mDrawable.getPaint().setShader(shaderRed);
					mDrawableX.getPaint().setShader(shaderRed);
					mDrawableY.getPaint().setShader(shaderRed);
				}else if (ballColor.equals("5")){
					//purple
					mDrawable.getPaint().setShader(shaderPurple);
					mDrawableX.getPaint().setShader(shaderPurple);
					mDrawableY.getPaint().setShader(shaderPurple);
				}else{
					//default
					mDrawable.getPaint().setShader(shaderGreen);
					mDrawableX.getPaint().setShader(shaderGreen);
					mDrawableY.getPaint().setShader(shaderGreen);
				}

				//For outline of circle and bars
				mDrawableOutCircle = new ShapeDrawable(new OvalShape());
				mDrawableOutCircle.getPaint().setColor(Color.BLACK);
				mDrawableOutCircle.getPaint().setStyle(Paint.Style.STROKE);
				mDrawableOutCircle.getPaint().setStrokeWidth(5);
				// onDraw uses only this drawable's paint, passing it to drawCircle and drawRect,
				// so these bounds do not decide what is drawn.
				mDrawableOutCircle.setBounds(x - circle_width/2, y - circle_height/2, x + circle_width/2, y+ circle_height/2);

				//small circle
				mDrawableInnerCircle = new ShapeDrawable(new OvalShape());
				mDrawableInnerCircle.getPaint().setColor(Color.BLACK);
				mDrawableInnerCircle.getPaint().setStyle(Paint.Style.STROKE);
				mDrawableInnerCircle.getPaint().setStrokeWidth(3);

				//small circle
				mDrawableInnerCircleGreen = new ShapeDrawable(new OvalShape());
				mDrawableInnerCircleGreen.getPaint().setColor(Color.GREEN);
				mDrawableInnerCircleGreen.getPaint().setStyle(Paint.Style.STROKE);
				mDrawableInnerCircleGreen.getPaint().setStrokeWidth(5);

				//for cross
				paint.setColor(Color.BLACK);
				paint.setTypeface(Typeface.create("Arial", Typeface.BOLD));
				// Black fill used for the boxes behind the LCD readouts.
				paint.setTextSize(55);

				paintLine.setColor(Color.BLACK);
				paintLine.setStrokeWidth(3);

				paintBg.setColor(Color.parseColor(bgColor));

				paintGreen.setColor(Color.parseColor(greenColor));

				paintBlack.setColor(Color.parseColor("#000000"));
		}
	    
	    @Override 
	    protected void onDraw(Canvas canvas) {

	      // Later draws paint over earlier ones. Green fills go first, then the balls, then the
	      // outlines and centre lines, and last the black boxes and LCD text.
	      super.onDraw(canvas);

	      //draw big green circle
	      canvas.drawCircle(x,y, circleR, paintGreen);

	      // circleR below 250 means the small layout, with the vertical bar 100 px from the right
	      // edge instead of 150. The horizontal bar spans the circle's diameter: for width 720 and
	      // circleR 200 it runs from x 160 to 560.
	      if(circleR<250){
			  //draw x rect green
			  canvas.drawRect((screenWidth - (circleR*2))/2,(int)(screenHeight*0.2),screenWidth - (screenWidth - (circleR*2))/2 , (int)(screenHeight*0.2)+smallCircleR, paintGreen);

			  //draw y rect green
			  canvas.drawRect(screenWidth-100, y-circleR, screenWidth-100+smallCircleR, y+circleR, paintGreen);
		  }else{
			  //draw x rect green
			  canvas.drawRect((screenWidth - (circleR*2))/2,(int)(screenHeight*0.2),screenWidth - (screenWidth - (circleR*2))/2 , (int)(screenHeight*0.2)+smallCircleR, paintGreen);

			  //draw y rect green
			  canvas.drawRect(screenWidth-150, y-circleR, screenWidth-150+smallCircleR, y+circleR, paintGreen);

		  }

		  //draw ball
		  mDrawable.setBounds(coordinateX, coordinateY, coordinateX + width, coordinateY + height);
		  // Bounds come from the latest onSensorChanged values; no copy or lock is taken.
		  mDrawable.draw(canvas);

		  //draw x
		  mDrawableX.setBounds(coordinateX2, (int)(screenHeight*0.2), coordinateX2 + width, (int)(screenHeight*0.2)+height);
		  mDrawableX.draw(canvas);
		  //draw y
		  if(circleR<250){
			  // The vertical bar ball keeps a fixed x and follows coordinateY2.
			  mDrawableY.setBounds(screenWidth-100, coordinateY2, screenWidth-100+width, coordinateY2+height);
			  mDrawableY.draw(canvas);
		  }else{
			  mDrawableY.setBounds(screenWidth-150, coordinateY2, screenWidth-150+width, coordinateY2+height);
			  mDrawableY.draw(canvas);
		  }

		  // The large outline uses radius circleR. The small ring, radius smallCircleR/2, marks
		  // where a centred ball sits.
		  canvas.drawCircle(x, y, circleR, mDrawableOutCircle.getPaint());
		  canvas.drawCircle(x, y, smallCircleR/2, mDrawableInnerCircle.getPaint());


				//draw center lines on cross
		  if(circleR<250){
			  // Two lines, one ball radius above and below centre, mark the level zone on the
			  // vertical bar.
			  canvas.drawLine(screenWidth-100, y+smallCircleR/2, screenWidth-100+smallCircleR, y+smallCircleR/2, paintLine);
			  canvas.drawLine(screenWidth-100, y-smallCircleR/2, screenWidth-100+smallCircleR, y-smallCircleR/2, paintLine);
		  }else{
			  canvas.drawLine(screenWidth-150, y+smallCircleR/2, screenWidth-150+smallCircleR, y+smallCircleR/2, paintLine);
			  canvas.drawLine(screenWidth-150, y-smallCircleR/2, screenWidth-150+smallCircleR, y-smallCircleR/2, paintLine);
		  }

		  // The matching pair of vertical lines marks the level zone on the horizontal bar.
		  canvas.drawLine(x-smallCircleR/2, (int)(screenHeight*0.2), x-smallCircleR/2, (int)(screenHeight*0.2)+smallCircleR, paintLine);
		  canvas.drawLine(x+smallCircleR/2, (int)(screenHeight*0.2), x+smallCircleR/2, (int)(screenHeight*0.2)+smallCircleR, paintLine);

				//draw border of cross
				canvas.drawRect((screenWidth - (circleR*2))/2,(int)(screenHeight*0.2),screenWidth - (screenWidth - (circleR*2))/2 , (int)(screenHeight*0.2)+smallCircleR, mDrawableOutCircle.getPaint());
		  if(circleR<250){
			  canvas.drawRect(screenWidth-100, y-circleR, screenWidth-100+smallCircleR, y+circleR, mDrawableOutCircle.getPaint());
		  }else{
			  canvas.drawRect(screenWidth-150, y-circleR, screenWidth-150+smallCircleR, y+circleR, mDrawableOutCircle.getPaint());
		  }
		  //draw center lines
		  canvas.drawLine(x-circleR,y,x+circleR,y, paintLine);
		  canvas.drawLine(x,y-circleR,x,y+circleR, paintLine);

		  //fill +
		  if(circleR<250){
			  // Black boxes behind the readouts: one left of the horizontal bar, one below the
			  // vertical bar.
			  canvas.drawRect(8, (int)(screenHeight*0.2), (screenWidth - (circleR*2))/2 -8 , (int)(screenHeight*0.2)+smallCircleR, paint);
			  canvas.drawRect(screenWidth - 75 - 80, y+circleR+8, screenWidth-16, y+circleR+8+smallCircleR, paint);
		  }else{
			  canvas.drawRect(25, (int)(screenHeight*0.2), (screenWidth - (circleR*2))/2 -20 , (int)(screenHeight*0.2)+100, paint);
			  canvas.drawRect(screenWidth - 150 - 100, y+circleR+25, screenWidth - 150 + 100, y+circleR+25+100, paint);
		  }

		  //for lcd display
		  displayFormat = new DecimalFormat("##.#");
		  
		  // "00.0" replaces the earlier pattern, so values always show two integer digits and one
		  // decimal, matching the four glyphs of "88.8". For example, 5.4 shows as "05.4".
		  // Math.abs drops the sign, so −3.2 shows as "03.2".
		  displayFormat.applyPattern("00.0");
		  //"X-axis"
		  //draw LCD background
		  if(circleR<250){
			  // The same anchor and centre alignment place the live value directly over the dim
			  // "88.8".
			  canvas.drawText(displayBackgroundText, 65,
					  (int)(screenHeight*0.2)+55, lcdBackgroundPaint);
			  canvas.drawText(displayFormat.format(Math.abs(inclinationX)), 65,
					  (int)(screenHeight*0.2)+55, lcdForegroundPaint);
			  canvas.drawText("°", 125, (int)(screenHeight*0.2)+55, lcdForegroundPaint);
		  }else{
			  canvas.drawText(displayBackgroundText, 120,
					  (int)(screenHeight*0.2)+75, lcdBackgroundPaint);
			  canvas.drawText(displayFormat.format(Math.abs(inclinationX)), 120,
					  (int)(screenHeight*0.2)+75, lcdForegroundPaint);
			  canvas.drawText("°", 220, (int)(screenHeight*0.2)+75, lcdForegroundPaint);
		  }


		  //"Y-axis"
		  //draw LCD background
		  if(circleR<250){
			  canvas.drawText(displayBackgroundText, screenWidth-100,
					  y+circleR+25+35, lcdBackgroundPaint);
			  canvas.drawText(displayFormat.format(Math.abs(inclinationY)), screenWidth-100,
					  y+circleR+25+35, lcdForegroundPaint);
			  canvas.drawText("°", screenWidth-100+60, y+circleR+25+35, lcdForegroundPaint);
		  }else{
			  canvas.drawText(displayBackgroundText, screenWidth-150,
					  y+circleR+25+75, lcdBackgroundPaint);
			  canvas.drawText(displayFormat.format(Math.abs(inclinationY)), screenWidth-150,
					  y+circleR+25+75, lcdForegroundPaint);
			  canvas.drawText("°", screenWidth-150+100, y+circleR+25+75, lcdForegroundPaint);
		  }
	      
	      // Schedules another draw right away. This is how sensor updates reach the screen, since
	      // onSensorChanged never invalidates the view.
	      invalidate();
	    }
	  }

	/**
	 * Works out the device's natural orientation from the current rotation and orientation.
	 * Rotation 0 or 180 while in landscape, or 90 or 270 while in portrait, means the natural
	 * orientation is landscape. Every other combination returns portrait.
	 */
	public int getDeviceDefaultOrientation() {
		WindowManager windowManager =  (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Configuration config = getResources().getConfiguration();
		int rotation =  windowManager.getDefaultDisplay().getRotation();
		if ( ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
				config.orientation == Configuration.ORIENTATION_LANDSCAPE)
				|| ((rotation == Surface.ROTATION_90|| rotation == Surface.ROTATION_270) &&
				config.orientation == Configuration.ORIENTATION_PORTRAIT))
		{
			return Configuration.ORIENTATION_LANDSCAPE;
		}
		else
		{
			return Configuration.ORIENTATION_PORTRAIT;
		}
	}

	/**
	 * Makes the current pose the new zero by saving the uncalibrated reading from g3. commit
	 * writes synchronously, and its result is not checked.
	 */
	public void calibrateOnClick(View v){

		this.calibrateX = 0;
		this.calibrateY = 0;

		this.calibrateX = g3[0];
		this.calibrateY = g3[1];

		// Save calibration values
		SharedPreferences settings = getSharedPreferences("PREF_DEMO", MODE_PRIVATE);
		SharedPreferences.Editor PE = settings.edit();

		PE.putString("CALIBRATE_X", Float.toString(this.calibrateX));
		PE.putString("CALIBRATE_Y", Float.toString(this.calibrateY));

		PE.commit();
	}

	/**
	 * Clears the offsets in memory and stores "0.0" for both, so the next onCreate also starts
	 * uncalibrated.
	 */
	public void resetOnClick(View v){

		this.calibrateX = 0;
		this.calibrateY = 0;

		SharedPreferences settings = getSharedPreferences("PREF_DEMO", MODE_PRIVATE);
		SharedPreferences.Editor PE = settings.edit();

		PE.putString("CALIBRATE_X", Float.toString(this.calibrateX));
		PE.putString("CALIBRATE_Y", Float.toString(this.calibrateY));

		PE.commit();
	}

	@Override
	public void onBackPressed() {
		// Before the never flag is set, the rate prompt appears. The neutral button opens the
		// store and sets the flag, the positive button only sets the flag, and the negative button
		// exits. After the flag is set, a plain exit dialog appears whose negative button only
		// dismisses it.
		if (this.isNeverClick == false) {
			//Create new dialog and set its properties
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.btn_star_big_on)
					.setTitle(getString(R.string.alert_rate_title))
					.setMessage(getString(R.string.alert_rate_message))
					.setNeutralButton(getString(R.string.diag_exit_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {

									MainActivity.this.rateThisApp();

									SharedPreferences settings = getSharedPreferences("PREF_DEMO", MODE_PRIVATE);
									SharedPreferences.Editor PE = settings.edit();

									PE.putBoolean("NEVER_RATE_THIS_APP", true);

									//commit
									PE.commit();

									System.exit(0);
									MainActivity.this.finish();
								}
							})
					.setPositiveButton(getString(R.string.diag_exit_never),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {

									SharedPreferences settings = getSharedPreferences("PREF_DEMO", MODE_PRIVATE);
									SharedPreferences.Editor PE = settings.edit();

									PE.putBoolean("NEVER_RATE_THIS_APP", true);

									//commit
									PE.commit();

									System.exit(0);
									MainActivity.this.finish();
								}
							})
					.setNegativeButton(getString(R.string.diag_exit_no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							System.exit(0);
							MainActivity.this.finish();
						}
					})
					.show();
		}else{
			//Create new dialog and set its properties
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.diag_exit_title))
					.setMessage(getString(R.string.diag_exit_msg))
					.setPositiveButton(getString(R.string.diag_exit_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									System.exit(0);
									MainActivity.this.finish();
								}
							})
					.setNegativeButton(getString(R.string.diag_exit_no), null)
					.show();
		}	}

	/**
	 * Opens the app's store page through the market scheme. The flags keep the store out of this
	 * app's task, so going back returns here. If no activity handles that scheme, the web store
	 * page is opened instead.
	 */
	private void rateThisApp() {
		//Try to open google play in google play app
		Uri uri = Uri.parse("market://details?id="+this.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);

		// To count with Play market backstack, After pressing back button,
		// to taken back to our application, we need to add following flags to intent.
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
				Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			//If google play is not installed, open google play in the browser
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+this.getPackageName())));
		}

	}

}
