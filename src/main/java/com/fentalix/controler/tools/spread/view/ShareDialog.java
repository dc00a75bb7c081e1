/*
 * Builds a share dialog whose content is either assembled in code (layout id 0) or taken from an
 * inflated layout whose parts are found through resource-name ids. The constructor reads the
 * config bean, the platform list and the screen metrics, then creates MainLayout. MainLayout fills
 * a main view with an optional title bar and a content area holding a description, a platform grid
 * and a "don't show next time" footer. Views get string tags so the public setters can find the
 * icon, title text and description. The footer toggle writes mIsNextShow, which callers read
 * through isNextShow.
 */
package com.fentalix.controler.tools.spread.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.controler.tools.spread.adapter.GridAdapter;
import com.fentalix.controler.tools.spread.bean.ConfigBean;
import com.fentalix.controler.tools.spread.data.Share_R;
import com.fentalix.controler.tools.spread.tool.TypeXmlParser;
import com.fentalix.tool.R;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 自定义实现分享界面,UI上排版为垂直
 * 有标题栏，对话框主体栏，与消息提示请求请顺排列
 * 自身有默认布局排版
 */
public class ShareDialog extends Dialog {
	private GridAdapter mAdapter;
	private MainLayout mLayout;
	/**
	 * Set true when the footer is built and false while its checkbox is ticked.
	 */
	private boolean mIsNextShow;
	/**
	 * 0 selects the layout built in code; any other value is inflated and searched for views by
	 * resource names such as layout_title.
	 */
	private int mLayoutId;
	private DisplayMetrics mDisplayMetrics;
	private int mWidth;
	private ConfigBean mConfigBean;
	private SharePlatform mSharePlatform;
	private IWXAPI mWxapi;

	/**
	 * The theme id comes from a resource-name lookup on the application context. Every field
	 * MainLayout reads (config, platform list, metrics, mWidth) is set before MainLayout is
	 * created, and mAdapter only exists once MainLayout has run.
	 */
	public ShareDialog(Activity context, IWXAPI api, int layoutId) {
		super(context, Share_R.getInstance(context.getApplicationContext()).getId("style", "Theme_Spread_Dialog"));

		mLayoutId = layoutId;
		mWxapi = api;
		mConfigBean = TypeXmlParser.parseConfig(context.getApplicationContext());
		mSharePlatform = SharePlatform.getInstance(context.getApplicationContext(), api);
		mDisplayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

		// 是否触屏可取消
		setCanceledOnTouchOutside(true);

		// Takes the shorter screen side so the dialog width does not depend on orientation; e.g.
		// 1080x1920 gives 1080.
		mWidth = Math.min(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);

		mLayout = new MainLayout(getContext());
		setContentView(mLayout);
	}

	public boolean isNextShow() {
		return mIsNextShow;
	}

	/**
	 * mAdapter is created while the content view is built in either layout mode, so it is ready
	 * once the constructor returns.
	 */
	public void setShareItemClick(IShareItemClick listener) {
		mAdapter.setShareItemClick(listener);
	}

	/**
	 * 设置标题栏图标
	 */
	public void setIcon(Drawable drawable) {
		// Finds the view by the tag that getDefTitleView assigns, in both the built and the
		// inflated layout. Nothing happens if the title bar is hidden or no view carries that tag.
		View view = mLayout.title == null ? null : mLayout.title.findViewWithTag("title_icon");
		if (view != null) {
			view.setBackgroundDrawable(drawable);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置标题栏文字
	 */
	public void setTitle(String title) {
		// Finds the text by the tag set in getDefTitleView; if an inflated layout has no
		// layout_title_txt, nothing carries the tag and the call does nothing.
		TextView view = mLayout.title == null ? null : (TextView) mLayout.title.findViewWithTag("title_txt");
		if (view != null) {
			view.setText(title);
		}
	}

	/**
	 * 设置背景
	 */
	public void setBackground(Drawable drawable) {
		mLayout.setBackgroundDrawable(drawable);
	}

	/**
	 * 设置描述文本
	 */
	public void setDescribe(String describe) {
		// The built layout tags its description here; the inflated branch finds its description by
		// id without tagging it, so there this call only works if the XML sets the tag itself.
		// Making the view visible also shows a description hidden earlier for having no config
		// text.
		TextView view = (TextView) mLayout.content.findViewWithTag("content_describe");
		if (view != null) {
			view.setText(describe);
			view.setVisibility(View.VISIBLE);
		}
	}

	public View getTitleLayout() {
		return mLayout.title;
	}

	public View getContentLayout() {
		return mLayout.content;
	}

	/**
	 * Root view of the dialog: it wraps main, which holds the title and then the content, and the
	 * outer setters read its title and content fields.
	 */
	class MainLayout extends RelativeLayout {
		private View title;
		private View content;
		private ViewGroup main;
		/**
		 * Text size in sp, used only by the title bar built in code.
		 */
		private int titleSize = 20;
		private String titleStr;
		private Drawable icon;

		public MainLayout(Context context) {
			super(context);

			// An empty configured title falls back to the default text "分享".
			titleStr = mConfigBean.getTitle().equals("") ? "分享" : mConfigBean.getTitle();
			icon = mConfigBean.getIcon();
			init();
		}

		@Override
		public void setBackground(Drawable d) {
			setBackgroundDrawable(d);
		}

		/**
		 * main must exist first because the title and content are either added to it or looked up
		 * inside it. The title is built before the content so that it sits above it in the
		 * vertical built layout. The backgrounds are applied only after both exist, and main is
		 * attached last.
		 */
		private void init() {
			// 默认主视图
			main = getDefMainView();

			// 默认标题栏视图
			if (mConfigBean.isVisible()) {
				title = getDefTitleView();
			}

			// 默认内容视图
			content = getDefContentView();

			// 设置默认效果
			Share_R r = Share_R.getInstance(getContext());
			// A lookup result of 0 means no drawable with that name was found, so the current
			// background is kept.
			int backId = r.getDrawableId("dialog_bg");
			if (backId != 0) {
				setBackgroundResource(backId);
			}

			backId = r.getDrawableId("dialog_title_bg");
			if (backId != 0 && title != null) {
				title.setBackgroundResource(backId);
			}

			backId = Share_R.getInstance(getContext()).getDrawableId("dialog_message_bg");
			if (backId != 0 && content != null) {
				content.setBackgroundResource(backId);
			}

			addView(main);
		}

		/**
		 * 获取主布局
		 */
		private ViewGroup getDefMainView() {
			ViewGroup layout;

			if (mLayoutId == 0) {
				layout = new LinearLayout(getContext());
				((LinearLayout) layout).setOrientation(LinearLayout.VERTICAL);
			} else {
				// Inflated without a parent, so the layout params set below replace those of the
				// XML root.
				layout = (ViewGroup) View.inflate(getContext(), mLayoutId, null);
			}

			// 屏幕较短边的95%
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (mWidth * 0.95), LinearLayout.LayoutParams.WRAP_CONTENT);
			// Width is 95% of the shorter side, e.g. 1080 px gives 1026 px; height follows the
			// content.
			params.gravity = Gravity.CENTER;
			layout.setLayoutParams(params);

			return layout;
		}

		/**
		 * 获取标题栏布局
		 */
		private View getDefTitleView() {
			ViewGroup layout;
			if (mLayoutId == 0) {

				// 标题栏高度为30dp
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mDisplayMetrics);

				// The built title is a RelativeLayout holding the icon, the title text across the
				// full width, and a close image at the right edge. The icon and the close image
				// are each 30dp square, e.g. 90 px at density 3.
				layout = new RelativeLayout(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(params);

				ImageView icon_img = new ImageView(getContext());
				icon_img.setTag("title_icon");
				params = new LinearLayout.LayoutParams(height, height);
				params.gravity = RelativeLayout.CENTER_HORIZONTAL;
				icon_img.setLayoutParams(params);
				// Without a configured icon the image is GONE until setIcon supplies one.
				if (icon != null) {
					icon_img.setBackgroundDrawable(icon);
				} else {
					icon_img.setVisibility(View.GONE);
				}

				TextView title_txt = new TextView(getContext());
				title_txt.setTag("title_txt");
				title_txt.setGravity(Gravity.CENTER);
				title_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
				title_txt.setText(titleStr);
				int color = Share_R.getInstance(getContext()).getColorId("dialog_title_color");
				if (color != 0) {
					title_txt.setTextColor(getContext().getResources().getColor(color));
				}
				RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rparams.addRule(RelativeLayout.CENTER_VERTICAL);
				title_txt.setLayoutParams(rparams);

				layout.addView(icon_img);
				layout.addView(title_txt);

				ImageView close = new ImageView(getContext());
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// cancel() runs any cancel listener before the dialog is dismissed.
						cancel();
					}
				});
				close.setBackgroundResource(Share_R.getInstance(getContext()).getDrawableId("image_close_1"));
				rparams = new RelativeLayout.LayoutParams(height, height);
				rparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rparams.addRule(RelativeLayout.CENTER_VERTICAL);
				layout.addView(close, rparams);

				// Added to main here, which places the title ahead of the content that init adds
				// next.
				main.addView(layout);

			} else {
				Share_R r = Share_R.getInstance(getContext());
				int id = r.getId("id", "layout_title");
				// In the inflated title, views are found by resource-name ids and given the same
				// tags as the built ones so the setters reach them; any part that isn't found is
				// skipped.
				layout = (ViewGroup) main.findViewById(id);

				View icon_img = main.findViewById(r.getId("id", "layout_title_icon"));
				if (icon_img != null) {
					icon_img.setTag("title_icon");
					if (icon != null) {
						icon_img.setBackgroundDrawable(icon);
					} else {
						icon_img.setVisibility(View.GONE);
					}
				}

				TextView title_txt = (TextView) main.findViewById(r.getId("id", "layout_title_txt"));
				if (title_txt != null) {
					title_txt.setTag("title_txt");
					title_txt.setText(titleStr);
					int color = Share_R.getInstance(getContext()).getColorId("dialog_title_color");
					if (color != 0) {
						title_txt.setTextColor(getContext().getResources().getColor(color));
					}
				}

				View image_close = main.findViewById(r.getId("id", "layout_title_close"));
				if (image_close != null) {
					image_close.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							cancel();
						}
					});
				}
			}
			return layout;
		}

		/**
		 * 获取内容布局
		 */
		private View getDefContentView() {
			final ViewGroup layout;
			if (mLayoutId == 0) {
				layout = new LinearLayout(getContext());
				((LinearLayout) layout).setOrientation(LinearLayout.VERTICAL);

				// 分享平台列表
				mAdapter = new GridAdapter(getContext(), mSharePlatform.getPlatformList(), mDisplayMetrics, mWxapi);

				// 宫格视图
				GridView grid = new GridView(getContext());
				grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
				grid.setGravity(Gravity.CENTER);
				// At most 5 columns: 3 platforms give 3 columns, and 8 give 5 columns over two
				// rows.
				if (mAdapter.getCount() < 5) {
					grid.setNumColumns(mAdapter.getCount());
				} else {
					grid.setNumColumns(5);
				}
				grid.setAdapter(mAdapter);

				// 描述信息
				TextView describe = new TextView(getContext());
				describe.setSingleLine(false);
				describe.setTag("content_describe");
				describe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				// A null or blank description hides the text view; setDescribe can show it later.
				if (mConfigBean.getDescribe() == null || "".equals(mConfigBean.getDescribe().trim())) {
					describe.setVisibility(View.GONE);
				} else {
					describe.setText(mConfigBean.getDescribe());
				}

				int color = Share_R.getInstance(getContext()).getColorId("dialog_message_color");
				if (color != 0) {
					describe.setTextColor(getContext().getResources().getColor(color));
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Leaves a 30dp gap between the description and the grid.
				params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mDisplayMetrics);
				layout.addView(describe, params);
				layout.addView(grid);
				// Children are stacked as description, grid, footer.
				layout.addView(getDefFootView());
				main.addView(layout);
			} else {
				Share_R r = Share_R.getInstance(getContext());
				int id = r.getId("id", "layout_content");
				// Inflated content is looked up by resource names, and the grid id
				// "layout_content_gird" must match the layout exactly as written.
				layout = (ViewGroup) main.findViewById(id);

				TextView desc_txt = (TextView) main.findViewById(r.getId("id", "layout_content_desc"));
				if (desc_txt != null) {
					if (mConfigBean.getDescribe() == null || "".equals(mConfigBean.getDescribe().trim())) {
						desc_txt.setVisibility(View.GONE);
					} else {
						desc_txt.setText(mConfigBean.getDescribe());
					}
					int color = Share_R.getInstance(getContext()).getColorId("dialog_message_color");
					if (color != 0) {
						desc_txt.setTextColor(getContext().getResources().getColor(color));
					}
				}

				// 分享平台列表
				GridView grid = (GridView) main.findViewById(r.getId("id", "layout_content_gird"));
				// The adapter is created even when no grid is found, so setShareItemClick still
				// has an adapter to use.
				mAdapter = new GridAdapter(getContext(), mSharePlatform.getPlatformList(), mDisplayMetrics, mWxapi);
				if (grid != null) {
					grid.setAdapter(mAdapter);
					grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
					if (mAdapter.getCount() < 5) {
						grid.setNumColumns(mAdapter.getCount());
					} else {
						grid.setNumColumns(5);
					}
				}
				// The footer is appended after the inflated content container's own children.
				layout.addView(getDefFootView());
			}
			return layout;
		}

		/**
		 * 获取底部“下次不再显示”开关布局
		 */
		private View getDefFootView() {
			// Check image side of 20dp, e.g. 60 px at density 3.
			final int checkImgSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mDisplayMetrics);
			LinearLayout layout = new LinearLayout(getContext());
			layout.setGravity(Gravity.RIGHT | Gravity.CENTER);

			TextView tip = new TextView(getContext());
			tip.setText("下次不再显示");
			tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			int color = Share_R.getInstance(getContext()).getColorId("dialog_message_color");
			if (color != 0) {
				tip.setTextColor(getContext().getResources().getColor(color));
			}

			// 选中与非选中效果
			final ImageView check = new ImageView(getContext());
			check.setLayoutParams(new LayoutParams(checkImgSize, checkImgSize));
			// Both checkbox drawables are looked up by name.
			final int checkedTrueId = R.drawable(getContext(), "image_checkbox_1_on");
			final int checkedFalseId = R.drawable(getContext(), "image_checkbox_1_off");
			check.setBackgroundResource(checkedFalseId);

			// Resets the flag on each build, since the footer starts unticked, which means show
			// next time.
			mIsNextShow = true;
			layout.addView(tip);
			layout.addView(check);

			// 开关状态控制
			layout.setOnClickListener(new View.OnClickListener() {
				// Each footer listener keeps its own tick state. For example, a first tap sets
				// isChecked true and mIsNextShow false and shows the on image; a second tap
				// reverts both.
				boolean isChecked = false;

				@Override
				public void onClick(View v) {
					isChecked = !isChecked;
					mIsNextShow = !isChecked;
					if (isChecked) {
						check.setBackgroundResource(checkedTrueId);
					} else {
						check.setBackgroundResource(checkedFalseId);
					}
				}
			});
			return layout;
		}
	}
}
