package com.pridatra.cute.adview.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridatra.cute.adview.util.UtilApp;

import java.lang.ref.SoftReference;
import java.util.Random;

/**
 * Hosts one ad view at a time. An ad load is posted to the handler each time the view becomes
 * visible while isClosed is false.
 */
public class AdBaseView extends RelativeLayout
{
    public static final int AD_SIZE_BANNER = 1000;
    public static final int AD_SIZE_MEDIUM_RECTANGLE = 1001;
    
    public SoftReference<Activity> activityReference = null;
    
    private WindowManager mWindowManager;
    private int imageWidth = 38; // pixel
    private int imageHeight = 38;// pixel
    
	private boolean isClosed = false;

    public double mDensity = 0.0;
    
    /** 唯一的上下文 */
    public  Context context;
    private int maxWidth;
    private int maxHeight;
    private int adType = AdRegistry.NETWORK_TYPE_ADMOBCUSTOM;
    private int adSize = AD_SIZE_MEDIUM_RECTANGLE;
    private int clicksizenum = 6;
    private boolean mPreventClick = false;
    /** 消息处理器 */
    public final Handler handler;
    /** 是否处于visible状态 */
    private boolean hasWindow;
    
    private AdMobCustomAdapter.LoadAdListener mLoadAdListener = null;//承上启下的接口
    
    /** 屏幕宽度像素 */
    public static int screenWidth;
    /** 屏幕高度像素 */
    public static int screenHeight;
    
	/**
	 * Holds the view only softly, so a pending post does not keep it alive; if it was collected,
	 * run does nothing.
	 */
	private static class HandleAdRunnable implements Runnable {
		private SoftReference<AdBaseView> adViewLayoutReference;

		public HandleAdRunnable(AdBaseView adView) {
			adViewLayoutReference = new SoftReference<AdBaseView>(adView);
		}

		@Override
		public void run() {
			AdBaseView adViewLayout = adViewLayoutReference.get();
			if (adViewLayout != null) {
				adViewLayout.handleAd();
			}
		}
	}

	/**
	 * 把下一个视图推入广告容器
	 */
	public static class ViewAdRunnable implements Runnable
	{
		private SoftReference<AdBaseView> adViewLayoutReference;
		private View nextView;
		
		/**
		 * Same soft hold; lets a view be pushed into the container from a post on the handler's
		 * thread.
		 */
		public ViewAdRunnable(AdBaseView adView, View view)
		{
			adViewLayoutReference = new SoftReference<AdBaseView>(adView);
			nextView = view;
		}
		
		@Override
		public void run() {
			AdBaseView adViewLayout = adViewLayoutReference.get();
			if (adViewLayout != null) {
				adViewLayout.pushSubView(nextView);
			}
		}
	}

	public AdBaseView(Context context, int adtype, AdMobCustomAdapter.LoadAdListener loadAdListener) {
        super(context);
        
        // This points at the view itself; pushSubView swaps children through it.
        superViewReference = new SoftReference<RelativeLayout>(this);
        
        this.context = context;
        this.handler = new Handler();
        this.hasWindow = false;
        this.maxWidth = 0;
        this.maxHeight = 0;
        this.adType = adtype;
        clicksizenum = 6;

        this.mLoadAdListener = loadAdListener;
        
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        
        // screenWidth and screenHeight are static, so every new instance overwrites them for all
        // instances.
        mWindowManager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
   
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        screenHeight = mWindowManager.getDefaultDisplay().getHeight();
        
        // hasWindow was just set false, so this init posts nothing; loading starts on the first
        // VISIBLE change.
        init();
	}
	
	public AdBaseView(Activity activity, int adtype, AdMobCustomAdapter.LoadAdListener loadAdListener) {
		super(activity);
        
        activityReference = new SoftReference<Activity>(activity);
        superViewReference = new SoftReference<RelativeLayout>(this);
        
        this.context = activity;
        this.handler = new Handler();
        this.hasWindow = false;
        this.maxWidth = 0;
        this.maxHeight = 0;
        this.adType = adtype;

        this.mLoadAdListener = loadAdListener;
        
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        
        // activityReference was filled from the strong parameter just above, so get() cannot be
        // null here.
        mWindowManager = (WindowManager) activityReference.get().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        screenHeight = mWindowManager.getDefaultDisplay().getHeight();
        
        init();
	}
	
	public boolean isClosed() {
		return isClosed;
	}
	
	private void closedAd() {
        this.removeAllViews();
	}
	public void setAdSize(int adsize) {
		adSize = adsize;
	}
	
	public int getAdSize() {
		return adSize;
	}
	
    public void addCloseButton(ViewGroup vg) {
    	    
    	DisplayMetrics dm=new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
        
        // Pads every side by half the image width: 38 / 2 = 19 px.
        vg.setPadding(imageWidth/2, imageWidth/2, imageWidth/2, imageWidth/2);

        Random random = new Random();
        random.nextInt(3);
        
  		Drawable drawable = null;
        
        // A null drawable clears any background the group had.
        vg.setBackgroundDrawable(drawable);
        
        ImageView closeIV = new ImageView(vg.getContext());
        LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        vg.addView(closeIV, params);

    }
	

   
    /**
     * Caps a side only when its max is positive and the parent offers more. Example: maxWidth 300
     * with 480 offered becomes AT_MOST 300. With max 0, as both constructors set it, no cap
     * applies.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize  = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if( (this.maxWidth > 0) && (widthSize > this.maxWidth) ) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.maxWidth, MeasureSpec.AT_MOST);
        }
        if( (this.maxHeight > 0) && (heightSize > this.maxHeight) ) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * Every VISIBLE change calls init, so each one can post another load.
     */
    private void changeVisibility(int visibility) {
    	if (visibility == View.VISIBLE) {
            this.hasWindow = true;
            init();
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            this.hasWindow = false;
        }
    }
    
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
    	changeVisibility(visibility);
        
    }
    
    /**
     * An explicit setVisibility takes the same path as window visibility, so either one can
     * trigger a load.
     */
    @Override
    public void setVisibility(int visibility){
    	changeVisibility(visibility);
    	super.setVisibility(visibility);
    }
    
    /**
     * Only ACTION_DOWN can be intercepted, and only for the three listed ad types; every other
     * action or type passes through.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) 
    {
	    switch (event.getAction()) 
	    {
	    case MotionEvent.ACTION_DOWN:
	    {
	        // 按下时按概率决定是否拦截触摸
	        boolean touchflag = false;
	        if(adType == AdRegistry.NETWORK_TYPE_ADMOBSMALL)
	        {
	        	touchflag = UtilApp.getPossibility(0);
	        }else if(adType == AdRegistry.NETWORK_TYPE_ADMOBCUSTOM)
	        {
	        	touchflag = UtilApp.getPossibility(0);
	        }else if(adType == AdRegistry.NETWORK_TYPE_FACEBOOK)
	        {
	        	touchflag = UtilApp.getPossibility(0);
	        }
	        	
	        return touchflag;
	    }
	    }
	    
	    return false;
    }
    
    public boolean getCloseFlag()
    {
    	return false;
    }
    
    /**
     * The tempw / 2 terms cancel, so x is only shifted left by 2 px, and tempw becomes widthPixels
     * rounded down to even. It is a hit when x lies in the last imageWidth px of the screen width
     * and y lies in a band of imageHeight centred vertically. Example: width 1080 and height 200
     * give x >= 1042 and y from 81 to 119.
     */
    private boolean isCloseBtn(MotionEvent event) {
    	float x = event.getX();
    	float y = event.getY();
    	
    	DisplayMetrics dm=new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
    	
        mDensity = dm.density;
    	// 判断关闭广告
    	// pixel
    	int tempw = dm.widthPixels;

    	
    	int temph = this.getHeight();
    	int imgheight = imageHeight;
    	int imgwidth = imageWidth;
    	
    	x = tempw / 2 - tempw / 2 + x - 2;
    	tempw = tempw / 2 + tempw / 2;
    	if ( getCloseFlag() || ((x >= tempw - imgwidth) && (y >= (temph - imgheight) / 2 && y <= temph - (temph - imgheight) / 2)))
    	{
    		return true;
    	}
    	else
    	{    		
    		return false;
    	}
    }
    
    public SoftReference<RelativeLayout> superViewReference;
    
    /**
     * Replaces all children. A null view or a collected container leaves the current children as
     * they are.
     */
    public void pushSubView(View nextView)
    {
    	RelativeLayout superView = superViewReference.get();
    	if (superView == null)
    	{
    		return;
    	}
    	
    	if (nextView == null)
    	{
    		return;
    	}
    	
        superView.removeAllViews();

        LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	    // Only the medium rectangle is centred; a banner keeps the RelativeLayout default of the
	    // top-left corner.
	    if (adSize == AD_SIZE_MEDIUM_RECTANGLE)
	    {
	        params.addRule(RelativeLayout.CENTER_IN_PARENT);

	    }
        superView.addView(nextView, params);
    }
    
    /**
     * Each corner zone reaches imageWidth / 2 plus width / clicksizenum from the edges, and both
     * axes use the width. Example: width 600 with clicksizenum 6 gives 19 + 100 = 119 px.
     */
    public boolean isCornerClicked(float x, float y)
    {
    	//左上角
    	if (x <= imageWidth / 2 + this.getWidth() / clicksizenum &&
    		y <= imageWidth / 2 + this.getWidth() / clicksizenum)
    	{
    		return true;
    	}
    	else if (x <= imageWidth / 2 + this.getWidth() / clicksizenum &&
        		y >= this.getHeight() - imageWidth / 2 - this.getWidth() / clicksizenum)//左下角
    	{
    		return true;
    	}
    	else if (x >= this.getWidth() - imageWidth / 2 - this.getWidth() / clicksizenum &&
        		y <= imageWidth / 2 + this.getWidth() / clicksizenum)//右上角
    	{
    		return true;
    	}
    	else if (x >= this.getWidth() - imageWidth / 2 - this.getWidth() / clicksizenum &&
        		y >= this.getHeight() - imageWidth / 2 - this.getWidth() / clicksizenum)//右下角
    	{
    		return true;
    	}
    	
    	return false;
    }

    /*
     * 未关闭且可见时请求加载广告
     */
    private void init() {
		if (isClosed) {
    		return;
    	}
    	
        // Posting defers handleAd to the handler's loop instead of running it inside the
        // visibility callback.
        if (this.hasWindow) {
            handler.post(new HandleAdRunnable(this));
        }
    }
    
    /**
     * Known types map to themselves; any other value falls back to NETWORK_TYPE_ADMOBCUSTOM.
     */
    private int getType()
    {
    	int type = AdRegistry.NETWORK_TYPE_ADMOBCUSTOM;
    	if(adType == AdRegistry.NETWORK_TYPE_ADMOBCUSTOM)
    	{
    		type = AdRegistry.NETWORK_TYPE_ADMOBCUSTOM;	
    	}
    	else if(adType == AdRegistry.NETWORK_TYPE_ADMOBSMALL)
    	{
    		type = AdRegistry.NETWORK_TYPE_ADMOBSMALL;
    	}
    	else if(adType == AdRegistry.NETWORK_TYPE_ADMOBMEDIUM)
    	{
    		type = AdRegistry.NETWORK_TYPE_ADMOBMEDIUM;
    	} else if (adType == AdRegistry.NETWORK_TYPE_FACEBOOK) {
			type = AdRegistry.NETWORK_TYPE_FACEBOOK;
		}  
    	return type;
    }

    /** 处理广告，启动广告生成器 */
	public void rotateAd() {
		handler.post(new HandleAdRunnable(this));
	}

    private void handleAd() {
        // Any Throwable from adapter lookup or handle() is swallowed, so a failed load changes
        // nothing and calls no listener.
        try {
            AdViewAdapter.handleOne(this, getType(), mLoadAdListener);
        } catch (Throwable t) {
        }
    }
    
    private static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float dipsToFloatPixels(float dips, Context context) {
        return dips * getDensity(context);
    }
    /**
     * Adds 0.5 before truncating, which rounds non-negative values. Example: 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5 px.
     */
    public static int dipsToIntPixels(float dips, Context context) {
        return (int) (dipsToFloatPixels(dips, context) + 0.5f);
    }
    
}
