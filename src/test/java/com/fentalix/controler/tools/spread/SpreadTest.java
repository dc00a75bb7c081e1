/*
 * Drives Spread's sharing flows under Robolectric, where WXAPIFactory keeps the last request sent
 * in a static lastReq. Each test packs a share folder into a zip added as an asset path and
 * installs target apps through the package manager shadow. It then calls a Spread entry point and
 * inspects the shown dialog, the sent SendMessageToWX request or the started intent.
 */
package com.fentalix.controler.tools.spread;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fentalix.controler.tools.spread.bean.ConfigBean;
import com.fentalix.controler.tools.spread.bean.InteractionFactherBean;
import com.fentalix.controler.tools.spread.data.SpreadConsts;
import com.fentalix.controler.tools.spread.tool.TypeXmlParser;
import com.fentalix.controler.tools.spread.view.ShareDialog;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpreadTest {
	private Application app;
	private Activity activity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// lastReq is static, so clearing it keeps a request from an earlier test from leaking into
		// later checks such as assertNull.
		WXAPIFactory.lastReq = null;
	}

	/**
	 * The caller's share folder assets/<folder>/ with BeanFile.xml and a 64 px blue pic.png (a
	 * quarter of it is the 16 px water mark: Robolectric draws scaled bitmaps blank), added as an
	 * asset path since Robolectric reads assets only from the app's resource apk.
	 */
	private void folder(String folder, String beanFile) throws Exception {
		File zip = File.createTempFile("share", ".zip");
		zip.deleteOnExit();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("assets/" + folder + "/BeanFile.xml"));
		out.write(beanFile.getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("assets/" + folder + "/pic.png"));
		Bitmap pic = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		pic.eraseColor(Color.BLUE);
		// Quality 100 has no effect here because PNG is lossless.
		pic.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		app.getAssets().addAssetPath(zip.getPath());
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * Returns null when nothing was sent since setUp.
	 */
	private SendMessageToWX.Req sent() {
		return (SendMessageToWX.Req) WXAPIFactory.lastReq;
	}

	@Test
	public void publishShowsDialogSharesAndRemembersNotAgain() throws Exception {
		// The @ in the text is replaced by the name passed to publish, giving "see Tom"; without a
		// name it is dropped, giving "see " in the second share.
		folder("j1", "<bean><text>see @</text><image>pic.png</image></bean>");
		install("com.tencent.mm");
		install("com.tencent.mobileqq");
		Spread.publish(activity, "j1", SpreadConsts.TEXT_IMAGE, "Tom");
		ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
		assertEquals("分享给好友", ((TextView) dialog.getTitleLayout().findViewWithTag("title_txt")).getText().toString());
		ViewGroup content = (ViewGroup) dialog.getContentLayout();
		assertEquals("选择一个平台分享", ((TextView) content.getChildAt(0)).getText().toString());
		GridView grid = (GridView) content.getChildAt(1);
		// The grid holds six platform cells; position 0 is the WeChat session share, as the
		// WXSceneSession check shows.
		assertEquals(6, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals("see Tom", sent().message.description);
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent().scene);
		assertFalse(dialog.isShowing());

		Spread.publish(activity, "j1", SpreadConsts.TEXT_IMAGE);
		dialog = (ShareDialog) ShadowDialog.getLatestDialog();
		content = (ViewGroup) dialog.getContentLayout();
		// Child 2 of the content is clicked before sharing; afterwards a publish shows no new
		// dialog and getIsNextShow reports false, so this child turns off later showing.
		content.getChildAt(2).performClick();
		grid = (GridView) content.getChildAt(1);
		// Position 3 is QQ, which is shared through an ACTION_SEND intent to its package carrying
		// the text and a file Uri of the picture.
		TextView qq = (TextView) grid.getAdapter().getView(3, null, grid);
		assertEquals("手机QQ", qq.getText().toString());
		qq.performClick();
		// Runs any work the click posted before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent send = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.tencent.mobileqq", send.getPackage());
		assertEquals("see ", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		Spread.publish(activity, "j1", SpreadConsts.TEXT);
		// The latest dialog is still the earlier object, so this publish showed none.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertFalse(Spread.getIsNextShow(activity, "j1"));
	}

	@Test
	public void publishByOrderSendsToWeixinElseToFirstListed() throws Exception {
		folder("j2", "<bean><text>hello</text></bean>");
		install("com.tencent.mm");
		Spread.publishByOrder(activity, "j2", SpreadConsts.TEXT);
		assertEquals("hello", ((WXTextObject) sent().message.mediaObject).text);
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent().scene);
		// The static is saved so the finally block can restore it for later tests.
		int weixin = SpreadConsts.Platform.WEIXIN;
		SpreadConsts.Platform.WEIXIN = 0; // as if the config listed no weixin: FRIENDS comes first
		try {
			Spread.publishByOrder(activity, "j2", SpreadConsts.TEXT);
		} finally {
			SpreadConsts.Platform.WEIXIN = weixin;
		}
		// With WEIXIN set to 0, the share goes to the timeline scene rather than the session.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent().scene);
	}

	@Test
	public void followAndMarketPagesOpen() throws Exception {
		// Registers a main activity for each market package so the package manager can resolve
		// them.
		for (String market : new String[] { "com.tencent.android.qqdownloader", "com.android.vending" }) {
			ComponentName main = new ComponentName(market, market + ".Main");
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER); // as markets are listed: no DEFAULT category
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		}
		Spread.focusPublicPlatform(activity);
		assertEquals("http://weixin.qq.com/", shadowOf(app).getNextStartedActivity().getDataString());
		Spread.givePraise(activity);
		Intent praise = shadowOf(app).getNextStartedActivity();
		// givePraise opens this app's market page and targets com.android.vending, while
		// publishHot targets the other market package.
		assertEquals("market://details?id=com.fentalix.screensaverson", praise.getDataString());
		assertEquals("com.android.vending", praise.getPackage());
		Spread.publishHot(activity);
		assertEquals("com.tencent.android.qqdownloader", shadowOf(app).getNextStartedActivity().getPackage());
	}

	@Test
	public void withoutWeixinOnlyToastAndMarketChooser() throws Exception {
		folder("j4", "<bean><text>t</text></bean>");
		// Without a WeChat package, publishByOrder sends nothing: it shows a toast and opens a
		// chooser over a market intent for WeChat's page.
		assertFalse(Spread.hasWeiXin(activity));
		Spread.publishByOrder(activity, "j4", SpreadConsts.TEXT);
		assertEquals("亲~你还没有安装微信，先去下载一个吧", ShadowToast.getTextOfLatestToast());
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("market://details?id=com.tencent.mm",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		assertNull(WXAPIFactory.lastReq);
		install("com.tencent.mm");
		assertTrue(Spread.hasWeiXin(activity));
	}

	@Test
	public void sendInteractionSendsXmlAfterDeviceId() throws Exception {
		folder("j5", "<interaction><title>pet</title><text>hi</text></interaction>");
		install("com.tencent.mm");
		// The device id becomes the prefix of extInfo, joined by ^, as in
		// "42^<petinteraction>...".
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("42");
		InteractionFactherBean pet = new InteractionFactherBean();
		pet.setName("Kitty");
		// The folder supplies the title, and the pet's name goes into the XML built for PET.
		Spread.sendInteraction(activity, SpreadConsts.InteractionType.PET, pet, "j5");
		assertEquals("pet", sent().message.title);
		String info = ((WXAppExtendObject) sent().message.mediaObject).extInfo;
		assertTrue(info, info.startsWith("42^<petinteraction>") && info.contains("<name>Kitty</name>"));

		Spread.sendSimpleInteraction(activity, "title", "msg", "icon");
		WXAppExtendObject simple = (WXAppExtendObject) sent().message.mediaObject;
		assertEquals("msg", simple.extInfo);
		// The thumbnail bytes must decode to a bitmap 48 px wide.
		assertEquals(48, BitmapFactory.decodeByteArray(simple.fileData, 0, simple.fileData.length).getWidth());
	}

	@Test
	public void watermarkInBottomRightCorner() throws Exception {
		folder("j6", "<bean><text>t</text><image>pic.png</image></bean>");
		install("com.tencent.mm");
		Spread.publishByOrder(activity, "j6", SpreadConsts.IMAGE);
		byte[] jpeg = ((WXImageObject) sent().message.mediaObject).imageData;
		Bitmap shared = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// the yellow 16 px water mark at 43..58 of the blue 64 px picture
		int mark = shared.getPixel(50, 50), plain = shared.getPixel(50, 20);
		assertTrue(Color.red(mark) > 200 && Color.blue(mark) < 80);
		assertTrue(Color.red(plain) < 60 && Color.blue(plain) > 200);
		// the configured water mark stays usable for the next share
		assertFalse(((BitmapDrawable) TypeXmlParser.parseConfig(app).getWaterMark()).getBitmap().isRecycled());
	}

	@Test
	public void hiddenTitleBarIgnoresTitleAndIcon() throws Exception {
		folder("j7", "<bean><title>new</title><text>t</text></bean>");
		// The test relies on parseConfig handing back the same config object Spread reads, and the
		// finally block restores visibility for other tests.
		ConfigBean config = TypeXmlParser.parseConfig(app);
		config.setVisible(false);
		try {
			Spread.publish(activity, "j7", SpreadConsts.TEXT);
		} finally {
			config.setVisible(true);
		}
		ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
		// With the title bar hidden the dialog has no title layout, yet setIcon must still work
		// and leave the dialog showing.
		assertNull(dialog.getTitleLayout());
		dialog.setIcon(config.getIcon());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void interactionImageReadFromFilePath() throws Exception {
		// A file path in <image> is read as raw bytes into fileData, so three bytes that are not a
		// real picture pass through unchanged.
		File pic = File.createTempFile("pic", ".png");
		pic.deleteOnExit();
		FileOutputStream out = new FileOutputStream(pic);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		folder("j8", "<interaction><title>t</title><text>x</text><image>" + pic + "</image></interaction>");
		install("com.tencent.mm");
		Spread.sendInteraction(activity, SpreadConsts.InteractionType.PET, null, "j8");
		assertArrayEquals(new byte[] { 1, 2, 3 }, ((WXAppExtendObject) sent().message.mediaObject).fileData);
	}

	@Test
	public void drawableImageLeavesResourceUsable() throws Exception {
		// share_icon names a drawable resource; the share must not recycle the bitmap that
		// Resources hands out, since later users of the resource receive that same bitmap.
		folder("j9", "<bean><text>t</text><image>share_icon</image></bean>");
		install("com.tencent.mm");
		Spread.publishByOrder(activity, "j9", SpreadConsts.IMAGE);
		int id = app.getResources().getIdentifier("share_icon", "drawable", app.getPackageName());
		assertFalse(((BitmapDrawable) app.getResources().getDrawable(id)).getBitmap().isRecycled());
	}
}
