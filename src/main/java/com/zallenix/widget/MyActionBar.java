/*
 * A title bar that inflates its own layout and reads XML attributes for the left and right images,
 * title text, colour, size and visibility. The constructor stores these in fields and
 * onFinishInflate looks up the child views and applies the stored values to them. Taps on the left
 * and right areas go to the registered ActionListener. The title size can be kept as a percentage
 * of screen width or as pixels and is converted through setTextSize. onMeasure gives a default
 * height of one twelfth of the screen height.
 */
package com.zallenix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zallenix.R;
import com.zallenix.utils.LogUtils;
import com.zallenix.utils.ScreenUtils;
import com.zhy.autolayout.AutoFrameLayout;

public class MyActionBar extends AutoFrameLayout {

	/**
	 * Kept as "" rather than null once setTitle has run.
	 */
	private CharSequence title;// 标题
	private Drawable rightImage, leftImage;// 表示ActionBar左右角的图片
	private TextView titleView;
	private Drawable rightTopDrawable;// 表示ActionBar右角按钮上部显示的图片
	private Drawable rightRightDrawable;// 表示ActionBar右角按钮右边显示的图片
	private Drawable rightBottomDrawable;// 表示ActionBar右角按钮下部显示的图片
	/**
	 * Read from XML as an int and passed straight to View.setVisibility, so it must be VISIBLE,
	 * INVISIBLE or GONE.
	 */
	private int rightImageVisibility = View.VISIBLE;// 表示ActionBar右角图片(右侧按钮)是否隐藏
	private int leftImageVisibility = View.VISIBLE;// 表示ActionBar左角图片(左侧按钮)是否隐藏

	private Context context;
	private String rightButtonText;// 表示右角的文字按钮
	private Canvas canvas;

	/**
	 * When absent, setTextSize() sets it to "4.2%". setTextSize(float) rewrites it as a percentage
	 * string.
	 */
	private String titleSizePercent;// 标题字体大小，可为屏幕宽度的百分比(如 "4.2%")或像素值
	private int height;
	/**
	 * Taken once in the constructor and used both for percentage title sizes and for the default
	 * measured width.
	 */
	private int screenWidth;
	Paint paint;
	private TextView menu1View;
	private TextView menu2View;
	private FrameLayout leftLayout;
	private float textSize;
	private FrameLayout rightLayout;
	private int titleColor = 0xff000000;
	private ActionListener listener;
	
	public MyActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Attributes left out of XML come back as null drawables or strings, or as the given
		// defaults, so each one is null-checked or defaulted below.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyActionBar);

		leftImage = typedArray.getDrawable(R.styleable.MyActionBar_leftImageRes);
		titleColor = typedArray.getColor(R.styleable.MyActionBar_titleColor, titleColor);
		if (null == leftImage) {
			// Without a leftImageRes attribute the left button shows the back selector drawable.
			leftImage = getResources().getDrawable(R.drawable.img_back_selector);
		}
		rightImage = typedArray.getDrawable(R.styleable.MyActionBar_rightImageRes);
		rightTopDrawable = typedArray.getDrawable(R.styleable.MyActionBar_drawableRightTop);
		rightRightDrawable = typedArray.getDrawable(R.styleable.MyActionBar_drawableRightRight);
		rightBottomDrawable = typedArray.getDrawable(R.styleable.MyActionBar_drawableRightBottom);
		rightImageVisibility = typedArray.getInt(R.styleable.MyActionBar_rightImageVisibilty, View.VISIBLE);
		leftImageVisibility = typedArray.getInt(R.styleable.MyActionBar_leftImageVisibilty, View.VISIBLE);
		titleSizePercent = typedArray.getString(R.styleable.MyActionBar_titleSizePercent);
		Drawable bg = typedArray.getDrawable(R.styleable.MyActionBar_backgroundColor);
		if (null == bg) {
			setBackgroundResource(R.drawable.item_selector_bg);
		} else {
			setBackgroundDrawable(bg);
		}

		title = typedArray.getString(R.styleable.MyActionBar_actionBarTitle);
		rightButtonText = typedArray.getString(R.styleable.MyActionBar_rightButtonText);

		// Recycled only after every attribute has been read, because the TypedArray must not be
		// used after recycle.
		typedArray.recycle();

		screenWidth = ScreenUtils.getScreenWidth(context);
		
		// Runs last, so the child views exist before onFinishInflate reads the fields set above.
		initView();
	}

	/**
	 * With null attrs every attribute takes its default, so this bar gets the back image, the
	 * default background and a "4.2%" title.
	 */
	public MyActionBar(Context context) {
		this(context,null);
		onFinishInflate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child view fields are assigned only here. The framework calls this only when the bar is
		// inflated from XML, so the one-argument constructor calls it itself.
		TextView leftButton = (TextView) findViewById(R.id.tv_left);
		leftButton.setCompoundDrawablesWithIntrinsicBounds(leftImage, null, null, null);
		leftLayout = (FrameLayout) findViewById(R.id.layout_left);
		leftLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onLeftClicked();
				}
			}
		});
		leftButton.setVisibility(leftImageVisibility);
		// Must be assigned before the next three calls, which all use titleView.
		titleView = (TextView) findViewById(R.id.tv_title);
		setTextColor(titleColor );
		setTextSize();
		setTitle(title);
		menu1View = (TextView) findViewById(R.id.tv_menu1);
		rightLayout = (FrameLayout) findViewById(R.id.layout_right1);
		rightLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onRightClicked();
				}
			}
		});
		menu2View = (TextView) findViewById(R.id.tv_menu2);
		// The right button text gets the same colour as the title.
		setRightButtonColor(titleColor);


		// The layout's visibility is kept before setRightDrawbleRight, which makes the right button
		// visible and records it so, and is applied after it.
		int visibility = rightImageVisibility;
		setRightDrawbleRight(rightImage, rightTopDrawable, rightRightDrawable, rightBottomDrawable);
		menu1View.setVisibility(visibility);
		// An empty or missing rightButtonText leaves the layout's own text in place.
		if (!TextUtils.isEmpty(rightButtonText)) {
			setRightText(rightButtonText);
		}
		
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.my_actionbar, this, true);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public TextView getRightButton1() {
		return menu2View;
	}

	/**
	 * Casts the first child of the left layout. leftLayout is null until onFinishInflate has run,
	 * so an earlier call throws NullPointerException.
	 */
	public TextView getLeftButton() {
		return (TextView) leftLayout.getChildAt(0);
	}

	/**
	 * 修改右角图片
	 * 
	 * @param resId
	 */
	public void setRightImageResouse(int resId) {
		// Shows the right button before the drawable is loaded, so it stays visible even when the
		// resource cannot be found.
		setRightButtonVisble(VISIBLE);
		try {
			rightImage = context.getResources().getDrawable(resId);
			if (null != menu1View) {
				// The image goes on the left side of the button text. When a top drawable exists,
				// the next call sets the left and top images again and sets right and bottom to
				// null.
				menu1View.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
				if (null != rightTopDrawable) {
					menu1View.setCompoundDrawablesWithIntrinsicBounds(rightImage, rightTopDrawable, null, null);
				}
			}
		} catch (Exception e) {
			LogUtils.log(getContext(), "MyActionBar-->setRightImageResourse() -->资源找不到");
		}
	}

	/**
	 * 设置右侧按钮四周显示的图片
	 * 
	 * @param left 按钮左边
	 * @param top 按钮上边
	 * @param right 按钮右边
	 * @param bottom 按钮下边
	 */
	public void setRightDrawbleRight(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		setRightButtonVisble(VISIBLE);
		if (null != menu1View) {
			// Any null argument leaves that side without an image.
			menu1View.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
		}
	}

	/**
	 * 保存标题字体颜色，不会立即重绘
	 * 
	 * @param color
	 */
	public void setColor(int color) {
		// titleColor is applied to the views only inside onFinishInflate.
		this.titleColor  = color;
	}

	/**
	 * 右角图片(右侧按钮)的显示
	 * 
	 * @param visibility
	 */
	public void setRightButtonVisble(int visibility) {
		// The field is set to VISIBLE whatever the argument is, and only the view gets the given
		// visibility. menu1View must already be set.
		rightImageVisibility = View.VISIBLE;
		menu1View.setVisibility(visibility);
	}

	/**
	 * 左角按钮是否显示
	 */
	public void setLeftButtonVisble(int visibility) {
		getLeftButton().setVisibility(visibility);
	}

	/**
	 * 右角按钮的颜色
	 * 
	 * @param color
	 */
	public void setRightButtonColor(int color) {
		if (null != menu1View) {
			menu1View.setTextColor(color);
		}
	}


	/**
	 * 设置标题字体颜色并刷新控件
	 */
	public void setTextColor(int color) {
		titleView.setTextColor(color);
		this.invalidate();
	}

	/**
	 * 设置右侧按钮或条目文字
	 * 
	 * @param text
	 */
	public void setRightText(String text) {
		if (null != menu1View) {
			menu1View.setText(text);
		}
	}

	/**
	 * 更新标题内容
	 * 
	 * @param _title
	 */
	public void setTitle(CharSequence _title) {
		this.title = _title;
		// Only the stored field becomes "". The text view gets the argument as it was passed.
		if (null == this.title) {
			this.title = "";
		}
		titleView.setText(_title);
	}

	/**
	 * 根据 titleSizePercent 设置标题字体的大小
	 */
	public void setTextSize() {
		// Example: with "4.2%" and screenWidth 1080, "4.2" is parsed and 4.2 × 1080 / 100 = 45.36
		// px is applied.
		if (null == titleSizePercent) {
			this.titleSizePercent = "4.2%";
		}
		try {
			int index = titleSizePercent.indexOf("%");
			float from;
			// index > 0 requires digits before "%". A value like "%5" takes the else branch, fails
			// to parse and is ignored. A value like "40" is taken as 40 px.
			if (index > 0) {
				from = Float.parseFloat(titleSizePercent.substring(0, index));
				setTextSize(from * screenWidth / 100);
			} else {
				from = Float.parseFloat(titleSizePercent);
				setTextSize(from);
			}
		} catch (Exception e) {
		}

	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		LogUtils.log(getContext(), "size  =" + textSize);
		// Converts the pixel size back to a percentage so getmTitleSize matches it. For example,
		// 54 px on a 1080 px screen gives about "5%".
		titleSizePercent = (textSize / screenWidth) * 100 + "%";
		this.textSize = textSize;
		// COMPLEX_UNIT_PX makes the value raw pixels, not scaled sp.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	private void setImagePadding(int padding) {
		// Integer division: padding 40 gives 10 on each side, and padding 3 gives 0.
		menu1View.setPadding(padding / 4, 0, padding / 4, 0);
		rightLayout.setPadding(padding / 4, 0, padding / 4, 0);
	}

	/**
	 * 重写此方法，来改变ActionBar的默认大小 height : 1/12 screen Height width:screen Width
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int tempWidth = widthSize;
		// Default height is one twelfth of the screen height, for example 1920 / 12 = 160.
		int tempHeight = ScreenUtils.getScreenHeight(getContext()) / 12;

		int defaultWith = screenWidth;
		int defaultHeight = tempHeight;

		// wrap_content in both directions measures as full screen width by the default height, for
		// example 1080 × 160.
		if (heightMode == MeasureSpec.AT_MOST && widthMode == MeasureSpec.AT_MOST) {
			setMeasuredDimension(defaultWith, defaultHeight);
		} else {

			// A wrap_content height, or any height below 20 px, is replaced by the default height.
			// For example, an exact 10 px becomes 160.
			if (heightMode == MeasureSpec.AT_MOST || heightSize < 20) {
				tempHeight = defaultHeight;
				tempWidth = widthSize;
			} else {
				tempHeight = heightSize;
				// With a usable height given, a wrap_content width still becomes the full screen
				// width. Otherwise the given width size is kept.
				if (widthMode == MeasureSpec.AT_MOST) {
					tempWidth = screenWidth;
				}
			}
			setMeasuredDimension(tempWidth, tempHeight);
		}

		// Stored so getmHeight returns the last measured height. This overwrites any value passed
		// to setmHeight.
		height = tempHeight;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Keeps the reference to the last canvas drawn on.
		this.canvas = canvas;
	}

	public View getRightButton() {
		return menu1View;
	}

	public TextView getRightTextView() {
		return menu1View;
	}

	public CharSequence getmTitle() {
		return title;
	}

	public void setmTitle(String title) {
		// Sets the field only. The title view is not updated.
		this.title = title;
	}

	public Drawable getmRightImage() {
		return rightImage;
	}

	/**
	 * 获取默认的左侧图片显示
	 * @return
	 */
	public Drawable getmLeftImage() {
		return leftImage;
	}
	
	public int getmHeight() {
		return height;
	}

	public void setmHeight(int height) {
		this.height = height;
	}

	public String getmTitleSize() {
		return titleSizePercent;
	}

	public void setmTitleSize(String titleSize) {
		// The new value is only applied to the title at the next setTextSize() call.
		this.titleSizePercent = titleSize;
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Callbacks for taps on the left and right layouts. No callback runs while no listener is set.
	 */
	public interface ActionListener{
		public void onLeftClicked();
		public void onRightClicked();
	}
	
	
}
