/*
 * Builds and starts view animations: short fades, slides, scale pulses and a move-and-resize that
 * drives x, y, layout width and layout height together. Each move/scale helper works out a target
 * rectangle from a reference view or from raw numbers, passes the start and end values to
 * getAnimation, stores the returned set in the shared static animatorSet, replaces its duration
 * and starts it. The other helpers use either property animators (ObjectAnimator), which change
 * the view's real properties, or view Animations, which only change how the view is drawn and
 * leave it as it was afterwards unless fillAfter is set. Durations come from the fixed
 * aniDuration, the changeable ANIMATIONUTIL_DURATION, or the caller.
 */
package com.obderix.jaldetra.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.obderix.jaldetra.utils.LogUtils;

public class AnimUtil {
	/**
	 * Read by getAnimation and getHorizontalMoveAnimation each time they are called, so a change
	 * through setAnimationDuration affects every later set.
	 */
	public static int ANIMATIONUTIL_DURATION = 250;
    /**
     * Duration in milliseconds that most move/scale helpers and slideLeftIn apply. Because they
     * call setDuration after getAnimation, they replace ANIMATIONUTIL_DURATION with this value.
     */
    private static long aniDuration=300;
    /**
     * Holds the set last built by a move/scale helper. Each call replaces the reference without
     * cancelling the earlier set, and setMoveViewLayoutNoalpha restarts whatever set is stored
     * here.
     */
    public static AnimatorSet animatorSet;
	//左进
	public static void slideLeftIn(View v, Context c, Animation.AnimationListener listener) {
		// Passing true makes the children share the set's interpolator, so both the slide and the
		// fade decelerate the same way.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new DecelerateInterpolator());
		// The X offset starts at -0.5 of the view's own width and ends at 0, so the view slides in
		// from half its width to the left while fading from 0 to 1.
		TranslateAnimation translateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, -0.5f,
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(aniDuration);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(aniDuration);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(translateAnimation);
		animationSet.setAnimationListener(listener);
		v.startAnimation(animationSet);
	}

	/**
	 * The view's size does not change. It fades out and moves up one full height, and since
	 * fillAfter is not set, it snaps back when the animation ends. initialHeight and initAlpha are
	 * read but not used.
	 */
	public static void fadeOutUp(final View v, Animation.AnimationListener listener, long aniDuration) {
		final int initialHeight = v.getMeasuredHeight();
		final float initAlpha = v.getAlpha();
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new DecelerateInterpolator());
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(aniDuration);
		animationSet.addAnimation(alphaAnimation);
		TranslateAnimation 	translateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, -1f);
		translateAnimation.setDuration(aniDuration);
		animationSet.addAnimation(translateAnimation);
		// A null listener is skipped, so the set keeps no callback.
		if (listener != null)
			animationSet.setAnimationListener(listener);
		v.startAnimation(animationSet);
	}

    //同时播放位移和宽高变化的动画
	public static AnimatorSet getAnimation(
			final View view,
			int width1, int height1,
			int width2, int height2,
			int x1, int y1,
			int x2, int y2
	){
        // The x and y properties go from (x1, y1) to (x2, y2) as floats. Callers pass screen or
        // window coordinates, depending on the helper.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "x", x1, x2);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "y", y1, y2);
        // A plain int animator with no target. Width is applied by hand in the listener because
        // layout width is not a View property that an animator can drive.
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(
                new int[]{width1, width2}
        );
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (int)animation.getAnimatedValue();
                // Writes straight into the view's LayoutParams and asks for a new layout on every
                // frame. The view must already have LayoutParams, or this throws a
                // NullPointerException.
                view.getLayoutParams().width = width;
                view.requestLayout();
            }
        });

        ValueAnimator valueAnimator1 = ObjectAnimator.ofInt(new int[]{height1, height2});
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int)animation.getAnimatedValue();
                view.getLayoutParams().height = height;
                view.requestLayout();
            }
        });
        // All four animators share one clock. Whatever duration is set on the set, here or later
        // by the caller, applies to each of them.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                objectAnimatorX,
                objectAnimatorY,
                valueAnimator,
                valueAnimator1
                );
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(ANIMATIONUTIL_DURATION);
        return animatorSet;
	}
	/**
	 * Moves and resizes v so it covers view scaled by sx around its centre, padded by (cx*F, cy*F)
	 * and then shifted left and up by (ox*F, oy*F). All positions are screen coordinates. Being
	 * synchronized, the method runs one call at a time on the class lock together with the other
	 * synchronized helpers that write animatorSet.
	 */
	public static synchronized void moveScaleView( final View v, View view, float sx, int cx, int cy, int ox, int oy, float F) {
        int values[] = new int[2];
		view.getLocationOnScreen(values);
		// Padding in pixels. F acts as a density factor, and 1 is taken off before truncation.
		// Example: cx=10, F=2 gives (int)(20-1)=19. cy=10 gives 20.
		int m_tmpWidth = (int) (cx * F - 1);
		int m_tmpHeight = (int) (cy * F);
		LogUtils.d("density", "density:" + F);
		LogUtils.d("padLeft", "padLeft:" + m_tmpWidth);
		LogUtils.d("padTop", "padTop:" + m_tmpHeight);
		// Target size is the scaled reference plus the padding. Example: a reference view of width
		// 100 with sx=1.5 gives 150+19=169. A height of 40 gives 60+20-1=79.
		int endPadLeft = (int) (view.getWidth() * sx) + m_tmpWidth;
		int endPadTop = (int) (view.getHeight() * sx) + m_tmpHeight - 1;
		// Target left is the reference left, minus half the padding, minus half the growth from
		// scaling, minus the x offset. Example: a reference at x=200, width 100, sx=1.5,
		// m_tmpWidth=19 and ox=0 gives 200-9-25-0=166. That centres the 169-wide box on the scaled
		// view.
		int endDropdownX = values[0] - m_tmpWidth / 2 - (int) (view.getWidth() * (sx - 1) / 2) - (int) (ox * F);
		int endDropdownY = values[1] - m_tmpHeight / 2 - (int) (view.getHeight() * (sx - 1) / 2) - (int) (oy * F);

        //获取v的位置和大小，viewX为v左上角的屏幕坐标
        int viewX[] = new int[2];
		v.getLocationOnScreen(viewX);
        int tmpWidth = v.getWidth();
        int tmpHeight = v.getHeight();
        int fromX = viewX[0];
        int fromY = viewX[1];
		LogUtils.e("info","v scale toWidth ="+endPadLeft+"::toHeight ="+endPadTop +"::toX="+endDropdownX+":: toY="+endDropdownY);
		LogUtils.e("info","moveView width ="+tmpWidth+"::height ="+tmpHeight +"::fromX="+viewX[0]+":: fromY="+viewX[1]);
		// v animates from its own current screen position and size to the computed rectangle.
		animatorSet = getAnimation(v, tmpWidth, tmpHeight, endPadLeft, endPadTop, fromX, fromY, endDropdownX, endDropdownY);
        // Replaces the ANIMATIONUTIL_DURATION that getAnimation set with aniDuration.
        animatorSet.setDuration(aniDuration);
        animatorSet.start();
    }

    /**
     * Computes exactly as moveScaleView does, with screen coordinates, logging and aniDuration.
     */
    public static synchronized void moveScaleView1( final View v, View view, float sx, int cx, int cy, int ox, int oy, float F) {
        int values[] = new int[2];
        view.getLocationOnScreen(values);
        int m_tmpWidth=(int)(cx*F-1);
        int m_tmpHeight=(int)(cy*F);
        LogUtils.d("density","density:"+F);
        LogUtils.d("padLeft","padLeft:"+m_tmpWidth);
        LogUtils.d("padTop","padTop:"+m_tmpHeight);
        int endPadLeft=(int) (view.getWidth()*sx)+m_tmpWidth;
        int endPadTop=(int)(view.getHeight()*sx)+m_tmpHeight-1;
        int endDropdownX=values[0] - m_tmpWidth / 2-((int) (view.getWidth()*(sx-1)/ 2))-((int) (ox*F));
        int endDropdownY=values[1] - m_tmpHeight / 2-((int) (view.getHeight()*(sx-1)/ 2))-((int) (oy*F));

        //获取v的位置和大小，viewX为v左上角的屏幕坐标
        int viewX[] = new int[2];
        v.getLocationOnScreen(viewX);
        int tmpWidth = v.getWidth();
        int tmpHeight = v.getHeight();
        int fromX = viewX[0];
        int fromY = viewX[1];
        LogUtils.e("info","v scale toWidth ="+endPadLeft+"::toHeight ="+endPadTop +"::toX="+endDropdownX+":: toY="+endDropdownY);
        LogUtils.e("info","moveView width ="+tmpWidth+"::height ="+tmpHeight +"::fromX="+viewX[0]+":: fromY="+viewX[1]);
        animatorSet = getAnimation(v, tmpWidth, tmpHeight, endPadLeft, endPadTop, fromX, fromY, endDropdownX, endDropdownY);
        animatorSet.setDuration(aniDuration);
        animatorSet.start();
    }
	/**
	 * Uses the same rectangle maths as moveScaleView, but both positions come from window
	 * coordinates. It logs nothing and always runs for 500 ms.
	 */
	public static synchronized void moveScaleView2( final View v, View view, float sx, int cx, int cy, int ox, int oy, float F) {
        int values[] = new int[2];
		view.getLocationInWindow(values);
		int m_tmpWidth = (int) (cx * F - 1);
		int m_tmpHeight = (int) (cy * F);
		int endPadLeft = (int) (view.getWidth() * sx) + m_tmpWidth;
		int endPadTop = (int) (view.getHeight() * sx) + m_tmpHeight - 1;
		int endDropdownX = values[0] - m_tmpWidth / 2 - ((int) (view.getWidth() * (sx - 1) / 2)) - ((int) (ox * F));
		int endDropdownY = values[1] - m_tmpHeight / 2 - ((int) (view.getHeight() * (sx - 1) / 2)) - ((int) (oy * F));

		//获取v的位置和大小，viewX为v左上角的窗口坐标
        int viewX[] = new int[2];
		v.getLocationInWindow(viewX);
        int tmpWidth = v.getWidth();
        int tmpHeight = v.getHeight();
        int fromX = viewX[0];
        int fromY = viewX[1];
        animatorSet = getAnimation(v, tmpWidth, tmpHeight, endPadLeft, endPadTop, fromX,fromY, endDropdownX, endDropdownY);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

	/**
	 * Uses window coordinates. Only the start position is reduced by (posX, posY). The end
	 * rectangle is computed as in moveScaleView2, without that offset.
	 */
	public static synchronized void moveScaleViewInWindow( final View v,
                                                           View view, float sx, int cx, int cy, int ox, int oy, int posX, int posY, float F) {
        int values[] = new int[2];
		view.getLocationInWindow(values);
		
		int m_tmpWidth=(int) (cx*F-1);
        int m_tmpHeight=(int) (cy*F);
        int endPadLeft=(int) (view.getWidth()*sx)+m_tmpWidth;
        int endPadTop=(int) (view.getHeight()*sx)+m_tmpHeight-1;
        int endDropdownX=values[0] - m_tmpWidth / 2-((int) (view.getWidth()*(sx-1)/ 2))-((int) (ox*F));
        int endDropdownY=values[1] - m_tmpHeight / 2-((int) (view.getHeight()*(sx-1)/ 2))-((int) (oy*F));

        //获取v的位置和大小，viewX为v左上角的窗口坐标
        int viewX[] = new int[2];
		v.getLocationInWindow(viewX);
        int tmpWidth = v.getWidth();
        int tmpHeight = v.getHeight();
        int fromX = viewX[0]-posX;
        int fromY = viewX[1]-posY;
        animatorSet = getAnimation(v, tmpWidth, tmpHeight, endPadLeft, endPadTop, fromX,fromY, endDropdownX, endDropdownY);
        animatorSet.setDuration(aniDuration);
        animatorSet.start();
    }
	/**
	 * Uses the same maths and logging as moveScaleView, but with window coordinates instead of
	 * screen coordinates.
	 */
	public static synchronized void moveScaleViewWindow( final View v,
                                                         View view, float sx, int cx, int cy, int ox, int oy, float F) {
        int values[] = new int[2];
		view.getLocationInWindow(values);
        int m_tmpWidth=(int)(cx*F-1);
        int m_tmpHeight=(int)(cy*F);
        LogUtils.d("density","density:"+F);
        LogUtils.d("padLeft","padLeft:"+m_tmpWidth);
        LogUtils.d("padTop","padTop:"+m_tmpHeight);
        int endPadLeft=(int) (view.getWidth()*sx)+m_tmpWidth;
        int endPadTop=(int)(view.getHeight()*sx)+m_tmpHeight-1;
        int endDropdownX=values[0] - m_tmpWidth / 2-((int) (view.getWidth()*(sx-1)/ 2))-((int) (ox*F));
        int endDropdownY=values[1] - m_tmpHeight / 2-((int) (view.getHeight()*(sx-1)/ 2))-((int) (oy*F));

        //获取v的位置和大小，viewX为v左上角的窗口坐标
        int viewX[] = new int[2];
		v.getLocationInWindow(viewX);
        int tmpWidth = v.getWidth();
        int tmpHeight = v.getHeight();
        int fromX = viewX[0];
        int fromY = viewX[1];
        LogUtils.e("info","v scale toWidth ="+endPadLeft+"::toHeight ="+endPadTop +"::toX="+endDropdownX+":: toY="+endDropdownY);
        LogUtils.e("info","moveView width ="+tmpWidth+"::height ="+tmpHeight +"::fromX="+viewX[0]+":: fromY="+viewX[1]);
        animatorSet = getAnimation(v, tmpWidth, tmpHeight, endPadLeft, endPadTop, fromX,fromY, endDropdownX, endDropdownY);
        animatorSet.setDuration(aniDuration);
        animatorSet.start();
    }
	/**
	 * Start and end size and position are identical, so v is set at once to the target rectangle
	 * (screen coordinates) and only its alpha animates, from 0 to 1.
	 */
	public static synchronized void setMoveViewLayout( final View v,
                                                       View view, float sx, int cx, int cy, int ox, int oy, float F) {
        int values[] = new int[2];
		view.getLocationOnScreen(values);
		
		int m_tmpWidth=(int) (cx*F-1);
        int m_tmpHeight=(int) (cy*F);
        int endPadLeft=(int) (view.getWidth()*sx)+m_tmpWidth;
        int endPadTop=(int) (view.getHeight()*sx)+m_tmpHeight-1;
        int endDropdownX=values[0] - m_tmpWidth / 2-((int) (view.getWidth()*(sx-1)/ 2))-((int) (ox*F));
        int endDropdownY=values[1] - m_tmpHeight / 2-((int) (view.getHeight()*(sx-1)/ 2))-((int) (oy*F));
        animatorSet = getAnimation(v, endPadLeft, endPadTop,endPadLeft, endPadTop,endDropdownX,endDropdownY, endDropdownX, endDropdownY);
        //渐现
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(v, "alpha",0f,1f);
        // Adds the fade to the set that getAnimation built, so it runs alongside the four size and
        // position animators.
        animatorSet.playTogether(
                animatorAlpha
        );
        animatorSet.setDuration(aniDuration);
        animatorSet.start();
    }		
	/**
	 * Works like setMoveViewLayout but measures the reference view in window coordinates.
	 */
	public static synchronized void setMoveViewLayoutInWindow( final View v,
                                                               View view, float sx, int cx, int cy, int ox, int oy, float F) {
        int values[] = new int[2];
		view.getLocationInWindow(values);
		
		int m_tmpWidth=(int) (cx*F-1);
        int m_tmpHeight=(int) (cy*F);
        int endPadLeft=(int) (view.getWidth()*sx)+m_tmpWidth;
        int endPadTop=(int) (view.getHeight()*sx)+m_tmpHeight-1;
        int endDropdownX=values[0] - m_tmpWidth / 2-((int) (view.getWidth()*(sx-1)/ 2))-((int) (ox*F));
        int endDropdownY=values[1] - m_tmpHeight / 2-((int) (view.getHeight()*(sx-1)/ 2))-((int) (oy*F));
        animatorSet = getAnimation(v, endPadLeft, endPadTop,endPadLeft, endPadTop,endDropdownX,endDropdownY, endDropdownX, endDropdownY);
        //渐现
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(v, "alpha",0f,1f);
        animatorSet.playTogether(
                animatorAlpha
        );
        animatorSet.setDuration(aniDuration);
        animatorSet.start();
    }
    /**
     * Starts the set stored in animatorSet by an earlier helper, with aniDuration. A move/scale
     * helper must have run first, or the field is still null.
     */
    public static synchronized void setMoveViewLayoutNoalpha( final View v,
                                                              View view, float sx, int cx, int cy, int ox, int oy, float F) {
        int values[] = new int[2];
        view.getLocationOnScreen(values);
        int left,top,lefts,tops;
        int m_tmpWidth=(int) (cx*F-1);
        int m_tmpHeight=(int) (cy*F);
        left=values[0];
        lefts=m_tmpWidth/2+(view.getWidth()/2);
        top=values[1];
        tops=m_tmpHeight/2+(view.getHeight()/2);
        animatorSet.setDuration(aniDuration);
        animatorSet.start();
    }
	
    /**
	 * 动画效果 放大、缩小 播放
	 */
	public static void playScaleAnimation(View view ,boolean isZoomIn , float scale){
		// Zooming in goes from 1 to scale. Otherwise the view goes from scale back to 1. Both take
		// 250 ms.
		if(isZoomIn){
			setScaleAnimation(view, 1.0f, scale, 250);
		}else{
			setScaleAnimation(view, scale, 1.0f, 250);
		}
	}

	/**  touch 效果动画 */
	public static synchronized void setScaleAnimationClickView(View view){
        // A null view is ignored.
        if(view==null)
            return;
        try{
            // Keyframes 1, 0.9, 1 are evenly spaced over 100 ms. The view shrinks for about 50 ms
            // and then grows back, ending at full size.
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX",1,0.9f,1);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY",1,0.9f,1);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(100);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
            animatorSet.start();
        }
        catch (Exception e){
         e.printStackTrace();
        }
    }
	
	/** 缩放动画 */
	public static synchronized void setScaleAnimation(View view , float beforeScaling , float afterScaling , long duration){
		// Changes the real scaleX and scaleY properties, so the view stays at afterScaling when
		// the animation ends.
		ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", beforeScaling, afterScaling);
		ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", beforeScaling, afterScaling);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(duration);
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
		animatorSet.start();
	}

	/** 渐变动画 */
	public static synchronized void setAlphaAnimation(View view , float a1 , float a2 , long duration){
        // Changes the real alpha property, which stays at a2 afterwards.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", a1, a2);
        objectAnimator.setDuration(duration);
        objectAnimator.start();
    }
	
	/** 平移动画 */
	public static synchronized void translationView(View view,int toX){
		// The start x is the view's window x. The animation then drives the x property to toX.
		int finalWidth=view.getWidth();
		int finalHeight=view.getHeight();
        int[] finalPos=new int[2];
		view.getLocationInWindow(finalPos);
		// Only x changes. The width, height and y arguments are passed through but ignored by
		// getHorizontalMoveAnimation.
		animatorSet = getHorizontalMoveAnimation(view,view.getWidth(), view.getHeight(),finalWidth,finalHeight,finalPos[0],finalPos[1],toX,finalPos[1]);
        // Replaces ANIMATIONUTIL_DURATION with a fixed 700 ms.
        animatorSet.setDuration(700);
        animatorSet.start();
	}
	public static synchronized void viewBigAnimPlay2Java(View view, float scale, long duration) {
		// A drawing-only scale from 1 to scale around the view's centre. fillAfter keeps the
		// enlarged look after the animation ends, even though the real size and scale do not
		// change.
		Animation anim = new ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setFillAfter(true);
		anim.setDuration(duration);
        // Clears any running view animation first, so the new one starts cleanly from its stated
        // from value.
        view.clearAnimation();
        view.startAnimation(anim);
	}

	public static synchronized void viewSmallAnimPlay2Java(View view, float scale, long duration) {
		// The reverse of the three-argument viewBigAnimPlay2Java: it scales from scale back to 1
		// around the centre.
		Animation anim = new ScaleAnimation(scale, 1.0f, scale, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setFillAfter(true);
		anim.setDuration(duration);
        view.clearAnimation();
        view.startAnimation(anim);
	}
    
    //只播放水平位移的动画
	public static AnimatorSet getHorizontalMoveAnimation(
			final View view,
			int width1, int height1,
			int width2, int height2,
			int x1, int y1,
			int x2, int y2
	){
        // Only x animates. The width, height and y parameters are accepted but not read.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "x", x1, x2);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorX);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(ANIMATIONUTIL_DURATION);
        return animatorSet;
	}

    /**
     * An instance method, so callers need an AnimUtil object. It slides the view by 30% of its
     * parent's width and height over one second. With a repeat count of 0, it plays once and then
     * snaps back.
     */
    public void Translate(View view){
        TranslateAnimation animation=new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0.f, Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT,
                0.f,Animation.RELATIVE_TO_PARENT,0.3f);
        animation.setDuration(1000);
        animation.setRepeatCount(0);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

	/**
	 * Writes the static default, so every later getAnimation and getHorizontalMoveAnimation call
	 * is affected, whichever instance it is called on.
	 */
	public void setAnimationDuration(int milliseconds){
		ANIMATIONUTIL_DURATION = milliseconds;
	}
	public static void start3Fadein(View view) {
		// The view jumps to 0.3 alpha and fades to full over 100 ms. These alpha Animations have
		// no fillAfter, so the view returns to its real alpha at the end.
		Animation animation = new AlphaAnimation((float) 0.3, 1.0f);
		animation.setDuration(100);
		view.startAnimation(animation);
	}

	public static void start5FadeOut(View view) {
		// Fades from 1 to 0.2 over 100 ms and then shows the real alpha again, since fillAfter is
		// not set.
		Animation animation = new AlphaAnimation((float) 1, (float) 0.2);
		animation.setDuration(100);
		view.startAnimation(animation);
	}

	public static void start5Fadein(View view) {
		Animation animation = new AlphaAnimation((float) 0.5, 1.0f);
		animation.setDuration(100);
		view.startAnimation(animation);
	}
	/**
	 * The same as start3Fadein(View) but with a duration chosen by the caller. The next two
	 * overloads follow the same pattern.
	 */
	public static void start3Fadein(View view , long duration) {
		Animation animation = new AlphaAnimation((float) 0.3, 1.0f);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	public static void start5FadeOut(View view , long duration) {
		Animation animation = new AlphaAnimation((float) 1, (float) 0.2);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	public static void start5Fadein(View view , long duration) {
		Animation animation = new AlphaAnimation((float) 0.5, 1.0f);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}
	/**
	 * The same as the three-argument version but with a caller-supplied interpolator. The pivot
	 * stays at the centre.
	 */
	public static synchronized void viewBigAnimPlay2Java(View view, float scale, long duration, Interpolator interpolator) {
		Animation anim = new ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		anim.setInterpolator(interpolator);
		anim.setFillAfter(true);
		anim.setDuration(duration);
		view.clearAnimation();
		view.startAnimation(anim);
	}
	public static synchronized void viewSmallAnimPlay2Java(View view, float scale, long duration, Interpolator interpolator, float pivotX, float pivotY) {
		// The pivots are fractions of the view's own size: 0.5 and 0.5 is the centre, and 0 and 0
		// is the top-left corner.
		Animation anim = new ScaleAnimation(scale, 1.0f, scale, 1.0f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
		anim.setInterpolator(interpolator);
		anim.setFillAfter(true);
		anim.setDuration(duration);
		view.clearAnimation();
		view.startAnimation(anim);
	}

	/**
	 * Uses the same formula as the view-based setMoveViewLayout. Here dispPadLeft and dispPadTop
	 * stand in for the reference position, dispPadRight and dispPadBottom for its width and
	 * height, controlScale for sx, x1 and y1 for cx and cy, and x2 and y2 for ox and oy. The
	 * result is a snap to the rectangle with a fade-in.
	 */
	public static synchronized void setMoveViewLayout(final View v,
													  int dispPadLeft, int dispPadTop, int dispPadRight,  int dispPadBottom, float controlScale, int x1, int y1, int x2, int y2, float density) {
		int m_tmpWidth=(int) (x1*density-1);
		int m_tmpHeight=(int) (y1*density);
		int endPadLeft=(int) (	dispPadRight * controlScale)+m_tmpWidth;
		int endPadTop=(int)(dispPadBottom * controlScale)+m_tmpHeight-1;
		int endDropdownX=dispPadLeft-m_tmpWidth / 2-((int) (	dispPadRight *(controlScale-1)/ 2))-((int) (x2*density));
		int endDropdownY=dispPadTop - m_tmpHeight / 2-((int) (dispPadBottom*(controlScale-1)/ 2))-((int) (y2*density));
		animatorSet = getAnimation(v, endPadLeft, endPadTop,endPadLeft, endPadTop,endDropdownX,endDropdownY, endDropdownX, endDropdownY);
		//渐现
		ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(v, "alpha",0f,1f);
		animatorSet.playTogether(
				animatorAlpha
		);
		animatorSet.setDuration(aniDuration);
		animatorSet.start();
	}

	public static synchronized void viewBigAnimPlay2Java(View view, float scale, long duration, Interpolator interpolator, float pivotX, float pivotY) {
		Animation anim = new ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
		anim.setInterpolator(interpolator);
		anim.setFillAfter(true);
		anim.setDuration(duration);
		view.clearAnimation();
		view.startAnimation(anim);
	}

	public static synchronized void viewSmallAnimPlay2Java(View view, float scale, long duration, Interpolator interpolator) {
		// Unlike the other viewSmallAnimPlay2Java overloads, the vertical pivot is 1, so the view
		// shrinks toward the middle of its bottom edge.
		Animation anim = new ScaleAnimation(scale, 1.0f, scale, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 1f);
		anim.setInterpolator(interpolator);
		anim.setFillAfter(true);
		anim.setDuration(duration);
		view.clearAnimation();
		view.startAnimation(anim);
	}

	/**
	 * Uses the same rectangle maths from raw numbers. The start comes from v.getX() and v.getY(),
	 * which are relative to the parent, truncated to int and reduced by (posX, posY).
	 */
	public static synchronized void moveScaleViewInWindow(final View v,
														  int dispPadLeft, int dispPadTop, int dispPadRight,  int dispPadBottom, float controlScale, int x1, int y1, int x2, int y2, int posX, int posY, float density) {
		int m_tmpWidth=(int) (x1*density-1);
		int m_tmpHeight=(int) (y1*density);
		int endPadLeft=(int) (	dispPadRight * controlScale)+m_tmpWidth;
		int endPadTop=(int)(dispPadBottom * controlScale)+m_tmpHeight-1;
		int endDropdownX=dispPadLeft - m_tmpWidth / 2-((int) (	dispPadRight *(controlScale-1)/ 2))-((int) (x2*density));
		int endDropdownY=dispPadTop - m_tmpHeight / 2-((int) (dispPadBottom*(controlScale-1)/ 2))-((int) (y2*density));

		animatorSet = getAnimation(v, v.getWidth(), v.getHeight(), endPadLeft, endPadTop, (int)v.getX()-posX,(int)v.getY()-posY, endDropdownX, endDropdownY);
		animatorSet.setDuration(aniDuration);
		animatorSet.start();
	}

	/**
	 * Works like the overload above but without the posX and posY offset. It starts from v's own
	 * parent-relative x and y and its current width and height.
	 */
	public static synchronized void moveScaleView(final View v,
												  int dispPadLeft, int dispPadTop, int dispPadRight,  int dispPadBottom, float controlScale, int x1, int y1, int x2, int y2, float density) {
		int m_tmpWidth=(int) (x1*density-1);
		int m_tmpHeight=(int) (y1*density);
		int endPadLeft=(int) (	dispPadRight * controlScale)+m_tmpWidth;
		int endPadTop=(int)(dispPadBottom * controlScale)+m_tmpHeight-1;
		int endDropdownX=dispPadLeft - m_tmpWidth / 2-((int) (	dispPadRight *(controlScale-1)/ 2))-((int) (x2*density));
		int endDropdownY=dispPadTop - m_tmpHeight / 2-((int) (dispPadBottom*(controlScale-1)/ 2))-((int) (y2*density));

		animatorSet = getAnimation(v, v.getWidth(), v.getHeight(), endPadLeft, endPadTop, (int)v.getX(), (int)v.getY(), endDropdownX, endDropdownY);
		animatorSet.setDuration(aniDuration);
		animatorSet.start();
	}
}
