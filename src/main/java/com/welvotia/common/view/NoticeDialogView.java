/*
 * Builds a notice card entirely in code and returns it as a view tree for another dialog to host;
 * the class extends Dialog but serves here as a holder for the widgets. The constructor creates
 * every widget, then initView lays them out and assembles a root, a white rounded body of fixed
 * height, a scroll area with title and content, a divider and a bottom action text. Callers reach
 * tv_title, tv_content and tv_action directly to set text and listeners.
 */
package com.welvotia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvotia.utils.ui.DimensionUtil;

public class NoticeDialogView extends Dialog {

	GradientDrawable bg;
	private Context mContext;
	public TextView tv_title;
	public TextView tv_content;
	public TextView tv_cancel;
	public TextView tv_confirm;
	public TextView tv_action;
	public ImageView closeView;

	private LinearLayout rootView;
	private RelativeLayout topView;
	private RelativeLayout bodyView;
	private RelativeLayout innerView;
	private ScrollView rollView;
	private LinearLayout actionView;
	private View line;
	
	
	/**
	 * The widgets exist from construction on, so the public fields are non-null before initView
	 * runs, though they have no layout until then.
	 */
	public NoticeDialogView(Context context) {
		super(context);
		this.mContext = context;
		createViews(context);
	}

	
	private void createViews(Context context) {
		rootView = new LinearLayout(context);
		topView = new RelativeLayout(context);
		closeView = new ImageView(context);
		bodyView = new RelativeLayout(context);
		innerView = new RelativeLayout(context);
		rollView = new ScrollView(context);
		tv_title = new TextView(context);
		tv_content = new TextView(context);
		tv_cancel = new TextView(context);
		tv_confirm = new TextView(context);
		tv_action = new TextView(context);
		actionView = new LinearLayout(context);
		line = new View(context);
		bg = new GradientDrawable();

	}

	/**
	 * Resolves a resource id by name and type within the app package, giving 0 when none matches.
	 */
	private int getRes(Context context, String resName, String resType) {
		return context.getResources().getIdentifier(resName, resType,
				context.getPackageName());
	}

	/**
	 * Call once per instance: a second call would add children that already have a parent, which
	 * Android rejects with IllegalStateException.
	 */
	public View initView() {

		// -----------------------------------------------
		// rootView start rootView start rootView start rootView start
		// -----------------------------------------------
		LinearLayout.LayoutParams rootViewLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(rootViewLP);
		rootView.setOrientation(LinearLayout.VERTICAL);
		// The root is transparent, so only the rounded body shows against the dialog's window.
		rootView.setBackgroundColor(Color.parseColor("#00000000"));

		// -----------------------------------------------
		// topView start topView start topView start topView start
		// -----------------------------------------------
		RelativeLayout.LayoutParams topViewLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		topView.setLayoutParams(topViewLP);
		topView.setGravity(Gravity.RIGHT);

		// 关闭按钮-----------------------------------------------------------------------------------------------------------------------
		ViewGroup.LayoutParams getImageBtnlp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// innerView的布局参数
		ViewGroup.LayoutParams matchParentLp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// ----------------------------------------------
		// bodyView start bodyView start bodyView start bodyView start
		// -------------------------------------------
		RelativeLayout.LayoutParams bodyViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DimensionUtil.dip2px(mContext, 300));
		// Body width wraps its content while height is fixed at 300 dp, so long content scrolls
		// inside rollView instead of growing the card; the 10 dp top margin offsets the card from
		// the root's top.
		bodyViewLP.setMargins(0, DimensionUtil.dip2px(mContext, 10), 0, 0);
		bodyView.setLayoutParams(bodyViewLP);
		bg.setColor(Color.parseColor("#FFFFFF"));
		bg.setCornerRadius(DimensionUtil.dip2px(mContext, 10));
		// bg is this instance's GradientDrawable; the white fill with 10 dp corners gives the card
		// its shape.
		bodyView.setBackground(bg);

		// -------------------------------------
		// actionView actionView actionView actionView actionView actionView
		// -----------------------------------

		RelativeLayout.LayoutParams tvActionLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Pinning the action text to the body's bottom keeps it in place whatever the content
		// length.
		tvActionLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tvActionLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvActionLp.setMargins(0, 0, 0, 0);
		tv_action.setLayoutParams(tvActionLp);
		tv_action.setGravity(Gravity.CENTER);
		tv_action.setPadding(DimensionUtil.dip2px(mContext, 14), DimensionUtil.dip2px(mContext, 14), DimensionUtil.dip2px(mContext, 14), DimensionUtil.dip2px(mContext, 14));
		tv_action.setText("事件");
		tv_action.setTextColor(Color.parseColor("#FD9027"));
		tv_action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// A generated id is needed before lineLp below can refer to tv_action in its ABOVE rule.
		tv_action.setId(View.generateViewId());


		// line start line start line start line start
		RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.dip2px(mContext, 0));
		// The divider sits directly above tv_action, with a height from dip2px of 0 dp and a 10 dp
		// top margin.
		lineLp.addRule(RelativeLayout.ABOVE,tv_action.getId());
		lineLp.setMargins(0, DimensionUtil.dip2px(mContext, 10), 0, 0);
		line.setLayoutParams(lineLp);
		line.setBackgroundColor(Color.parseColor("#CCCCCC"));
		// The scroll area's ABOVE rule below needs the divider's id.
		line.setId(View.generateViewId());
	

		RelativeLayout.LayoutParams rollViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    rollViewLp.addRule(RelativeLayout.ABOVE,line.getId());
		rollView.setLayoutParams(rollViewLp);

		// ---------------------------------------------
		// innerVIew innerView innerView innerView innerView
		// -----------------------------------------
		innerView.setLayoutParams(matchParentLp);
		RelativeLayout.LayoutParams lp  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.setMargins(0,DimensionUtil.dip2px(mContext,20),0,0);
		tv_title.setGravity(Gravity.CENTER);
		// tv_title needs an id before tvContentLp uses it in the BELOW rule that places the
		// content under the title.
		tv_title.setId(View.generateViewId());
		tv_title.setLayoutParams(lp);
		tv_title.setText("标题");
		tv_title.setTextColor(Color.BLACK);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		RelativeLayout.LayoutParams tvContentLp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvContentLp.addRule(RelativeLayout.BELOW,tv_title.getId());
        // Content sits 10 dp under the title with 16 dp side margins; NoticeDialog.setContent may
        // later change its gravity.
        tvContentLp.setMargins(DimensionUtil.dip2px(mContext,16),DimensionUtil.dip2px(mContext,10),DimensionUtil.dip2px(mContext,16),0);
        tvContentLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_content.setLayoutParams(tvContentLp);
		tv_content.setText("内容");
		tv_content.setTextColor(Color.parseColor("#696969"));
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		
	
		
		// ---------------------------------------------
		// ---callBackViewView---callBackViewView----------------------------------------------------------------------------------------
		
		RelativeLayout.LayoutParams tvCallBackLp = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        tvCallBackLp.addRule(RelativeLayout.BELOW, line.getId());
        tvCallBackLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvCallBackLp.setMargins(0,0,0,0);
        
        actionView.setOrientation(LinearLayout.HORIZONTAL);
        actionView.setLayoutParams(tvCallBackLp);
        actionView.setVisibility(View.GONE);
        
		// -----------------------------------------------------------------addview
		bodyView.addView(rollView);
		// A ScrollView accepts a single direct child, so the title and content are grouped in
		// innerView first.
		rollView.addView(innerView);
		innerView.addView(tv_title);
		innerView.addView(tv_content);
		bodyView.addView(line);
		bodyView.addView(tv_action);
		rootView.addView(bodyView);
		// The returned root is what NoticeDialog passes to setContentView.
		return rootView;
	}

}
