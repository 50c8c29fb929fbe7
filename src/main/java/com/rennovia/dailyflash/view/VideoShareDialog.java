/*
 * Shows a share panel of six text entries and a close icon, pinned to the right edge of the screen
 * at full height over a half-dimmed background. onCreate inflates the layout, looks up each entry
 * and registers the dialog itself as their click listener. onClick then routes each click by view
 * id to the matching listener supplied through the setters, skipping entries whose listener is
 * null. Listeners are read at click time, so they can be set before or after show. The close icon,
 * and any touch no child consumes, dismiss the dialog.
 */
package com.rennovia.dailyflash.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennovia.dailyflash.R;

public class VideoShareDialog extends Dialog implements View.OnClickListener {
	
	private ImageView close;
	
	private TextView weixin;
	private TextView pengyouquan;
	private TextView qq;
	private TextView qq_kongjian;
	private TextView weibo;
	private TextView fuzhilianjie;
	
	
	private View.OnClickListener fuzhilianjieListener;
	private View.OnClickListener qqListener;
	private View.OnClickListener weiboListener;
	private View.OnClickListener qq_kongjianListener;
	private View.OnClickListener weixinListener;
	private View.OnClickListener pengyouquanListener;
	
	

	public View.OnClickListener getFuzhilianjieListener() {
		return fuzhilianjieListener;
	}

	public void setFuzhilianjieListener(View.OnClickListener fuzhilianjieListener) {
		this.fuzhilianjieListener = fuzhilianjieListener;
	}
	
	

	public View.OnClickListener getQqListener() {
		return qqListener;
	}

	public void setQqListener(View.OnClickListener qqListener) {
		this.qqListener = qqListener;
	}

	public View.OnClickListener getWeiboListener() {
		return weiboListener;
	}

	public void setWeiboListener(View.OnClickListener weiboListener) {
		this.weiboListener = weiboListener;
	}

	public View.OnClickListener getQq_kongjianListener() {
		return qq_kongjianListener;
	}

	public void setQq_kongjianListener(View.OnClickListener qq_kongjianListener) {
		this.qq_kongjianListener = qq_kongjianListener;
	}

	public View.OnClickListener getWeixinListener() {
		return weixinListener;
	}

	public void setWeixinListener(View.OnClickListener weixinListener) {
		this.weixinListener = weixinListener;
	}

	public View.OnClickListener getPengyouquanListener() {
		return pengyouquanListener;
	}

	public void setPengyouquanListener(View.OnClickListener pengyouquanListener) {
		this.pengyouquanListener = pengyouquanListener;
	}

	
	
	private boolean isFriend;

	public void setFriend(boolean f){
    	isFriend=f;
    } 

	/**
	 * Every constructor except the theme one applies the video_CustomDialog style.
	 */
	public VideoShareDialog(Context context) {
		super(context, R.style.video_CustomDialog);    
	}
	
	public VideoShareDialog(Context context,int theme) {
		super(context, theme);
	}
	
	public VideoShareDialog(Context context,String confirmText,String middleText) {
		super(context, R.style.video_CustomDialog);
	}

	public VideoShareDialog(Context context,String confirmText,String middleText,String cancelText) {
		super(context, R.style.video_CustomDialog);
	}
	
	public VideoShareDialog(Context context,String confirmText,String middleText,String cancelText,String threeText) {
		super(context, R.style.video_CustomDialog);    
		}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findViewById calls below, which search this layout and would
		// otherwise return null.
		setContentView(R.layout.share_video_dialog);
		Window win=getWindow();
		
		pengyouquan=(TextView)findViewById(R.id.pengyouquan);
		weixin=(TextView)findViewById(R.id.weixin);
		qq_kongjian=(TextView)findViewById(R.id.qq_kongjian);
		weibo=(TextView)findViewById(R.id.weibo);
		qq=(TextView)findViewById(R.id.qq);
		fuzhilianjie=(TextView)findViewById(R.id.fuzhilianjie);
		close = (ImageView) findViewById(R.id.close);

		pengyouquan.setOnClickListener(this);
		weixin.setOnClickListener(this);
		qq_kongjian.setOnClickListener(this);
		weibo.setOnClickListener(this);
		qq.setOnClickListener(this);
		fuzhilianjie.setOnClickListener(this);
		close.setOnClickListener(this);

		WindowManager.LayoutParams lp = win.getAttributes();
		// Plain assignment replaces any flags the window already had, leaving only background
		// dimming.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// 透明度
		lp.dimAmount = 0.5f;
		// Combined with the 500-pixel width set below, this docks the panel to the right edge.
		win.setGravity(Gravity.RIGHT);
		win.setAttributes(lp);

		// Called after setAttributes so this width and height are what the window ends up with;
		// 500 is raw pixels, so the panel's share of the screen varies with density.
		win.setLayout(500, WindowManager.LayoutParams.MATCH_PARENT);
		win.setWindowAnimations(R.style.dialogWindowAnim);
	}
	
	/**
	 * Dialog calls this only for touches no view in its window handled; returning true marks the
	 * event consumed after dismissing.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		this.dismiss();
		return true;
	}

	@Override
	public void onClick(View v) {
		 // Entries never dismiss the dialog here; a share listener that should close the panel has
		 // to call dismiss itself.
		 switch (v.getId()) {
			case R.id.weixin: 
				if (weixinListener != null) {
					weixinListener.onClick(v);
				}
				break;
		case R.id.qq:
			if (qqListener != null) {
				qqListener.onClick(v);
			}
			break;

		case R.id.weibo:
			if (weiboListener != null) {
				weiboListener.onClick(v);
			}
			break;

		case R.id.pengyouquan:
			if (pengyouquanListener != null) {
				pengyouquanListener.onClick(v);
			}
			break;
		
		case R.id.qq_kongjian:
			if (qq_kongjianListener != null) {
				qq_kongjianListener.onClick(v);
			}
			break;
		case R.id.close:
			this.dismiss();
			break;
		case R.id.fuzhilianjie:
			if (fuzhilianjieListener != null) {
				fuzhilianjieListener.onClick(v);
			}
			break;

		default:
			break;
		}
	}
}
