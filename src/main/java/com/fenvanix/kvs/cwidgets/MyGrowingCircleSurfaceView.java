package com.fenvanix.kvs.cwidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenvanix.kvs.utils.ThemesUtils;

public class MyGrowingCircleSurfaceView extends SurfaceView implements SurfaceHolder.Callback 
{ // must implement SurfaceHolder.Callback to get notifications of surface creation and destruction 
	private SurfaceHolder holder; 
	private float radius = 0;
	private float maxRadius = 0;
	private float centerX = 0;
	private float centerY = 0;
	private Paint boundrypaint = new Paint();
	private Paint fillpaint = new Paint();
	private Paint strokepaint = new Paint();
	Context mContext = null;
	private MyThread myThread; 
	private boolean hasSurface;
	private volatile boolean update = false;
// The constructor passes the context with no special attributes or styles.
	public MyGrowingCircleSurfaceView(Context context)
	{ 
		super(context); 
		mContext = context;
		initialize();
	} 
	// The constructor accepts a context and an attribute set that includes all
	// the attributes specified in an XML layout file
	public MyGrowingCircleSurfaceView(Context context, AttributeSet attrs)
	{ 
		super(context, attrs); 
		mContext = context;
		initialize();
	} 
	// The constructor accepts a context, an attribute set, and an int defining a default style.
	public MyGrowingCircleSurfaceView(Context context, AttributeSet attrs, int defStyle) 
	{ 
		super(context, attrs, defStyle); 
		mContext = context;
		initialize();
		    	    	
	} 
	
	private void initialize() 
	{ 
		holder = getHolder();
		getHolder().addCallback(this); 
		
		boundrypaint.setStyle(Paint.Style.FILL);
		boundrypaint.setColor(Color.parseColor("#44FFFFFF"));
		
		fillpaint.setColor(mContext.getResources().getColor(ThemesUtils.getFillPaintColor(mContext)));
		fillpaint.setStyle(Paint.Style.FILL);
		
		strokepaint.setStyle(Paint.Style.STROKE);
		strokepaint.setColor(Color.parseColor("#44FFFFFF"));
		strokepaint.setStrokeWidth(5);
	} 
	
	public void setCenter(float x,float y)
	{
		centerX = x;
		centerY = y;
	}
	
	public void setRadius(float r)
	{
		radius = r;
	}
	
	public  void setMaxRadius(float r)	
	{
		maxRadius = r;
	}
	public void resume() 
	{ 
		if (myThread == null)
		{ 
			myThread = new MyThread(); 
			if (hasSurface == true)
				myThread.start(); 
		}
	} 
	
	
	public void pause()
	{ 
		if (myThread != null) 
		{ 
			myThread.requestExitAndWait(); 
			myThread = null; 
		} 
	} 
	
	public void surfaceCreated(SurfaceHolder holder)
	{ 
		hasSurface = true; 
		if (myThread != null) 
			myThread.start(); 
	} 

	
	public void surfaceDestroyed(SurfaceHolder holder) 
	{ 
		hasSurface = false; 
		pause(); 
	} 
	
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) 
	{ 
		if (myThread != null) 
			myThread.onWindowResize(w, h);
	} 
	
	public void requestUpdate()
	{
		update = true;
	}
	class MyThread extends Thread 
	{ 
		private int width;   // width of the drawable view, set onWindowResize method
		private int height;  // height of the drawable view, set onWindowResize method 
		private volatile boolean done = false; // exit request flag

		public void run()
		{
			SurfaceHolder surfaceHolder = holder; 
			// draws each requested update until pause() asks the thread to exit
			while(!done)
			{
				if(update)
				{
					// cleared before drawing, so an update requested meanwhile is drawn next
					update = false;
					Canvas canvas = surfaceHolder.lockCanvas(); 
					canvas.drawCircle(centerX, centerY, radius+60, boundrypaint);
					canvas.drawCircle(centerX, centerY, radius, fillpaint);
					canvas.drawCircle(centerX, centerY, maxRadius+60, strokepaint);
					surfaceHolder.unlockCanvasAndPost(canvas); 
				}
				else
				{
					try
					{
						sleep(10);
					}
					catch (InterruptedException ex) { }
				}
			}
		} 
		
		public void requestExitAndWait() 
		{ 
			done = true;
			try
			{ 
				join(); 
			} 
			catch (InterruptedException ex) { }
		} 
		
		// Records the new surface size.
		public void onWindowResize(int w, int h) 
		{ 
			width = w; 
			height = h;
		} 
	}
}
