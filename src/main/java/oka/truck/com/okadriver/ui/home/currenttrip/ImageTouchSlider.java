/*
 * A slide-to-confirm control. One image is dragged sideways in screen coordinates, and releasing
 * it near the right edge fires the registered listener. On every release or cancel, the image
 * snaps back to the left.
 */
package oka.truck.com.okadriver.ui.home.currenttrip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import oka.truck.com.okadriver.R;

public class ImageTouchSlider extends FrameLayout implements View.OnTouchListener
{

	private Context mContext;
	private ImageView mImage;
	private OnImageSliderChangedListener mOnImageSliderChangedListener;

	/**
	 * Screen width in pixels and display density, read once in createView. onTouch uses them to
	 * keep a 15 dp margin at both screen edges.
	 */
	private int mScreenWidthInPixel;
	private float mDensity;

	FrameLayout.LayoutParams orgnParams;
	public interface OnImageSliderChangedListener
	{
		void onChanged();
	}

	public void setOnImageSliderChangedListener(OnImageSliderChangedListener l)
	{
		mOnImageSliderChangedListener = l;
	}

	public ImageTouchSlider(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		createView();
	}

	public ImageTouchSlider(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		createView();
	}

	public ImageTouchSlider(Context context)
	{
		super(context);
		mContext = context;
		createView();
	}

	@SuppressLint("ClickableViewAccessibility")
	public void createView()
	{
		LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is attached to this frame. The touch listener goes on the image only, so
		// drags start on the thumb.
		li.inflate(R.layout.image_touch_slider, this, true);

		mImage = findViewById(R.id.slider_image);
		mImage.setOnTouchListener(this);
		
		orgnParams = (LayoutParams)mImage.getLayoutParams();

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

		mDensity = getResources().getDisplayMetrics().density;
		mScreenWidthInPixel = metrics.widthPixels;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		LayoutParams localLayoutParams = (LayoutParams)v.getLayoutParams();

		int width = v.getWidth();

		// Raw X is in screen coordinates, so the bounds below compare against the full screen
		// width rather than the width of this view.
		float x = event.getRawX();
		
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves within 15 dp of either screen edge are ignored. Example: with density 2 on
				// a 1080 px screen, x must lie between 30 and 1050. Subtracting half the thumb
				// width centres the thumb under the finger.
				if (x < mScreenWidthInPixel - mDensity*15 && x > mDensity*15)
				{
					localLayoutParams.leftMargin = (int) x - width/2;
					mImage.setLayoutParams(localLayoutParams);
				}
				break;
			case MotionEvent.ACTION_UP:

				// Fires only when the finger is released past the screen width minus the thumb
				// width minus 15 dp. With a 100 px thumb in the example above, that means x above
				// 950. The listener must be set beforehand, since it is called without a null
				// check.
				if(x > mScreenWidthInPixel - width -  mDensity*15)
					mOnImageSliderChangedListener.onChanged();
				localLayoutParams.leftMargin = 0;
				mImage.setLayoutParams(localLayoutParams);
				
				break;
			case MotionEvent.ACTION_CANCEL:
				// A parent took the gesture over: the thumb springs back without a change.
				localLayoutParams.leftMargin = 0;
				mImage.setLayoutParams(localLayoutParams);
				break;
		}
		
		// Consuming every event, including ACTION_DOWN, is what makes this view receive the move
		// and up events that follow.
		return true;
	}
}
