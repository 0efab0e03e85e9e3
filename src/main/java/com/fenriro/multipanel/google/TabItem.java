/*
 * A View that only carries tab data read from its attributes: a text, an icon and a custom layout
 * resource id. Each is read once in the constructor and kept in a final package-private field for
 * other code in the package to read.
 */
package com.fenriro.multipanel.google;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签item view
 */
@SuppressLint("RestrictedApi")
public final class TabItem extends View {

	/**
	 * 内容物
	 */
	@Nullable
	final CharSequence text;
	/**
	 * 图标
	 */
	@Nullable
	final Drawable icon;
	/**
	 * 自定义view id
	 */
	@LayoutRes
	final int customLayout;


	/**
	 * java 代码模式
	 */
	public TabItem(Context context) {
		// With null attributes, none of the three attributes is set, so text and icon end up null
		// and customLayout ends up 0.
		this(context, null);
	}

	/**
	 * xml 模式
	 */
	public TabItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		TintTypedArray typedArray =
			TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TabItem);
		// The indexes must match the attribute order of the styleable array passed above.
		this.text = typedArray.getText(R.styleable.TabItem_android_text);
		this.icon = typedArray.getDrawable(R.styleable.TabItem_android_icon);
		// The default 0 means no custom layout was given.
		this.customLayout = typedArray.getResourceId(R.styleable.TabItem_android_layout, 0);
		// The typed array is recycled once all three values are read and must not be used after
		// this.
		typedArray.recycle();
	}
}
