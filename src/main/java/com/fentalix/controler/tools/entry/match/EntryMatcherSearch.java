package com.fentalix.controler.tools.entry.match;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 搜索引擎匹配器
 *
 */
public class EntryMatcherSearch extends DefaultEntryMatcher {
    /**
     * Preferred browser packages; their order here has no effect, since getOptimalBrowser follows
     * the order of the query results.
     */
    private static Set<String> browserList = new HashSet<String>();
    static {
        browserList.add("com.UCMobile");
        browserList.add("com.tencent.mtt");
        browserList.add("com.baidu.browser.apps");
        browserList.add("com.dolphin.browser.xf");
        browserList.add("com.oupeng.browser");
        browserList.add("com.mx.browser");
        browserList.add("org.mozilla.firefox");
        browserList.add("sogou.mobile.explorer");
        browserList.add("com.ijinshan.browser");
    }
    
    public EntryMatcherSearch(Context context) {
        super(context);
    }

    @Override
    public void toDo(Context context, Entry entry) {
        // EntryMatcherMyAds.goTo keeps the STATUS_OPEN check, so an ad entry opens only while its
        // status is open.
        if(entry.getIntent().getStringExtra("ad_id") != null){
            EntryMatcherMyAds matcherMyAds = new EntryMatcherMyAds(mContext);
            matcherMyAds.goTo(context, entry);
            return;
        }
        String key = null;
        // Blank or whitespace-only text is not used as a key.
        if(entry.getText() != null && !"".equals(entry.getText().trim())){
            key = entry.getText();
        }
        // The search_key extra wins over the text whenever it is present, even if blank.
        if(entry.getIntent().getStringExtra("search_key") != null){
            key = entry.getIntent().getStringExtra("search_key");
        }
        // With no key, no data URI or a blank one, the tap does nothing.
        if(key != null){
            Uri uri;
             uri = entry.getIntent().getData();
            if(uri == null){
                return;
            }
            String gotoUri;
            gotoUri = uri.toString();
            if(gotoUri.trim().equals("")){
                return;
            }
            // An encoded "{search_key}" placeholder is decoded first so that it still matches; the
            // rest keeps its escapes. Only the key is encoded, for example "a b" becomes "a%20b".
            gotoUri = gotoUri.replace("%7Bsearch_key%7D", "{search_key}");

            // Every occurrence is replaced; a template without a placeholder opens unchanged.
            gotoUri = gotoUri.replace("{search_key}", Uri.encode(key));
            Intent intent = getBrowserIntent();
            // The start goes through mContext rather than the context argument, which is why the
            // new-task flag is set.
            intent.setData(Uri.parse(gotoUri)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            
        }

    }

    /**
     * Returns an explicit intent for a preferred browser when one is installed, otherwise a
     * browsable ACTION_VIEW intent that the system resolves.
     */
    private Intent getBrowserIntent() {
        Intent browserIntent;
        Intent optimalBrowser = getOptimalBrowser();
        if(optimalBrowser != null){
            browserIntent = optimalBrowser;
        } else {
            browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        }
        return browserIntent;
    }

    /**
     * A bare http URI with the BROWSABLE category matches the activities that can open web links.
     */
    private List<ResolveInfo> getAllBrowserInfo(){
        PackageManager pm = mContext.getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse("http://"));

        return pm.queryIntentActivities(i, 0);
    }

    private Intent getOptimalBrowser(){
        List<ResolveInfo> appList = getAllBrowserInfo();
        ActivityInfo activityInfo;
        // The first result whose package is in browserList wins, so the choice follows the
        // PackageManager result order.
        for(ResolveInfo info: appList){
            activityInfo = info.activityInfo;
            if(browserList.contains(activityInfo.packageName)){
                return new Intent(Intent.ACTION_VIEW).setClassName(activityInfo.packageName, activityInfo.name);
            }
        }
        return null;
    }

    /**
     * Targets whatever activity PackageManager resolves for an http view intent with the DEFAULT
     * category, which may be the system chooser when no default is set.
     */
    @Deprecated
    private Intent getDefaultBrowser(){
        PackageManager pm = mContext.getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("http://"));
        ResolveInfo info = pm.resolveActivity(i, 0);
        i.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return i;
    }
}
