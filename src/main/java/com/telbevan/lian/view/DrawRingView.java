/*
 * Draws two concentric rings that grow from the view's center out to half its diagonal, widening
 * and fading as they go. The second ring launches once the first passes two thirds of that
 * distance. startAnim reads the view's size, so the view must be laid out first; it then starts a
 * Timer that every FPS_TIME ms runs existTwoWave, handleFirRing and handleSecRing on the timer
 * thread. onDraw, on the UI thread, paints whatever state those ticks left and keeps requesting
 * frames until stopAnim sets isStop and resets both rings.
 */
package com.telbevan.lian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DrawRingView extends ImageView
{
	private static final int FPS_TIME = 15;//定时器刷新间隔,单位ms
	
	private static final float DEFAULT_RING_WIDTH = 9f;
	private static final int DEFAULT_STYLE = 0;
	
	/**动画持续周期,FPS_TIME * waveLifeTime ms*/
	private float waveLifeTime = 120;//默认为120个周期
	/**当两个波纹相距d区间时同时显示两个波纹*/
	private float criticalPoint;//上限临界值
	/**
	 * startAnim sets this to maxR/3 and criticalPoint to 2*maxR/3, both rounded to whole numbers.
	 */
	private float criticalLowPoint;//下限临界值
	private boolean isExistTwoWave = false;//是否存在两个波
	
	private int alphaFir;
	/**透明度步长*/
	private float counter = 1;
	private float ringWidth;
	private int R = 0,G = 170,B = 200;
	private float centerX,centerY;//中心点
	private Handler animHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			if(msg.what == 0)
			{
				if(existTwoWave())
				{
					isExistTwoWave = true;
				}
				else
				{
					isExistTwoWave =false;
				}
				
				handleFirRing();
				
				handleSecRing();

				invalidate();
				return true;
			}
			
			return false;
		}
	});
	
	private Timer timer;
	private boolean isStop = true;
	
	private final Paint paintFir;
	private float innerCircleFir;//内圈半径
	private float ringWidthFir;//圆环宽度半径
	private float circleDrawRadiuFir;
	private float ringDrawWidthFir;
	
	private final Paint paintSec;
	private float alphaSec;
	private float innerCircleSec;//内圈半径
	private float ringWidthSec;//圆环宽度半径
	private float circleDrawRadiuSec;
	private float ringDrawWidthSec;
	
	/**绘画半径步长*/
	private float t_radiu;
	/**绘画宽度步长*/
	private float t_width;
	//取决于可绘制范围
	private float maxR;
	/**缩放系数:解决不同分辨率的兼容*/
	private final float scale;
	
	public DrawRingView(Context context)
	{
		this(context, null);
	}
	
	public DrawRingView(Context context, AttributeSet attrs)
	{
		this(context, attrs, DEFAULT_STYLE);
	}
	
	public DrawRingView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	
		paintFir = new Paint();
		paintFir.setAntiAlias(true);  
		paintFir.setStyle(Paint.Style.STROKE);
		paintSec = new Paint();
		paintSec.setAntiAlias(true);  
		paintSec.setStyle(Paint.Style.STROKE);
		
		scale = context.getResources().getDisplayMetrics().density;
		ringWidth = scale * DEFAULT_RING_WIDTH;

		clearData();
	}
	
	private void clearData()
	{
		timer = null;
		
		innerCircleFir = 0;
		ringWidthFir = ringWidth;
		circleDrawRadiuFir = 0;
		ringDrawWidthFir = ringWidth;
		alphaFir = 255;
		
		innerCircleSec = 0;
		ringWidthSec = ringWidth;
		circleDrawRadiuSec = 0;
		ringDrawWidthSec = ringWidth;
		alphaSec = 255;
	}
	
	/**
	 * A ring of radius 0 counts as below the low threshold, so this is true as soon as either ring
	 * passes criticalPoint while the other is idle or still small.
	 */
	private boolean existTwoWave()
	{
		if((innerCircleFir > criticalPoint && innerCircleSec < criticalLowPoint) || 
				(innerCircleSec > criticalPoint && innerCircleFir < criticalLowPoint))
		{
			return true;
		}
		else{
			return false;
		}

	}
	
	/**
	 * 按精度位数格式化float数据
	 * @param n 精度位数,其中1:表示保留1位,并补0即1.0;
	 */
	private float formatFloatAccuracy(float f,int n)
	{   
		if(n < 0 || n > 7)
		{
			throw new IllegalArgumentException("精确位数不能小于0");
		}

		// With n of 2, the only value used here, the loop adds nothing, and the pattern ##0 rounds
		// to a whole number, so 166.67 becomes 167; Locale.US keeps '.' as the separator, so
		// Float.valueOf can parse the text.
		StringBuffer sb = new StringBuffer("##0");
		if(n == 1)
		{
			sb.append(".0");
		}
		else
		{
			for(int i = 2;i<n;i++)
			{
				sb.append("0");
			}	
		}
		
		DecimalFormat df = new DecimalFormat(sb.toString(), DecimalFormatSymbols.getInstance(Locale.US));
		
		return Float.valueOf(df.format(f));
	}
	
	/**
	 * Radius 0 means the ring is idle. A running ring grows by t_radiu and widens by t_width each
	 * tick while its alpha drops by counter, floored at 0. An idle ring restarts at radius 1 only
	 * when the other ring has crossed criticalPoint.
	 */
	private void handleFirRing()
	{
		if (innerCircleFir > 0)
		{
			alphaFir -= counter;
			alphaFir = alphaFir >= 0 ? alphaFir : 0;
			
			circleDrawRadiuFir += t_radiu;
			ringDrawWidthFir += t_width;
			innerCircleFir = circleDrawRadiuFir;
			ringWidthFir = ringDrawWidthFir;
		}

		if(innerCircleFir == 0 && isExistTwoWave)
		{
			innerCircleFir = 1;
		}
		
		//当球环半径大于中心距时,设置为0,当相等时,才会绘制完毕
		if(innerCircleFir > maxR)
		{
			// Past maxR the ring goes back to idle with the current ringWidth and full alpha; with
			// maxR 250 over 120 ticks it passes on tick 121, by which time alpha has fallen only
			// to 134.
			innerCircleFir = 0;
			ringWidthFir = ringWidth;
			circleDrawRadiuFir = 0;
			ringDrawWidthFir = ringWidth;
			alphaFir = 255;
		}
	}
	
	/**
	 * Mirrors handleFirRing for the second ring; alphaSec is a float and is truncated to int when
	 * drawn.
	 */
	private void handleSecRing()
	{
		if (innerCircleSec > 0)
		{
			alphaSec -= counter;
			alphaSec = alphaSec >= 0 ? alphaSec : 0;
			
			circleDrawRadiuSec += t_radiu;
			ringDrawWidthSec += t_width;
			innerCircleSec = circleDrawRadiuSec;
			ringWidthSec = ringDrawWidthSec;
		}

		if(innerCircleSec == 0 && isExistTwoWave)
		{
			innerCircleSec = 1;
		}
		
		//当球环半径大于中心距时,设置为0,当相等时,才会绘制完毕
		if(innerCircleSec > maxR)
		{
			innerCircleSec = 0;
			ringWidthSec = ringWidth;
			circleDrawRadiuSec = 0;
			ringDrawWidthSec = ringWidth;
			alphaSec = 255;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);	
		
		if(isStop)
			return;
		
		if (innerCircleFir > 0)
		{
			paintFir.setARGB(alphaFir,R,G,B);
			paintFir.setStrokeWidth(ringWidthFir);
			canvas.drawCircle(centerX, centerY, innerCircleFir, paintFir);
		}
		
		if (innerCircleSec > 0)
		{
			paintSec.setARGB((int)alphaSec,R,G,B);
			paintSec.setStrokeWidth(ringWidthSec);
			canvas.drawCircle(centerX, centerY, innerCircleSec, paintSec);
		}

		// Requesting another frame from inside onDraw keeps the view redrawing, since the timer
		// ticks never invalidate; the loop ends when the isStop check above returns early.
		invalidate();
	} 
	
	/**设置环的颜色*/
	public void setRingColor(int color)
	{
		// Only the low 24 bits are used, so alpha is ignored; 0xFF00AAC8 gives 0, 170, 200, the
		// defaults.
		R = (color & 0xFF0000) >> 16;
		G = (color & 0x00FF00) >> 8;
		B = (color & 0x0000FF);
	}
	
	/**设置环的宽度*/
	public void setRingWidth(float width)
	{
		ringWidth = width;
	}
	
	/**设置一个波动的周期,传入参数为ms*/
	public void setRoundTime(int time)
	{
		// Integer division turns milliseconds into ticks, so 1000 ms becomes 66; time should be at
		// least FPS_TIME so startAnim divides by a nonzero count.
		waveLifeTime = time/FPS_TIME;
	}
	
	
	public void startAnim()
	{
		// Cancelling the old timer first keeps a second task from advancing the same rings twice
		// per interval.
		if(timer != null)
		{
			timer.cancel();
		}
		
		centerX = getWidth()/2;
		centerY = getHeight()/2;
		//取对角线的一半
		maxR = (float) Math.sqrt(centerX * centerX + centerY * centerY);
		
		// These per-tick steps spread the growth over waveLifeTime ticks; a 300x400 view gives
		// maxR 250 and a t_radiu of about 2.083 at 120 ticks.
		t_radiu = maxR / waveLifeTime;
		t_width = ringWidth / waveLifeTime;
		
		criticalPoint = formatFloatAccuracy(2*maxR/3,2);
		criticalLowPoint = formatFloatAccuracy(maxR/3,2);
		
		// Radius 1 puts the first ring into its running state; the second ring stays idle until
		// existTwoWave allows it.
		innerCircleFir = 1;
		
		isStop = false;

		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run() 
			{
				if(existTwoWave())
				{
					isExistTwoWave = true;
				}
				else
				{
					isExistTwoWave =false;
				}
				
				handleFirRing();
				handleSecRing();
			}
     	
		}, 0, FPS_TIME);//默认为 FPS_TIME=15
		
		invalidate();
	}
	
	
	public void stopAnim()
	{
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		
		clearData();
		
		isStop = true;
	}

}
